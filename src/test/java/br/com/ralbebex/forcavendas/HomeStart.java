/*
 * Launches Home through Robolectric's full activity lifecycle, draws its window into a bitmap and
 * writes that bitmap to a PNG file, then checks that the activity did not finish itself on start.
 */
package br.com.ralbebex.forcavendas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import br.com.ralbebex.forcavendas.activities.Home;

import static org.junit.Assert.assertFalse;

/**
 * The start: Robolectric, the host here, creates and resumes the launcher activity Home and
 * saves a screenshot of it (system property "screenshot", default target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

    @Test
    public void start() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View view = home.getWindow().getDecorView();
        // After setup the decor view has its laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create it.
        File file = new File(System.getProperty("screenshot", "target/home.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFalse(home.isFinishing());
    }
}
