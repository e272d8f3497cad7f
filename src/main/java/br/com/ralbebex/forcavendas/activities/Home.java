/*
 * Sets up the main screen: builds the folder layout, the navigation drawer and the content frame,
 * then checks the device license and, when it passes, starts an automatic background sync. Drawer
 * selections swap list or filter fragments into R.id.content_frame and set the action bar title.
 * That title string is the record of which screen is showing, so toolbar buttons and the back key
 * dispatch on it. The public static fields vendedor, ftp and validado hold the seller, FTP
 * settings and license outcome. validado gates creating orders, clients and products and the order
 * report. Registration screens started by validar report back through onActivityResult, which
 * reruns the check or closes the activity.
 */
package br.com.ralbebex.forcavendas.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.filtros.BoletoFiltro;
import br.com.ralbebex.forcavendas.activities.filtros.FiltroClientesDialog;
import br.com.ralbebex.forcavendas.activities.filtros.FiltroProdutosDialog;
import br.com.ralbebex.forcavendas.activities.filtros.ListaFiltrarActivity;
import br.com.ralbebex.forcavendas.activities.filtros.NFeFiltro;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskSincronizarGeral;
import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.dao.FTPDAO;
import br.com.ralbebex.forcavendas.dao.LicencaDAO;
import br.com.ralbebex.forcavendas.dao.LicencaDAO_MySQL;
import br.com.ralbebex.forcavendas.dao.ParametrosDAO;
import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.dao.VendedorDAO;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.FTPModel;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.Licenca;
import br.com.ralbebex.forcavendas.model.LicencaMySQL;
import br.com.ralbebex.forcavendas.model.Parametros;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.model.Vendedor;
import br.com.ralbebex.forcavendas.model.filtros.FiltroFinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.filtros.FiltroPedido;
import br.com.ralbebex.forcavendas.util.Permissions;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsActionBar;
import br.com.ralbebex.forcavendas.util.UtilsCrypt;
import br.com.ralbebex.forcavendas.util.UtilsDate;
import br.com.ralbebex.forcavendas.util.UtilsFiles;

import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

/**
 * Extends ListaFiltrarActivity so that filtrar can receive filter objects, and is its own drawer
 * listener. Several fragments are cached in fields and reused across drawer selections.
 */
