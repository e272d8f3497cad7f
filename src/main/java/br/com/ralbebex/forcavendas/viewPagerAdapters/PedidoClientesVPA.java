/*
 * Supplies two ViewPager pages, PedidoClienteTabCidades at 0 and PedidoClienteTabClientes at 1. It
 * remembers each fragment it creates, so getFragment can return it later without building a new
 * one.
 */
package br.com.ralbebex.forcavendas.viewPagerAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.ralbebex.forcavendas.activities.fragmentsTabHost.PedidoClienteTabCidades;
import br.com.ralbebex.forcavendas.activities.fragmentsTabHost.PedidoClienteTabClientes;

public class PedidoClientesVPA extends FragmentPagerAdapter {

    private PedidoClienteTabCidades pedidoClienteTabCidades;
    private PedidoClienteTabClientes pedidoClienteTabClientes;

    public PedidoClientesVPA(FragmentManager fm) {
        super(fm);
    }

    /**
     * Creates a fresh fragment per call and replaces the stored reference; other indexes return
     * null.
     */
    @Override
    public Fragment getItem(int index) {
        Fragment fragment;
        switch (index) {
            case 0:
                pedidoClienteTabCidades = new PedidoClienteTabCidades();
                fragment = pedidoClienteTabCidades;
                break;
            case 1:
                pedidoClienteTabClientes = new PedidoClienteTabClientes();
                fragment = pedidoClienteTabClientes;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Returns only the stored reference: null for a position getItem has not yet built, and for
     * any index other than 0 or 1.
     */
    public Fragment getFragment(int index) {
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = pedidoClienteTabCidades;
                break;
            case 1:
                fragment = pedidoClienteTabClientes;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Limits the pager to positions 0 and 1, the two cases handled above.
     */
    @Override
    public int getCount() {
        return 2;
    }
}
