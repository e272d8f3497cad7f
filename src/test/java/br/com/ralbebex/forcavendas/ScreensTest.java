/*
 * Checks that each screen opens and stays open under Robolectric. It covers the first-run flow
 * from Home through company and seller registration to a refused licence check, and the drawer
 * entries and Home buttons that swap the content fragment. It also covers the list rows and menu
 * items that start activities, and each detail screen opened with the extras its callers put in
 * the intent. abrir builds an activity from an intent and fails if the activity finishes by
 * itself, so a screen that rejects what it was given shows up as a failure. homeValidada seeds a
 * company and a seller first, so Home skips the first-run screens.
 */
package br.com.ralbebex.forcavendas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import br.com.ralbebex.forcavendas.activities.*;
import br.com.ralbebex.forcavendas.activities.dialogsGeral.DialogSincronizar;
import br.com.ralbebex.forcavendas.activities.filtros.BoletoFiltro;
import br.com.ralbebex.forcavendas.activities.filtros.NFeFiltro;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.dao.VendedorDAO;
import br.com.ralbebex.forcavendas.model.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void antes() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The licence flag is static, so it is cleared before each test instead of carrying over
        // from the previous one.
        Home.validado = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field. The screens copy a field into their model when it loses focus, and
     *  Robolectric's getCurrentFocus reports only the view the test names. */
    private static void digitar(Activity a, int id, String texto) {
        EditText campo = a.findViewById(id);
        campo.requestFocus();
        shadowOf(a).setCurrentFocus(campo);
        // The text is set in one call, not key by key, so the focus handling and the final text
        // are what the screens see.
        campo.setText(texto);
    }

    /** Opens the screen an intent names, as the system would, and checks it stays open. */
    @SuppressWarnings("unchecked")
    private static Activity abrir(Intent intent) throws Exception {
        assertNotNull(intent);
        // The activity class is loaded from the component name, so any screen can be opened from
        // its intent alone.
        Class<? extends Activity> tela = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(tela, intent).setup().get();
        idle();
        // The screen's simple name is the failure message, so a failure names the screen that
        // closed itself.
        assertFalse(tela.getSimpleName(), a.isFinishing());
        return a;
    }

    private static Home homeValidada() {
        // A bare activity serves only as a Context for the DAOs before Home exists.
        Activity c = Robolectric.buildActivity(Activity.class).get();
        new EmpresasDAO(c).inserir(new Empresa("11222333000181", "", 1, "Empresa X", "", "", 0, 2, 2, "", ""));
        new VendedorDAO(c).inserir(new Vendedor("52998224725", 7, "Vendedor V", "", "", false, 0, ""));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Set after setup, so the flag is true only from this point on.
        Home.validado = true;
        idle();
        return home;
    }

    @Test
    public void primeiroUsoPedeEmpresaEVendedorEValida() throws Exception {
        // With an empty database, Home asks for the company first, started for a result under
        // REQUEST_VALIDACAO.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ShadowActivity.IntentForResult pedido = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Home.REQUEST_VALIDACAO, pedido.requestCode);
        EmpresaCadastro empresa = (EmpresaCadastro) abrir(pedido.intent);
        digitar(empresa, R.id.empresa_cadastro_txt_nome, "Empresa X");
        digitar(empresa, R.id.empresa_cadastro_txt_CnpjCpf, "11222333000181");
        empresa.findViewById(R.id.btn_empresa_cadastro_confirmar).performClick();
        // The latest toast is the failure message, so a refused save shows why it was refused.
        assertTrue(ShadowToast.getTextOfLatestToast(), empresa.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(empresa).getResultCode());
        // Robolectric does not route results back, so the company screen's result is handed to
        // Home by hand, and Home then asks for the seller.
        shadowOf(home).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(empresa).getResultIntent());

        pedido = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Home.REQUEST_VALIDACAO, pedido.requestCode);
        VendedorCadastro vendedor = (VendedorCadastro) abrir(pedido.intent);
        assertEquals("Empresa X", ((TextView) vendedor.findViewById(R.id.vendedor_cadastro_txt_empresa)).getText().toString());
        digitar(vendedor, R.id.vendedor_cadastro_txt_cpf, "52998224725");
        digitar(vendedor, R.id.vendedor_cadastro_txt_cod_pessoa, "7");
        digitar(vendedor, R.id.vendedor_cadastro_txt_nome, "Vendedor V");
        vendedor.findViewById(R.id.vendedor_cadastro_btn_confirmar).performClick();
        assertTrue(vendedor.isFinishing());
        shadowOf(home).receiveResult(pedido.intent, shadowOf(vendedor).getResultCode(), shadowOf(vendedor).getResultIntent());

        // The licence server refuses here: Home stays, unvalidated, and says why.
        assertFalse(Home.validado);
        assertFalse(home.isFinishing());
        assertEquals("Erro de conexão com o banco de dados!", ShadowToast.getTextOfLatestToast());
        // The seller stays stored even though validation failed.
        assertEquals("52998224725", new VendedorDAO(home).getVendedor().getCPF());
    }

    @Test
    public void gavetaEBotoesDaHomeAbremSuasTelas() {
        Home home = homeValidada();
        Menu gaveta = home.getNavigationView().getMenu();
        // Each row holds a drawer item, the Home button for the same section, and the fragment
        // class that both must show.
        Object[][] casos = {
                {R.id.nav_pedidos, R.id.home_fragment_btn_pedidos, PedidoLista.class},
                {R.id.nav_clientes, R.id.home_fragment_btn_clientes, ClienteLista.class},
                {R.id.nav_produtos, R.id.home_fragment_btn_produtos, ProdutoLista.class},
                {R.id.nav_financeiro_contas_receber, R.id.home_fragment_btn_financeiro_contas_receber, FinanceiroContasReceberLista.class},
                {R.id.nav_cadastros, R.id.home_fragment_btn_cadastros, CadastrosLista.class},
                {R.id.nav_nfe, R.id.home_fragment_btn_nfe, NFeFiltro.class},
                {R.id.nav_boleto, R.id.home_fragment_btn_boletos, BoletoFiltro.class},
                {R.id.nav_config, R.id.home_fragment_btn_config, ConfiguracoesLista.class}};
        for (Object[] caso : casos) {
            gaveta.performIdentifierAction((int) caso[0], 0);
            idle();
            assertEquals(caso[2], home.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
            // Going back to the home entry restores HomeFragment, so the button for the same case
            // can be clicked.
            gaveta.performIdentifierAction(R.id.nav_home, 0);
            idle();
            assertEquals(HomeFragment.class, home.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
            home.findViewById((int) caso[1]).performClick();
            idle();
            assertEquals(caso[2], home.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
            // Back press after each case.
            home.onBackPressed();
            idle();
        }
        home.findViewById(R.id.home_fragment_btn_sync).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSincronizar);

        gaveta.performIdentifierAction(R.id.nav_info, 0);
        Dialog sobre = ShadowDialog.getLatestDialog();
        // The about dialog shows the app version.
        assertEquals("1.0", ((TextView) sobre.findViewById(R.id.home_informacoes_txt_versao)).getText().toString());

        home.findViewById(R.id.home_fragment_btn_sair).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void listasEMenusDaHomeAbremSuasTelas() throws Exception {
        Home home = homeValidada();
        Menu gaveta = home.getNavigationView().getMenu();

        gaveta.performIdentifierAction(R.id.nav_cadastros, 0);
        idle();
        // Rows 3 to 6 of the records list start activities, while row 0 shows the order list
        // fragment inside Home.
        for (int linha = 3; linha <= 6; linha++)
            abrir(clicarLinha(home, linha));
        clicarLinha(home, 0);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PedidoLista);

        gaveta.performIdentifierAction(R.id.nav_config, 0);
        idle();
        for (int linha : new int[]{0, 2, 3, 4})
            abrir(clicarLinha(home, linha));
        // Rows 1 and 5 start nothing: one opens the sync dialog and the other opens a confirmation
        // dialog.
        assertNull(clicarLinha(home, 1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSincronizar);
        assertNull(clicarLinha(home, 5));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirmacao));

        // Pairs of drawer item and options menu item, each expected to start an activity from that
        // section.
        int[][] menus = {{R.id.nav_pedidos, R.id.menu_item_home_novo}, {R.id.nav_pedidos, R.id.menu_item_home_filtrar},
                {R.id.nav_pedidos, R.id.menu_item_home_relatorio}, {R.id.nav_clientes, R.id.menu_item_home_novo},
                {R.id.nav_produtos, R.id.menu_item_home_novo}, {R.id.nav_financeiro_contas_receber, R.id.menu_item_home_filtrar}};
        for (int[] menu : menus) {
            gaveta.performIdentifierAction(menu[0], 0);
            idle();
            shadowOf(home).clickMenuItem(menu[1]);
            abrir(shadowOf(home).getNextStartedActivity());
        }

        gaveta.performIdentifierAction(R.id.nav_nfe, 0);
        idle();
        // The NFe and boleto filter fragments start their screens from their own buttons.
        home.findViewById(R.id.btnNFeFiltrar).performClick();
        abrir(shadowOf(home).getNextStartedActivity());
        gaveta.performIdentifierAction(R.id.nav_boleto, 0);
        idle();
        home.findViewById(R.id.btn_boleto_filtro_filtrar).performClick();
        abrir(shadowOf(home).getNextStartedActivity());
    }

    private static Intent clicarLinha(Home home, int linha) {
        ListView lista = home.findViewById(R.id.simple_list_view);
        // The shadow's performItemClick runs the list's item click listener for that position.
        shadowOf(lista).performItemClick(linha);
        idle();
        // Null when the row started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void telasAbremComOQueOChamadorEntrega() throws Exception {
        Home home = homeValidada();
        Cliente cliente = new Cliente("12345678909", "", 5, "Mercado Silva", "", "SP", "Campinas", "", "", "", "", "", "", "", "T1", false, 10, "", "");
        Produto produto = new Produto(1, "Arroz 5kg", "UN", 5, "Graos", "", 100, 10, 8, 0, 0, true, "", false);
        // The order holds the client and a single item for the product, so screens that open an
        // order find both.
        Pedido pedido = new Pedido();
        pedido.setCliente(cliente);
        ItemPedido item = new ItemPedido();
        item.setProduto(produto);
        pedido.getItens().add(item);
        FinanceiroContasReceber parcela = new FinanceiroContasReceber();
        parcela.setNomePessoa("Mercado Silva");
        BoletoModel boleto = new BoletoModel();
        boleto.setNroDocumento("NF1");
        // Each entry is a screen class followed by pairs of extra key and value, and
        // PedidoClienteTabs is opened with no extras.
        Object[][] telas = {
                {PedidoCadastro.class, "Pedido", pedido},
                {PedidoClienteTabs.class},
                {ItensPedidoTabs.class, "Pedido", pedido, "Bloqueado", false},
                {ItensPedidoItemAdicionar.class, "Produto", produto, "ItensPedido", pedido},
                {ItensPedidoItemAdicionar.class, "ItemPedido", item, "ItensPedido", pedido, "Item", 0, "Bloqueado", false},
                {ClienteCadastro.class, "Cliente", cliente},
                {ProdutoCadastro.class, "Produto", produto},
                {FinanceiroContasReceberClientesLista.class, "FinanceiroContasReceberLista", new ArrayList<>(Arrays.asList(parcela))},
                {FinanceiroContasReceberView.class, "FinanceiroContasReceber", parcela},
                {NFeImprimir.class, "NFe", new NFeModel()},
                {BoletoImprimir.class, "Boleto", boleto}};
        for (Object[] tela : telas) {
            Intent intent = new Intent(home, (Class<?>) tela[0]);
            for (int i = 1; i < tela.length; i += 2)
                intent.putExtra((String) tela[i], (Serializable) tela[i + 1]);
            abrir(intent);
        }
    }
}
