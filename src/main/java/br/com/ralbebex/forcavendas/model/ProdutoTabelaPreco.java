/*
 * Holds one price entry that links a price table code, a payment condition and a product
 * translator code to a price and a discount limit, and adds two static helpers. getCodTabelaPreco
 * chooses the price table for an order from the order's client or, failing that, from the company
 * of the seller in Home.vendedor. processarCSV checks one parsed entry, inserts it through the
 * given DAO and records every rejection in a shared log list, so a caller can run it over many
 * rows and report all problems at the end.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.dao.ProdutoTabelaPrecoDAO;

import java.io.Serializable;
import java.util.List;

public class ProdutoTabelaPreco implements Serializable {
    private static final long serialVersionUID = 1L;
    private String codTabPreco;
    private long codCondPagamento;
    private long tradProduto;
    private float vlPreco;
    private float limiteDesc;

    public ProdutoTabelaPreco(){
        this.codTabPreco = "";
        this.codCondPagamento = 0L;
        this.tradProduto = 0L;
        this.vlPreco = 0.0f;
        this.limiteDesc = 0.0f;
    }

    public ProdutoTabelaPreco(String codTabPreco, long codCondPagamento, long tradProduto, float vlPreco, float limiteDesc) {
        this.codTabPreco = codTabPreco;
        this.codCondPagamento = codCondPagamento;
        this.tradProduto = tradProduto;
        this.vlPreco = vlPreco;
        this.limiteDesc = limiteDesc;
    }

    public String getCodTabPreco() {
        return codTabPreco;
    }

    public void setCodTabPreco(String codTabPreco) {
        this.codTabPreco = codTabPreco;
    }

    public long getCodCondPagamento() {
        return codCondPagamento;
    }

    public void setCodCondPagamento(long codCondPagamento) {
        this.codCondPagamento = codCondPagamento;
    }

    public long getTradProduto() {
        return tradProduto;
    }

    public void setTradProduto(long tradProduto) {
        this.tradProduto = tradProduto;
    }

    public float getVlPreco() {
        return vlPreco;
    }

    public void setVlPreco(float vlPreco) {
        this.vlPreco = vlPreco;
    }

    public float getLimiteDesc() {
        return limiteDesc;
    }

    public void setLimiteDesc(float limiteDesc) {
        this.limiteDesc = limiteDesc;
    }

    /**
     * pedido.getCliente() must be non-null, and Home.vendedor and its company are read only when
     * the client's table is empty. The client's table takes precedence over the company default,
     * and when both are empty the result is "", so callers must treat the empty string as "no
     * table".
     */
    public static String getCodTabelaPreco(Pedido pedido) {
        String codTabelaPreco = "";
        // se o cliente tem uma tabela de preço escolhida, é ela que vai ficar no pedido
        if (!pedido.getCliente().getCodTabelaPreco().isEmpty())
            codTabelaPreco = pedido.getCliente().getCodTabelaPreco();
        // senão, pega a tabela padrão da empresa que o vendedor pertence
        else if (!Home.vendedor.getEmpresa().getTabPrecoPadrao().isEmpty())
            codTabelaPreco = Home.vendedor.getEmpresa().getTabPrecoPadrao();
        return codTabelaPreco;
    }

    /**
     * Returns 0 only when all three key checks pass and inserir returns a positive count; any
     * other path returns -1 and adds exactly one message to log. The checks run in order and stop
     * at the first failure, so the insert is never tried for an invalid entry. For example, with
     * codTabPreco "T1", codCondPagamento 0 and tradProduto 5, the log gets the payment-condition
     * message, -1 is returned and nothing is written.
     */
    public static int processarCSV(ProdutoTabelaPreco produtoTabelaPreco, ProdutoTabelaPrecoDAO produtoTabelaPrecoDAO, List<String> log) {
        int retorno = -1;
        // Valida se o codTabPreco é válido
        if (produtoTabelaPreco.getCodTabPreco().isEmpty())
            log.add("Tabela de preço com código da tabela vazio");
            // Valida se o codCondPagamento é válido
        else if (produtoTabelaPreco.getCodCondPagamento() == 0)
            log.add("Tabela de preço com código da condição de pagamento igual 0");
            // Valida se o tradProduto é válido
        else if (produtoTabelaPreco.getTradProduto() == 0)
            log.add("Tabela de preço com o tradutor do produto igual 0");
            // Tenta inserir a tabela de preço na tabela de produto tabela preço
        else if (produtoTabelaPrecoDAO.inserir(produtoTabelaPreco) > 0)
            retorno = 0;
        else
            log.add("Erro ao inserir tabela de preço:\n"
                    + " CodTabPreco: " + produtoTabelaPreco.getCodTabPreco() + "\n"
                    + " CodCondPagamento: " + produtoTabelaPreco.getCodCondPagamento() + "\n"
                    + " TradProduto: " + produtoTabelaPreco.getTradProduto());
        return retorno;
    }
}
