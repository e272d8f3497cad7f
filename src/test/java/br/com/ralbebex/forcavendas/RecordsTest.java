/*
 * Drives the app's record screens under Robolectric the way a user would, with each test starting
 * from a Home built by home() and moving through lists, forms, menus and confirmation dialogs. The
 * static helpers wrap the repeated steps. Every click or menu action is followed by idling the
 * main looper, so fragment changes and posted work are done before an assertion reads a toast, a
 * list count or the database. Data is seeded through the DAOs, or straight into tables with db()
 * and linha(); a row put into Pedidos or ItensPedidos marks a record as in use, so both the
 * refused and the accepted delete can be checked. The shared ctrl lets a test pause and resume
 * Home so that its current list reloads.
 */
package br.com.ralbebex.forcavendas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import br.com.ralbebex.forcavendas.activities.ClienteCadastro;
import br.com.ralbebex.forcavendas.activities.EmpresaCadastro;
import br.com.ralbebex.forcavendas.activities.FinanceiroContasReceberClientesLista;
import br.com.ralbebex.forcavendas.activities.FinanceiroContasReceberView;
import br.com.ralbebex.forcavendas.activities.FormaRecebimentoCadastro;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.activities.ProdutoCadastro;
import br.com.ralbebex.forcavendas.activities.TipoPedidoCadastro;
import br.com.ralbebex.forcavendas.activities.VendedorCadastro;
import br.com.ralbebex.forcavendas.activities.filtros.FinanceiroContasReceberFiltro;
import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.dao.FinanceiroContasReceberDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.dao.VendedorDAO;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.Empresa;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.model.Vendedor;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Records, each job from its start on Home: clients, products, payment forms and order types,
 * company and seller, receivables.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Digit strings that pass the check-digit validation, as RulesTest asserts. home(true) seeds
     * the seller and company with them, and the client test types the CPF and looks it up again.
     */
    static final String CPF = "11144477735", CNPJ = "11222333000181";
    /**
     * Controller of the Home from the latest home() call, replaced on each call. It is static so a
     * test can call pause().resume() on it to refresh the list on screen.
     */
    static ActivityController<Home> ctrl;

    @Before
    public void antes() {
        // With AsyncTasks run on the calling thread, loads and saves finish inside the click that
        // starts them, so the toast and the list count are already set when the next line asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Home on a device that holds company and seller (if cadastrado), the licence taken as valid then. */
    static Home home(boolean cadastrado) {
        // Seeding comes before the activity is built because setup() runs onCreate. Without a
        // company and seller, Home starts the first-run company screen, as empresaEVendedor shows.
        if (cadastrado) {
            Empresa empresa = new Empresa();
            empresa.setCNPJ(CNPJ);
            empresa.setNome("RALBE");
            new EmpresasDAO(RuntimeEnvironment.getApplication()).inserir(empresa);
            Vendedor vendedor = new Vendedor();
            vendedor.setCPF(CPF);
            vendedor.setNome("JOAO");
            new VendedorDAO(RuntimeEnvironment.getApplication()).inserir(vendedor);
        }
        ctrl = Robolectric.buildActivity(Home.class).setup();
        // The licence flag is static, so every call writes it after setup() rather than leaving
        // the value from an earlier test.
        Home.validado = cadastrado;
        return ctrl.get();
    }

    static SQLiteDatabase db() {
        // Opens a fresh helper on the application context on each call. It is used to insert or
        // delete rows behind the screens and to install triggers.
        return new DBupLife(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static ContentValues linha(Object... campos) {
        ContentValues values = new ContentValues();
        // Arguments alternate column name and value, and each value is stored as its String form.
        // For example, linha("Documento", 1, "ClienteCNPJ_CPF", CPF) puts "1" under Documento and
        // the CPF under ClienteCNPJ_CPF. An odd count fails on campos[i + 1].
        for (int i = 0; i < campos.length; i += 2)
            values.put((String) campos[i], String.valueOf(campos[i + 1]));
        return values;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the last click started, built as Android would build it. */
    static <T extends Activity> T aberta(Activity de, Class<T> classe) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken once. The class check fails the test if the click opened some other screen.
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        // Built from the intent itself, so the screen receives its extras; setup() takes it
        // through create, start and resume.
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Types key by key, as the masks expect, and leaves the field. */
    static void digitar(Activity tela, int id, String texto) {
        EditText campo = tela.findViewById(id);
        campo.requestFocus();
        // Cleared first, so a field that already holds a value, as in an edit, ends with exactly
        // the given text.
        campo.setText("");
        for (char c : texto.toCharArray())
            campo.append(String.valueOf(c));
        // Leaving the field runs its focus-change handler, which is where some masks reformat the
        // value.
        campo.clearFocus();
    }

    static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        idle();
    }

    static void menu(Activity tela, int id) {
        shadowOf(tela).clickMenuItem(id);
        idle();
    }

    static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        // Returns the latest toast of the whole test, so after a click that shows no toast this
        // reads an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    static ListView lista(Activity tela, int id) {
        return tela.findViewById(id);
    }

    static void item(ListView lista, int posicao) {
        // No row view is passed, and the position doubles as the id.
        lista.performItemClick(null, posicao, posicao);
        idle();
    }

    static void escolher(Spinner spinner, String texto) {
        // Every item is compared by its toString, so the last match wins; with no match the
        // selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(texto))
                spinner.setSelection(i);
    }

    @Test
    public void clientes() {
        ClienteDAO clienteDAO = new ClienteDAO(RuntimeEnvironment.getApplication());
        // One client with a fourteen-digit document in another city, so the list starts at one row
        // and the city filter later has a row to hide.
        clienteDAO.inserir(new Cliente("11444777000161", "", 7, "ZECA", "", "PR", "CURITIBA", "", "", "", "", "", "", "", "", false, 0, "", ""));
        Home home = home(true);
        clicar(home, R.id.home_fragment_btn_clientes);
        ListView lista = lista(home, R.id.cliente_lista_list_view);
        assertEquals(1, lista.getCount());

        clicar(home, R.id.cliente_lista_btn_novo);
        ClienteCadastro cadastro = aberta(home, ClienteCadastro.class);
        // exempt ticked, then a new client: its inscrição starts empty
        digitar(cadastro, R.id.cliente_cadastro_txt_insc_estadual, "123456789");
        clicar(cadastro, R.id.cliente_cadastro_cbox_isento);
        menu(cadastro, R.id.item_menu_geral_cadastro_novo);
        confirmar();
        assertEquals("", ((TextView) cadastro.findViewById(R.id.cliente_cadastro_txt_insc_estadual)).getText().toString());
        clicar(cadastro, R.id.cliente_cadastro_btn_confirmar);
        // With the document field empty, the save is refused with the generic message before any
        // check digit is tested.
        assertEquals("Digite um CNPJ ou CPF válido!", toast());
        // The field with this id is the one validated as the document. Eleven digits with a wrong
        // check digit give the CPF message, and fourteen give the CNPJ one.
        digitar(cadastro, R.id.cliente_cadastro_txt_data_vencimento, "11144477736");
        clicar(cadastro, R.id.cliente_cadastro_btn_confirmar);
        assertEquals("CPF inválido!", toast());
        digitar(cadastro, R.id.cliente_cadastro_txt_data_vencimento, "11444777000162");
        clicar(cadastro, R.id.cliente_cadastro_btn_confirmar);
        assertEquals("CNPJ inválido!", toast());
        digitar(cadastro, R.id.cliente_cadastro_txt_data_vencimento, CPF);
        clicar(cadastro, R.id.cliente_cadastro_btn_confirmar);
        assertEquals("Informe o Nome do Cliente!", toast());
        digitar(cadastro, R.id.cliente_cadastro_txt_nome, "MARIA");
        digitar(cadastro, R.id.cliente_cadastro_txt_cidade, "LONDRINA");
        digitar(cadastro, R.id.cliente_cadastro_txt_tabela_preco, "T2");
        clicar(cadastro, R.id.cliente_cadastro_btn_confirmar);
        assertEquals("Gravado com sucesso!", toast());
        assertTrue(cadastro.isFinishing());
        // The price table code typed in the form reaches the stored client.
        assertEquals("T2", clienteDAO.getCliente(CPF).getCodTabelaPreco());

        // Pausing and resuming Home makes the client list load again, so the new client appears
        // beside the seeded one.
        ctrl.pause().resume();
        idle();
        assertEquals(2, lista.getCount());
        menu(home, R.id.menu_item_home_filtrar);
        Dialog filtro = ShadowDialog.getLatestDialog();
        // Choosing one of the two cities and searching leaves only the new client.
        escolher(filtro.findViewById(R.id.cliente_filtrar_spinner_cidade), "LONDRINA");
        filtro.findViewById(R.id.cliente_filtrar_btn_pesquisar).performClick();
        idle();
        assertEquals(1, lista.getCount());

        item(lista, 0);
        cadastro = aberta(home, ClienteCadastro.class);
        // An opened client shows its stored digits with the CPF mask applied.
        assertEquals("111.444.777-35", ((TextView) cadastro.findViewById(R.id.cliente_cadastro_txt_data_vencimento)).getText().toString());
        digitar(cadastro, R.id.cliente_cadastro_txt_nome, "MARIA SILVA");
        clicar(cadastro, R.id.cliente_cadastro_btn_confirmar);
        // A client opened from the list is updated, not inserted again.
        assertEquals("Editado com sucesso!", toast());
        assertEquals("MARIA SILVA", clienteDAO.getCliente(CPF).getNome());

        item(lista, 0);
        cadastro = aberta(home, ClienteCadastro.class);
        // A Pedidos row naming the CPF puts the client in use, so the delete is refused until that
        // row is removed.
        db().insert("Pedidos", null, linha("Documento", 1, "ClienteCNPJ_CPF", CPF));
        menu(cadastro, R.id.item_menu_geral_cadastro_excluir);
        confirmar();
        assertEquals("Não pode ser excluido! Registro em uso em Pedidos.", toast());
        db().delete("Pedidos", null, null);
        menu(cadastro, R.id.item_menu_geral_cadastro_excluir);
        confirmar();
        assertEquals(home.getString(R.string.exclusao_completa), toast());
        // A client delete removes the row, unlike the product delete, which only flags it.
        assertNull(clienteDAO.getCliente(CPF));
    }

    /** Stored phones are set at once: each gets the mask its digits fit and is saved back whole. */
    @Test
    public void telefonesSalvosInteiros() {
        ClienteDAO clienteDAO = new ClienteDAO(RuntimeEnvironment.getApplication());
        // The phone is stored as ten digits and the mobile as eleven, both without masks.
        clienteDAO.inserir(new Cliente(CPF, "", 7, "ZECA", "", "PR", "CURITIBA", "", "", "", "", "4433221100", "44977776666", "", "", false, 0, "", ""));
        Home home = home(true);
        clicar(home, R.id.home_fragment_btn_clientes);
        item(lista(home, R.id.cliente_lista_list_view), 0);
        ClienteCadastro cadastro = aberta(home, ClienteCadastro.class);
        for (int id : new int[]{R.id.cliente_cadastro_txt_celular, R.id.cliente_cadastro_txt_telefone}) {
            // Focus moves in and out without any typing, so only the focus handlers run their
            // masks over the loaded digits.
            cadastro.findViewById(id).requestFocus();
            cadastro.findViewById(id).clearFocus();
        }
        // Eleven digits take the mobile layout, with a five-digit first group.
        assertEquals("(44) 97777-6666", ((TextView) cadastro.findViewById(R.id.cliente_cadastro_txt_celular)).getText().toString());
        clicar(cadastro, R.id.cliente_cadastro_btn_confirmar);
        assertEquals("Editado com sucesso!", toast());
        // Both numbers are saved back unmasked and whole, with no digit lost to either mask.
        assertEquals("44977776666", clienteDAO.getCliente(CPF).getCelular());
        assertEquals("4433221100", clienteDAO.getCliente(CPF).getTelefone());
    }

    @Test
    public void produtos() {
        ProdutoDAO produtoDAO = new ProdutoDAO(RuntimeEnvironment.getApplication());
        // One product with code 1 in another group. The new product then gets code 2, which the
        // lookups below use.
        produtoDAO.inserir(new Produto(1, "PARAFUSO", "UN", 0, "FIXACAO", "", 0, 1, 0, 0, 0, true, "", false));
        Home home = home(true);
        clicar(home, R.id.home_fragment_btn_produtos);
        ListView lista = lista(home, R.id.produto_lista_list_view);
        assertEquals(1, lista.getCount());

        clicar(home, R.id.produto_lista_btn_novo);
        ProdutoCadastro cadastro = aberta(home, ProdutoCadastro.class);
        clicar(cadastro, R.id.btn_produto_cadastro_confirmar);
        assertEquals("Informe a descrição do Produto!", toast());
        digitar(cadastro, R.id.txtDescricao, "PORCA");
        digitar(cadastro, R.id.txtGrupo, "ROSCAS");
        digitar(cadastro, R.id.txtPreco, "2.5");
        clicar(cadastro, R.id.btn_produto_cadastro_confirmar);
        assertEquals("Gravado com sucesso!", toast());
        // The price typed as "2.5" is stored as 2.5.
        assertEquals(2.5f, produtoDAO.getProduto(2).getPreco(), 0);

        ctrl.pause().resume();
        idle();
        // Resuming Home reloaded the product list, which now has two rows.
        assertEquals(2, lista.getCount());
        menu(home, R.id.menu_item_home_filtrar);
        Dialog filtro = ShadowDialog.getLatestDialog();
        escolher(filtro.findViewById(R.id.produto_filtrar_spinner_grupos), "ROSCAS");
        filtro.findViewById(R.id.produto_filtrar_btn_pesquisar).performClick();
        idle();
        // Filtering by the new group leaves only product 2.
        assertEquals(1, lista.getCount());

        item(lista, 0);
        cadastro = aberta(home, ProdutoCadastro.class);
        digitar(cadastro, R.id.txtDescricao, "PORCA M8");
        db().delete("Produtos", "Tradutor = 2", null); // gone meanwhile, as a sync may replace the table
        clicar(cadastro, R.id.btn_produto_cadastro_confirmar);
        // The save checks that the product still exists and refuses to edit one that does not.
        assertEquals("Produto inexistente!", toast());
        produtoDAO.inserir((Produto) lista.getItemAtPosition(0)); // back again
        clicar(cadastro, R.id.btn_produto_cadastro_confirmar);
        // Once the row is reinserted, the same open form saves its edit.
        assertEquals("Editado com sucesso!", toast());
        assertEquals("PORCA M8", produtoDAO.getProduto(2).getDescricao());

        item(lista, 0);
        cadastro = aberta(home, ProdutoCadastro.class);
        // An order item pointing at product 2 puts the product in use.
        db().insert("ItensPedidos", null, linha("Id", 1, "DocumentoPedido", 1, "TradutorProduto", 2));
        menu(cadastro, R.id.item_menu_geral_cadastro_excluir);
        confirmar();
        assertEquals("Não pode ser excluido! Registro em uso em Item Pedido.", toast());
        db().delete("ItensPedidos", null, null);
        menu(cadastro, R.id.item_menu_geral_cadastro_excluir);
        confirmar();
        assertEquals(home.getString(R.string.exclusao_completa), toast());
        // The product row stays, flagged as excluded, so getProduto still finds it.
        assertTrue(produtoDAO.getProduto(2).isExcluido());
    }

    @Test
    public void formasDePagamentoETiposDePedido() {
        Home home = home(true);
        // Row 3 of the records list opens payment forms and row 4 opens order types. The last
        // argument is the Pedidos column that links an order to the record.
        cadastroSimples(home, 3, FormaRecebimentoCadastro.class, R.id.forma_recebimento_lista,
                R.id.forma_recebimento_txt_descricao, R.id.forma_recebimento_btn_confirmar, "IdFormaRecebimento");
        cadastroSimples(home, 4, TipoPedidoCadastro.class, R.id.listaFormasPagamentos,
                R.id.txtDescricao, R.id.btn_tipo_pedido_cadastro_confirmar, "IdTipoPedido");
    }

    /** Both screens: the list under the form, add, pick and rename, delete (refused while an order uses it). */
    private void cadastroSimples(Home home, int posicao, Class<? extends Activity> classe, int listaId, int descricaoId, int confirmarId, String coluna) {
        // Calls the drawer handler directly to show the records list inside Home.
        home.onNavigationItemSelected(home.getNavigationView().getMenu().findItem(R.id.nav_cadastros));
        idle();
        item(lista(home, R.id.simple_list_view), posicao);
        Activity tela = aberta(home, classe);
        ListView lista = lista(tela, listaId);
        clicar(tela, confirmarId);
        assertTrue(toast().startsWith("Informe a descrição"));
        // Counts the rows the screen shows before any add, and later positions count from here.
        // preenchidos is the first added row, and preenchidos + 1 is the second.
        int preenchidos = lista.getCount();
        // The repeated description is refused as a duplicate, so three saves add two rows and the
        // last toast is the duplicate message.
        for (String descricao : new String[]{"PIX", "VALE", "PIX"}) {
            digitar(tela, descricaoId, descricao);
            clicar(tela, confirmarId);
        }
        assertTrue(toast().endsWith(" existente!"));
        assertEquals(preenchidos + 2, lista.getCount());

        // Picking a row loads it into the form, so the next confirm edits that row instead of
        // adding one.
        item(lista, preenchidos);
        digitar(tela, descricaoId, "PIX 30D");
        clicar(tela, confirmarId);
        assertEquals("Editado com sucesso!", toast());
        assertEquals("PIX 30D", lista.getItemAtPosition(preenchidos).toString());
        // Renaming the edited row to the other added description is refused as a duplicate too.
        item(lista, preenchidos);
        digitar(tela, descricaoId, "VALE");
        clicar(tela, confirmarId);
        assertTrue(toast().endsWith(" existente!"));

        // An order whose column points at id 1, expected to be the record in the list's first row,
        // so that record's delete must be refused.
        db().insert("Pedidos", null, linha("Documento", posicao, coluna, 1));
        item(lista, 0);
        menu(tela, R.id.item_menu_geral_cadastro_excluir);
        confirmar();
        assertEquals("Não pode ser excluido! Registro em uso em Pedidos.", toast());
        // No order uses the second added row, so it is deleted and the list shrinks by one.
        item(lista, preenchidos + 1);
        menu(tela, R.id.item_menu_geral_cadastro_excluir);
        confirmar();
        assertEquals(home.getString(R.string.exclusao_completa), toast());
        assertEquals(preenchidos + 1, lista.getCount());
    }

    @Test
    public void empresaEVendedor() {
        // No company or seller is stored and the licence is not valid, so Home starts the
        // first-run company screen.
        Home home = home(false);
        shadowOf(home).getNextStartedActivity(); // the first-run EmpresaCadastro, not followed here
        clicar(home, R.id.home_fragment_btn_cadastros);
        ListView cadastros = lista(home, R.id.simple_list_view);
        // Row 6 opens the seller screen, which is refused while no company exists; row 5 opens the
        // company screen.
        item(cadastros, 6);
        assertEquals("Nenhuma empresa informada!", toast());

        item(cadastros, 5);
        EmpresaCadastro empresa = aberta(home, EmpresaCadastro.class);
        digitar(empresa, R.id.empresa_cadastro_txt_CnpjCpf, "11222333000182");
        clicar(empresa, R.id.btn_empresa_cadastro_confirmar);
        assertEquals("CNPJ inválido!", toast());
        digitar(empresa, R.id.empresa_cadastro_txt_CnpjCpf, CNPJ);
        clicar(empresa, R.id.btn_empresa_cadastro_confirmar);
        assertEquals("Informe o Nome da Empresa!", toast());
        digitar(empresa, R.id.empresa_cadastro_txt_nome, "RALBE");
        db().execSQL("CREATE TRIGGER falha BEFORE INSERT ON Empresa BEGIN SELECT RAISE(ABORT, 'sem espaço'); END"); // a write that fails
        clicar(empresa, R.id.btn_empresa_cadastro_confirmar);
        // A failed write shows an error and keeps the form open, so the same click succeeds once
        // the trigger is dropped.
        assertEquals("Erro ao gravar!", toast());
        assertFalse(empresa.isFinishing());
        db().execSQL("DROP TRIGGER falha");
        clicar(empresa, R.id.btn_empresa_cadastro_confirmar);
        assertEquals("Gravado com sucesso!", toast());
        // The static seller held by Home picks up the new company at once.
        assertEquals(CNPJ, Home.vendedor.getEmpresa().getCNPJ());

        item(cadastros, 6);
        VendedorCadastro vendedor = aberta(home, VendedorCadastro.class);
        assertEquals("RALBE", ((TextView) vendedor.findViewById(R.id.vendedor_cadastro_txt_empresa)).getText().toString());
        digitar(vendedor, R.id.vendedor_cadastro_txt_cpf, "11144477736");
        clicar(vendedor, R.id.vendedor_cadastro_btn_confirmar);
        assertEquals("CPF inválido!", toast());
        digitar(vendedor, R.id.vendedor_cadastro_txt_cpf, CPF);
        digitar(vendedor, R.id.vendedor_cadastro_txt_nome, "JOAO");
        digitar(vendedor, R.id.vendedor_cadastro_txt_cod_pessoa, "5");
        clicar(vendedor, R.id.vendedor_cadastro_btn_confirmar);
        assertEquals("Gravado com sucesso!", toast());
        assertEquals(CPF, Home.vendedor.getCPF());

        item(cadastros, 5);
        empresa = aberta(home, EmpresaCadastro.class);
        // With a company stored, the company screen opens in edit mode, as its title shows.
        assertEquals(home.getString(R.string.title_empresa_editar), empresa.getSupportActionBar().getTitle());
        digitar(empresa, R.id.empresa_cadastro_txt_nome, "RALBE LTDA");
        clicar(empresa, R.id.btn_empresa_cadastro_confirmar);
        assertEquals("Editado com sucesso!", toast());
        assertEquals("RALBE LTDA", Home.vendedor.getEmpresa().getNome());
        // The rename reaches both the copy held by Home and the stored row.
        assertEquals("RALBE LTDA", new EmpresasDAO(home).getEmpresa().getNome());

        item(cadastros, 6);
        vendedor = aberta(home, VendedorCadastro.class);
        digitar(vendedor, R.id.vendedor_cadastro_txt_nome, "JOAO PEDRO");
        clicar(vendedor, R.id.vendedor_cadastro_btn_confirmar);
        assertEquals("Editado com sucesso!", toast());
        assertEquals("JOAO PEDRO", Home.vendedor.getNome());

        item(cadastros, 6);
        vendedor = aberta(home, VendedorCadastro.class);
        // Clearing the form and entering another CPF saves a second seller. That seller becomes
        // Home's seller and keeps the stored company.
        menu(vendedor, R.id.item_menu_limpa_limpar);
        digitar(vendedor, R.id.vendedor_cadastro_txt_cpf, "52998224725");
        digitar(vendedor, R.id.vendedor_cadastro_txt_nome, "ANA");
        digitar(vendedor, R.id.vendedor_cadastro_txt_cod_pessoa, "6");
        clicar(vendedor, R.id.vendedor_cadastro_btn_confirmar);
        assertEquals("Gravado com sucesso!", toast());
        assertEquals("ANA", Home.vendedor.getNome());
        assertEquals(CNPJ, Home.vendedor.getEmpresa().getCNPJ());
    }

    @Test
    public void contasAReceber() {
        FinanceiroContasReceberDAO dao = new FinanceiroContasReceberDAO(RuntimeEnvironment.getApplication());
        // Two installments for one person, one overdue and one far ahead, plus one installment for
        // another person; all share one emission date.
        dao.inserir(parcela(10, "ANA", 1, "10/01/2020", 100));
        dao.inserir(parcela(10, "ANA", 2, "10/02/2099", 150));
        dao.inserir(parcela(20, "BETO", 1, "10/01/2099", 80));
        Home home = home(true);
        clicar(home, R.id.home_fragment_btn_financeiro_contas_receber);
        ListView lista = lista(home, R.id.financeiro_contas_receber_lista_list_view);
        // The list shows one row per person, so three installments give two rows.
        assertEquals(2, lista.getCount());
        FinanceiroContasReceber ana = (FinanceiroContasReceber) lista.getItemAtPosition(0);
        assertEquals(2, ana.getNroParcela());
        // The first row is the person with two installments. getNroParcela gives 2, and the value
        // is their sum, 100 + 150 = 250.
        assertEquals(250, ana.getVlParcela(), 0);

        menu(home, R.id.menu_item_home_filtrar);
        // Peeked at, not taken, so the same intent can be passed to receiveResult once the filter
        // finishes.
        Intent pedido = shadowOf(home).peekNextStartedActivity();
        ActivityController<FinanceiroContasReceberFiltro> tela = Robolectric.buildActivity(FinanceiroContasReceberFiltro.class, shadowOf(home).getNextStartedActivity()).setup();
        clicar(tela.get(), R.id.financeiro_contas_receber_filtrar_txt_data_emissao_inicio);
        FinanceiroContasReceberFiltro filtro = tela.recreate().get(); // the date picker outlives a rotation
        // The picker's fragment is found again by its tag in the recreated activity, so this is
        // the dialog that survived.
        DatePickerDialog data = (DatePickerDialog) ((DialogFragment) filtro.getFragmentManager().findFragmentByTag("DataEmissaoInício")).getDialog();
        // DatePicker months count from zero, so 11 is the twelfth month, written as 12 in the
        // field.
        data.updateDate(2019, 11, 31);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("31/12/2019", ((EditText) filtro.findViewById(R.id.financeiro_contas_receber_filtrar_txt_data_emissao_inicio)).getText().toString());
        digitar(filtro, R.id.financeiro_contas_receber_filtrar_txt_nome_completo, "ANA");
        clicar(filtro, R.id.financeiro_contas_receber_filtrar_btn_pesquisar);
        // Robolectric does not deliver activity results by itself, so the filter's result is
        // handed to Home by hand.
        shadowOf(home).receiveResult(pedido, shadowOf(filtro).getResultCode(), shadowOf(filtro).getResultIntent());
        idle();
        assertEquals(1, lista.getCount());
        // With a filter applied, Home shows the label that describes it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.financeiro_contas_receber_lista_txt_filtros).getVisibility());

        item(lista, 0);
        FinanceiroContasReceberClientesLista parcelas = aberta(home, FinanceiroContasReceberClientesLista.class);
        ListView listaParcelas = lista(parcelas, R.id.financeiro_contas_receber_cliente_lista_list_view);
        assertEquals(2, listaParcelas.getCount());
        // The overdue installment is drawn in the vencido colour and the future one in
        // colorPrimaryDark.
        assertEquals(cor(parcelas, R.color.vencido), cor(listaParcelas, 0));
        assertEquals(cor(parcelas, R.color.colorPrimaryDark), cor(listaParcelas, 1));

        item(listaParcelas, 1);
        FinanceiroContasReceberView parcela = aberta(parcelas, FinanceiroContasReceberView.class);
        // The opened view shows the picked installment's due date and name.
        assertEquals("10/02/2099", ((TextView) parcela.findViewById(R.id.financeiro_contas_receber_view_txt_data_vencimento)).getText().toString());
        assertEquals("ANA", ((TextView) parcela.findViewById(R.id.financeiro_contas_receber_view_txt_nome_completo)).getText().toString());
    }

    private static FinanceiroContasReceber parcela(long codPessoa, String nome, int nroParcela, String vencimento, double valor) {
        FinanceiroContasReceber parcela = new FinanceiroContasReceber();
        parcela.setCodPessoa(codPessoa);
        parcela.setNomePessoa(nome);
        // The document is built from the person's code, and every installment gets the same
        // emission date. Dates are given in display format.
        parcela.setDocumento("NF" + codPessoa);
        parcela.setNroParcela(nroParcela);
        parcela.setDtEmissao(UtilsDate.stringToDateMostrar("01/01/2020"));
        parcela.setDtVencimento(UtilsDate.stringToDateMostrar(vencimento));
        parcela.setVlParcela(valor);
        return parcela;
    }

    /** Colour of the due date in a row of the installments list, as its adapter draws it. */
    private static int cor(ListView lista, int posicao) {
        // Passing no view to recycle makes the adapter build a fresh row.
        View linha = lista.getAdapter().getView(posicao, null, lista);
        return ((TextView) linha.findViewById(R.id.financeiro_contas_receber_cliente_lista_item_txt_data_vencimento)).getCurrentTextColor();
    }

    private static int cor(Activity tela, int id) {
        return ContextCompat.getColor(tela, id);
    }
}
