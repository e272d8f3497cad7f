/*
 * Runs each CSV import against the app's database on Robolectric. The test's rows go to a file in
 * a temporary folder, and the reader gets that file's path. The same log list is passed to the
 * reader and to processarCSV, so importar's check for exactly one line passes whether the bad row
 * is caught while reading or while processing. Each test then reads the good row back by its key,
 * to check how text, numbers and dates were converted on the way into the table.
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
import java.util.function.ToIntFunction;

import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.dao.CondicaoPagamentoDAO;
import br.com.ralbebex.forcavendas.dao.FinanceiroContasReceberDAO;
import br.com.ralbebex.forcavendas.dao.FormaRecebimentoDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoTabelaPrecoDAO;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.CondicaoPagamento;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.model.ProdutoTabelaPreco;
import br.com.ralbebex.forcavendas.util.ReadCSV;

import static org.junit.Assert.assertEquals;

/**
 * The six CSV files as AsyncTaskSincronizarGeral reads them once downloaded: ReadCSV builds the
 * list, the table is emptied, and each row goes through its model's processarCSV. Each file holds
 * one good row and one bad row, which is skipped with one log line.
 */
@RunWith(RobolectricTestRunner.class)
public class CsvImportTest {

    /**
     * TemporaryFolder creates a fresh folder before each test and deletes it afterwards, so one
     * test's CSV files never reach another.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time; importar
     * relies on that when it expects exactly one line.
     */
    private final List<String> log = new ArrayList<>();

    @Test
    public void clientes() throws Exception {
        ClienteDAO dao = new ClienteDAO(ctx);
        List<Cliente> lista = ReadCSV.readCSVCliente(csv("clientes.csv",
                "10;111.444.777-35;ISENTO;JOAO DA SILVA;RUA XV;100;SALA 2;CENTRO;89010-000;BLUMENAU  ;SC;47999990000;joao@ex.com.br;;EM DIA",
                "11;12345;;CNPJ CURTO"), log);
        // The table is emptied after reading and before processing, so rows left by other code
        // cannot be counted or read back below.
        dao.deletar();

        // Expects 1 because the second row is rejected. The lookup below uses the document without
        // dots and dash, so the import must turn '111.444.777-35' into '11144477735'.
        assertEquals(1, importar(lista, c -> Cliente.processarCSV(c, dao, log)));
        Cliente lido = dao.getCliente("11144477735");
        assertEquals(10, lido.getCodPessoa());
        assertEquals("JOAO DA SILVA", lido.getNome());
        // The file has 'BLUMENAU  ' with trailing spaces, so this checks that the field is trimmed
        // on import.
        assertEquals("BLUMENAU", lido.getCidade());
        assertEquals("EM DIA", lido.getInfoFinanceiras());
    }

    @Test
    public void produtos() throws Exception {
        ProdutoDAO dao = new ProdutoDAO(ctx);
        List<Produto> lista = ReadCSV.readCSVProduto(csv("produtos.csv",
                "100;PARAFUSO 6MM;UN;12,50;FIXACAO;8,25;7891234567895;;;1500;10;14,20",
                "X1;TRADUTOR INVALIDO;UN;1,00"), log);
        dao.deletar();

        assertEquals(1, importar(lista, p -> Produto.processarCSV(p, dao, log)));
        Produto lido = dao.getProduto(100);
        assertEquals("PARAFUSO 6MM", lido.getDescricao());
        // The decimal comma is read as a decimal point: '12,50' becomes 12.5 and '8,25' becomes
        // 8.25. In the second row the first field, 'X1', is not a number.
        assertEquals(12.5f, lido.getPreco(), 0.001f);
        assertEquals(8.25f, lido.getCusto(), 0.001f);
        assertEquals(1500f, lido.getEstoque(), 0f);
        // The two empty fields before '1500' keep their places, so 1500 still lands in estoque and
        // '14,20' in the last column is read as 14.2.
        assertEquals(14.2f, lido.getBaseCalcICMSSub(), 0.001f);
    }

