package br.com.ralbebex.forcavendas.util;

import android.view.Menu;

import br.com.ralbebex.forcavendas.R;

/**
 * Mostra e esconde os itens do menu da barra de ação conforme a tela aberta.
 */
public class UtilsActionBar {

    /**
     * Esconde todos os itens do menu, ou mostra todos quando hide é false.
     */
    public static void hideItensMenu(Menu menu, boolean hide) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(!hide);
        }
    }

    public static void mostrarItem(Menu menu, int id, boolean mostrar) {
        menu.findItem(id).setVisible(mostrar);
    }

    /**
     * NF-e e Boletos: baixar, limpar e sincronizar.
     */
    public static void showItensMenuNFeBoleto(Menu menu) {
        hideItensMenu(menu, true);
        mostrarItem(menu, R.id.menu_item_home_baixar, true);
        mostrarItem(menu, R.id.menu_item_home_limpar, true);
        mostrarItem(menu, R.id.menu_item_home_sync, true);
    }

    /**
     * Mostra todos os itens, menos os três informados.
     */
    public static void hideThreeItensMenu(Menu menu, int id1, int id2, int id3) {
        hideItensMenu(menu, false);
        mostrarItem(menu, id1, false);
        mostrarItem(menu, id2, false);
        mostrarItem(menu, id3, false);
    }

    /**
     * Mostra todos os itens, menos os cinco informados.
     */
    public static void hideFiveItensMenu(Menu menu, int id1, int id2, int id3, int id4, int id5) {
        hideThreeItensMenu(menu, id1, id2, id3);
        mostrarItem(menu, id4, false);
        mostrarItem(menu, id5, false);
    }
}
