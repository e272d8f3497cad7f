/*
 * Robolectric tests that drive the order screens reached from Home and check what the DAOs read
 * back afterwards. seed runs before each test: it makes AsyncTasks run inline and inserts one
 * company, seller, client, two products, a price-table row and a payment condition, and
 * semearPedido can add a finished order on top. The helpers build each screen with Robolectric,
 * drain the paused main looper with idle() after every action, click list rows by position and
 * hand results back by hand with receiveResult, because separately built activities are not linked
 * to each other. The PDF tests read the written files back through iText's text extractor.
 */
package br.com.ralbebex.forcavendas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

import br.com.ralbebex.forcavendas.activities.FinanceiroContasReceberClientesLista;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.activities.ItensPedidoItemAdicionar;
import br.com.ralbebex.forcavendas.activities.ItensPedidoTabs;
import br.com.ralbebex.forcavendas.activities.PedidoCadastro;
import br.com.ralbebex.forcavendas.activities.PedidoClienteTabs;
import br.com.ralbebex.forcavendas.activities.ProdutoCadastro;
import br.com.ralbebex.forcavendas.activities.filtros.PedidoFiltro;
import br.com.ralbebex.forcavendas.activities.filtros.PedidoRelatorioFiltro;
import br.com.ralbebex.forcavendas.dao.*;
import br.com.ralbebex.forcavendas.model.*;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders from Home's Pedidos list: create through the screens, reopen / edit / delete, filter,
 * print one order and the report as PDF. Master data is seeded through the DAOs; the payment
 * forms (3 = Boleto) and order types (1 = Pedido, 2 = Bonificação) come with the database.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Application context shared by seed and semearPedido; every DAO in this class is built on it.
     */
    private Context ctx;

    @Before
    public void seed() {
        // The background part of each AsyncTask now runs at once on the calling thread, so
        // database loads are done before the next statement; work posted to the main looper still
        // waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctx = RuntimeEnvironment.getApplication();
        new EmpresasDAO(ctx).inserir(new Empresa("11222333000181", "", 1, "Empresa X", "", "", 0, 2, 2, "", ""));
        new VendedorDAO(ctx).inserir(new Vendedor("52998224725", 7, "Vendedor V", "", "", false, 0, ""));
        // Client 5 is linked to price table T1 and carries the 10 that pedidoCriadoPelasTelas
        // treats as the discount ceiling (15 is rejected, 10 accepted); Campinas is the only city,
        // so it is row 0 of the city tab.
        new ClienteDAO(ctx).inserir(new Cliente("12345678909", "", 5, "Mercado Silva", "", "SP", "Campinas", "", "", "", "", "", "", "", "T1", false, 10, "", ""));
        // Both products are in group Graos, so group row 0 of the item tabs lists Arroz at row 0
        // and Feijao at row 1.
        new ProdutoDAO(ctx).inserir(new Produto(1, "Arroz 5kg", "UN", 5, "Graos", "", 100, 10, 8, 0, 0, true, "", false));
        new ProdutoDAO(ctx).inserir(new Produto(2, "Feijao 1kg", "UN", 1, "Graos", "", 100, 6, 4, 0, 0, true, "", false));
        // Only product 1 has a T1 price, 12.5, which the item screen shows as "12.50".
        new ProdutoTabelaPrecoDAO(ctx).inserir(new ProdutoTabelaPreco("T1", 1, 1, 12.5f, 0));
        // Condition 1 belongs to payment form 3 (Boleto), the one the order dialog and
        // semearPedido pick.
        new CondicaoPagamentoDAO(ctx).inserir(new CondicaoPagamento(1, 3, "30 dias"));
    }

    /** Order doc: Arroz 4 x 12,50 with 10% off (45,00) and Feijão 4 x 6,00 (24,00). */
    private void semearPedido(long doc, Date emissao) {
        // Bypasses the screens: header and items go straight in through the DAOs, so a test can
        // start from an existing order.
        Pedido p = new Pedido();
        p.setDocumento(doc);
        p.setCodVendedor(7);
        p.setCliente(new ClienteDAO(ctx).getCliente("12345678909"));
        p.setFormaRecebimento(new FormaRecebimento(3, "Boleto"));
        p.setCondicaoPagamento(new CondicaoPagamento(1, 3, "30 dias"));
        p.setCodTabelaPreco("T1");
        p.setTipoPedido(new TipoPedido(1, "Pedido"));
        p.setDtEmissao(emissao);
        new PedidoDAO(ctx).inserir(p);
        // Item i uses product i, so item 1 is Arroz and item 2 is Feijao; for example item 1 is 4
        // x 12.5 = 50 with 10% off, giving 45.
        for (int i = 1; i <= 2; i++) {
            ItemPedido item = new ItemPedido();
            item.setId(i);
            item.setDocumento(doc);
            item.setProduto(new ProdutoDAO(ctx).getProduto(i));
            item.setQuantidade(4);
            item.setUnitario(i == 1 ? 12.5f : 6f);
            item.setDescontoPorcentagem(i == 1 ? 10 : 0);
            // Totals are computed on the object before it is stored, because the DAO saves what
            // the item holds.
            item.setTotal();
            item.setPrecoLiquido();
            new ItensPedidoDAO(ctx).inserir(item);
        }
    }

    /**
     * Runs every task queued on the paused main looper; without it posted adapter updates, dialogs
     * and toasts would not be there yet.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T abrir(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private static void clicar(Activity a, int listId, int pos) {
        // Idling first lets an adapter filled by an async load attach, so the position exists when
        // clicked.
        idle();
        shadowOf((ListView) a.findViewById(listId)).performItemClick(pos);
        idle();
    }

    /**
     * Accepts a Dialog or an Activity; any other object fails the cast.
     */
    private static void texto(Object janela, int id, String texto) {
        View v = janela instanceof Dialog ? ((Dialog) janela).findViewById(id) : ((Activity) janela).findViewById(id);
        ((EditText) v).setText(texto);
    }

    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Home, then its Pedidos tile; the licence is taken as valid. */
    private Home abrirPedidos() {
        Home home = abrir(Home.class, null);
        // validado is a static flag read by Home; setting it after building Home but before the
        // click lets the Pedidos tile open.
        Home.validado = true;
        home.findViewById(R.id.home_fragment_btn_pedidos).performClick();
        idle();
        return home;
    }

    /** Row 0 of PedidoCadastro -> PedidoClienteTabs (by city tab, or by name filter) -> the client. */
    private static void escolherCliente(PedidoCadastro cad, boolean pelaCidade) {
        clicar(cad, R.id.pedido_cadastro_list_view, 0);
        // Row 0 starts the client picker for a result; its intent is taken from the shadow and
        // used to build the picker directly.
        Intent req = shadowOf(cad).getNextStartedActivityForResult().intent;
        PedidoClienteTabs tabs = abrir(PedidoClienteTabs.class, req);
        if (pelaCidade) {
            clicar(tabs, R.id.pedido_cliente_tab_cidades_list_view, 0);
        } else {
            // Name path: the filter dialog searches for "Silva", which matches the one seeded
            // client.
            shadowOf(tabs).clickMenuItem(R.id.menu_pedido_cadastro_filtrar);
            Dialog d = ShadowDialog.getLatestDialog();
            texto(d, R.id.cliente_filtrar_txt_nome, "Silva");
            d.findViewById(R.id.cliente_filtrar_btn_pesquisar).performClick();
        }
        clicar(tabs, R.id.pedido_cadastro_cliente_list_view, 0);
        // Hands the picker's result code and intent back to PedidoCadastro as if it had finished.
        shadowOf(cad).receiveResult(req, shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
        idle();
    }

    private static void escolherData(PedidoCadastro cad, int linha, String tag) {
        clicar(cad, R.id.pedido_cadastro_list_view, linha);
        // The date picker lives in a DialogFragment found by tag ("Emissao" or "Embarque"), so the
        // row click must have shown it first.
        DatePickerDialog dp = (DatePickerDialog) ((DialogFragment) cad.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // Month is zero-based, so (2030, 0, 10) is read back as "10/01/2030".
        dp.updateDate(2030, 0, 10);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ItensPedidoItemAdicionar abrirItem(ItensPedidoTabs tabs, int listId, int pos) {
        clicar(tabs, listId, pos);
        // The product or item row starts ItensPedidoItemAdicionar for a result; it is built from
        // that intent.
        return abrir(ItensPedidoItemAdicionar.class, shadowOf(tabs).getNextStartedActivityForResult().intent);
    }

    @Test
    public void pedidoCriadoPelasTelas() {
        Home home = abrirPedidos();
        // With the flag off, the Novo button only shows the licence toast.
        Home.validado = false;
        home.findViewById(R.id.pedido_lista_btn_novo).performClick();
        assertEquals("Licença inválida!", ShadowToast.getTextOfLatestToast());
        Home.validado = true;
        shadowOf(home).clickMenuItem(R.id.menu_item_home_novo);
        PedidoCadastro cad = abrir(PedidoCadastro.class, shadowOf(home).getNextStartedActivity());
        // Row positions used below: 0 client, 1 payment form, 2 items, 3 emission date, 4 shipping
        // date, 5 order type, 6 observation.
        int linhas = R.id.pedido_cadastro_list_view;

        // Without a client the order is not saved, and payment form and items wait for it.
        clicar(cad, linhas, 6);
        Dialog d = ShadowDialog.getLatestDialog();
        texto(d, R.id.txtObservacao, "Entregar cedo");
        d.findViewById(R.id.pedidosDialog_btnConfirmar).performClick();
        cad.findViewById(R.id.pedido_cadastro_btn_confirmar).performClick();
        assertEquals("Selecione um Cliente!", ShadowToast.getTextOfLatestToast());
        assertFalse(cad.isFinishing());
        clicar(cad, linhas, 1);
        assertEquals("Selecione um Cliente   para adicionar itens ao pedido!", ShadowToast.getTextOfLatestToast());
        clicar(cad, linhas, 2);
        assertEquals("Selecione uma Forma de Recebimento para adicionar itens ao pedido!", ShadowToast.getTextOfLatestToast());

        // true takes the city tab path.
        escolherCliente(cad, true);

        clicar(cad, linhas, 1);
        d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.pedidosDialog_spinnerFormaRecebimento)).setSelection(2);
        idle();
        ((Spinner) d.findViewById(R.id.pedidosDialog_spinnerCondicaoPagamento)).setSelection(1);
        idle();
        d.findViewById(R.id.pedidosDialog_btnConfirmar).performClick();
        idle();
        assertEquals("T1", cad.getPedido().getCodTabelaPreco());

        // Items: Arroz at the T1 table price; 15% is over the client's 10% limit.
        clicar(cad, linhas, 2);
        Intent req = shadowOf(cad).getNextStartedActivityForResult().intent;
        // The controller is kept so pause().resume() can refresh the tabs after each item is
        // saved.
        ActivityController<ItensPedidoTabs> tc = Robolectric.buildActivity(ItensPedidoTabs.class, req).setup();
        ItensPedidoTabs tabs = tc.get();
        clicar(tabs, R.id.itens_pedido_tab_grupos_list_view, 0);
        for (int p = 0; p < 2; p++) {
            ItensPedidoItemAdicionar add = abrirItem(tabs, R.id.itens_pedido_tab_produtos_list_view, p);
            texto(add, R.id.txtQuantidade, "4");
            if (p == 0) {
                assertEquals("12.50", ((EditText) add.findViewById(R.id.txtUnitario)).getText().toString());
                texto(add, R.id.txtDesconto, "15");
                add.findViewById(R.id.itens_pedido_adicionar_btn_confirmar).performClick();
                assertEquals("Desconto máximo ultrapassado!", ShadowToast.getTextOfLatestToast());
                texto(add, R.id.txtDesconto, "10");
            }
            add.findViewById(R.id.itens_pedido_adicionar_btn_confirmar).performClick();
            // A saved item closes its screen; the rejected 15% attempt left it open.
            assertTrue(add.isFinishing());
            tc.pause().resume();
        }
        // Back is what sets the tabs' result with the items for PedidoCadastro.
        tabs.onBackPressed();
        shadowOf(cad).receiveResult(req, shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
        idle();

        // Emission and shipping on the same day pass the date check.
        escolherData(cad, 3, "Emissao");
        escolherData(cad, 4, "Embarque");
        clicar(cad, linhas, 5);
        d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.pedido_cadastro_dialog_tipo_pedido_spinner)).setSelection(1);
        idle();
        d.findViewById(R.id.pedido_cadastro_dialog_tipo_pedido_btn_confirmar).performClick();
        idle();
        cad.findViewById(R.id.pedido_cadastro_btn_confirmar).performClick();
        assertTrue(cad.isFinishing());

        // Read back after a client sync has replaced the clients table.
        new ClienteDAO(ctx).deletar();
        Pedido lido = new PedidoDAO(ctx).getPedido(cad.getPedido().getDocumento());
        assertEquals(1, lido.getDocumento());
        assertEquals("Mercado Silva", lido.getCliente().getNome());
        assertEquals("30 dias", lido.getCondicaoPagamento().getDescricao());
        assertEquals(2, lido.getTipoPedido().getId());
        assertEquals("10/01/2030", lido.getDtEmissaoString());
        assertEquals("10/01/2030", lido.getDtEmbarqueString());
        assertEquals("Entregar cedo", lido.getObservacao());
        assertEquals(2, lido.getItens().size());
        // 45 for Arroz (4 x 12.50 less 10%) plus 24 for Feijao.
        assertEquals(45f + 24f, lido.getTotal(), 0.001);
    }

    /** en-US, Robolectric's default: the masks write "1,250.00" and must read it back. */
    @Test
    public void precoDeMilForaDoPtBr() {
        semearPedido(1, new Date());
        Home home = abrir(Home.class, null);
        home.findViewById(R.id.home_fragment_btn_produtos).performClick();
        // Row 1 of the product list is Feijao, product 2, as the DAO check below shows.
        clicar(home, R.id.produto_lista_list_view, 1);
        ProdutoCadastro produto = RecordsTest.aberta(home, ProdutoCadastro.class);
        RecordsTest.digitar(produto, R.id.txtPreco, "1250.00");
        produto.findViewById(R.id.btn_produto_cadastro_confirmar).performClick();
        assertEquals("Editado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(1250f, new ProdutoDAO(ctx).getProduto(2).getPreco(), 0);
        RecordsTest.digitar(produto, R.id.txtCusto, "1234567.89"); // the field shows millions with their cents
        assertEquals("1,234,567.89", ((EditText) produto.findViewById(R.id.txtCusto)).getText().toString());

        // Back to Pedidos through the drawer, where row 0 is the seeded order 1.
        home.onNavigationItemSelected(home.getNavigationView().getMenu().findItem(R.id.nav_pedidos));
        clicar(home, R.id.pedido_lista_list_view, 0);
        PedidoCadastro cad = abrir(PedidoCadastro.class, shadowOf(home).getNextStartedActivity());
        clicar(cad, R.id.pedido_cadastro_list_view, 2);
        ItensPedidoTabs tabs = abrir(ItensPedidoTabs.class, shadowOf(cad).getNextStartedActivityForResult().intent);
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0); // it opens on the order's items
        clicar(tabs, R.id.itens_pedido_tab_grupos_list_view, 0);
        // Feijao is already item 2 of the order, so a question dialog comes first; confirm()
        // answers yes.
        clicar(tabs, R.id.itens_pedido_tab_produtos_list_view, 1);
        confirmar(); // the product is on the order already: add it again
        ItensPedidoItemAdicionar add = abrir(ItensPedidoItemAdicionar.class, shadowOf(tabs).getNextStartedActivityForResult().intent);
        EditText unitario = add.findViewById(R.id.txtUnitario);
        // The new price 1250 is shown with the en-US grouping and decimal marks.
        assertEquals("1,250.00", unitario.getText().toString());
        unitario.requestFocus(); // the grouped price is read back as it gets focus
        assertEquals("1,250.00", unitario.getText().toString());
    }

    @Test
    public void pedidoReabertoEditadoEExcluido() {
        semearPedido(1, new Date());
        // A receivable for client 5, so the financeiro button has data when it opens the
        // receivables list.
        new FinanceiroContasReceberDAO(ctx).inserir(new FinanceiroContasReceber(5, "NF10", 1, "Mercado Silva", "",
                new Date(), UtilsDate.somaData(new Date(), 30, 0, 0), 100, 7));
        Home home = abrirPedidos();
        clicar(home, R.id.pedido_lista_list_view, 0);
        PedidoCadastro cad = abrir(PedidoCadastro.class, shadowOf(home).getNextStartedActivity());

        cad.findViewById(R.id.pedido_cadastro_btn_financeiro).performClick();
        assertEquals(FinanceiroContasReceberClientesLista.class.getName(),
                shadowOf(cad).getNextStartedActivity().getComponent().getClassName());

        clicar(cad, R.id.pedido_cadastro_list_view, 2);
        Intent req = shadowOf(cad).getNextStartedActivityForResult().intent;
        ActivityController<ItensPedidoTabs> tc = Robolectric.buildActivity(ItensPedidoTabs.class, req).setup();
        ItensPedidoTabs tabs = tc.get();
        // Clearing an item keeps its product and table price.
        ItensPedidoItemAdicionar add = abrirItem(tabs, R.id.itens_pedido_tab_itens_list_view, 0);
        // After clearing, only the product name is kept and asserted; quantity is entered again.
        shadowOf(add).clickMenuItem(R.id.menu_item_pedido_cadastro_limpar);
        assertEquals("Arroz 5kg", ((EditText) add.findViewById(R.id.titleNomeDoProduto)).getText().toString());
        // Quantity 3 with the discount cleared gives 3 x 12.5 = 37.5, as checked below.
        texto(add, R.id.txtQuantidade, "3");
        add.findViewById(R.id.itens_pedido_adicionar_btn_confirmar).performClick();
        tc.pause().resume();
        add = abrirItem(tabs, R.id.itens_pedido_tab_itens_list_view, 1);
        // Deletes item row 1, Feijao, after confirmation, leaving only Arroz (product 1).
        shadowOf(add).clickMenuItem(R.id.menu_item_pedido_cadastro_excluir);
        confirmar();
        List<ItemPedido> itens = new ItensPedidoDAO(ctx).getListaPedidosItens(1);
        assertEquals(1, itens.size());
        assertEquals(1, itens.get(0).getProduto().getTradutor());
        assertEquals(3f * 12.5f, itens.get(0).getPrecoLiquido(), 0.001);
        tabs.onBackPressed();
        shadowOf(cad).receiveResult(req, shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
        idle();

        // Menu Novo on an order opened from the list: after an upload the screen reloads the new
        // order (recarregarTelaBloqueio), not the one the list handed over.
        shadowOf(cad).clickMenuItem(R.id.item_menu_pedido_cadastro_novo);
        // false takes the name-filter path; the new order is given document 2.
        escolherCliente(cad, false);
        cad.recarregarTelaBloqueio();
        assertEquals(2, cad.getPedido().getDocumento());

        // Deletes the order now on screen, 2, and leaves order 1 in place.
        shadowOf(cad).clickMenuItem(R.id.item_menu_pedido_cadastro_excluir);
        confirmar();
        assertFalse(new PedidoDAO(ctx).existe(2));
        assertTrue(new PedidoDAO(ctx).existe(1));
    }

    @Test
    public void listaDeHojeEFiltro() {
        semearPedido(1, new Date());
        // Order 2 is dated yesterday, so the default list, which shows today only, has one row
        // worth 69.00.
        semearPedido(2, UtilsDate.subtraiData(new Date(), 1, 0, 0));
        Home home = abrirPedidos();
        ListView lista = home.findViewById(R.id.pedido_lista_list_view);
        TextView total = home.findViewById(R.id.pedido_lista_txt_total);
        assertEquals(1, lista.getCount());
        assertEquals("Total: R$69.00", total.getText().toString());

        shadowOf(home).clickMenuItem(R.id.menu_item_home_filtrar);
        Intent req = shadowOf(home).getNextStartedActivityForResult().intent;
        PedidoFiltro filtro = abrir(PedidoFiltro.class, req);
        // Clearing the filter screen first means only the name "Silva" applies, so both orders
        // show: 2 x 69.00 = 138.00.
        shadowOf(filtro).clickMenuItem(R.id.item_menu_filtrar_limpar);
        texto(filtro, R.id.pedido_filtrar_txt_nome_cliente, "Silva");
        filtro.findViewById(R.id.pedido_filtrar_btn_pesquisar).performClick();
        shadowOf(home).receiveResult(req, shadowOf(filtro).getResultCode(), shadowOf(filtro).getResultIntent());
        idle();
        assertEquals(2, lista.getCount());
        assertEquals("Total: R$138.00", total.getText().toString());
        assertEquals("Filtros: Nome (Silva) ", ((TextView) home.findViewById(R.id.pedido_lista_txt_filtros)).getText().toString());
    }

    /**
     * Checks the view intent for the PDF, then reads page 1 of the file at the URI path under
     * external storage.
     */
    private static String pdf(Activity a, String nome) throws Exception {
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("br.com.ralbebex.forcavendas", view.getData().getAuthority());
        assertEquals("/ralbeBexVendas/Relatorios/" + nome, view.getData().getPath());
        File f = new File(Environment.getExternalStorageDirectory(), view.getData().getPath());
        return new PdfTextExtractor(new PdfReader(f.getPath())).getTextFromPage(1);
    }

    @Test
    public void impressaoERelatorioEmPdf() throws Exception {
        // Storage is marked mounted so the PDFs can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        semearPedido(1, new Date());
        Home home = abrirPedidos();
        clicar(home, R.id.pedido_lista_list_view, 0);
        PedidoCadastro cad = abrir(PedidoCadastro.class, shadowOf(home).getNextStartedActivity());
        shadowOf(cad).clickMenuItem(R.id.item_menu_pedido_cadastro_imprimir);
        idle();
        String texto = pdf(cad, "Impressão_Pedido.pdf");
        assertTrue(texto, texto.contains("CLIENTE: Mercado Silva"));
        // Item lines show the gross value, 4 x 12.50 = 50.00; the 10% off appears as DESCONTO
        // 5.00, and TOTAL PEDIDO is the gross sum 50 + 24 = 74.00.
        assertTrue(texto, texto.contains("Arroz 5kg50.00"));
        assertTrue(texto, texto.contains("Feijao 1kg24.00"));
        assertTrue(texto, texto.contains("DESCONTO\n 5.00 TOTAL\n PEDIDO\n 74.00"));

        shadowOf(home).clickMenuItem(R.id.menu_item_home_relatorio);
        PedidoRelatorioFiltro rel = abrir(PedidoRelatorioFiltro.class, shadowOf(home).getNextStartedActivity());
        // The report is run with the filter screen's defaults, which include today's order 1.
        rel.findViewById(R.id.pedido_filtrar_btn_pesquisar).performClick();
        idle();
        texto = pdf(rel, "Relatorio_Pedido.pdf");
        assertTrue(texto, texto.contains("Mercado Silva123.456.789-09"));
        // The report shows the net total, 45 + 24 = 69.00.
        assertTrue(texto, texto.contains(" 1 " + UtilsDate.getDtAtualString() + " 69.00"));
        assertTrue(texto, texto.contains("TOTAL 69.00"));
    }
}
