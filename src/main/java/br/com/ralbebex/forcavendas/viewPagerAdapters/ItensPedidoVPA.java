/*
 * Supplies the three pages of a ViewPager, ItensPedidoTabGrupos, ItensPedidoTabProdutos and
 * ItensPedidoTabItens at positions 0 to 2. It keeps a reference to each fragment it creates, so
 * the products page can be reached from outside through its getter.
 */
package br.com.ralbebex.forcavendas.viewPagerAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.ralbebex.forcavendas.activities.fragmentsTabHost.ItensPedidoTabGrupos;
import br.com.ralbebex.forcavendas.activities.fragmentsTabHost.ItensPedidoTabItens;
import br.com.ralbebex.forcavendas.activities.fragmentsTabHost.ItensPedidoTabProdutos;

public class ItensPedidoVPA extends FragmentPagerAdapter {

    private ItensPedidoTabGrupos itensPedidoTabGrupos;
    private ItensPedidoTabProdutos itensPedidoTabProdutos;
    private ItensPedidoTabItens itensPedidoTabItens;

    public ItensPedidoVPA(FragmentManager fm) {
        super(fm);
    }

    /**
     * Builds a new fragment on every call and overwrites the matching field; indexes outside 0 to
     * 2 give null, and getCount keeps the pager from asking for them.
     */
    @Override
    public Fragment getItem(int index) {
        Fragment fragment;
        switch (index) {
            case 0:
                itensPedidoTabGrupos = new ItensPedidoTabGrupos();
                fragment = itensPedidoTabGrupos;
                break;
            case 1:
                itensPedidoTabProdutos = new ItensPedidoTabProdutos();
                fragment = itensPedidoTabProdutos;
                break;
            case 2:
                itensPedidoTabItens = new ItensPedidoTabItens();
                fragment = itensPedidoTabItens;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Caso seja necessário, retorna o Fragment de Produtos, que está nesse ViewPager
     *
     * @return ItensPedidoTabProdutos - Fragment dos produtos.
     */
    public ItensPedidoTabProdutos getItensPedidoTabProdutos() {
        // Null until getItem has run for position 1.
        return this.itensPedidoTabProdutos;
    }

    /**
     * Must match the number of cases handled in getItem.
     */
    @Override
    public int getCount() {
        return 3;
    }
}
