/*
 * Robolectric tests, run with the pt-BR locale, that import one NF-e and its boleto from XML files
 * and print both. importar runs before each test: it points ImpressoraBluetooth at a file in a
 * temporary folder, seeds company and seller, writes both XML files to the local folders and runs
 * the NF-e section's sync, which must report success. Each test then reaches a document through
 * Home's filter, a list and the print screen, prints it, reads the printed text back with
 * impresso() and crosses to the linked document. Printing twice must give the same text, and with
 * the printer flag off nothing is written.
 */
package br.com.ralbebex.forcavendas;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.com.ralbebex.forcavendas.activities.BoletoImprimir;
import br.com.ralbebex.forcavendas.activities.BoletoLista;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.activities.NFeImprimir;
import br.com.ralbebex.forcavendas.activities.NFeLista;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.dao.VendedorDAO;
import br.com.ralbebex.forcavendas.model.Empresa;
import br.com.ralbebex.forcavendas.model.Vendedor;
import br.com.ralbebex.forcavendas.util.UtilsFiles;
import br.com.ralbebex.forcavendas.util.printer.device.ImpressoraBluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 27 and 28: an NF-e and its boleto, imported from the local XML folders by the NF-e
 * screen's menu sync, found through their filter screens and printed on the printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PrintTest {

    /**
     * Key used in the NF-e Id, the protocol block and the file name; the print screen must show it
     * in txtChave.
     */
    private static final String CHAVE = "35240511222333000181550010000012341000012345";

    /**
     * Two items, 51.00 and 79.00, summing to the 130.00 printed as the products total.
     */
    private static final String NFE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<nfeProc versao=\"4.00\" xmlns=\"http://www.portalfiscal.inf.br/nfe\"><NFe><infNFe Id=\"NFe" + CHAVE + "\" versao=\"4.00\">"
            + "<ide><cUF>35</cUF><natOp>VENDA DE MERCADORIA</natOp><mod>55</mod><serie>1</serie><nNF>1234</nNF>"
            + "<dhEmi>2024-05-10T09:30:00-03:00</dhEmi><dhSaiEnt>2024-05-10T10:15:00-03:00</dhSaiEnt></ide>"
            + "<emit><CNPJ>11222333000181</CNPJ><xNome>Distribuidora Alfa Ltda</xNome><enderEmit><xLgr>Rua das Flores</xLgr><nro>100</nro>"
            + "<xBairro>Centro</xBairro><xMun>Campinas</xMun><UF>SP</UF><CEP>13010000</CEP><fone>1932320000</fone></enderEmit><IE>244123456119</IE></emit>"
            + "<dest><CNPJ>45997418000153</CNPJ><xNome>Mercado Silva ME</xNome><enderDest><xLgr>Av. Brasil</xLgr><nro>55</nro>"
            + "<xBairro>Vila Nova</xBairro><xMun>Sumare</xMun><UF>SP</UF><CEP>13170000</CEP><fone>1938830000</fone></enderDest><IE>671234567110</IE></dest>"
            + "<det nItem=\"1\"><prod><cProd>1</cProd><xProd>ARROZ TIPO 1 5KG</xProd><uCom>FD</uCom><qCom>2.0000</qCom><vUnCom>25.5000000000</vUnCom><vProd>51.00</vProd></prod></det>"
            + "<det nItem=\"2\"><prod><cProd>2</cProd><xProd>FEIJAO CARIOCA 1KG</xProd><uCom>UN</uCom><qCom>10.0000</qCom><vUnCom>7.9000000000</vUnCom><vProd>79.00</vProd></prod></det>"
            + "<total><ICMSTot><vBC>0.00</vBC><vProd>130.00</vProd><vNF>130.00</vNF></ICMSTot></total></infNFe></NFe>"
            + "<protNFe versao=\"4.00\"><infProt><tpAmb>1</tpAmb><chNFe>" + CHAVE + "</chNFe><nProt>135240001234567</nProt><cStat>100</cStat></infProt></protNFe></nfeProc>";

    /**
     * NumeroDocumento NF1234 is what the NF-e screen's boleto item and the boleto screen show; the
     * boleto is found by the drawee name "Mercado".
     */
    private static final String BOLETO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Boleto>"
            + "<DadosdoBanco><NumeroBanco>237-2</NumeroBanco><NomeBancoAbreviado>BRADESCO</NomeBancoAbreviado><CodigoAgencia>1234-5</CodigoAgencia>"
            + "<NumeroContaCorrente>12345-6</NumeroContaCorrente><CodigoCedente>1234567</CodigoCedente></DadosdoBanco>"
            + "<Mascara><CodigoAgencia>0000-0</CodigoAgencia><CodigoCedente>0000000</CodigoCedente><ContaCorrente>0000000-0</ContaCorrente><NossoNumero>00000000000-0</NossoNumero></Mascara>"
            + "<Cedente><NomeCedente>Distribuidora Alfa Ltda</NomeCedente><CnpjCpfCedente>11222333000181</CnpjCpfCedente></Cedente>"
            + "<Carteira><NomeCarteira>09</NomeCarteira></Carteira><Outros><LocalPagamento>Pagável preferencialmente na rede Bradesco</LocalPagamento></Outros>"
            + "<DocumentosCobranca><det><NossoNumero>21045678901-3</NossoNumero><NumeroDocumento>NF1234</NumeroDocumento><ValorDocumento>130,00</ValorDocumento>"
            + "<DataDocumento>10/05/2024</DataDocumento><DataVencimento>10/06/2024</DataVencimento><DataProcessamento>10/05/2024</DataProcessamento>"
            + "<LinhaDigitavel>23791.23405 92104.567893 01012.345609 7 97560000013000</LinhaDigitavel>"
            + "<CodigoBarras>23797975600000130001234092104567890101234560</CodigoBarras><Aceite>N</Aceite><Moeda>R$</Moeda><QuantidadeMoeda>0</QuantidadeMoeda>"
            + "<PadroesBoletoInstrucoesCaixa>Após o vencimento cobrar multa de 2%</PadroesBoletoInstrucoesCaixa><ValorDesconto>0</ValorDesconto>"
            + "<ValorMultaAtraso>0</ValorMultaAtraso><ValorOutrosAcrescimos>0</ValorOutrosAcrescimos><TipoDocumentoCobranca>DM</TipoDocumentoCobranca>"
            + "<NomeSacado>Mercado Silva ME</NomeSacado><CNPJSacado>45997418000153</CNPJSacado><CPFSacado></CPFSacado><EnderecoSacado>Av. Brasil, 55</EnderecoSacado>"
            + "<BairroSacado>Vila Nova</BairroSacado><CidadeSacado>Sumare</CidadeSacado><EstadoSacado>SP</EstadoSacado></det></DocumentosCobranca></Boleto>";

    /**
     * Fresh folder per test, so a printed file never carries over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Home home;

    @Before
    public void importar() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Printing writes to this file; presente says whether a printer is found.
        ImpressoraBluetooth.arquivo = new File(tmp.getRoot(), "impressora.txt");
        ImpressoraBluetooth.presente = true;
        // A bare Activity only serves as context for the DAOs before Home exists.
        Activity c = Robolectric.buildActivity(Activity.class).get();
        new EmpresasDAO(c).inserir(new Empresa("11222333000181", "", 1, "Distribuidora Alfa Ltda", "", "", 0, 2, 2, "", ""));
        new VendedorDAO(c).inserir(new Vendedor("52998224725", 7, "Vendedor V", "", "", false, 0, ""));
        home = Robolectric.buildActivity(Home.class).setup().get();
        Home.validado = true;
        // Files must be in place before the sync runs, because it imports from these folders.
        Files.write(new File(UtilsFiles.dirLocalNFes, CHAVE + "-procNFe.xml").toPath(), NFE.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(UtilsFiles.dirLocalBoletos, "boleto_NF1234.xml").toPath(), BOLETO.getBytes(StandardCharsets.UTF_8));
        // Opening the NF-e section from the drawer is what puts the sync item on Home's menu.
        home.getNavigationView().getMenu().performIdentifierAction(R.id.nav_nfe, 0);
        idle();
        shadowOf(home).clickMenuItem(R.id.menu_item_home_sync);
        idle();
        assertEquals("Sincronização finalizada!", ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T abrir(Class<T> cls, Intent intent) {
        // Fails early if the started intent targets another screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Appends one character at a time so the field's input mask runs on every keystroke, e.g.
     * "45997418000153" becomes "45.997.418/0001-53".
     */
    private static void digitar(Activity a, int id, String texto) {
        EditText et = a.findViewById(id);
        for (char ch : texto.toCharArray())
            et.append(String.valueOf(ch));
    }

    private static <T extends Activity> T abrirPrimeiro(Activity lista, int idLista, Class<T> cls) {
        ListView lv = lista.findViewById(idLista);
        // Exactly one row is expected, the imported document.
        assertEquals(1, lv.getCount());
        shadowOf(lv).performItemClick(0);
        return abrir(cls, shadowOf(lista).getNextStartedActivity());
    }

    private static Menu menu(Activity tela) {
        // A fresh RoboMenu filled by onCreateOptionsMenu shows which items the screen makes
        // visible.
        Menu menu = new RoboMenu(tela);
        tela.onCreateOptionsMenu(menu);
        return menu;
    }

    private String impresso() throws Exception {
        // Reads the printed text and deletes the file, so the next print is compared on its own.
        String texto = new String(Files.readAllBytes(ImpressoraBluetooth.arquivo.toPath()), StandardCharsets.UTF_8);
        ImpressoraBluetooth.arquivo.delete();
        return texto;
    }

    private static void contem(String texto, String... campos) {
        for (String campo : campos)
            assertTrue(campo + " em\n" + texto, texto.contains(campo));
    }

    private NFeImprimir abrirNFePeloFiltro() {
        // Clears the filters first, so only the recipient CNPJ applies.
        shadowOf(home).clickMenuItem(R.id.menu_item_home_limpar);
        digitar(home, R.id.txtFiltroDocDest, "45997418000153");
        assertEquals("45.997.418/0001-53", ((EditText) home.findViewById(R.id.txtFiltroDocDest)).getText().toString());
        home.findViewById(R.id.btnNFeFiltrar).performClick();
        NFeLista lista = abrir(NFeLista.class, shadowOf(home).getNextStartedActivity());
        return abrirPrimeiro(lista, R.id.nfe_lista_list_view, NFeImprimir.class);
    }

    @Test
    public void imprimeNFeEAbreSeuBoleto() throws Exception {
        NFeImprimir tela = abrirNFePeloFiltro();
        assertEquals(CHAVE, ((TextView) tela.findViewById(R.id.txtChave)).getText().toString());

        tela.findViewById(R.id.btnNFeImprimir).performClick();
        idle();
        String nfe = impresso();
        // Amounts come out with pt-BR commas, e.g. 25.50 as "25,50" and 130.00 as "130,00".
        contem(nfe, "NF-e: 1234  Série: 1", CHAVE, "Emissão: 10/05/2024", "VENDA DE MERCADORIA",
                "Distribuidora Alfa Ltda", "CNPJ/CPF: 11.222.333/0001-81", "Campinas - SP",
                "Mercado Silva ME", "CNPJ/CPF: 45.997.418/0001-53", "Sumare - SP",
                "ARROZ TIPO 1 5KG", "2 FD x", "25,50", "51,00", "FEIJAO CARIOCA 1KG", "10 UN x", "7,90", "79,00",
                "VALOR TOTAL DOS PRODUTOS", "130,00");

        // Printing from the menu must give exactly the same text as the button.
        shadowOf(tela).clickMenuItem(R.id.menu_btn_imprimir);
        idle();
        assertEquals(nfe, impresso());
        // The button is enabled again after printing finishes.
        assertTrue(tela.findViewById(R.id.btnNFeImprimir).isEnabled());

        // The boleto item is visible because a boleto for this NF-e was imported.
        assertTrue(menu(tela).findItem(R.id.menu_btn_boleto).isVisible());
        shadowOf(tela).clickMenuItem(R.id.menu_btn_boleto);
        BoletoImprimir boleto = abrir(BoletoImprimir.class, shadowOf(tela).getNextStartedActivity());
        assertEquals("NF1234", ((TextView) boleto.findViewById(R.id.txt_view_boleto_imprimir_nro_documento)).getText().toString());
    }

    @Test
    public void imprimeBoletoEAbreSuaNFe() throws Exception {
        home.getNavigationView().getMenu().performIdentifierAction(R.id.nav_boleto, 0);
        idle();
        digitar(home, R.id.txt_boleto_filtro_nome_sacado, "Mercado");
        home.findViewById(R.id.btn_boleto_filtro_filtrar).performClick();
        BoletoLista lista = abrir(BoletoLista.class, shadowOf(home).getNextStartedActivity());
        BoletoImprimir tela = abrirPrimeiro(lista, R.id.boletos_lista_list_view, BoletoImprimir.class);

        tela.findViewById(R.id.btn_boleto_imprimir_imprimir).performClick();
        idle();
        String boleto = impresso();
        // The account is padded by the 0000000-0 mask, so 12345-6 prints as 0012345-6; the
        // digitable line breaks before its last block.
        contem(boleto, "BRADESCO | 237-2", "23791.23405 92104.567893 01012.345609 7\n97560000013000",
                "Vencimento: 10/06/2024", "Cedente: Distribuidora Alfa Ltda\n11.222.333/0001-81",
                "Agência/Código cedente: 1234-5 / 1234567\n", "Conta corrente: 0012345-6",
                "Nº do documento: NF1234", "Carteira: 09", "Nosso número: 21045678901-3", "Valor do documento: R$", "130,00",
                "Sacado: Mercado Silva ME", "CNPJ/CPF: 45997418000153", "Av. Brasil, 55, Vila Nova", "Sumare - SP",
                "23797975600000130001234092104567890101234560");

        shadowOf(tela).clickMenuItem(R.id.menu_btn_imprimir);
        idle();
        assertEquals(boleto, impresso());

        assertTrue(menu(tela).findItem(R.id.menu_btn_nfe).isVisible());
        shadowOf(tela).clickMenuItem(R.id.menu_btn_nfe);
        NFeImprimir nfe = abrir(NFeImprimir.class, shadowOf(tela).getNextStartedActivity());
        assertEquals(CHAVE, ((TextView) nfe.findViewById(R.id.txtChave)).getText().toString());
    }

    @Test
    public void semImpressora() {
        // With no printer found, only a toast appears and no file is created.
        ImpressoraBluetooth.presente = false;
        NFeImprimir tela = abrirNFePeloFiltro();
        tela.findViewById(R.id.btnNFeImprimir).performClick();
        idle();
        assertEquals("Não foi possível realizar a conexão com a impressora!", ShadowToast.getTextOfLatestToast());
        assertFalse(ImpressoraBluetooth.arquivo.exists());
    }

    /** A number no int holds opens the list; the NF-e screen opened with no NF-e shows none. */
    @Test
    public void nfePorNumeroLongoETelaSemNFe() {
        shadowOf(home).clickMenuItem(R.id.menu_item_home_limpar);
        // 12345678901 is above the int maximum of 2147483647; the list still opens, with no rows.
        digitar(home, R.id.txtFiltroNroNFe, "12345678901");
        home.findViewById(R.id.btnNFeFiltrar).performClick();
        NFeLista lista = abrir(NFeLista.class, shadowOf(home).getNextStartedActivity());
        assertEquals(0, ((ListView) lista.findViewById(R.id.nfe_lista_list_view)).getCount());

        // Built with no intent data, so no NF-e is loaded and the boleto item stays hidden.
        NFeImprimir tela = Robolectric.buildActivity(NFeImprimir.class).setup().get();
        assertFalse(menu(tela).findItem(R.id.menu_btn_boleto).isVisible());
    }
}