public class Home extends ListaFiltrarActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static and set from the resource configuration each time onCreate runs, so it follows the
     * locale of the last created instance.
     */
    public static Locale LOCALE;
    /**
     * The TITLE_ values are both shown in the action bar and compared against its current title in
     * onBackPressed and onOptionsItemSelected. Changing a string here changes which branch those
     * methods take.
     */
    public static final String AUTOMATICO = "Automático";
    public static final String TITLE_SINCRONIZAR = "Sincronizar";
    public static final String TITLE_HOME = "Início";
    public static final String TITLE_LISTA_CADASTROS = "Cadastros";
    public static final String TITLE_LISTA_PEDIDOS = "Pedidos";
    public static final String TITLE_LISTA_CLIENTES = "Clientes";
    public static final String TITLE_LISTA_PRODUTOS = "Produtos";
    public static final String TITLE_LISTA_FORMA_RECEBIMENTO = "Formas de Pagamento";
    public static final String TITLE_LISTA_TIPO_PEDIDO = "Tipos de Pedido";
    public static final String TITLE_LISTA_FINANCEIRO_CONTAS_RECEBER = "Contas à Receber";
    public static final String TITLE_LISTA_CONFIGURACOES = "Configurações";
    public static final String TITLE_FILTRO_NFE = "NF-e";
    public static final String TITLE_FILTRO_BOLETOS = "Boletos";
    /**
     * Request codes passed with startActivityForResult and matched in onActivityResult.
     * REQUEST_VALIDACAO is used by validar for the company and seller registration screens.
     */
    public static final int REQUEST_PEDIDO = 1;
    public static final int REQUEST_VALIDACAO = 2;
    public static final int REQUEST_FINANCEIRO_CONTAS_RECEBER = 3;
    /**
     * Filled by setObjectsHome from the local DAOs. validar reads the seller's company CNPJ and
     * the seller's CPF from it.
     */
    public static Vendedor vendedor;
    public static FTPModel ftp;
    /**
     * Reset to false at the start of every validar call and set true only when the license check
     * reaches its final save. Until then, the "new" and report actions only show an
     * invalid-license toast.
     */
    public static boolean validado = false;
    /**
     * Always holds the drawer item currently shown as checked, starting with the first menu item
     * in init. It must be non-null before onBackPressed or onNavigationItemSelected run, since
     * both uncheck it without a null test.
     */
    private MenuItem lastNavigationItem;
    private Menu menu;
    private ActionBar actionBar;
    private NavigationView navigationView;
    /**
     * Created lazily and reused, so switching back to the same drawer entry shows the same
     * fragment instance and keeps its state.
     */
    private HomeFragment homeFragment;
    private PedidoLista pedidoLista;
    private ClienteLista clienteLista;
    private ProdutoLista produtoLista;
    private FinanceiroContasReceberLista financeiroContasReceberLista;
    private NFeFiltro nfeFiltro;
    private BoletoFiltro boletoFiltro;
    private VendedorDAO vendedorDAO;
    private EmpresasDAO empresasDAO;
    private FTPDAO ftpDAO;
    /**
     * Set in init from the order list, or defaulted there, and replaced by the filter returned
     * with REQUEST_PEDIDO.
     */
    private FiltroPedido filtroPedido;
    private FiltroFinanceiroContasReceber filtroFinanceiroContasReceber;
    private FiltroClientesDialog filtroClientesDialog;
    private FiltroProdutosDialog filtroProdutosDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order. The folder fields are assigned before init builds
        // the fragments. init loads vendedor before validar reads it. validar runs synchronously
        // before sincronizarAutomatico, so the sync starts only when this launch's check
        // succeeded.
        super.onCreate(savedInstanceState);

        // Static field written through this, so every instance shares the same value.
        this.LOCALE = getResources().getConfiguration().locale;

        //pega o diretório do sdcard
        UtilsFiles.pastaSDCardUpADM = UtilsFiles.getPastaSDCardUpADM();

        //diretórios de arquivos
        UtilsFiles.dirLocalClientes = UtilsFiles.getPasta("Clientes",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("Clientes", MODE_PRIVATE));
        // Each folder is resolved by UtilsFiles.getPasta from a name, a parent folder and an
        // app-private getDir folder that serves as the alternative location.
        UtilsFiles.dirLocalProdutos = UtilsFiles.getPasta("Produtos",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("Produtos", MODE_PRIVATE));
        UtilsFiles.dirLocalPedidos = UtilsFiles.getPasta("Pedidos",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("Pedidos", MODE_PRIVATE));
        UtilsFiles.dirLocalFinanceiroContasReceber = UtilsFiles.getPasta("FinanceiroContasReceber",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("FinanceiroContasReceber", MODE_PRIVATE));
        UtilsFiles.dirLocalFormaRecebimento = UtilsFiles.getPasta("FormaRecebimento",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("FormaRecebimento", MODE_PRIVATE));
        UtilsFiles.dirLocalCondicaoPagamento = UtilsFiles.getPasta("CondicaoPagamento",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("CondicaoPagamento", MODE_PRIVATE));
        UtilsFiles.dirLocalProdutoTabelaPreco = UtilsFiles.getPasta("ProdutoTabelaPreco",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("ProdutoTabelaPreco", MODE_PRIVATE));
        UtilsFiles.dirLocalNFes = UtilsFiles.getPasta("NFe",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("NFe", MODE_PRIVATE));
        UtilsFiles.dirLocalBoletos = UtilsFiles.getPasta("Boletos",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("Boeltos", MODE_PRIVATE));
        // The error subfolders take the NFe and Boletos folders as parents, so they must be
        // resolved after dirLocalNFes and dirLocalBoletos have been assigned.
        UtilsFiles.dirLocalNFesComErro = UtilsFiles.getPasta("NFeComErro",UtilsFiles.dirLocalNFes,getApplicationContext().getDir("NFeComErro", MODE_PRIVATE));
        UtilsFiles.dirLocalBoletosComErro = UtilsFiles.getPasta("BoletosComErro",UtilsFiles.dirLocalBoletos,getApplicationContext().getDir("BoeltosComErro", MODE_PRIVATE));

        UtilsFiles.dirTemp = UtilsFiles.getPasta("temp",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("temp", MODE_PRIVATE));
        UtilsFiles.dirLogs = UtilsFiles.getPasta("upLogs",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("upLogs", MODE_PRIVATE));
        UtilsFiles.dirBackups = UtilsFiles.getPasta("upBackups",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("upBackups", MODE_PRIVATE));
        UtilsFiles.dirRelatorios = UtilsFiles.getPasta("Relatorios",UtilsFiles.pastaSDCardUpADM,getApplicationContext().getDir("Relatorios", MODE_PRIVATE));

        // init must come first: it calls setContentView and creates the DAOs, and setObjectsHome
        // inside it fills the static vendedor that validar needs.
        init();

        Permissions.checkPermissions(this);

        // May leave this screen for company or seller registration. In that case validado stays
        // false and the result comes back through onActivityResult with REQUEST_VALIDACAO.
        validar();

        // Does nothing unless the validar call just above set validado.
        sincronizarAutomatico();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it asks before leaving when the home screen
        // is showing, and from any other screen it returns to the home fragment.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The title starts empty so that equals below cannot hit null when the action bar has
            // no title.
            CharSequence title = "";
            if(actionBar.getTitle() != null)
                title = actionBar.getTitle();

            // The action bar title shows which fragment is displayed. TITLE_HOME means the home
            // fragment is up, so back offers to close the activity.
            if(title.equals(Home.TITLE_HOME)) {
                // The same listener serves both buttons. Only "Sim", the positive button, finishes
                // the activity, and "Não" just dismisses the dialog.
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Deseja sair?")
                        .setNegativeButton("Não", dialogClickListener)
                        .setPositiveButton("Sim", dialogClickListener).show();
            } else{
                // Reuses the cached home fragment so returning home does not rebuild it.
                if (homeFragment == null)
                    homeFragment = new HomeFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment).commit();
                if (actionBar != null)
                    actionBar.setTitle(Home.TITLE_HOME);
                // The home screen has no toolbar actions, matching what onCreateOptionsMenu and
                // the nav_home branch do.
                UtilsActionBar.hideItensMenu(menu, true);

                // Moves the drawer check mark to the home entry and records it, so the next drawer
                // selection unchecks the right item.
                lastNavigationItem.setChecked(false);
                if (navigationView != null) {
                    MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_home);
                    menuItem.setChecked(true);
                    lastNavigationItem = menuItem;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Kept so other methods and getBarMenu can later show or hide items through
        // UtilsActionBar. Items start hidden because the activity opens on the home screen.
        this.menu = menu;
        UtilsActionBar.hideItensMenu(this.menu,true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Each toolbar action is routed by the current title, so it reaches whichever fragment is
        // on screen. For example, with title "Clientes", filtrar maps to option 1 and opens
        // clienteLista's filter dialog.
        String title = "";
        if(actionBar != null)
            title = (String) actionBar.getTitle();

        // The cast above assumes the title is a String. When there is no action bar, the title
        // stays empty and matches no case, so nothing is dispatched.
        assert title != null;
        // Each fragment referenced here is non-null whenever its title is shown, because the
        // drawer branch that sets that title also creates the fragment. pedidoLista is
        // additionally created in init.
        if(id == R.id.menu_item_home_filtrar) {
            // -1 is the "no match" value: a title without a case leaves it at -1, which the second
            // switch ignores.
            int menuOpcao = -1;
            switch (title) {
                case TITLE_LISTA_PEDIDOS:
                    menuOpcao = 0;
                    break;
                case TITLE_LISTA_CLIENTES:
                    menuOpcao = 1;
                    break;
                case TITLE_LISTA_PRODUTOS:
                    menuOpcao = 2;
                    break;
                case TITLE_LISTA_FINANCEIRO_CONTAS_RECEBER:
                    menuOpcao = 3;
                    break;
            }
            // The Pedidos and receivables lists open their own filter screens. The client and
            // product filters use the dialogs created once in init.
            switch (menuOpcao) {
                case 0:
                    pedidoLista.abrirFiltro();
                    break;
                case 1:
                    clienteLista.abrirFiltro(filtroClientesDialog);
                    break;
                case 2:
                    produtoLista.abrirFiltro(filtroProdutosDialog);
                    break;
                case 3:
                    financeiroContasReceberLista.abrirFiltro();
                    break;
            }
        } else if (id == R.id.menu_item_home_novo) {
            // Only the order, client and product lists have a "new" action, and each new-record
            // screen opens only when validado is true.
            int menuOpcao = -1;
            switch (title) {
                case TITLE_LISTA_PEDIDOS:
                    menuOpcao = 0;
                    break;
                case TITLE_LISTA_CLIENTES:
                    menuOpcao = 1;
                    break;
                case TITLE_LISTA_PRODUTOS:
                    menuOpcao = 2;
                    break;
            }
            switch (menuOpcao) {
                case 0:
                    if(validado)
                        startActivity(new Intent(this, PedidoCadastro.class));
                    else
                        Toast.makeText(this, "Licença inválida!", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    if(validado)
                        startActivity(new Intent(this, ClienteCadastro.class));
                    else
                        Toast.makeText(this, "Licença inválida!", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    if(validado)
                        startActivity(new Intent(this, ProdutoCadastro.class));
                    else
                        Toast.makeText(this, "Licença inválida!", Toast.LENGTH_LONG).show();
                    break;
            }
        }else if (id == R.id.menu_item_home_baixar) {
            // Download, clear and database sync apply only to the NF-e and boleto filter screens,
            // which are shown with showItensMenuNFeBoleto.
            int menuOpcao = -1;
            switch (title) {
                case TITLE_FILTRO_NFE:
                    menuOpcao = 0;
                    break;
                case TITLE_FILTRO_BOLETOS:
                    menuOpcao = 1;
                    break;
            }
            switch (menuOpcao) {
                case 0:
                    nfeFiltro.baixarGravarNFes();
                    break;
                case 1:
                    boletoFiltro.baixarGravarBoletos();
                    break;
            }
        }else if (id == R.id.menu_item_home_importar) {
            // Upload of orders is wired only for the Pedidos list.
            int menuOpcao = -1;
            switch (title) {
                case TITLE_LISTA_PEDIDOS:
                    menuOpcao = 0;
                    break;
            }
            switch (menuOpcao) {
                case 0:
                    pedidoLista.pedidosUpload();
                    break;
            }
        } else if(id == R.id.menu_item_home_limpar){
            int menuOpcao = -1;
            switch (title) {
                case TITLE_FILTRO_NFE:
                    menuOpcao = 0;
                    break;
                case TITLE_FILTRO_BOLETOS:
                    menuOpcao = 1;
                    break;
            }
            switch (menuOpcao) {
                case 0:
                    nfeFiltro.limparCampos();
                    break;
                case 1:
                    boletoFiltro.limparCampos();
                    break;
            }
        } else if(id == R.id.menu_item_home_sync){
            int menuOpcao = -1;
            switch (title) {
                case TITLE_FILTRO_NFE:
                    menuOpcao = 0;
                    break;
                case TITLE_FILTRO_BOLETOS:
                    menuOpcao = 1;
                    break;
            }
            switch (menuOpcao) {
                case 0:
                    nfeFiltro.sincronizarBanco();
                    break;
                case 1:
                    boletoFiltro.sincronizarBanco();
                    break;
            }
        } else if (id == R.id.menu_item_home_relatorio) {
            // The order report is also gated by validado, like the new-record actions.
            int menuOpcao = -1;
            switch (title) {
                case TITLE_LISTA_PEDIDOS:
                    menuOpcao = 0;
                    break;
            }
            switch (menuOpcao) {
                case 0:
                    if(validado)
                        pedidoLista.abrirFiltroRelatorio();
                    else
                        Toast.makeText(this, "Licença inválida!", Toast.LENGTH_LONG).show();
                    break;
            }
        }

        // Always delegates afterwards, so the superclass still sees every item, including those
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The transaction is begun for every selection but committed only by branches that replace
        // the content. nav_info and nav_sair never commit it.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toolbar item set is chosen before switching content. Screens without a case here,
        // such as clients and products, get the last branch, which hides only the five download,
        // clear, sync, import and report items.
        if (id == R.id.nav_home || id == R.id.nav_cadastros || id == R.id.nav_config || id == R.id.nav_info) {
            UtilsActionBar.hideItensMenu(this.menu, true);
        } else if(id == R.id.nav_nfe || id == R.id.nav_boleto){
            UtilsActionBar.showItensMenuNFeBoleto(this.menu);
        } else if(id == R.id.nav_financeiro_contas_receber){
            UtilsActionBar.hideItensMenu(this.menu, true);
            UtilsActionBar.mostrarItem(this.menu, R.id.menu_item_home_filtrar, true);
        } else if(id == R.id.nav_pedidos){
            // Orders keep filter, new, import and report visible and hide the NF-e and boleto
            // actions.
            UtilsActionBar.hideThreeItensMenu(this.menu, R.id.menu_item_home_baixar,R.id.menu_item_home_limpar,R.id.menu_item_home_sync);
        }else {
            UtilsActionBar.hideFiveItensMenu(this.menu, R.id.menu_item_home_importar,R.id.menu_item_home_limpar,R.id.menu_item_home_sync,R.id.menu_item_home_relatorio,R.id.menu_item_home_baixar);
        }
        // The info entry only opens a dialog and leaves the current screen in place, so the check
        // mark stays on the previous item.
        if(id != R.id.nav_info){
            lastNavigationItem.setChecked(false);
            item.setChecked(true);
            lastNavigationItem = item;
        }

        // Each case that shows a screen also sets its action bar title, which later drives
        // onBackPressed and onOptionsItemSelected.
        switch (id){
            case R.id.nav_home:
                if (homeFragment == null)
                    homeFragment = new HomeFragment();
                fragmentTransaction.replace(R.id.content_frame, homeFragment).commit();
                actionBar.setTitle(Home.TITLE_HOME);
                break;
            case R.id.nav_nfe:
                if (nfeFiltro == null)
                    nfeFiltro = new NFeFiltro();
                fragmentTransaction.replace(R.id.content_frame, nfeFiltro).commit();
                actionBar.setTitle(Home.TITLE_FILTRO_NFE);
                break;
            case R.id.nav_boleto:
                if (boletoFiltro == null)
                    boletoFiltro = new BoletoFiltro();
                fragmentTransaction.replace(R.id.content_frame, boletoFiltro).commit();
                actionBar.setTitle(Home.TITLE_FILTRO_BOLETOS);
                break;
            case R.id.nav_cadastros:
                // Unlike the other screens, the cadastros and configuration fragments are created
                // anew on every selection.
                fragmentTransaction.replace(R.id.content_frame, new CadastrosLista()).commit();
                actionBar.setTitle(Home.TITLE_LISTA_CADASTROS);
                break;
            case R.id.nav_pedidos:
                if (pedidoLista == null)
                    pedidoLista = new PedidoLista();
                fragmentTransaction.replace(R.id.content_frame, pedidoLista).commit();
                actionBar.setTitle(Home.TITLE_LISTA_PEDIDOS);
                break;
            case R.id.nav_clientes:
                if (clienteLista == null)
                    clienteLista = new ClienteLista();
                fragmentTransaction.replace(R.id.content_frame, clienteLista).commit();
                actionBar.setTitle(Home.TITLE_LISTA_CLIENTES);
                break;
            case R.id.nav_produtos:
                if (produtoLista == null)
                    produtoLista = new ProdutoLista();
                fragmentTransaction.replace(R.id.content_frame, produtoLista).commit();
                actionBar.setTitle(Home.TITLE_LISTA_PRODUTOS);
                break;
            case R.id.nav_financeiro_contas_receber:
                if (financeiroContasReceberLista == null)
                    financeiroContasReceberLista = new FinanceiroContasReceberLista();
                fragmentTransaction.replace(R.id.content_frame, financeiroContasReceberLista).commit();
                actionBar.setTitle(Home.TITLE_LISTA_FINANCEIRO_CONTAS_RECEBER);
                break;
            case R.id.nav_config:
                fragmentTransaction.replace(R.id.content_frame, new ConfiguracoesLista()).commit();
                actionBar.setTitle(Home.TITLE_LISTA_CONFIGURACOES);
                break;
            case R.id.nav_info:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.home_informacoes, null);
                TextView txt_versao = view.findViewById(R.id.home_informacoes_txt_versao);
                // Stays "?" if the package manager cannot find this app's own package.
                String version = "?";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                txt_versao.setText(version);
                builder.setView(view);
                builder.create().show();
                break;
            // Closes the activity; the drawer is still closed afterwards because the switch falls
            // out to the line below.
            case R.id.nav_sair:
                finish();
                break;
        }

        // Runs for every selection and always reports the item as handled by returning true.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results carry a filter or trigger a recheck. A cancelled result is acted
        // on only for validation.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_PEDIDO:
                    // The extra key must match the one used by the order filter screen.
                    // pedidoLista exists because init creates it.
                    filtroPedido = (FiltroPedido) data.getSerializableExtra("FiltroPedido");
                    pedidoLista.filtrar(filtroPedido);
                    break;
                case REQUEST_FINANCEIRO_CONTAS_RECEBER:
                    filtroFinanceiroContasReceber = (FiltroFinanceiroContasReceber) data.getSerializableExtra("FiltroFinanceiroContasReceber");
                    financeiroContasReceberLista.filtrar(filtroFinanceiroContasReceber);
                    break;
                // The user returned from company or seller registration, so the license check runs
                // again with the new data.
                case REQUEST_VALIDACAO:
                    validar();
                    break;
            }
        } else if(resultCode == RESULT_CANCELED){
            // Backing out of required registration closes the main screen.
            switch (requestCode) {
                case REQUEST_VALIDACAO:
                    finish();
                    break;
            }
        }
    }

    /**
     * Does the one-time UI and data setup for onCreate. setContentView must come first so the
     * findViewById calls below find the views.
     */
    private void init(){
        setContentView(R.layout.home_activity);

        empresasDAO = new EmpresasDAO(this);
        vendedorDAO = new VendedorDAO(this);
        ftpDAO = new FTPDAO(this);

        // Permits every operation StrictMode would flag on the main thread. validar and the DAO
        // calls in this class run synchronously on that thread.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        FragmentManager fragmentManager = getFragmentManager();
        // The home fragment fills the content frame before the drawer exists, matching the
        // TITLE_HOME set below.
        if(homeFragment == null)
            homeFragment = new HomeFragment();
        fragmentManager.beginTransaction().replace(R.id.content_frame, homeFragment).commit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Assumes the first drawer item is the home entry. It is checked and recorded as
        // lastNavigationItem so later selections have something to uncheck.
        MenuItem startItem = navigationView.getMenu().getItem(0);
        startItem.setChecked(true);
        lastNavigationItem = startItem;

        actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.setTitle(Home.TITLE_HOME);

        //OBJETOS
        setObjectsHome();

        // The order list is created eagerly, unlike the other lists, so that its filter can be
        // read here and pedidoLista is never null in onOptionsItemSelected or onActivityResult.
        if(pedidoLista == null)
            pedidoLista = new PedidoLista();
        filtroPedido = pedidoLista.getFiltroPedido();
        // With no saved filter, a default is built whose emission date is today, read back through
        // the display-format parser, and whose shipment date is the fixed date string given below.
        if(filtroPedido == null) {
            filtroPedido = new FiltroPedido();
            filtroPedido.setDtEmissao(UtilsDate.stringToDateMostrar(UtilsDate.getDtAtualString()));
            filtroPedido.setDtEmbarque(UtilsDate.stringToDateMostrar("12/12/1900"));
        }

        filtroClientesDialog = new FiltroClientesDialog(this);
        filtroProdutosDialog = new FiltroProdutosDialog(this);

        // Runs a one-off order update only when the previous database version lies strictly
        // between 34 and 42. For example, version 40 triggers it, while 34 or 42 do not.
        if(DBupLife.getDatabaseOldVersion() > 34 && DBupLife.getDatabaseOldVersion() < 42){
            PedidoDAO pedidoDAO = new PedidoDAO(this);
            pedidoDAO.gravarNomeClientesV42();
        }
    }

    /**
     * Decides validado for this launch from the seller data and the stored license. Every failure
     * path shows a toast and leaves validado false. The online DAO, the device IMEI and the
     * encrypted copies of dates and day counts are all used to accept or reject the stored values.
     */
    public void validar(){
        validado = false;

        // Without a seller or company nothing is checked, and validado stays false without any
        // message.
        if(vendedor == null || vendedor.getEmpresa() == null){
            //sem vendedor ou empresa: não valida
        } else if(vendedor.getEmpresa().getCNPJ().isEmpty()){
            // A missing company CNPJ sends the user to registration first. The check resumes in
            // onActivityResult, and a cancel closes the activity.
            startActivityForResult(new Intent(this, EmpresaCadastro.class), Home.REQUEST_VALIDACAO);
        } else if(vendedor.getCPF().isEmpty()){
            startActivityForResult(new Intent(this, VendedorCadastro.class), Home.REQUEST_VALIDACAO);
        } else {
            LicencaDAO_MySQL licencaOnlineDAO = null;
            LicencaMySQL licencaMySQL = null;
            boolean verificaConexao = true;
            boolean conectou = false;

            // Both limits are 10. The first caps offline openings, and the second is the validity
            // given on a first online activation that has zero days.
            final int qtdConsultasOfline = 10;
            final int diasValidadeAutomatico = 10;
            LicencaDAO licencaDAO = new LicencaDAO(this);
            // The check below decides whether the network is consulted. The network lookup is
            // skipped only when the license was read online today, has fewer than 10 offline
            // openings and has both keys.
            Licenca licenca = licencaDAO.getLicenca();

            //Se a licença nunca foi lida online, ou foi lida hoje com poucas aberturas offline
            if(licenca.getDtUltimaLeituraOnline() == null
                    || licenca.getDtUltimaLeituraOnline().getTime() == UtilsDate.getDtAtual().getTime()
                    && licenca.getQtdAberturasOfline() < qtdConsultasOfline) {
                // With both keys present, the network is needed only if no online read ever
                // happened. With a key missing, it is regenerated from today's date and the stored
                // day count, saved under id 1, and the network check stays on.
                if(!licenca.getLicenca1().isEmpty() && !licenca.getLicenca2().isEmpty()){
                    verificaConexao = licenca.getDtUltimaLeituraOnline() == null;
                } else {
                    if (licenca.getLicenca1().isEmpty()) {
                        licenca.setLicenca1(Licenca.gerarLicenca1(this));
                    }
                    licenca.setDtBase(UtilsDate.getDtAtual());
                    licenca.setLicenca2(Licenca.gerarLicenca2(licenca.getDtBase(), licenca.getDiasValidade()));
                    licenca.setId(1);
                    licencaDAO.inserirEditar(licenca);
                }
            }

            // When connected, the online record keyed by IMEI is the source of truth: an existing
            // record overwrites the local license, keeping the local offline count and last
            // access, and otherwise the local license is published.
            if(verificaConexao){
                String IMEI = Utils.getIMEI(this);
                conectou = Utils.verificaConexaoInternet(this);
                if(conectou){
                    try {
                        // If the online DAO cannot be created, validation ends at once with a
                        // toast.
                        licencaOnlineDAO = new LicencaDAO_MySQL();
                    } catch (ClassNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, "Erro ao carregar classe do banco de dados!", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, "Erro de conexão com o banco de dados!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (licencaOnlineDAO.existe(IMEI)) {
                        licencaMySQL = licencaOnlineDAO.getLicencaMySQL(IMEI);
                        licenca = Licenca.setByLicencaMySQL(licencaMySQL, licenca.getQtdAberturasOfline(), licenca.getDtUltimoAcesso());
                        licencaDAO.inserirEditar(licenca);
                    } else {
                        // After this branch licencaMySQL is non-null whenever conectou is true.
                        // The final save relies on that when it writes back online.
                        licencaMySQL = LicencaMySQL.setByLicenca(IMEI, vendedor, licenca);
                        licencaOnlineDAO.insertUpdate(licencaMySQL);
                    }
                } else {
                    // Offline, a stored online-read date that does not match its encrypted copy is
                    // rejected. A license that was already read online also stops here, so only a
                    // license never read online continues without a connection.
                    if(!UtilsCrypt.compare(licenca.getDtUltimaLeituraOnline(), licenca.getDtUltimaLeituraOnlineCrypt())){
                        System.out.println("DtUltimaLeituraOnline(1) diferentes");
                        Toast.makeText(this, "Dados inconsistentes!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if(licenca.getDtUltimaLeituraOnline() != null) {
                        Toast.makeText(this, "Sem conexão para validação do upVendas!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // The online-read date and the day count must each match their encrypted copies before
            // the keys and the validity date are checked.
            if(UtilsCrypt.compare(licenca.getDtUltimaLeituraOnline(), licenca.getDtUltimaLeituraOnlineCrypt())){
                boolean primeiraLeitura = licenca.getDtUltimaLeituraOnline() == null;
                if(UtilsCrypt.compare(licenca.getDiasValidade(), licenca.getDiasValidadeCrypt())) {
                    String licenca1Temp = Licenca.gerarLicenca1(this);
                    if(licenca.getDtBase() == null)
                        licenca.setDtBase(UtilsDate.getDtAtual());
                    // The validity date is dtBase advanced by diasValidade through
                    // UtilsDate.somaData, and a missing dtBase is first set to today.
                    Date dtValidade = UtilsDate.somaData(licenca.getDtBase(), licenca.getDiasValidade(), 0, 0);
                    String licenca2Temp = Licenca.gerarLicenca2(dtValidade);

                    // The branch is entered if either regenerated key differs from the stored one
                    // or today is not after the validity date. Only matching keys with today past
                    // the validity date produce the invalid-license toast.
                    if (!licenca1Temp.equals(licenca.getLicenca1())
                            || !licenca2Temp.equals(licenca.getLicenca2())
                            || UtilsDate.getDtAtual().getTime() <= dtValidade.getTime()) {

                        // Without a connection, the "server" date and time fall back to the
                        // device's own, and dtLocalCorreta stays false.
                        boolean dtLocalCorreta = false;
                        Date dtServidor = UtilsDate.getDtAtual();
                        Date dtHrServidor = UtilsDate.getDtHrAtual();
                        if(conectou){
                            dtHrServidor = licencaOnlineDAO.getDtMySQL();
                            dtServidor = UtilsDate.removeTime(dtHrServidor);
                            dtLocalCorreta = dtServidor.getTime() == UtilsDate.getDtAtual().getTime();
                        }
                        //Se a data local não confere com o servidor, ou está sem conexão e já houve leitura online
                        if (!dtLocalCorreta && (conectou || !primeiraLeitura)) {
                            // Taken when the device date disagrees with the server while online,
                            // or when offline after a previous online read. Each such opening is
                            // counted against the 10-opening limit.
                            if (UtilsCrypt.compare(licenca.getDtUltimoAcesso(), licenca.getDtUltimoAcessoCrypt())) {
                                if (licenca.getQtdAberturasOfline() < qtdConsultasOfline) {
                                    // A last access at or before now means the clock has not gone
                                    // backwards. The opening is counted if the last online read is
                                    // missing or older than today; otherwise only the last access
                                    // time is refreshed.
                                    if (licenca.getDtUltimoAcesso() != null && licenca.getDtUltimoAcesso().getTime() <= UtilsDate.getDtHrAtual().getTime()){
                                        if (licenca.getDtUltimaLeituraOnline() == null || licenca.getDtUltimaLeituraOnline().getTime() < UtilsDate.getDtAtual().getTime()) {
                                            licenca.setQtdAberturasOfline(licenca.getQtdAberturasOfline() + 1);
                                        } else {
                                            licenca.setDtUltimoAcesso(UtilsDate.getDtHrAtual());
                                            licenca.setDtUltimoAcessoCrypt();
                                        }
                                    } else {
                                        // The remaining count shown is 10 minus the stored count
                                        // minus 1. For example, a stored count of 3 shows 6 and
                                        // then stores 4.
                                        Toast.makeText(this, "Corrija a data e hora do seu dispositivo! Você poderá utilizar o ralbeBexVendas apenas por " + (qtdConsultasOfline - licenca.getQtdAberturasOfline() - 1) + " vezes.", Toast.LENGTH_SHORT).show();
                                        licenca.setQtdAberturasOfline(licenca.getQtdAberturasOfline() + 1);
                                    }
                                } else {
                                    Toast.makeText(this, "Licença inválida!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                System.out.println("DtUltimoAcesso diferentes");
                                Toast.makeText(this, "Dados inconsistentes!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // This branch runs when the device date matches the server, or offline
                            // on a first read. A first activation with zero days gets 10 days, and
                            // the online-read date, base date and last access are all reset to the
                            // server values with the offline count set to 0.
                            if(licenca.getDtUltimaLeituraOnline() == null && licenca.getDiasValidade() == 0) {
                                licenca.setDiasValidade(diasValidadeAutomatico);
                                licenca.setDiasValidadeCrypt();
                            }
                            licenca.setDtUltimaLeituraOnline(dtServidor);
                            licenca.setDtUltimaLeituraOnlineCrypt();
                            licenca.setQtdAberturasOfline(0);

                            licenca.setDtBase(dtServidor);
                            licenca.setDtUltimoAcesso(dtHrServidor);
                            licenca.setDtUltimoAcessoCrypt();
                            // A first read without a connection ends here with an error toast,
                            // before anything is saved or validado is set.
                            if(conectou){
                                licencaMySQL.setDtUltimaLeituraOnline(licenca.getDtUltimaLeituraOnline());
                                licencaMySQL.setDiasValidade(licenca.getDiasValidade());
                                licencaMySQL.setDtBase(licenca.getDtBase());
                                licencaOnlineDAO.insertUpdate(licencaMySQL);
                            } else {
                                Toast.makeText(this, "Erro ao editar registro online!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Reached only by paths that did not return. The license is saved locally
                        // and validado is set, which enables the gated actions and the automatic
                        // sync.
                        licencaDAO.inserirEditar(licenca);
                        validado = true;
                    } else {
                        Toast.makeText(this, "Licença inválida!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    System.out.println("DiasValidade diferentes");
                    Toast.makeText(this, "Dados inconsistentes!", Toast.LENGTH_SHORT).show();
                }
            } else {
                System.out.println("DtUltimaLeituraOnline(2) diferentes");
                Toast.makeText(this, "Dados inconsistentes!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs only after a successful validar. It reads the saved parameters and starts one
     * background task when product sync, receivables sync or both are enabled, passing those two
     * flags and false for the other options.
     */
    private void sincronizarAutomatico(){
        if(validado){
            ParametrosDAO parametrosDAO = new ParametrosDAO(this);
            Parametros parametros = parametrosDAO.pegar();
            if(parametros.isSincronizarProdutos() || parametros.isSincronizarFinanceiroContasReceber()){
                AsyncTaskSincronizarGeral asyncTaskSincronizarGeral = new AsyncTaskSincronizarGeral(
                        this, false, parametros.isSincronizarProdutos(),parametros.isSincronizarFinanceiroContasReceber(),
                        false,false,false);
                asyncTaskSincronizarGeral.execute();
            }
        }
    }

    /**
     * Fills the shared static seller and FTP settings from the local DAOs and attaches the company
     * to the seller. The DAO fields must be created first, as init does.
     */
    public void setObjectsHome(){
        vendedor = vendedorDAO.getVendedor();
        vendedor.setEmpresa(empresasDAO.getEmpresa());
        ftp = ftpDAO.getFTP();
    }

    /**
     * Exposes the options menu stored by onCreateOptionsMenu. It is null until that callback has
     * run.
     */
    public Menu getBarMenu() {
        return menu;
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * Routes a filter object to the list matching its runtime type. The client, product and
     * receivables lists must already exist, which is the case only after their drawer entry has
     * been opened.
     */
    @Override
    protected void filtrar(Object object){
        if(object instanceof Pedido)
            pedidoLista.filtrar((FiltroPedido) object);
        else if(object instanceof Cliente)
            clienteLista.filtrar((Cliente) object);
        else if(object instanceof Produto)
            produtoLista.filtrar((Produto) object);
        else if(object instanceof FinanceiroContasReceber)
            financeiroContasReceberLista.filtrar((FiltroFinanceiroContasReceber) object);
    }
}
