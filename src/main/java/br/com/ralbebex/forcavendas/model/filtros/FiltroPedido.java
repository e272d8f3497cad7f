/*
 * Extends an order with end dates for the issue and shipping ranges, so one object describes an
 * order search, and summarises the active criteria as short text. The constructors decide which
 * dates start unset, and getFiltros treats a date as unset when it is shown as "12/12/1900". The
 * document, payment form and order type count as unset when their value or id is 0.
 */
package br.com.ralbebex.forcavendas.model.filtros;

import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.CondicaoPagamento;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.TipoPedido;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FiltroPedido extends Pedido implements Serializable {
    private Date dtEmissaoFinal;
    private Date dtEmbarqueFinal;

    /**
     * Sets only the end dates, both to the current moment, so both end dates count as set in
     * getFiltros. The start dates keep whatever Pedido's constructor gives them.
     */
    public FiltroPedido() {
        this.dtEmissaoFinal = new Date();
        this.dtEmbarqueFinal = new Date();
    }

    public FiltroPedido(long documento, long codVendedor, Cliente cliente, List<ItemPedido> itens, FormaRecebimento formaRecebimento, CondicaoPagamento condicaoPagamento, String codTabelaPreco, Date dtEmissao, Date dtEmbarque, TipoPedido tipoPedido, String observacao, boolean enviado, Date dtEmissaoFinal, Date dtEmbarqueFinal) {
        super(documento, codVendedor, cliente, itens, formaRecebimento, condicaoPagamento, codTabelaPreco, dtEmissao, dtEmbarque, tipoPedido, observacao, enviado);
        this.dtEmissaoFinal = dtEmissaoFinal;
        this.dtEmbarqueFinal = dtEmbarqueFinal;
    }

    /**
     * With true, all four dates get UtilsDate.getDateNotExistent(), so a new filter reports no
     * date criterion; with false it behaves like the no-argument constructor.
     */
    public FiltroPedido(boolean setDateNotExistent) {
        if (setDateNotExistent) {
            this.dtEmissao = UtilsDate.getDateNotExistent();
            this.dtEmbarque = UtilsDate.getDateNotExistent();
            this.dtEmissaoFinal = UtilsDate.getDateNotExistent();
            this.dtEmbarqueFinal = UtilsDate.getDateNotExistent();
        }
        else {
            this.dtEmissaoFinal = new Date();
            this.dtEmbarqueFinal = new Date();
        }
    }

    public Date getDtEmissaoFinal() { return dtEmissaoFinal; }
    public String getDtEmissaoFinalString() { return UtilsDate.dateToStringMostrar(this.dtEmissaoFinal); }

    public void setDtEmissaoFinal(Date dtEmissaoFinal) { this.dtEmissaoFinal = dtEmissaoFinal; }

    public Date getDtEmbarqueFinal() { return dtEmbarqueFinal; }
    public String getDtEmbarqueFinalString() { return UtilsDate.dateToStringMostrar(this.dtEmbarqueFinal); }

    public void setDtEmbarqueFinal(Date dtEmbarqueFinal) { this.dtEmbarqueFinal = dtEmbarqueFinal; }

    /**
     * cliente, formaRecebimento and tipoPedido must be non-null. When nothing is active the result
     * is "" rather than the bare prefix.
     */
    public String getFiltros() {
        String filtros = "Filtros: ";

        if (documento!=0)
            filtros += "Doc (" + documento + ") ";

        // Names longer than ten characters are cut to their first ten plus "...", so
        // "Distribuidora Central" becomes "Nome (Distribuid...)".
        if (!cliente.getNome().isEmpty())
            filtros += "Nome (" + ((cliente.getNome().length()>10) ? cliente.getNome().substring(0,10)+"..." : cliente.getNome()) + ") ";

        if (formaRecebimento.getId()!=0)
            filtros += "Receb (" + formaRecebimento.getId() + ") ";

        // Both range ends set gives "Emi (start à end)", only one end gives "Após" or "Até", and
        // neither adds no tag. The shipping range below follows the same rule.
        if (!this.getDtEmissaoString().equals("12/12/1900") && !this.getDtEmissaoFinalString().equals("12/12/1900"))
            filtros += "Emi (" + this.getDtEmissaoString() + " à " + this.getDtEmissaoFinalString() + ") ";
        else if (!this.getDtEmissaoString().equals("12/12/1900"))
            filtros += "Emi (Após " + this.getDtEmissaoString() + ") ";
        else if (!this.getDtEmissaoFinalString().equals("12/12/1900"))
            filtros += "Emi (Até " + this.getDtEmissaoFinalString() + ") ";

        if (!this.getDtEmbarqueString().equals("12/12/1900") && !this.getDtEmbarqueFinalString().equals("12/12/1900"))
            filtros += "Emb (" + this.getDtEmbarqueString() + " à " + this.getDtEmbarqueFinalString() + ") ";
        else if (!this.getDtEmbarqueString().equals("12/12/1900"))
            filtros += "Emb (Após " + this.getDtEmbarqueString() + ") ";
        else if (!this.getDtEmbarqueFinalString().equals("12/12/1900"))
            filtros += "Emb (Até " + this.getDtEmbarqueFinalString() + ") ";

        if (tipoPedido.getId()!=0)
            filtros += "Ped (" + tipoPedido.getId() + ") ";

        if (filtros.equals("Filtros: "))
            filtros = "";

        return filtros;
    }
}
