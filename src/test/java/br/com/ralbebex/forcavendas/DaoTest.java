/*
 * Checks that each DAO stores a record and returns it with its fields intact, on the SQLite
 * database Robolectric provides for the app. Each test builds a model with its constructor or
 * setters, stores it with inserir, salvar or salvarFTP, and reads it back through the DAO's
 * getter; inserir counts as successful when it returns more than zero. pedidoComItem spans several
 * tables. The order's client, payment condition and item come from rows this test inserts. Its
 * payment form and order type come from rows the database already holds when it is created.
 */
package br.com.ralbebex.forcavendas;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.dao.CondicaoPagamentoDAO;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.dao.FTPDAO;
import br.com.ralbebex.forcavendas.dao.ItensPedidoDAO;
import br.com.ralbebex.forcavendas.dao.ParametrosDAO;
import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.dao.TiposPedidoDAO;
import br.com.ralbebex.forcavendas.dao.VendedorDAO;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.CondicaoPagamento;
import br.com.ralbebex.forcavendas.model.Empresa;
import br.com.ralbebex.forcavendas.model.FTPModel;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.model.Parametros;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.model.TipoPedido;
import br.com.ralbebex.forcavendas.model.Vendedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Insert and read back, through the DAOs, each kind of record that the CSV and XML imports do
 * not already store (those are in CsvImportTest and XmlImportTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void empresa() {
        EmpresasDAO dao = new EmpresasDAO(ctx);
        // Only the asserted positions are checked: 40 comes back from getIncremento, 3 from
        // getCasasDecimaisVlrUnit and 'A' from getTabPrecoPadrao.
        assertTrue(dao.inserir(new Empresa("12345678000195", "ISENTO", 1, "RALBE BEX LTDA", "a@b.com", "", 40, 2, 3, "A", "")) > 0);

        Empresa lida = dao.getEmpresa();
        assertEquals("RALBE BEX LTDA", lida.getNome());
        assertEquals(40, lida.getIncremento());
        assertEquals(3, lida.getCasasDecimaisVlrUnit());
        assertEquals("A", lida.getTabPrecoPadrao());
    }

    @Test
    public void vendedor() {
        VendedorDAO dao = new VendedorDAO(ctx);
        assertTrue(dao.inserir(new Vendedor("11144477735", 5, "PEDRO", "4733330000", "p@b.com", false, 0, "")) > 0);

        // getVendedor takes no key; with one seller inserted it has to return that one, with its
        // CPF unformatted as given.
        Vendedor lido = dao.getVendedor();
        assertEquals("11144477735", lido.getCPF());
        assertEquals(5, lido.getCodVendedor());
        assertEquals("PEDRO", lido.getNome());
    }

    @Test
    public void ftp() {
        FTPDAO dao = new FTPDAO(ctx);
        // No result of salvarFTP is checked, so the read-back below is the only sign that the save
        // worked. The port 2121 and the last two folders show that the later constructor arguments
        // are not shifted.
        dao.salvarFTP(new FTPModel(1, "ftp.empresa.com.br", "vendedor", "senha", 2121, "/cli", "/prod", "/ped", "/nfe", "/bol", "/bkp"));

        FTPModel lido = dao.getFTP();
        assertEquals("ftp.empresa.com.br", lido.getHost());
        assertEquals(2121, lido.getPorta());
        assertEquals("/bol", lido.getDirDownloadBoletos());
        assertEquals("/bkp", lido.getDirBackup());
    }

    @Test
    public void parametros() {
        ParametrosDAO dao = new ParametrosDAO(ctx);
        // The flags are true, false, true, so swapping two of them would make one of the checks
        // below fail.
        assertTrue(dao.salvar(new Parametros(true, false, true)));

        Parametros lidos = dao.pegar();
        assertTrue(lidos.isSincronizarProdutos());
        assertFalse(lidos.isSincronizarFinanceiroContasReceber());
        assertTrue(lidos.isSincronizarProdutosVlUnitario());
    }

    @Test
    public void tipoPedido() {
        TiposPedidoDAO dao = new TiposPedidoDAO(ctx);
        assertTrue(dao.inserir(new TipoPedido(10, "TROCA")) > 0);

        assertEquals("TROCA", dao.getTipoPedido(10).getDescricao());
    }

    @Test
    public void pedidoComItem() {
        Cliente cliente = new Cliente();
        cliente.setCNPJ_CPF("111.444.777-35");
        cliente.setNome("JOAO DA SILVA");
        // The client and product are stored first because the order and its item are read back
        // with their names, which come from these rows.
        new ClienteDAO(ctx).inserir(cliente);
        Produto produto = new Produto();
        produto.setTradutor(100);
        produto.setDescricao("PARAFUSO 6MM");
        new ProdutoDAO(ctx).inserir(produto);
        // Condition 30 belongs to form 3, the same pair the order is given below.
        new CondicaoPagamentoDAO(ctx).inserir(new CondicaoPagamento(30, 3, "30 DIAS"));

        Pedido pedido = new Pedido();
        pedido.setDocumento(41);
        pedido.setCliente(cliente);
        pedido.getFormaRecebimento().setId(3);
        pedido.getCondicaoPagamento().setCodigo(30);
        pedido.getTipoPedido().setId(1);
        pedido.setObservacao("ENTREGAR PELA MANHA");
        ItemPedido item = new ItemPedido();
        item.setId(1);
        item.setDocumento(41);
        item.setProduto(produto);
        item.setQuantidade(3f);
        // The total is set by hand, 3 × 2.5 = 7.5, and must be read back unchanged at the end.
        item.setUnitario(2.5f);
        item.setTotal(7.5f);
        // The item's documento 41 matches the order's, which is what lets getPedido(41) load it
        // into getItens.
        assertTrue(new PedidoDAO(ctx).inserir(pedido) > 0);
        assertTrue(new ItensPedidoDAO(ctx).inserir(item) > 0);

        Pedido lido = new PedidoDAO(ctx).getPedido(41);
        assertEquals("JOAO DA SILVA", lido.getCliente().getNome());
        // This test inserts neither 'Boleto' for form 3 nor 'Pedido' for type 1; both come from
        // the rows a new database already holds.
        assertEquals("Boleto", lido.getFormaRecebimento().getDescricao());
        assertEquals("30 DIAS", lido.getCondicaoPagamento().getDescricao());
        assertEquals("Pedido", lido.getTipoPedido().getDescricao());
        assertEquals("ENTREGAR PELA MANHA", lido.getObservacao());
        // Compared as formatted strings, so only what that format shows has to survive the round
        // trip.
        assertEquals(pedido.getDtEmissaoString(), lido.getDtEmissaoString());
        assertEquals(1, lido.getItens().size());
        assertEquals("PARAFUSO 6MM", lido.getItens().get(0).getProduto().getDescricao());
        assertEquals(7.5f, lido.getItens().get(0).getTotal(), 0f);
    }
}