    @Test
    public void financeiroContasReceber() throws Exception {
        FinanceiroContasReceberDAO dao = new FinanceiroContasReceberDAO(ctx);
        List<FinanceiroContasReceber> lista = ReadCSV.readCSVFinanceiroContasReceber(csv("financeiro_contas_receber.csv",
                "10;NF1234;1;JOAO DA SILVA;JOAO ME;15/01/2019;15/02/2019;150,75;3",
                "10;NF1234;0;JOAO DA SILVA;JOAO ME;15/01/2019;15/03/2019;150,75;3"), log);
        dao.deletar();

        // The rows differ in the third field (1 against 0) and in the due date. Only one is kept,
        // so getPorClientes(10) has a single entry, and its date 15/02/2019 shows which row it is.
        assertEquals(1, importar(lista, f -> FinanceiroContasReceber.processarCSV(f, dao, log)));
        FinanceiroContasReceber lida = dao.getPorClientes(10).get(0);
        assertEquals("NF1234", lida.getDocumento());
        assertEquals("15/02/2019", lida.getDtVencimentoString());
        assertEquals(150.75, lida.getVlParcela(), 0.001);
        assertEquals(3, lida.getCodVendedor());
    }

    @Test
    public void formasDeCobranca() throws Exception {
        FormaRecebimentoDAO dao = new FormaRecebimentoDAO(ctx);
        List<FormaRecebimento> lista = ReadCSV.readCSVFormaRecebimento(csv("forma_de_cobranca.csv",
                "3;BOLETO BANCARIO", "0;SEM CODIGO"), log);
        dao.deletar();

        // Code 0 is rejected, so after deletar only code 3 is stored; the size check also shows
        // that deletar removed every other form.
        assertEquals(1, importar(lista, f -> FormaRecebimento.processarCSV(f, dao, log)));
        assertEquals(1, dao.getListaFormasPagamento().size());
        assertEquals("BOLETO BANCARIO", dao.getFormaPagamento(3).getDescricao());
    }

    @Test
    public void condicoesDePagamento() throws Exception {
        CondicaoPagamentoDAO dao = new CondicaoPagamentoDAO(ctx);
        List<CondicaoPagamento> lista = ReadCSV.readCSVCondicaoPagamento(csv("condicao_pagamento.csv",
                "30;3;30 DIAS", "A VISTA;3;CODIGO INVALIDO"), log);
        dao.deletar();

        // 'A VISTA' in the code field cannot be read as a number, so only the row with code 30,
        // form 3 and '30 DIAS' is stored.
        assertEquals(1, importar(lista, c -> CondicaoPagamento.processarCSV(c, dao, log)));
        // The list for a payment form starts with a blank entry
        List<CondicaoPagamento> lidas = dao.getListaCondicaoPagamento(new FormaRecebimento(3, "BOLETO"));
        assertEquals(2, lidas.size());
        assertEquals("30 DIAS", lidas.get(1).getDescricao());
    }

    @Test
    public void tabelaDePreco() throws Exception {
        ProdutoTabelaPrecoDAO dao = new ProdutoTabelaPrecoDAO(ctx);
        List<ProdutoTabelaPreco> lista = ReadCSV.readCSVProdutoTabelaPreco(csv("produto_tabela_preco.csv",
                "A;30;100;11,90;5", "A;30;0;1,00;0"), log);
        dao.deletar();

        assertEquals(1, importar(lista, t -> ProdutoTabelaPreco.processarCSV(t, dao, log)));
        // The row is found by table 'A', 30 and product 100 together. The second row, with product
        // 0, is the one rejected; '11,90' comes back as 11.9 and the limit as 5.
        ProdutoTabelaPreco lida = dao.getProdutoTabelaPreco("A", 30, 100);
        assertEquals(11.9f, lida.getVlPreco(), 0.001f);
        assertEquals(5f, lida.getLimiteDesc(), 0f);
    }

    /** Header plus the rows, ';'-separated, as the company's server writes them. */
    private String csv(String nome, String... linhas) throws Exception {
        // The name only helps when a failing file is inspected; the readers use the absolute path
        // returned below.
        File arquivo = new File(pasta.getRoot(), nome);
        Files.write(arquivo.toPath(), ("CABECALHO\n" + String.join("\n", linhas) + "\n").getBytes());
        return arquivo.getAbsolutePath();
    }

    /** The sync task's loop: counts the rows whose processarCSV returns 0. */
    private <T> int importar(List<T> lista, ToIntFunction<T> processarCSV) {
        int inserts = 0;
        for (T model : lista)
            if (processarCSV.applyAsInt(model) == 0)
                inserts++;
        // Checked after the whole loop, so a bad row logged by the reader and again by
        // processarCSV fails here, and the message shows the log lines.
        assertEquals("bad row logged once: " + log, 1, log.size());
        return inserts;
    }
}
