/*
 * Holds a payment condition: its code, the code of its collection form and a description, with
 * copying, field-by-field comparison and CSV import through CondicaoPagamentoDAO. processarCSV
 * rejects records whose code or collection-form code is 0 before it calls inserir, and reports the
 * outcome through its return value and an error list. toString returns only the description.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.dao.CondicaoPagamentoDAO;

import java.io.Serializable;
import java.util.List;

public class CondicaoPagamento implements Serializable{

    // ATRIBUTOS DA CLASSE
    private static final long serialVersionUID = 1L;

    private long codigo = 0;
    private long codFormaCobranca = 0;
    private String descricao = "";

    // CONSTRUTOR VAZIO
    public CondicaoPagamento() {
        this.codigo = 0;
        this.codFormaCobranca = 0;
        this.descricao = "";
    }

    // CONSTRUTOR COM PARAMETROS
    public CondicaoPagamento(long codigo, long codFormaCobranca, String descricao) {
        this.codigo = codigo;
        this.codFormaCobranca = codFormaCobranca;
        this.descricao = descricao;
    }

    // CRIANDO GETTERS DAS CHAVES
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    public long getCodigo() {
        return codigo;
    }
    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }
    public long getCodFormaCobranca() {
        return codFormaCobranca;
    }
    /**
     * Sets codFormaCobranca; setCondicaoPagamento relies on this setter to copy that field.
     */
    public void setCodFormaRecebimento(long codFormaRecebimento) {
        this.codFormaCobranca = codFormaRecebimento;
    }
    public String getDescricao() {
        return descricao;
    }
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * A null argument gives false; otherwise codigo, codFormaCobranca and descricao must all
     * match, the description by case-sensitive equals, which requires this object's description to
     * be non-null.
     */
    public boolean isIgual(CondicaoPagamento condicaoPagamentoCompara){
        boolean resposta = false;
        if ((condicaoPagamentoCompara != null)
            && (this.codigo == condicaoPagamentoCompara.getCodigo())
            && (this.codFormaCobranca == condicaoPagamentoCompara.getCodFormaCobranca())
            && (this.descricao.equals(condicaoPagamentoCompara.getDescricao()))
        ){
            resposta = true;
        }
        return resposta;
    }

    public void setCondicaoPagamento(CondicaoPagamento condicaoPagamentoBase){
        this.setCodigo(condicaoPagamentoBase.getCodigo());
        this.setCodFormaRecebimento(condicaoPagamentoBase.getCodFormaCobranca());
        this.setDescricao(condicaoPagamentoBase.getDescricao());
    }

    /**
     * Returns 0 when inserir gives a positive value and -1 otherwise, and each failure adds
     * exactly one message to erro. The code is checked first, so a record with both codes 0
     * reports only the first message.
     */
    public static int processarCSV(CondicaoPagamento condicaoPagamento, CondicaoPagamentoDAO condicaoPagamentoDAO, List<String> erro) {
        int sucesso = -1;
        if (condicaoPagamento.getCodigo() == 0) {
            erro.add("Condição de pagamento com código igual a 0");
        } else if (condicaoPagamento.getCodFormaCobranca() == 0) {
            erro.add("Condição de pagamento com código da forma de cobrança igual a 0");
        } else {
            long resposta = condicaoPagamentoDAO.inserir(condicaoPagamento);
            if (resposta > 0) {
                sucesso = 0;
            } else {
                erro.add("Erro ao inserir condição de pagamento:" +
                        "\n CódCondiçãoPagamento: " + condicaoPagamento.getCodigo() +
                        "\n CódFormaCobrança: " + condicaoPagamento.getCodFormaCobranca() +
                        "\n Desc: " + condicaoPagamento.getDescricao());
            }
        }
        return sucesso;
    }

    @Override
    public String toString(){
        // Returns the description alone, so a null descricao gives null here.
        return this.getDescricao();
    }

}
