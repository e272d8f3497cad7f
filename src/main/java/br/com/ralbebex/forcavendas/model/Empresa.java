/*
 * Holds a company's registration data (CNPJ, state registration, code, name, e-mail, logotipo)
 * together with an incremento value, decimal-place counts for quantity and unit value, a default
 * price table and notes. The CNPJ and state-registration setters pass input through Utils helpers
 * and the masked getters reformat on read, while the full constructor stores values as given.
 * setEmpresa copies through the setters, and isIgual compares every field. validaEmpresa reports
 * the first problem as a message, or an empty string when valid. getCasasDecimaisQtdString turns
 * the quantity decimal count into one of the CASAS_DECIMAIS pattern suffixes.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.ValidaCNPJ;

import java.io.Serializable;

public class Empresa implements Serializable {

    // ATRIBUTOS DA CLASSE
    private static final long serialVersionUID = 1L;
    /**
     * Read only by getInscEstadual_Mask; setInscEstadual does not single it out, so "ISENTO" goes
     * through Utils.retiraMascaraInscEstadual like any other value.
     */
    public static final String ISENTO = "ISENTO";
    private String CNPJ     = "";
    private String inscEstadual = "";
    private long   codPessoa = 0;
    private String nome   = "";
    private String email  = "";
    private String logotipo = "";
    private long   incremento = 0;
    /**
     * Values 0 to 6 map to a CASAS_DECIMAIS pattern; any other value is kept as is but maps to the
     * same empty suffix as 0.
     */
    private int     casasDecimaisQtd = 0;
    private int     casasDecimaisVlrUnit = 0;
    private String tabPrecoPadrao = "";
    private String observacao = "";

    /**
     * Each pattern has one '#' per decimal place after the point, and getCasasDecimaisQtdString
     * picks CASAS_DECIMAIS_n for a count of n.
     */
    public static final String CASAS_DECIMAIS_0 = "";
    public static final String CASAS_DECIMAIS_1 = ".#";
    public static final String CASAS_DECIMAIS_2 = ".##";
    public static final String CASAS_DECIMAIS_3 = ".###";
    public static final String CASAS_DECIMAIS_4 = ".####";
    public static final String CASAS_DECIMAIS_5 = ".#####";
    public static final String CASAS_DECIMAIS_6 = ".######";

    // CONSTRUTOR VAZIO
    public Empresa(){
        this.CNPJ = "";
        this.inscEstadual = "";
        this.codPessoa = 0;
        this.nome = "";
        this.email = "";
        this.logotipo = "";
        this.incremento = 0;
        this.casasDecimaisQtd = 0;
        this.casasDecimaisVlrUnit = 0;
        this.tabPrecoPadrao = "";
        this.observacao = "";
    }

    // CONSTRUTOR COM ATRIBUTOS
    public Empresa(String CNPJ, String inscEstadual, long codPessoa, String nome, String email, String logotipo,
                   long incremento, int casasDecimaisQtd, int casasDecimaisVlrUnit, String tabPrecoPadrao, String observacao){
        // Stores the arguments unchanged, skipping the Utils processing in setCNPJ and
        // setInscEstadual; strings must be non-null for isIgual and validaEmpresa.
        this.CNPJ = CNPJ;
        this.inscEstadual = inscEstadual;
        this.codPessoa = codPessoa;
        this.nome = nome;
        this.email = email;
        this.logotipo = logotipo;
        this.incremento = incremento;
        this.casasDecimaisQtd = casasDecimaisQtd;
        this.casasDecimaisVlrUnit = casasDecimaisVlrUnit;
        this.tabPrecoPadrao = tabPrecoPadrao;
        this.observacao = observacao;
    }

    // GETTERS
    public String getCNPJ() { return CNPJ; }
    public String getCNPJ_Mask() { return Utils.addMascaraCNPJ_CPF(CNPJ); }
    public void setCNPJ(String cNPJ) { CNPJ = Utils.retiraMascaraCNPJ_CPF(cNPJ); }

    public String getInscEstadual() { return inscEstadual; }
    /**
     * "isento" in any case comes back as "ISENTO"; other values are formatted by
     * Utils.addMascaraInscEstadual.
     */
    public String getInscEstadual_Mask(){ return !inscEstadual.equalsIgnoreCase(ISENTO) ? Utils.addMascaraInscEstadual(inscEstadual) : inscEstadual.toUpperCase(); }
    public void setInscEstadual(String inscEstadual) { this.inscEstadual = Utils.retiraMascaraInscEstadual(inscEstadual); }

    public long getCodPessoa() { return codPessoa; }
    public void setCodPessoa(long codPessoa) { this.codPessoa = codPessoa; }

    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getLogotipo() { return logotipo; }
    public void setLogotipo(String logotipo) { this.logotipo = logotipo; }

    public long getIncremento() { return incremento; }
    public void setIncremento(long incremento) { this.incremento = incremento; }

    public int getCasasDecimaisQtd() { return casasDecimaisQtd; }

    public String getCasasDecimaisQtdString() {
        String casa;
        // Example: 3 gives ".###", and 0 gives an empty suffix; so does any value outside 0 to 6,
        // such as 7 or -1, through the default branch.
        switch (this.getCasasDecimaisQtd()) {
            case 0: casa = CASAS_DECIMAIS_0;
                    break;
            case 1: casa = CASAS_DECIMAIS_1;
                    break;
            case 2: casa = CASAS_DECIMAIS_2;
                    break;
            case 3: casa = CASAS_DECIMAIS_3;
                    break;
            case 4: casa = CASAS_DECIMAIS_4;
                    break;
            case 5: casa = CASAS_DECIMAIS_5;
                    break;
            case 6: casa = CASAS_DECIMAIS_6;
                    break;
            default:
                casa = "";
                break;
        }
        return casa;
    }

    public void setCasasDecimaisQtd(int casasDecimaisQtd) { this.casasDecimaisQtd = casasDecimaisQtd; }

    /**
     * Unlike casasDecimaisQtd, this count has no pattern mapping in this class.
     */
    public int getCasasDecimaisVlrUnit() { return casasDecimaisVlrUnit; }
    public void setCasasDecimaisVlrUnit(int casasDecimaisVlrUnit) { this.casasDecimaisVlrUnit = casasDecimaisVlrUnit; }

    public String getTabPrecoPadrao() { return tabPrecoPadrao; }
    public void setTabPrecoPadrao(String tabPrecoPadrao) { this.tabPrecoPadrao = tabPrecoPadrao; }

    public String getObservacao() { return observacao; }
    public void setObservacao(String observacao) { this.observacao = observacao; }

    // COPIA UMA EMPRESA PARA A OUTRA
    public void setEmpresa(Empresa empresa){
        // Copies through the setters, so the source's CNPJ and state registration pass through the
        // Utils mask removal a second time; the argument must be non-null.
        this.setCNPJ(empresa.getCNPJ());
        this.setInscEstadual(empresa.getInscEstadual());
        this.setCodPessoa(empresa.getCodPessoa());
        this.setNome(empresa.getNome());
        this.setEmail(empresa.getEmail());
        this.setLogotipo(empresa.getLogotipo());
        this.setIncremento(empresa.getIncremento());
        this.setCasasDecimaisQtd(empresa.getCasasDecimaisQtd());
        this.setCasasDecimaisVlrUnit(empresa.getCasasDecimaisVlrUnit());
        this.setTabPrecoPadrao(empresa.getTabPrecoPadrao());
        this.setObservacao(empresa.getObservacao());
    }

    public boolean isIgual(Empresa empresaCompara) {
        boolean resposta = false;
        // A null argument gives false; otherwise all eleven fields must match, strings by
        // case-sensitive equals and numbers by ==.
        if(empresaCompara != null
                &&  this.getCNPJ().equals(empresaCompara.getCNPJ())
                &&  this.getInscEstadual().equals(empresaCompara.getInscEstadual())
                &&  this.getCodPessoa() == empresaCompara.getCodPessoa()
                &&  this.getNome().equals(empresaCompara.getNome())
                &&  this.getEmail().equals(empresaCompara.getEmail())
                &&  this.getLogotipo().equals(empresaCompara.getLogotipo())
                &&  this.getIncremento() == empresaCompara.getIncremento()
                &&  this.getCasasDecimaisQtd() == empresaCompara.getCasasDecimaisQtd()
                &&  this.getCasasDecimaisVlrUnit() == empresaCompara.getCasasDecimaisVlrUnit()
                &&  this.getTabPrecoPadrao().equals(empresaCompara.getTabPrecoPadrao())
                &&  this.getObservacao().equals(empresaCompara.getObservacao())
        ){
            resposta = true;
        }
        return resposta;
    }

    public String validaEmpresa() {
        // A company is checked only as a CNPJ, with no length dispatch as in
        // Cliente.validaCliente; the name is checked next, and an empty string return means both
        // passed.
        if (!ValidaCNPJ.isCNPJ(this.getCNPJ()))
            return "CNPJ inválido!";
        if (this.getNome().isEmpty())
            return "Informe o Nome da Empresa!";
        return "";
    }

    @Override
    public String toString() {
        // Shows only the company name.
        return this.getNome();
    }

}
