/*
 * Asks at once for whichever of three permissions, two for storage and one for phone state, the
 * activity does not yet hold.
 */
package br.com.ralbebex.forcavendas.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Pede ao usuário as permissões que o app usa e que ainda não foram concedidas.
 */
public class Permissions {

    /**
     * This request code comes back with the user's answer in the activity's
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private static final String[] PERMISSOES = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public static void checkPermissions(Activity activity) {
        List<String> negadas = new ArrayList<>();
        for (String permissao : PERMISSOES) {
            // Each permission is checked on its own, so only the missing ones are asked for.
            if (ContextCompat.checkSelfPermission(activity, permissao) != PackageManager.PERMISSION_GRANTED) {
                negadas.add(permissao);
            }
        }

        if (!negadas.isEmpty()) {
            // The call returns before the user answers; when all three are already granted,
            // nothing is shown.
            ActivityCompat.requestPermissions(activity, negadas.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }
}
