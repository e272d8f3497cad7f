/*
 * Extends the receivables record with end dates for the issue and due ranges, so one object
 * carries a whole search filter, and builds a short summary of the active criteria for display.
 * The start of each range is the inherited dtEmissao or dtVencimento. A date counts as unset when
 * its display text is "12/12/1900".
 */
package br.com.ralbebex.forcavendas.model.filtros;

import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.io.Serializable;
import java.util.Date;

public class FiltroFinanceiroContasReceber extends FinanceiroContasReceber implements Serializable {
    private Date dtEmissaoFinal;
    private Date dtVencimentoFinal;

    /**
     * Reads the static Home.vendedor, which must already be set, and copies its code into the
     * inherited codVendedor. Both end dates start as UtilsDate.getDateNotExistent().
     */
    public FiltroFinanceiroContasReceber() {
        this.codVendedor = Home.vendedor.getCodVendedor();
        this.dtEmissaoFinal = UtilsDate.getDateNotExistent();
        this.dtVencimentoFinal = UtilsDate.getDateNotExistent();
    }

    public FiltroFinanceiroContasReceber(long codPessoa, String documento, int nroParcela, String nomeCompleto, String fantasia, Date dtEmissao, Date dtVencimento, double vlParcela, long codVendedor, Date dtEmissaoFinal, Date dtVencimentoFinal) {
        super(codPessoa, documento, nroParcela, nomeCompleto, fantasia, dtEmissao, dtVencimento, vlParcela, codVendedor);
        this.dtEmissaoFinal = dtEmissaoFinal;
        this.dtVencimentoFinal = dtVencimentoFinal;
    }

    public Date getDtEmissaoFinal() { return dtEmissaoFinal; }
    public String getDtEmissaoFinalString() { return UtilsDate.dateToStringMostrar(this.dtEmissaoFinal); }

    public void setDtEmissaoFinal(Date dtEmissaoFinal) { this.dtEmissaoFinal = dtEmissaoFinal; }

    public Date getDtVencimentoFinal() { return dtVencimentoFinal; }
    public String getDtVencimentoFinalString() { return UtilsDate.dateToStringMostrar(this.dtVencimentoFinal); }

    public void setDtVencimentoFinal(Date dtVencimentoFinal) { this.dtVencimentoFinal = dtVencimentoFinal; }

    /**
     * Returns "" when no criterion is active; otherwise it returns "Filtros: " followed by one tag
     * per criterion. For each date pair, both ends set gives "start à end", only the start gives
     * "Após start", only the end gives "Até end", and neither adds no tag.
     */
    public String getFiltros() {
        String filtros = "Filtros: ";

        if (!nomePessoa.isEmpty())
            filtros += "Nome (" + nomePessoa + ") ";

        if (!fantasia.isEmpty())
            filtros += "Fant (" + fantasia + ") ";

        // The test works on formatted text: a date is treated as unset exactly when
        // dateToStringMostrar renders it as "12/12/1900".
        if (!this.getDtEmissaoString().equals("12/12/1900") && !this.getDtEmissaoFinalString().equals("12/12/1900"))
            filtros += "Emi (" + this.getDtEmissaoString() + " à " + this.getDtEmissaoFinalString() + ") ";
        else if (!this.getDtEmissaoString().equals("12/12/1900"))
            filtros += "Emi (Após " + this.getDtEmissaoString() + ") ";
        else if (!this.getDtEmissaoFinalString().equals("12/12/1900"))
            filtros += "Emi (Até " + this.getDtEmissaoFinalString() + ") ";

        if (!this.getDtVencimentoString().equals("12/12/1900") && !this.getDtVencimentoFinalString().equals("12/12/1900"))
            filtros += "Ven (" + this.getDtVencimentoString() + " à " + this.getDtVencimentoFinalString() + ") ";
        else if (!this.getDtVencimentoString().equals("12/12/1900"))
            filtros += "Ven (Após " + this.getDtVencimentoString() + ") ";
        else if (!this.getDtVencimentoFinalString().equals("12/12/1900"))
            filtros += "Ven (Até " + this.getDtVencimentoFinalString() + ") ";

        if (!documento.isEmpty())
            filtros += "Doc (" + documento + ") ";

        if (filtros.equals("Filtros: "))
            filtros = "";

        return filtros;
    }
}
