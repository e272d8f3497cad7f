/*
 * Serializable holder of eight text fields of an NF-e party, each with a getter and a setter.
 */
package br.com.ralbebex.forcavendas.model;

import java.io.Serializable;

/**
 * Issuer (emit) or recipient (dest) of an NF-e. Every field starts as an empty string, so the
 * NFeDAO filter can call isEmpty on a default instance.
 */
public class NFeEmpresaModel implements Serializable {

    /**
     * A fixed version id lets serialized instances be read back after changes that keep the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Setters store what they get, including null, so the empty-string default holds only for
     * fields that were never set.
     */
    private String doc = "";
    private String nome = "";
    private String lgr = "";
    private String mun = "";
    private String UF = "";
    private String CEP = "";
    private String fone = "";
    private String IE = "";

    public String getDoc() {
        return doc;
    }

    /**
     * The document is stored as given, masked or not; nothing here checks it.
     */
    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getLgr() {
        return lgr;
    }

    public void setLgr(String lgr) {
        this.lgr = lgr;
    }

    public String getMun() {
        return mun;
    }

    public void setMun(String mun) {
        this.mun = mun;
    }

    public String getUF() {
        return UF;
    }

    public void setUF(String UF) {
        this.UF = UF;
    }

    public String getCEP() {
        return CEP;
    }

    public void setCEP(String CEP) {
        this.CEP = CEP;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getIE() {
        return IE;
    }

    public void setIE(String IE) {
        this.IE = IE;
    }
}
