package br.com.ralbebex.forcavendas.util;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Conteúdo vazio das abas do TabHost: as telas de cada aba ficam no ViewPager.
 */
public class MyTabFactory implements TabHost.TabContentFactory {

    private final Context context;

    public MyTabFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
