/*
 * Shows the items of one order (Pedido) across three tabs, Grupos, Produtos and Itens, whose pages
 * come from a ViewPager adapter. The TabHost and the ViewPager follow each other through their
 * change listeners. The order and its locked flag arrive as intent extras, and the items are
 * reloaded from ItensPedidoDAO on each resume. When the order has items, or their count changes,
 * the screen jumps to the Itens tab. Product filtering refills listaProdutos and refreshes the
 * Produtos page, and leaving hands the current order back to the caller as an OK result.
 */
package br.com.ralbebex.forcavendas.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.filtros.FiltroProdutosDialog;
import br.com.ralbebex.forcavendas.activities.filtros.ListaFiltrarActivity;
import br.com.ralbebex.forcavendas.dao.ItensPedidoDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.util.MyTabFactory;
import br.com.ralbebex.forcavendas.viewPagerAdapters.ItensPedidoVPA;

import java.util.ArrayList;
import java.util.List;

public class ItensPedidoTabs extends ListaFiltrarActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private Pedido pedido;
    private boolean bloqueado;
    private List<Produto> listaProdutos;
    private FiltroProdutosDialog produtosFiltrar;
    private ItensPedidoDAO itensPedidoDAO;
    private ProdutoDAO produtoDAO;

    /**
     * Item count at the last check, used by onResume to tell whether items were added or removed
     * while another screen was open.
     */
    private int countListItens;

    private ActionBar actionBar;
    private TabHost tabHost;
    private ViewPager viewPager;
    private ItensPedidoVPA itensPedidoVPA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run first, because filtrar below reads itensPedidoVPA and setTitle reads
        // actionBar, and both are created there.
        init();
        produtosFiltrar = new FiltroProdutosDialog(this);
        itensPedidoDAO = new ItensPedidoDAO(this);
        produtoDAO = new ProdutoDAO(this);
        listaProdutos = new ArrayList<>();
        // Must run before the item count below, which needs the order from the "Pedido" extra.
        setObjetos();
        setTitle();
        // Initial load with an empty Produto as the filter; if the Produtos page does not exist
        // yet, filtrar only logs and does not switch tabs.
        filtrar(new Produto());

        countListItens = pedido.getItens().size();
        if(!pedido.getItens().isEmpty()){
            selectTab(2);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the items by document number, so changes saved elsewhere become visible here.
        pedido.setItens(itensPedidoDAO.getListaPedidosItens(pedido.getDocumento()));

        int tamanhoAtual = pedido.getItens().size();
        // Example: two items when the count was taken, three after returning, so the Itens tab is
        // selected and the count becomes 3. A drop to zero updates the count but keeps the current
        // tab.
        if(countListItens != tamanhoAtual){
            if(!pedido.getItens().isEmpty()){
                selectTab(2);
            }
            countListItens = tamanhoAtual;
        }
    }

    @Override
    public void onBackPressed() {
        sair();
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
                sair();
                break;
            case R.id.menu_pedido_cadastro_filtrar:
                abrirFiltro();
                break;
        }
        // The home and filter items still fall through to the superclass handler after being
        // processed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Reads the pager's current item instead of the position argument and mirrors it on the
        // tab strip while the user swipes.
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
        // Mirrors a tapped tab onto the pager, the reverse of onPageScrolled.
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
        itensPedidoVPA = new ItensPedidoVPA(getSupportFragmentManager());
        viewPager.setAdapter(itensPedidoVPA);
        viewPager.addOnPageChangeListener(this);

        initTabHost();
    }

    private void initTabHost() {
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        addTab(tabHost.newTabSpec("Grupos").setIndicator("Grupos"));
        addTab(tabHost.newTabSpec("Produtos").setIndicator("Produtos"));
        addTab(tabHost.newTabSpec("Itens").setIndicator("Itens"));
        tabHost.setOnTabChangedListener(this);
    }

    private void addTab(TabHost.TabSpec tabSpec) {
        // Each tab gets its content from MyTabFactory; the visible page is supplied by the
        // ViewPager, not by the TabHost.
        tabSpec.setContent(new MyTabFactory(this));
        tabHost.addTab(tabSpec);
    }

    private void setObjetos() {
        if(getIntent().hasExtra("Pedido")) {
            pedido = (Pedido) getIntent().getSerializableExtra("Pedido");
        }

        if(getIntent().hasExtra("Bloqueado")) {
            // Defaults to false when the extra is present but not a boolean.
            bloqueado = getIntent().getBooleanExtra("Bloqueado", false);
        }
    }

    private void setTitle() {
        actionBar.setTitle("Itens do Pedido");
    }

    @Override
    public void filtrar(Object object) {
        // Replaces listaProdutos with the DAO's result, which getListaProdutos then returns.
        listaProdutos = produtoDAO.filtrarTradDesc((Produto) object);

        if (itensPedidoVPA.getItensPedidoTabProdutos() != null) {
            itensPedidoVPA.getItensPedidoTabProdutos().atualizaLista();
            // Index 1 is the Produtos tab, as added in initTabHost.
            this.selectTab(1);
        } else {
            System.out.println("ItensPedidoTabProdutos: null.");
        }
    }

    public void sair() {
        Intent intent = new Intent(this, PedidoCadastro.class);
        // The caller receives the order with any item changes reloaded in onResume.
        intent.putExtra("Pedido", pedido);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void abrirFiltro() {

        produtosFiltrar.show();
    }

    public void selectTab(int index) {
        tabHost.setCurrentTab(index);
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public List<Produto> getListaProdutos() {
        return listaProdutos;
    }

    public boolean isBloqueado() {
        return bloqueado;
    }
}
