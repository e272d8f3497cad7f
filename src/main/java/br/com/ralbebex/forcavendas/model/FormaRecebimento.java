/*
 * Holds a numeric id and a text description. toString returns the description, so the object shows
 * as that text wherever it is rendered as a String. processarCSV rejects id 0 and otherwise
 * inserts the object through FormaRecebimentoDAO, logging failures to a caller's list.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.dao.FormaRecebimentoDAO;

import java.io.Serializable;
import java.util.List;

public class FormaRecebimento implements Serializable{
    private static final long serialVersionUID = 1L;
    private long id;
    private String descricao;

    public FormaRecebimento() {
        this.id = 0 ;
        this.descricao = "";
    }

    public FormaRecebimento(long id,String descricao){

        this.id = id ;
        this.descricao = descricao;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }


    public void setFormaRecebimento(FormaRecebimento formaRecebimento) {
        setId(formaRecebimento.getId());
        setDescricao(formaRecebimento.getDescricao());
    }

    /**
     * Null gives false; otherwise both id and description must match, and a null description on
     * this object throws.
     */
    public boolean isIgual(FormaRecebimento formaRecebimento) {
        return (formaRecebimento != null &&
                this.getId() == formaRecebimento.getId() &&
                this.getDescricao().equals( formaRecebimento.getDescricao() )
               );
    }

    /**
     * Returns "" when valid, else the message; callers test for an empty result rather than a
     * boolean.
     */
    public String validar() {
        return getDescricao().isEmpty() ? "Informe a descrição da Forma de Pagamento!" : "";
    }

    @Override
    public String toString() {
        return getDescricao();
    }

    /**
     * Returns 0 after a successful insert (result greater than 0) and -1 otherwise, logging the
     * reason; the DAO is not called for id 0.
     */
    public static int processarCSV(FormaRecebimento formaRecebimento, FormaRecebimentoDAO formaRecebimentoDAO, List<String> log) {
        int retorno = -1;

        if (formaRecebimento.getId() == 0) {
            log.add("Forma de recebimento com id igual a 0");
        } else if (formaRecebimentoDAO.inserir(formaRecebimento) > 0) {
            retorno = 0;
        } else {
            log.add("Erro ao inserir forma de recebimento:\n" +
                    " Id: " + formaRecebimento.getId() + "\n" +
                    " Descrição: " + formaRecebimento.getDescricao());
        }

        return retorno;
    }
}
