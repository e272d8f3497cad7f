/*
 * Serializable holder of six text fields of a boleto payer, each with a getter and a setter.
 */
package br.com.ralbebex.forcavendas.model;

import java.io.Serializable;

/**
 * Payer (sacado) of a boleto. Every field starts as an empty string, so the BoletoDAO filter can
 * call isEmpty on a default instance.
 */
public class BoletoSacadoModel implements Serializable {

    /**
     * A fixed version id lets serialized instances be read back after changes that keep the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Setters store what they get, including null, so the empty-string default holds only for
     * fields that were never set.
     */
    private String nome = "";
    private String doc = "";
    private String endereco = "";
    private String bairro = "";
    private String cidade = "";
    private String estado = "";

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDoc() {
        return doc;
    }

    /**
     * doc is stored as given; no mask is added or removed here.
     */
    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
