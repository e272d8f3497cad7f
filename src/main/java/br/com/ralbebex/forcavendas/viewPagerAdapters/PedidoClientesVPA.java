package br.com.ralbebex.forcavendas.viewPagerAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.ralbebex.forcavendas.activities.fragmentsTabHost.PedidoClienteTabCidades;
import br.com.ralbebex.forcavendas.activities.fragmentsTabHost.PedidoClienteTabClientes;

/**
 * Two tabs: 0 cities, 1 clients. The indices in getItem and getFragment must match getCount.
 */
public class PedidoClientesVPA extends FragmentPagerAdapter {

    private PedidoClienteTabCidades itensPedidoTabCidades;
    private PedidoClienteTabClientes itensPedidoTabClientes;

    public PedidoClientesVPA(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        Fragment fragment;
        switch (index) {
            case 0:
                itensPedidoTabCidades = new PedidoClienteTabCidades();
                fragment = itensPedidoTabCidades;
                break;
            case 1:
                itensPedidoTabClientes = new PedidoClienteTabClientes();
                fragment = itensPedidoTabClientes;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Returns the instance last built by getItem for the same index, without creating one. Returns
     * null before that page is created or for any other index.
     */
    public Fragment getFragment(int index) {
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = itensPedidoTabCidades;
                break;
            case 1:
                fragment = itensPedidoTabClientes;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
