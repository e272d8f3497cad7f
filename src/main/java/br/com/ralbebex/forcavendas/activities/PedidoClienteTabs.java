/*
 * Lets the user pick a client from two tabs, Cidades and Clientes, shown as ViewPager pages under
 * a TabHost. onPageScrolled and onTabChanged keep the two widgets on the same index. filtrar runs
 * a ClienteDAO query and keeps the result in listaClientes. It then refreshes the Clientes page
 * when that page exists and switches to it. onCreate runs it once with an empty Cliente.
 */
package br.com.ralbebex.forcavendas.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.filtros.FiltroClientesDialog;
import br.com.ralbebex.forcavendas.activities.filtros.ListaFiltrarActivity;
import br.com.ralbebex.forcavendas.activities.fragmentsTabHost.PedidoClienteTabClientes;
import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.util.MyTabFactory;
import br.com.ralbebex.forcavendas.viewPagerAdapters.PedidoClientesVPA;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen (Cidades, Clientes) for choosing the order's client. The Clientes tab returns the
 * chosen Cliente to PedidoCadastro; leaving any other way returns RESULT_CANCELED.
 */
public class PedidoClienteTabs extends ListaFiltrarActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Holds the result of the latest filtrar call; it starts empty and is replaced during
     * onCreate.
     */
    private List<Cliente> listaClientes;
    private FiltroClientesDialog clientesFiltrar;
    private ClienteDAO clienteDAO;

    private ActionBar actionBar;
    private TabHost tabHost;
    private ViewPager viewPager;
    private PedidoClientesVPA pedidoClientesVPA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must come first, because filtrar asks pedidoClientesVPA for its fragment.
        init();
        clientesFiltrar = new FiltroClientesDialog(this);
        // This is created before the first filtrar call, which queries through it.
        clienteDAO = new ClienteDAO(this);
        listaClientes = new ArrayList<>();
        setTitle();
        // An empty Cliente lists every client.
        filtrar(new Cliente());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pedido_cadastro_listas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_pedido_cadastro_filtrar:
                clientesFiltrar.show();
                break;
        }
        // The handled cases still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Uses the pager's current item, not the position argument, and runs on every scroll
        // callback.
        int pos = viewPager.getCurrentItem();
        tabHost.setCurrentTab(pos);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabChanged(String tag) {
        // Moves the pager to the chosen tab; together with onPageScrolled this keeps both on the
        // same index.
        int pos = tabHost.getCurrentTab();
        viewPager.setCurrentItem(pos);
    }

    private void init() {
        setContentView(R.layout.itens_pedido_tabs);

        actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        viewPager = findViewById(R.id.viewpager);
        pedidoClientesVPA = new PedidoClientesVPA(getSupportFragmentManager());
        viewPager.setAdapter(pedidoClientesVPA);
        viewPager.addOnPageChangeListener(this);

        initTabHost();
    }

    private void initTabHost() {
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        // Tab order follows the adapter's page order: 0 Cidades, 1 Clientes.
        addTab(tabHost.newTabSpec("Cidades").setIndicator("Cidades"));
        addTab(tabHost.newTabSpec("Clientes").setIndicator("Clientes"));
        tabHost.setOnTabChangedListener(this);
    }

    private void addTab(TabHost.TabSpec tabSpec) {
        // TabHost refuses a tab without content, so each tab gets its content from MyTabFactory.
        tabSpec.setContent(new MyTabFactory(this));
        tabHost.addTab(tabSpec);
    }

    private void setTitle() {
        actionBar.setTitle("Selecione o Cliente");
    }

    /**
     * Called by the filter dialog and by the Cidades tab with a Cliente holding the criteria.
     */
    @Override
    public void filtrar(Object object) {
        // The cast means callers must pass a Cliente, and the DAO result replaces the stored list.
        listaClientes = clienteDAO.filtrar((Cliente) object);

        // The Clientes fragment is still null during onCreate; it reads the list when created.
        PedidoClienteTabClientes pedidoClienteTabClientes = (PedidoClienteTabClientes) pedidoClientesVPA.getFragment(1);
        if (pedidoClienteTabClientes != null) {
            pedidoClienteTabClientes.atualizaLista();
            // setCurrentTab fires onTabChanged when the tab changes, which moves the pager to the
            // Clientes page as well.
            this.selectTab(1);
        }
    }

    public void selectTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /**
     * Returns the list from the latest filtrar call itself, not a copy.
     */
    public List<Cliente> getListaClientes() {
        return listaClientes;
    }
}
