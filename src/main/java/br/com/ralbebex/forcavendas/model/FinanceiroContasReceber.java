/*
 * Holds the data of one row with a customer code, document, number, names, issue and due dates,
 * amount and seller code. It is serializable, and its extra String getters format codes with
 * String.valueOf, dates through UtilsDate and the amount through DecimalMask. Objects are filled
 * by the full constructor or the setters, copied field by field with setFinanceiroContasReceber
 * and compared with isIgual. processarCSV checks the key fields of one object, passes it to
 * FinanceiroContasReceberDAO.inserir and writes any problem into a log list supplied by the
 * caller.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.dao.FinanceiroContasReceberDAO;
import br.com.ralbebex.forcavendas.masks.DecimalMask;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FinanceiroContasReceber implements Serializable{

    protected long codPessoa;
    protected String documento;
    protected int nroParcela;
    protected String nomePessoa;
    protected String fantasia;
    protected Date dtEmissao;
    protected Date dtVencimento;
    protected double VlParcela;
    protected long codVendedor;

    /**
     * Starts numbers at 0, strings at "" and both dates at UtilsDate.getDateNotExistent() rather
     * than null, so the equals calls in isIgual do not hit a null field on a default object.
     */
    public FinanceiroContasReceber() {
        this.codPessoa = 0 ;
        this.documento = "";
        this.nroParcela = 0 ;
        this.nomePessoa = "";
        this.fantasia = "";
        this.dtEmissao = UtilsDate.getDateNotExistent();
        this.dtVencimento = UtilsDate.getDateNotExistent();
        this.VlParcela = 0;
        this.codVendedor = 0;
    }
    /**
     * Stores each argument as given; a null String or Date passed here stays null and makes
     * isIgual throw when it is called on this object.
     */
    public FinanceiroContasReceber(long codPessoa, 
            String documento, 
            int nroParcela, 
            String nomePessoa,
            String fantasia,
            Date dtEmissao,
            Date dtVencimento,
            double VlParcela,
            long codVendedor){

        this.codPessoa = codPessoa ;
        this.documento = documento;
        this.nroParcela = nroParcela ;
        this.nomePessoa = nomePessoa;
        this.fantasia = fantasia;
        this.dtEmissao = dtEmissao;
        this.dtVencimento = dtVencimento;
        this.VlParcela = VlParcela;
        this.codVendedor = codVendedor;
    }        
    
    public long getCodPessoa() {
        return codPessoa;
    }
    public String getCodPessoaString() {
        return String.valueOf(this.codPessoa);
    }

    public void setCodPessoa(long codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getDocumento() {
        return documento;
    }
    
    /**
     * String.valueOf on a String returns the same text, or "null" when the field is null.
     */
    public String getDocumentoString() {
        return String.valueOf(this.documento);
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public int getNroParcela() {
        return nroParcela;
    }
    public String getNroParcelaString() {
        return String.valueOf(this.nroParcela);
    }

    public void setNroParcela(int nroParcela) {
        this.nroParcela = nroParcela;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public String getFantasia() {
        return fantasia;
    }

    public void setFantasia(String fantasia) {
        this.fantasia = fantasia;
    }

    public Date getDtEmissao() {
        return dtEmissao;
    }
    public String getDtEmissaoString() {
        return UtilsDate.dateToStringMostrar(dtEmissao);
    }

    public void setDtEmissao(Date dtEmissao) {
        this.dtEmissao = dtEmissao;
    }

    public Date getDtVencimento() {
        return dtVencimento;
    }
    public String getDtVencimentoString() {
        return UtilsDate.dateToStringMostrar(dtVencimento);
    }

    public void setDtVencimento(Date dtVencimento) {
        this.dtVencimento = dtVencimento;
    }

    public double getVlParcela() {
        return VlParcela;
    }
    public String getVlParcelaString() {
        return DecimalMask.addMascara(VlParcela);
    }

    public void setVlParcela(double VlParcela) {
        this.VlParcela = VlParcela;
    }

    public long getCodVendedor() {
        return codVendedor;
    }
    public String getCodVendedorString() {
        return String.valueOf(this.codVendedor);
    }

    public void setCodVendedor(long codVendedor) {
        this.codVendedor = codVendedor;
    }


    /**
     * Copies all nine fields from the argument; the Date references are shared, not cloned, so
     * changing a Date through one object changes it in the other. A null argument throws
     * NullPointerException.
     */
    public void setFinanceiroContasReceber(FinanceiroContasReceber financeiroContasReceber) {
        setCodPessoa(financeiroContasReceber.getCodPessoa());
        setDocumento(financeiroContasReceber.getDocumento());
        setNroParcela(financeiroContasReceber.getNroParcela());
        setNomePessoa(financeiroContasReceber.getNomePessoa());
        setFantasia(financeiroContasReceber.getFantasia());
        setDtEmissao(financeiroContasReceber.getDtEmissao());
        setDtVencimento(financeiroContasReceber.getDtVencimento());
        setVlParcela(financeiroContasReceber.getVlParcela());
        setCodVendedor(financeiroContasReceber.getCodVendedor());
    }

    /**
     * Returns false for a null argument, otherwise true only if all nine fields match; the amount
     * is compared with ==, so two doubles that differ only by rounding count as different.
     */
    public boolean isIgual(FinanceiroContasReceber financeiroContasReceber) {
        return (financeiroContasReceber != null &&
                this.getCodPessoa()== financeiroContasReceber.getCodPessoa()  &&
                this.getDocumento().equals( financeiroContasReceber.getDocumento() )  &&
                this.getNroParcela() == financeiroContasReceber.getNroParcela()  &&
                this.getNomePessoa().equals( financeiroContasReceber.getNomePessoa() )  &&
                this.getFantasia().equals( financeiroContasReceber.getFantasia() )  &&
                this.getDtEmissao().equals( financeiroContasReceber.getDtEmissao() )  &&
                this.getDtVencimento().equals( financeiroContasReceber.getDtVencimento() )  &&
                this.getVlParcela() == financeiroContasReceber.getVlParcela()  &&
                this.getCodVendedor() == financeiroContasReceber.getCodVendedor()
        );
    }

    /**
     * Returns 0 when the row was inserted and -1 otherwise. The checks run in order and the first
     * failure logs one message and stops, so inserir is called only for rows with a non-zero
     * customer code, a non-empty document and a non-zero number; e.g. code 5 with document "" logs
     * the blank-document message and returns -1.
     */
    public static int processarCSV(FinanceiroContasReceber financeiroContasReceber, FinanceiroContasReceberDAO financeiroContasReceberDAO, List<String> log) {

        int retorno = -1;
 
        if (financeiroContasReceber.getCodPessoa() == 0) {
            log.add("Produto com código do codPessoa igual a 0");
        } else if (financeiroContasReceber.getDocumento().isEmpty()) {
            log.add("Produto com documento em branco");
        } else if (financeiroContasReceber.getNroParcela() == 0) {
            log.add("Produto com número da parcela igual a 0");
        } else if (financeiroContasReceberDAO.inserir(financeiroContasReceber) > 0) {
            retorno = 0;
        } else {
            log.add("Erro ao inserir produto:\n" +
                        " Código do Cliente: " + financeiroContasReceber.getCodPessoa() + "\n" +
                        " Documento: " + financeiroContasReceber.getDocumento() + "\n" +
                        " Número da Parcela: " + financeiroContasReceber.getNroParcela());
        }
        return retorno;
    }
}
