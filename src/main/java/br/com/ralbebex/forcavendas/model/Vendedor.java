/*
 * Holds a seller's data, including the company it belongs to. setCPF stores the CPF as returned by
 * Utils.retiraMascaraCNPJ_CPF, while getCPF_Mask builds the display form on request. setVendedor
 * copies another seller into this one through the setters. validaVendedor reports the first
 * problem it finds as a message, and isIgual compares every field, including the company through
 * Empresa.isIgual.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.ValidaCPF;

import java.io.Serializable;

public class Vendedor implements Serializable {
    private static final long serialVersionUID = 1L;
    private Empresa empresa;
    private String CPF;
    private long codVendedor;
    private String nome;
    private String telefone;
    private String email;
    private boolean alteraVlUnitario;
    private float limiteDesc;
    private String observacao;

    /**
     * Sets every string to "" and creates a new Empresa, so the equality and validation checks can
     * call methods on these fields without null checks.
     */
    public Vendedor() {
        this.empresa = new Empresa();
        this.CPF = "";
        this.codVendedor = 0;
        this.nome = "";
        this.telefone = "";
        this.email = "";
        this.alteraVlUnitario = false;
        this.limiteDesc = 0.0f;
        this.observacao = "";
    }

    /**
     * The strings are stored exactly as passed, so a CPF given here does not go through the
     * processing that setCPF applies.
     */
    public Vendedor(String CPF, long codVendedor, String nome, String telefone, String email, boolean alteraVlUnitario, float limiteDesc, String observacao) {
        this.empresa = new Empresa();
        this.CPF = CPF;
        this.codVendedor = codVendedor;
        this.nome = nome;
        this.telefone = telefone;
        this.email = email;
        this.alteraVlUnitario = alteraVlUnitario;
        this.limiteDesc = limiteDesc;
        this.observacao = observacao;
    }

    public Vendedor(Empresa empresa, String CPF, long codVendedor, String nome, String telefone, String email, boolean alteraVlUnitario, float limiteDesc, String observacao) {
        this.empresa = empresa;
        this.CPF = CPF;
        this.codVendedor = codVendedor;
        this.nome = nome;
        this.telefone = telefone;
        this.email = email;
        this.alteraVlUnitario = alteraVlUnitario;
        this.limiteDesc = limiteDesc;
        this.observacao = observacao;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public String getCPF() {
        return CPF;
    }

    public String getCPF_Mask() {
        return Utils.addMascaraCNPJ_CPF(this.CPF);
    }

    /**
     * A CPF set through this method is stored as returned by Utils.retiraMascaraCNPJ_CPF, and
     * getCPF returns that stored value.
     */
    public void setCPF(String CPF) {
        this.CPF = Utils.retiraMascaraCNPJ_CPF(CPF);
    }

    public long getCodVendedor() {
        return codVendedor;
    }

    public void setCodVendedor(long codVendedor) {
        this.codVendedor = codVendedor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    /**
     * Stores the phone as returned by Utils.retiraMascaraTelefone, whereas setTelefone stores its
     * argument unchanged.
     */
    public void setTelefoneRetiraMask(String telefone) {
        this.telefone = Utils.retiraMascaraTelefone(telefone);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isAlteraVlUnitario() {
        return alteraVlUnitario;
    }

    public void setAlteraVlUnitario(boolean alteraVlUnitario) {
        this.alteraVlUnitario = alteraVlUnitario;
    }

    public float getLimiteDesc() {
        return limiteDesc;
    }

    public void setLimiteDesc(float limiteDesc) {
        this.limiteDesc = limiteDesc;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * Assigns the other seller's Empresa reference, so both sellers then share one company object.
     * The CPF passes through setCPF again, and vendedor must not be null.
     */
    public void setVendedor(Vendedor vendedor) {
        this.setEmpresa(vendedor.getEmpresa());
        this.setCPF(vendedor.getCPF());
        this.setCodVendedor(vendedor.getCodVendedor());
        this.setNome(vendedor.getNome());
        this.setTelefone(vendedor.getTelefone());
        this.setEmail(vendedor.getEmail());
        this.setObservacao(vendedor.getObservacao());
    }

    /**
     * Returns "" when valid; otherwise it returns the message of the first failed check. The
     * checks run in order: CPF via ValidaCPF.isCPF, a non-zero ERP code, then a non-empty name. A
     * seller with a bad CPF and no name therefore reports only the CPF.
     */
    public String validaVendedor() {
        String msg = "";
        if (!ValidaCPF.isCPF(this.getCPF()))
            msg = "CPF inválido!";
        else if (this.getCodVendedor()==0)
            msg = "Código do ERP deve ser diferente de 0!";
        else if (this.getNome().isEmpty())
            msg = "Digite o nome do vendedor!";
        return msg;
    }

    /**
     * Stops at the first differing field. The discount limit uses exact float equality, and this
     * seller's company and string fields must be non-null because their methods are called
     * directly.
     */
    public boolean isIgual(Vendedor vendedor) {
        return ((vendedor!=null) &&
                (this.getEmpresa().isIgual(vendedor.getEmpresa())) &&
                (this.getCPF().equals(vendedor.getCPF())) &&
                (this.getCodVendedor()==vendedor.getCodVendedor()) &&
                (this.getNome().equals(vendedor.getNome())) &&
                (this.getTelefone().equals(vendedor.getTelefone())) &&
                (this.getEmail().equals(vendedor.getEmail())) &&
                (this.isAlteraVlUnitario()==vendedor.isAlteraVlUnitario()) &&
                (this.getLimiteDesc()==vendedor.getLimiteDesc()) &&
                (this.getObservacao().equals(vendedor.getObservacao())));
    }

    @Override
    public String toString() {
        return this.getNome();
    }
}
