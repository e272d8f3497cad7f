/*
 * Exercises each FTP job of the app against a local server that FtpServerRule starts for every
 * test. The jobs covered are registry sync, parameter-driven sync, order upload, NF-e and boleto
 * download, local XML import, backup upload, FTP settings and cancelling. The @Before seeds a
 * company, a seller and an FTP record pointing at the rule's port, then builds Home, and every
 * test starts from that state. AsyncTasks run inline by default; cancelado switches to a real
 * background thread for the cancel cases and switches back afterwards. Hooks on the rule (files
 * written, atrasoLogin, recusar) set up success, delay or failure before the job is triggered.
 * Results are read back through toasts, DAO queries, row counts and files on either side.
 */
package br.com.ralbebex.forcavendas;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import br.com.ralbebex.forcavendas.activities.BackupConfig;
import br.com.ralbebex.forcavendas.activities.FTPConfig;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.activities.ParametrosConfig;
import br.com.ralbebex.forcavendas.activities.PedidoCadastro;
import br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro.PedidoCadastroObservacaoDialog;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskSincronizarGeral;
import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.dao.*;
import br.com.ralbebex.forcavendas.model.*;
import br.com.ralbebex.forcavendas.util.UtilsFiles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sync with the company's FTP server (FtpServerRule), each job from its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncFtpTest {

    /**
     * NF-e fixture with number 123 and product total 150.75; the download and local-import tests
     * find it by that number.
     */
    private static final String NFE = "<nfeProc><NFe><infNFe Id=\"NFe123\"><ide><nNF>123</nNF><dhEmi>2024-01-15T10:00:00</dhEmi></ide>"
            + "<emit><CNPJ>11222333000181</CNPJ><xNome>Empresa X</xNome></emit><dest><CPF>12345678909</CPF><xNome>Mercado Silva</xNome></dest>"
            + "<total><ICMSTot><vProd>150.75</vProd></ICMSTot></total></infNFe></NFe><protNFe><infProt><chNFe>3524</chNFe></infProt></protNFe></nfeProc>";
    /**
     * Boleto fixture with value 150,75; the tests find it by document number "123" and check its
     * payer name.
     */
    private static final String BOLETO = "<Boleto><DadosdoBanco><NumeroBanco>001</NumeroBanco><NumeroContaCorrente>12345-6</NumeroContaCorrente>"
            + "<CodigoAgencia>1234</CodigoAgencia><CodigoCedente>999</CodigoCedente></DadosdoBanco><DocumentosCobranca><det><NossoNumero>0001</NossoNumero>"
            + "<NumeroDocumento>NF123</NumeroDocumento><ValorDocumento>150,75</ValorDocumento><DataDocumento>15/01/2024</DataDocumento>"
            + "<DataVencimento>15/02/2024</DataVencimento><NomeSacado>Mercado Silva</NomeSacado></det></DocumentosCobranca></Boleto>";

    /**
     * A new server for each test. getPorta gives its port, escrever, ler and arquivo work on its
     * files, and the public fields atrasoLogin and recusar delay the login or refuse a named
     * command.
     */
    @Rule
    public FtpServerRule servidor = new FtpServerRule();

    /**
     * Used only for its default folder paths, which salvarFTP also leaves untouched, so paths
     * built from it match where the app reads and writes.
     */
    private final FTPModel pastas = new FTPModel();
    private Home home;

    @Before
    public void abrirHome() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A bare Activity serves only as the Context for the DAOs, so the data is in place before
        // Home is built.
        Activity c = Robolectric.buildActivity(Activity.class).get();
        new EmpresasDAO(c).inserir(new Empresa("11222333000181", "", 1, "Empresa X", "", "", 0, 2, 2, "", ""));
        new VendedorDAO(c).inserir(new Vendedor("52998224725", 7, "Vendedor V", "", "", false, 0, ""));
        // The FTP record uses the right password and the rule's port; tests that need a failure
        // overwrite it through salvarFTP.
        salvarFTP(c, FtpServerRule.SENHA, servidor.getPorta());
        home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
    }

    /** As FTPConfig saves it: id 1, host, user, password, port; the folders at FTPModel's defaults. */
    private static void salvarFTP(Activity c, String senha, int porta) {
        FTPModel ftp = new FTPModel();
        ftp.setId(1);
        ftp.setHost("127.0.0.1");
        ftp.setUsuario(FtpServerRule.USUARIO);
        ftp.setSenha(senha);
        ftp.setPorta(porta);
        new FTPDAO(c).salvarFTP(ftp);
    }

    private static void idle() {
        // Runs every task queued on Robolectric's paused main looper, which is where AsyncTask
        // results and toasts are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the action and returns the last toast it gave. */
    private static String toast(Runnable acao) {
        // Reset first so that a toast from an earlier step can't be returned as this action's
        // result.
        ShadowToast.reset();
        acao.run();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void menu(int nav, int item) {
        // Selects the drawer section first, which sets which options menu Home shows, then clicks
        // the item in that menu.
        home.getNavigationView().getMenu().performIdentifierAction(nav, 0);
        idle();
        shadowOf(home).clickMenuItem(item);
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog, as in
     * the confirmation before an upload.
     */
    private static void sim() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private long linhas(String tabela) {
        // Counts rows through a new DBupLife helper over the same database the app writes.
        SQLiteDatabase db = new DBupLife(home).getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, tabela);
    }

    private void escreverCSV() throws Exception {
        // Product-side files are joined with a slash, while the clients file is appended to
        // getDirClientes directly, so each path follows the default folder strings as they are.
        String p = pastas.getDirProdutos() + "/";
        // Each file has one header line and then semicolon-separated rows that use a decimal
        // comma.
        servidor.escrever(pastas.getDirClientes() + "clientes.csv", "h\n5;12345678909;;Mercado Silva;Rua A;10;;Centro;13000000;Campinas;SP\n");
        servidor.escrever(p + "produtos.csv", "h\n1;Arroz 5kg;UN;25,90;Graos;20,00;789\n2;Feijao;UN;8,50;Graos;6,00;790\n");
        servidor.escrever(p + "financeiro_contas_receber.csv", "h\n5;NF123;1;Mercado Silva;Silva;15/01/2024;15/02/2024;150,75;7\n");
        servidor.escrever(p + "forma_de_cobranca.csv", "h\n1;Boleto\n");
        servidor.escrever(p + "condicao_pagamento.csv", "h\n1;1;30 dias\n");
        servidor.escrever(p + "produto_tabela_preco.csv", "h\nT1;1;1;24,50;5,00\n");
    }

    @Test
    public void sincronizarCadastrosPeloDialogo() throws Exception {
        // This client is not in the CSV, yet only one Clientes row remains after the sync, so the
        // import replaces the table instead of adding to it.
        new ClienteDAO(home).inserir(new Cliente("98765432100", "", 9, "Antigo", "", "SP", "", "", "", "", "", "", "", "", "", false, 0, "", ""));
        escreverCSV();
        servidor.atrasoLogin = 1500; // longer than the task's first wait for the connection
        home.findViewById(R.id.home_fragment_btn_sync).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Clicks tick these four optional jobs; the assertions below show that clients and
        // products are synced too without a click.
        for (int id : new int[]{R.id.sincronizar_cb_financeiro_contas_receber, R.id.sincronizar_cb_forma_recebimento,
                R.id.sincronizar_cb_condicao_pagamento, R.id.sincronizar_cb_tabela_preco})
            d.findViewById(id).performClick();

        // The sync runs inline during the click, so its toast is ready once the looper is idled.
        assertEquals("Processo finalizado!", toast(() -> d.findViewById(R.id.sincronizar_btn_sincronizar).performClick()));
        assertEquals(1, linhas("Clientes"));
        assertEquals("Mercado Silva", new ClienteDAO(home).getCliente("12345678909").getNome());
        assertEquals(2, linhas("Produtos"));
        assertEquals(1, linhas("FormaRecebimento"));
        assertEquals(1, linhas("CondicaoPagamento"));
        // Decimal commas are parsed: "24,50" in the price-table row becomes 24.5, and "150,75"
        // becomes 150.75.
        assertEquals(24.5f, new ProdutoTabelaPrecoDAO(home).getProdutoTabelaPreco("T1", 1, 1).getVlPreco(), 0.001);
        // Looked up by client code 5, the first field of the receivables row.
        assertEquals(150.75, new FinanceiroContasReceberDAO(home).getPorClientes(5).get(0).getVlParcela(), 0.001);
    }

    @Test
    public void sincronizacaoAutomaticaPelosParametros() throws Exception {
        // Home.sincronizarAutomatico runs in onCreate right after validar(), which refuses the licence
        // here, so the task is built as it builds it, from the parameters set on ParametrosConfig.
        escreverCSV();
        // Clicking the switch stores the parameter at once, so reading it back gives products on
        // and receivables off.
        ParametrosConfig config = Robolectric.buildActivity(ParametrosConfig.class).setup().get();
        config.findViewById(R.id.parametros_config_switch_produtos).performClick();
        Parametros p = new ParametrosDAO(home).pegar();

        assertEquals("Processo finalizado!", toast(() -> new AsyncTaskSincronizarGeral(home, false, p.isSincronizarProdutos(),
                p.isSincronizarFinanceiroContasReceber(), false, false, false).execute()));
        assertEquals(2, linhas("Produtos"));
        // With receivables off, that file on the server is left alone and the table stays empty.
        assertEquals(0, linhas("FinanceiroContasReceber"));
    }

    @Test
    public void enviarPedidos() throws Exception {
        Cliente cliente = new Cliente("12345678909", "", 5, "Mercado Silva", "", "SP", "Campinas", "", "", "", "", "", "", "", "T1", false, 0, "", "");
        new ClienteDAO(home).inserir(cliente);
        // Two unsent orders, documents 1 and 2, for the same client.
        for (long doc = 1; doc <= 2; doc++)
            new PedidoDAO(home).inserir(new Pedido(doc, 7, cliente, new ArrayList<>(), new FormaRecebimento(1, "Boleto"),
                    new CondicaoPagamento(1, 1, "30 dias"), "T1", new Date(), new Date(), new TipoPedido(1, "Venda"), "", false));
        String dir = pastas.getDirPedidos() + "/";

        // one order, from its screen
        home.getNavigationView().getMenu().performIdentifierAction(R.id.nav_pedidos, 0);
        idle();
        // Clicks the first listed order and builds PedidoCadastro from the intent Home started,
        // since Robolectric does not launch it by itself.
        shadowOf((ListView) home.findViewById(R.id.pedido_lista_list_view)).performItemClick(0);
        PedidoCadastro cadastro = Robolectric.buildActivity(PedidoCadastro.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(cadastro).clickMenuItem(R.id.item_menu_pedido_cadastro_importar);
        assertEquals("Upload finalizado com sucesso!", toast(SyncFtpTest::sim));
        // The test does not fix which order is listed first, so the document is read back. The
        // file name pads it to nine digits, e.g. pedido_000000001.xml, and 3 - doc names the other
        // order.
        long doc = cadastro.getPedido().getDocumento();
        assertTrue(servidor.ler(dir + "pedido_00000000" + doc + ".xml").contains("<xNome>Mercado Silva</xNome>"));
        assertTrue(new PedidoDAO(home).getPedido(doc).isEnviado());
        assertFalse(new PedidoDAO(home).getPedido(3 - doc).isEnviado());
        // the sent order is blocked; a new one from its menu is not
        shadowOf(cadastro).clickMenuItem(R.id.item_menu_pedido_cadastro_novo);
        // Position 6 of the order form's list opens the notes dialog, which is only reachable on
        // an editable order.
        shadowOf((ListView) cadastro.findViewById(R.id.pedido_cadastro_list_view)).performItemClick(6);
        assertEquals(PedidoCadastroObservacaoDialog.class, ShadowDialog.getLatestDialog().getClass());

        // all listed orders, from the Pedidos menu
        shadowOf(home).clickMenuItem(R.id.menu_item_home_importar);
        // Confirming in Home's Pedidos menu sends every listed order, including the one already
        // sent.
        assertEquals("Upload finalizado com sucesso!", toast(SyncFtpTest::sim));
        assertTrue(servidor.arquivo(dir + "pedido_000000001.xml").isFile() && servidor.arquivo(dir + "pedido_000000002.xml").isFile());
        assertTrue(new PedidoDAO(home).getPedido(1).isEnviado() && new PedidoDAO(home).getPedido(2).isEnviado());
    }

    @Test
    public void baixarNFeEBoletos() throws Exception {
        // The download folder getters carry no trailing slash here, so one is added.
        servidor.escrever(pastas.getDirDownloadNFe() + "/nfe123.xml", NFE);
        servidor.escrever(pastas.getDirDownloadBoletos() + "/boleto123.xml", BOLETO);
        // A boleto with only an empty bank block fails to import; it is counted as an error and
        // does not stop the rest of the download.
        servidor.escrever(pastas.getDirDownloadBoletos() + "/ruim.xml", "<Boleto><DadosdoBanco/></Boleto>");

        assertEquals("Download efetuado com sucesso!", toast(() -> menu(R.id.nav_nfe, R.id.menu_item_home_baixar)));
        // The error-count toast is not the latest one, so showedToast searches all toasts shown
        // since the reset.
        assertTrue(ShadowToast.showedToast("1 arquivo com erro!"));
        // The failed boleto ends up in the local error folder.
        assertTrue(new File(UtilsFiles.dirLocalBoletosComErro, "ruim.xml").isFile());
        assertEquals(150.75f, new NFeDAO(home).getNFePorNroNFe(123).getVlrTot(), 0.001);
        assertEquals("Mercado Silva", new BoletoDAO(home).getBoletoPorNroDocumento("123").getSacado().getNome());
        // The downloaded NF-e is also kept in the local NF-e folder, byte for byte.
        assertEquals(NFE, new String(Files.readAllBytes(new File(UtilsFiles.dirLocalNFes, "nfe123.xml").toPath()), "UTF-8"));
    }

    @Test
    public void sincronizarXmlLocal() throws Exception {
        // The files are placed in the local folders with no server involved; the sync item in the
        // boleto section imports both folders.
        Files.write(new File(UtilsFiles.dirLocalNFes, "nfe123.xml").toPath(), NFE.getBytes("UTF-8"));
        Files.write(new File(UtilsFiles.dirLocalBoletos, "boleto123.xml").toPath(), BOLETO.getBytes("UTF-8"));

        assertEquals("Sincronização finalizada!", toast(() -> menu(R.id.nav_boleto, R.id.menu_item_home_sync)));
        assertNotNull(new NFeDAO(home).getNFePorNroNFe(123));
        assertNotNull(new BoletoDAO(home).getBoletoPorNroDocumento("123"));
    }

    @Test
    public void downloadQueFalhaEBaixadoNaProximaVez() throws Exception {
        servidor.escrever(pastas.getDirDownloadNFe() + "/nfe123.xml", NFE);
        // The server refuses every RETR, so each file fails to download and nothing is imported.
        servidor.recusar = "RETR";
        toast(() -> menu(R.id.nav_nfe, R.id.menu_item_home_baixar));
        assertTrue(ShadowToast.showedToast("1 arquivo com erro!"));
        assertNull(new NFeDAO(home).getNFePorNroNFe(123));

        servidor.recusar = null;
        // Home's menu is still the NF-e section, so a plain click retries; the file left on the
        // server is fetched this time.
        assertEquals("Download efetuado com sucesso!", toast(() -> shadowOf(home).clickMenuItem(R.id.menu_item_home_baixar)));
        assertNotNull(new NFeDAO(home).getNFePorNroNFe(123));
    }

    @Test
    public void semConexaoComOServidor() {
        // All three failures below (wrong password, closed port, refused passive mode) give this
        // same message naming the host.
        String msg = "Não foi possível conectar à 127.0.0.1";
        home.getNavigationView().getMenu().performIdentifierAction(R.id.nav_nfe, 0);
        idle();
        Runnable baixar = () -> shadowOf(home).clickMenuItem(R.id.menu_item_home_baixar);

        salvarFTP(home, "errada", servidor.getPorta());
        assertEquals(msg, toast(baixar));
        // Nothing listens on port 1, so the connection itself fails.
        salvarFTP(home, FtpServerRule.SENHA, 1);
        assertEquals(msg, toast(baixar));
        // connected, but the data connections are refused
        salvarFTP(home, FtpServerRule.SENHA, servidor.getPorta());
        // Refusing PASV lets the connection and login succeed but blocks the data transfer.
        servidor.recusar = "PASV";
        assertEquals(msg, toast(baixar));
    }

    @Test
    public void enviarBackup() throws Exception {
        BackupConfig backup = Robolectric.buildActivity(BackupConfig.class).setup().get();
        // The backup must exist locally before it can be sent.
        assertEquals("Backup concluido!", toast(() -> backup.findViewById(R.id.backup_config_btn_backup).performClick()));

        servidor.recusar = "PASV";
        // With PASV refused, the upload fails and reports the error.
        assertEquals("Erro ao enviar arquivo de backup!", toast(() -> backup.findViewById(R.id.backup_config_btn_enviar).performClick()));
        servidor.recusar = null;
        assertEquals("Envio finalizado com sucesso!", toast(() -> backup.findViewById(R.id.backup_config_btn_enviar).performClick()));
        // Exactly one file is on the server, so the failed attempt left nothing behind.
        File[] enviados = servidor.arquivo(pastas.getDirBackup()).listFiles();
        assertEquals(1, enviados.length);
        // The remote name starts with the database name followed by the seller's name.
        assertTrue(enviados[0].getName().startsWith(DBupLife.getDatabaseNameString() + " Vendedor V "));
        // Same length as the local backup, so the whole file was sent.
        assertEquals(new File(UtilsFiles.dirBackups, DBupLife.getDatabaseNameString() + ".db").length(), enviados[0].length());
    }

    @Test
    public void configurarFTP() {
        FTPConfig tela = Robolectric.buildActivity(FTPConfig.class).setup().get();
        // Clears every field so that only the values typed here are saved.
        shadowOf(tela).clickMenuItem(R.id.menu_ftp_limpar);
        int[] ids = {R.id.ftp_config_txt_Host, R.id.ftp_config_txt_Usuario, R.id.ftp_config_txt_Senha, R.id.ftp_config_txt_Porta,
                R.id.ftp_config_txt_DirClientes, R.id.ftp_config_txt_DirProdutos, R.id.ftp_config_txt_DirPedidos,
                R.id.ftp_config_txt_DirDownloadNFe, R.id.ftp_config_txt_DirDownloadBoletos, R.id.ftp_config_txt_DirBackup};
        String[] valores = {"127.0.0.1", FtpServerRule.USUARIO, FtpServerRule.SENHA, "" + servidor.getPorta(),
                "/cli", "/prod", "/ped", "/nfe", "/bol", "/bkp"};
        for (int i = 0; i < ids.length; i++)
            ((EditText) tela.findViewById(ids[i])).setText(valores[i]);
        shadowOf(tela).clickMenuItem(R.id.menu_ftp_salvar);
        assertEquals("Salvo com sucesso!", ShadowToast.getTextOfLatestToast());
        // A successful save closes the screen.
        assertTrue(tela.isFinishing());

        // A fresh screen loads the saved record back into every field.
        tela = Robolectric.buildActivity(FTPConfig.class).setup().get();
        for (int i = 0; i < ids.length; i++)
            assertEquals(valores[i], ((EditText) tela.findViewById(ids[i])).getText().toString());

        // a port no int holds is refused with a message
        ((EditText) tela.findViewById(R.id.ftp_config_txt_Porta)).setText("99999999999");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so the port can't be parsed and the
        // save is refused with a toast.
        shadowOf(tela).clickMenuItem(R.id.menu_ftp_salvar);
        assertEquals("Porta inválida!", ShadowToast.getTextOfLatestToast());

        // the port left empty keeps FTPModel's default, 21
        ((EditText) tela.findViewById(R.id.ftp_config_txt_Porta)).setText("");
        // With the port empty, the model's default 21 is what gets stored.
        shadowOf(tela).clickMenuItem(R.id.menu_ftp_salvar);
        assertEquals(21, new FTPDAO(tela).getFTP().getPorta());
    }

    /**
     * With the task on a thread of its own, as on a device: starts the job, presses Cancelar on its
     * progress dialog while the connection is awaited, and returns the task's toast once every
     * dialog it showed is closed.
     */
    private static String cancelado(Runnable acao) throws Exception {
        // A single background thread lets the task run alongside this thread, which can then press
        // Cancelar while the task waits.
        ExecutorService fundo = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(fundo);
        ShadowToast.reset();
        acao.run();
        ProgressDialog progresso = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits 1.2 s so the task is already inside its connection wait when Cancelar is pressed.
        Thread.sleep(1200);
        progresso.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Polls up to 100 times at 100 ms (about 10 s), idling the main looper each round so the
        // task's toast and dialog dismissals are delivered.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        fundo.shutdown();
        // Restores inline running so that later steps of the same test are synchronous again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cancelarAoConectar() throws Exception {
        salvarFTP(home, FtpServerRule.SENHA, 1); // nothing answers: the tasks wait for a connection
        assertEquals("Processo cancelar!", cancelado(() -> {
            home.findViewById(R.id.home_fragment_btn_sync).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.sincronizar_btn_sincronizar).performClick();
        }));
        BackupConfig backup = Robolectric.buildActivity(BackupConfig.class).setup().get();
        assertEquals("Upload cancelado!", cancelado(() -> backup.findViewById(R.id.backup_config_btn_enviar).performClick()));
        Cliente cliente = new Cliente("12345678909", "", 5, "Mercado Silva", "", "SP", "Campinas", "", "", "", "", "", "", "", "T1", false, 0, "", "");
        new PedidoDAO(home).inserir(new Pedido(1, 7, cliente, new ArrayList<>(), new FormaRecebimento(1, "Boleto"),
                new CondicaoPagamento(1, 1, "30 dias"), "T1", new Date(), new Date(), new TipoPedido(1, "Venda"), "", false));
        home.getNavigationView().getMenu().performIdentifierAction(R.id.nav_pedidos, 0); // lists the order
        idle();
        assertEquals("Upload cancelado!", cancelado(() -> {
            shadowOf(home).clickMenuItem(R.id.menu_item_home_importar);
            sim();
            idle();
        }));
        // A cancelled upload leaves the order marked as unsent.
        assertFalse(new PedidoDAO(home).getPedido(1).isEnviado());

        // the NF-e download connects at once; the login is refused after the cancel
        salvarFTP(home, "errada", servidor.getPorta());
        // The 3 s login delay keeps the connection open when Cancelar is pressed at 1.2 s. The
        // wrong password then fails the login, and its message, not a cancel message, is the last
        // toast.
        servidor.atrasoLogin = 3000;
        home.getNavigationView().getMenu().performIdentifierAction(R.id.nav_nfe, 0);
        idle();
        assertEquals("Não foi possível conectar à 127.0.0.1", cancelado(() -> shadowOf(home).clickMenuItem(R.id.menu_item_home_baixar)));
    }
}
