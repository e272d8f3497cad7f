/*
 * Holds four serializable string fields, codAgencia, codCedente, contaCorrente and nossoNro, with
 * plain getters and setters. The no-argument constructor starts each field as an empty string,
 * while the four-argument one stores whatever it receives, null included.
 */
package br.com.ralbebex.forcavendas.model;

import java.io.Serializable;

public class BoletoMascarasModel implements Serializable {


    /**
     * Fixed so serialized instances stay readable while the field layout stays compatible; change
     * it only when old serialized data should be rejected.
     */
    private static final long serialVersionUID = 1L;

    private String codAgencia;

    private String codCedente;

    private String contaCorrente;

    private String nossoNro;

    public BoletoMascarasModel() {
        codAgencia = "";
        codCedente = "";
        contaCorrente = "";
        nossoNro = "";
    }

    public BoletoMascarasModel(String codAgencia, String codCedente, String contaCorrente, String nossoNro) {
        this.codAgencia = codAgencia;
        this.codCedente = codCedente;
        this.contaCorrente = contaCorrente;
        this.nossoNro = nossoNro;
    }

    public String getCodAgencia() {
        return codAgencia;
    }

    public void setCodAgencia(String codAgencia) {
        this.codAgencia = codAgencia;
    }

    public String getCodCedente() {
        return codCedente;
    }

    public void setCodCedente(String codCedente) {
        this.codCedente = codCedente;
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(String contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public String getNossoNro() {
        return nossoNro;
    }

    public void setNossoNro(String nossoNro) {
        this.nossoNro = nossoNro;
    }


}
