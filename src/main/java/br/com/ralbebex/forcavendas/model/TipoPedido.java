/*
 * Holds an order type as an id and a description, with a copy method, a field-by-field equality
 * check and a validation that returns an error message, or "" when the type is valid.
 */
package br.com.ralbebex.forcavendas.model;

import java.io.Serializable;

public class TipoPedido implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String descricao;

    public TipoPedido() {
        this.id = 0;
        this.descricao = "";
    }

    public TipoPedido(long id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public long getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Copies the other type's id and description into this object; tipoPedido must not be null.
     */
    public void setTipoPedido(TipoPedido tipoPedido) {
        this.setId(tipoPedido.getId());
        this.setDescricao(tipoPedido.getDescricao());
    }

    /**
     * Returns false for null. Otherwise it requires the same id and the same description text, and
     * this object's description must be non-null.
     */
    public boolean isIgual(TipoPedido tipoPedido) {
        return ((tipoPedido!=null) &&
                (this.getId()==tipoPedido.getId()) &&
                (this.getDescricao().equals(tipoPedido.getDescricao())));
    }

    /**
     * Only the description is checked, so an id of 0 still passes.
     */
    public String validar() {
        String msg = "";
        if (this.getDescricao().isEmpty())
            msg = "Informe a descrição do Tipo de Pedido!";
        return msg;
    }

    @Override
    public String toString() {
        return this.getDescricao();
    }
}
