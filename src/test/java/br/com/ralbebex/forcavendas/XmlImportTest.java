/*
 * Robolectric tests that write NF-e and boleto XML fixtures into a per-test temporary folder, pass
 * them to the static import methods of NFeModel and BoletoModel, and read the stored records back
 * through NFeDAO and BoletoDAO. Each import method reports through its int result and appends
 * messages to the erro list, which the tests check. The result is 0 when the record is stored, 1
 * when it already exists and -1 when the file cannot be read. Before importing, the second test
 * points the static UtilsFiles.dirLocalNFesComErro at the temporary folder, so the rejected file
 * lands there.
 */
package br.com.ralbebex.forcavendas;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import br.com.ralbebex.forcavendas.dao.BoletoDAO;
import br.com.ralbebex.forcavendas.dao.NFeDAO;
import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.model.NFeModel;
import br.com.ralbebex.forcavendas.util.UtilsFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The import of a downloaded NF-e and its boleto (NFeModel.inserirNFeXML and
 * BoletoModel.inserirBoletoXML, as AsyncTaskBoletoNFeDownload calls them), the link from the
 * NF-e to its boleto, and an unreadable XML set aside in the error folder.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlImportTest {

    /**
     * Processed NF-e fixture. The infNFe Id, the protNFe chNFe and the file name used in the first
     * test all carry the same key, and nNF is the number the NF-e is later looked up by.
     */
    static final String NFE = """
            <?xml version="1.0" encoding="UTF-8"?>
            <nfeProc xmlns="http://www.portalfiscal.inf.br/nfe" versao="4.00"><NFe><infNFe Id="NFe42190112345678000195550010000012341000012345" versao="4.00">
            <ide><natOp>VENDA</natOp><serie>1</serie><nNF>1234</nNF><dhEmi>2019-01-15T10:00:00-02:00</dhEmi></ide>
            <emit><CNPJ>12345678000195</CNPJ><xNome>RALBE BEX LTDA</xNome><enderEmit><xLgr>RUA XV</xLgr><xMun>BLUMENAU</xMun><UF>SC</UF></enderEmit><IE>123456789</IE></emit>
            <dest><CPF>11144477735</CPF><xNome>JOAO DA SILVA</xNome><enderDest><xLgr>RUA B</xLgr><xMun>BLUMENAU</xMun><UF>SC</UF></enderDest></dest>
            <det nItem="1"><prod><xProd>PARAFUSO 6MM</xProd><uCom>UN</uCom><qCom>10.0000</qCom><vUnCom>1.50</vUnCom><vProd>15.00</vProd></prod></det>
            <total><ICMSTot><vProd>15.00</vProd><vNF>15.00</vNF></ICMSTot></total></infNFe></NFe>
            <protNFe versao="4.00"><infProt><chNFe>42190112345678000195550010000012341000012345</chNFe></infProt></protNFe></nfeProc>
            """;

    /**
     * Boleto fixture whose NumeroDocumento embeds the NF-e number. Its value uses a decimal comma,
     * and several of its numbers end in a hyphen and a check digit, which the import drops as the
     * assertions show.
     */
    static final String BOLETO = """
            <?xml version="1.0" encoding="UTF-8"?>
            <Boleto><DadosdoBanco><NumeroBanco>237-2</NumeroBanco><NomeBancoAbreviado>BRADESCO</NomeBancoAbreviado>
            <CodigoAgencia>0123-4</CodigoAgencia><NumeroContaCorrente>0012345-6</NumeroContaCorrente><CodigoCedente>1234567</CodigoCedente></DadosdoBanco>
            <Mascara><CodigoAgencia>0000-0</CodigoAgencia><CodigoCedente>0000000</CodigoCedente><ContaCorrente>0000000-0</ContaCorrente><NossoNumero>00000000000-0</NossoNumero></Mascara>
            <Cedente><NomeCedente>RALBE BEX LTDA</NomeCedente><CnpjCpfCedente>12345678000195</CnpjCpfCedente></Cedente>
            <Carteira><NomeCarteira>09</NomeCarteira></Carteira><Outros><LocalPagamento>PAGAVEL EM QUALQUER BANCO</LocalPagamento></Outros>
            <DocumentosCobranca><det><NossoNumero>00000001234-5</NossoNumero><NumeroDocumento>NF1234</NumeroDocumento>
            <ValorDocumento>15,00</ValorDocumento><DataDocumento>15/01/2019</DataDocumento><DataVencimento>15/02/2019</DataVencimento>
            <NomeSacado>JOAO DA SILVA</NomeSacado><CNPJSacado></CNPJSacado><CPFSacado>11144477735</CPFSacado></det></DocumentosCobranca></Boleto>
            """;

    /**
     * Gives each test a new temporary folder, deleted afterwards, that holds the fixture files and
     * the error folder.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Collects the import messages. JUnit builds a new instance for each test, so the list starts
     * empty every time.
     */
    private final List<String> erro = new ArrayList<>();

    @Test
    public void importaNFeEBoletoVinculados() throws Exception {
        NFeDAO nfeDAO = new NFeDAO(ctx);
        BoletoDAO boletoDAO = new BoletoDAO(ctx);
        File xmlNFe = xml("NFe42190112345678000195550010000012341000012345.xml", NFE);
        File xmlBoleto = xml("boleto_1234.xml", BOLETO);

        // The NF-e is imported first, then its boleto, and both must return 0.
        assertEquals(0, NFeModel.inserirNFeXML(xmlNFe, nfeDAO, erro));
        assertEquals(0, BoletoModel.inserirBoletoXML(xmlBoleto, boletoDAO, erro));
        assertEquals(List.of(), erro);

        NFeModel nfe = nfeDAO.getNFePorNroNFe(1234);
        assertEquals("42190112345678000195550010000012341000012345", nfe.getChaveNFe());
        assertEquals("15/01/2019", nfe.getDtEmi());
        assertEquals("RALBE BEX LTDA", nfe.getEmit().getNome());
        assertEquals("11144477735", nfe.getDest().getDoc());
        assertEquals(15f, nfe.getVlrTot(), 0f);
        // The NF-e record keeps the absolute path of the file it was imported from.
        assertEquals(xmlNFe.getAbsolutePath(), nfe.getDirXML());

        // NFeImprimir finds the boleto by the NF-e number: NumeroDocumento NF<nNF>
        BoletoModel boleto = boletoDAO.getBoletoPorNroDocumento(String.valueOf(nfe.getNroNFe()));
        // NumeroBanco 237-2 is read back as the int 2372: the hyphen is removed and the digit
        // after it kept. NossoNumero likewise comes back as 000000012345, with its leading zeros.
        assertEquals(2372, boleto.getNroBanco());
        assertEquals(1234567, boleto.getCodCedente());
        assertEquals("000000012345", boleto.getNossoNro());
        assertEquals("JOAO DA SILVA", boleto.getSacado().getNome());
        // ValorDocumento 15,00, written with a decimal comma, is parsed as 15.
        assertEquals(15f, boleto.getVlrDocumento(), 0f);
        assertEquals("15/02/2019", boleto.getDtVencimentoString());

        // A second download of the same boleto is refused as an existing record
        assertEquals(1, BoletoModel.inserirBoletoXML(xmlBoleto, boletoDAO, erro));
        // The repeated import returns 1. Because erro was still empty before it, its message sits
        // at index 0.
        assertTrue(erro.get(0).contains("Registro existente"));
    }

    @Test
    public void xmlIlegivelVaiParaPastaDeErros() throws Exception {
        // This is a static field, so the assignment stays in effect after the test.
        UtilsFiles.dirLocalNFesComErro = pasta.newFolder("NFeComErro");
        NFeDAO nfeDAO = new NFeDAO(ctx);
        // Cutting the fixture just before <dest> leaves infNFe, NFe and nfeProc unclosed, so the
        // XML cannot be parsed.
        File xmlNFe = xml("NFe_cortada.xml", NFE.substring(0, NFE.indexOf("<dest>")));

        // A result of -1 marks the unreadable file.
        assertEquals(-1, NFeModel.inserirNFeXML(xmlNFe, nfeDAO, erro));
        // The file is moved, not copied: it is gone from the temporary folder and present under
        // the same name in the error folder.
        assertFalse(xmlNFe.exists());
        assertTrue(new File(UtilsFiles.dirLocalNFesComErro, "NFe_cortada.xml").isFile());
        assertTrue(erro.get(0).startsWith("Erro ao ler"));
        // Filtering with a blank NFeModel must give no rows, so nothing from the partial NF-e may
        // be stored.
        assertTrue(nfeDAO.filtrar(new NFeModel()).isEmpty());
    }

    private File xml(String nome, String conteudo) throws Exception {
        File arquivo = new File(pasta.getRoot(), nome);
        // The fixture is written as UTF-8 bytes to match the encoding declared in the XML
        // prologue.
        Files.write(arquivo.toPath(), conteudo.getBytes("UTF-8"));
        return arquivo;
    }
}
