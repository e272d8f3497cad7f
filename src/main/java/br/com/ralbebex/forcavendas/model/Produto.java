/*
 * Models a catalogue product: code (tradutor), description, unit, weight, group, barcode, stock,
 * price, cost, maximum discount, a substitution base value, an active flag, notes and a deletion
 * flag. Numeric fields have plain getters plus masked-text variants produced by DecimalMask or
 * MonetaryMask. setProduto and isIgual copy and compare every field. validaProduto returns the
 * first rule broken as a message, or an empty string. The static processarCSV inserts one parsed
 * product through ProdutoDAO and records failures in a caller-supplied log list.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.masks.DecimalMask;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;

import java.io.Serializable;
import java.util.List;

public class Produto implements Serializable {

    private static final long serialVersionUID = 1;
    /**
     * Public percentage constant fixed at 18.0.
     */
    public static final float PERC_ALIQUOTA_ICMS = 18.0f;

    /**
     * Product code; Pedido.toXML writes it as cProd, and processarCSV rejects the value 0.
     */
    private long tradutor;
    private String descricao;
    private String unidade;
    private float peso;
    private String grupo;
    private String codBarras;
    private float estoque;
    private float preco;
    private float custo;
    private float descMax;
    private float baseCalcICMSSub;
    private boolean situacao;
    private String observacao;
    private boolean excluido;

    /**
     * Strings start as "" so isIgual and validaProduto can call equals and isEmpty on them. A new
     * product starts active (situacao true) and not deleted.
     */
    public Produto() {
        this.tradutor = 0;
        this.descricao = "";
        this.unidade = "";
        this.peso = 0;
        this.grupo = "";
        this.codBarras = "";
        this.estoque = 0;
        this.preco = 0;
        this.custo = 0;
        this.descMax = 0;
        this.baseCalcICMSSub = 0;
        this.situacao = true;
        this.observacao = "";
        this.excluido = false;
    }

    /**
     * Arguments are stored as given; null strings passed here would make isIgual and validaProduto
     * throw.
     */
    public Produto(long tradutor, String descricao, String unidade, float peso, String grupo,
                   String codBarras, float estoque, float preco, float custo, float descMax,
                   float baseCalcICMSSub, boolean situacao, String observacao, boolean excluido) {
        this.tradutor = tradutor;
        this.descricao = descricao;
        this.unidade = unidade;
        this.peso = peso;
        this.grupo = grupo;
        this.codBarras = codBarras;
        this.estoque = estoque;
        this.preco = preco;
        this.custo = custo;
        this.descMax = descMax;
        this.baseCalcICMSSub = baseCalcICMSSub;
        this.situacao = situacao;
        this.observacao = observacao;
        this.excluido = excluido;
    }

    public long getTradutor() {
        return tradutor;
    }

    public String getTradutorString() {
        return String.valueOf(tradutor);
    }

    public String getDescricao() {
        return descricao;
    }

    public String getUnidade() {
        return unidade;
    }

    public float getPeso() {
        return peso;
    }

    /**
     * Weight, stock and maximum discount use DecimalMask, while price, cost and the substitution
     * base use MonetaryMask.
     */
    public String getPesoString() {
        return DecimalMask.addMascara(peso);
    }

    public String getGrupo() {
        return grupo;
    }

    public String getCodBarras() {
        return codBarras;
    }

    public float getEstoque() {
        return estoque;
    }

    public String getEstoqueString() {
        return DecimalMask.addMascara(estoque);
    }

    public float getPreco() {
        return preco;
    }

    public String getPrecoMonetario() {
        return MonetaryMask.addMascara(preco);
    }

    public float getCusto() {
        return custo;
    }

    public String getCustoMonetario() {
        return MonetaryMask.addMascara(custo);
    }

    public float getDescMax() {
        return descMax;
    }

    public String getDescMaxString() {
        return DecimalMask.addMascara(descMax);
    }

    public float getBaseCalcICMSSub() {
        return baseCalcICMSSub;
    }

    public String getBaseCalcICMSSubMonetario() {
        return MonetaryMask.addMascara(baseCalcICMSSub);
    }

    public boolean isSituacao() {
        return situacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public boolean isExcluido() {
        return excluido;
    }

    public void setTradutor(long tradutor) {
        this.tradutor = tradutor;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public void setCodBarras(String codBarras) {
        this.codBarras = codBarras;
    }

    public void setEstoque(float estoque) {
        this.estoque = estoque;
    }

    public void setPreco(float preco) {
        this.preco = preco;
    }

    public void setCusto(float custo) {
        this.custo = custo;
    }

    public void setDescMax(float descMax) {
        this.descMax = descMax;
    }

    public void setBaseCalcICMSSub(float baseCalcICMSSub) {
        this.baseCalcICMSSub = baseCalcICMSSub;
    }

    public void setSituacao(boolean situacao) {
        this.situacao = situacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setExcluido(boolean excluido) {
        this.excluido = excluido;
    }

    /**
     * Every field is copied; the source must be non-null. Strings are shared references, which is
     * harmless because String is immutable.
     */
    public void setProduto(Produto produto) {
        setTradutor(produto.getTradutor());
        setDescricao(produto.getDescricao());
        setUnidade(produto.getUnidade());
        setPeso(produto.getPeso());
        setGrupo(produto.getGrupo());
        setCodBarras(produto.getCodBarras());
        setEstoque(produto.getEstoque());
        setPreco(produto.getPreco());
        setCusto(produto.getCusto());
        setDescMax(produto.getDescMax());
        setBaseCalcICMSSub(produto.getBaseCalcICMSSub());
        setSituacao(produto.isSituacao());
        setObservacao(produto.getObservacao());
        setExcluido(produto.isExcluido());
    }

    /**
     * Floats are compared with ==, so any difference in the last bit counts as unequal and a NaN
     * never matches, not even itself. Strings on this product must be non-null; a null argument
     * gives false.
     */
    public boolean isIgual(Produto produto) {
        return produto != null && this.getTradutor() == produto.getTradutor() &&
                this.getDescricao().equals(produto.getDescricao()) &&
                this.getUnidade().equals(produto.getUnidade()) &&
                this.getPeso() == produto.getPeso() &&
                this.getGrupo().equals(produto.getGrupo()) &&
                this.getCodBarras().equals(produto.getCodBarras()) &&
                this.getEstoque() == produto.getEstoque() &&
                this.getPreco() == produto.getPreco() &&
                this.getCusto() == produto.getCusto() &&
                this.getDescMax() == produto.getDescMax() &&
                this.getBaseCalcICMSSub() == produto.getBaseCalcICMSSub() &&
                this.isSituacao() == produto.isSituacao() &&
                this.getObservacao().equals(produto.getObservacao()) &&
                this.isExcluido() == produto.isExcluido();
    }

    /**
     * Tradutor is checked before description; 0 passes here even though processarCSV rejects it.
     * An empty string means valid.
     */
    public String validaProduto() {
        String erro;

        if (this.getTradutor() < 0) {
            erro = "Tradutor do produto não pode ser negativo!";
        } else if (this.getDescricao().isEmpty()) {
            erro = "Informe a descrição do Produto!";
        } else {
            erro = "";
        }

        return erro;
    }

    /**
     * Returns 0 only when the DAO reports more than zero inserted rows, and -1 otherwise. Each
     * failure adds one message to log, which must be a modifiable list. A tradutor of 0 is
     * rejected before the DAO is called, while a negative value still reaches the insert.
     */
    public static int processarCSV(Produto produto, ProdutoDAO produtoDAO, List<String> log) {
        int resultado = -1;

        if (produto.getTradutor() == 0) {
            log.add("Produto com tradutor igual a 0");
        } else if (produtoDAO.inserir(produto) > 0) {
            resultado = 0;
        } else {
            log.add("Erro ao inserir produto:\n"
                    + " Tradutor: " + produto.getTradutor() + "\n"
                    + " Descrição: " + produto.getDescricao());
        }

        return resultado;
    }

}
