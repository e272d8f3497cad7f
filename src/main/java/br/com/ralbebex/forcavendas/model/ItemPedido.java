/*
 * Holds one order line: product, quantity, unit price, a stored total, three kinds of discount
 * (percentage, flat value, per unit), net price, ST base and price with ST. The derived fields are
 * only changed by explicit calls. setTotal() reads quantity and unit price, setPrecoLiquido()
 * reads the stored total and the discounts, and setPrecoComST() reads the stored net price and the
 * product's base. Each step uses the stored result of the one before it, so they must run in that
 * order or stale values flow through. The String setters parse user text, falling back to 0.
 * validaItemPedido turns quantity, price and discount limits into an error message.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.masks.DecimalMask;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ItemPedido implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long documento;
    private Produto produto;
    private float quantidade;
    private float unitario;
    private float total;
    private float descontoPorcentagem;
    private float descontoValor;
    private float descontoUnitario;
    private float precoLiquido;
    private float VlBaseCalcICMSST;
    private float precoComST;
    private String observacao;

    /**
     * Creates a fresh Produto so a default item never has a null product; isIgual and
     * setVlBaseCalcICMSST dereference it.
     */
    public ItemPedido() {
        this.id = 0;
        this.documento = 0;
        this.produto = new Produto();
        this.quantidade = 0;
        this.unitario = 0;
        this.total = 0;
        this.descontoPorcentagem = 0;
        this.descontoValor = 0;
        this.descontoUnitario = 0;
        this.precoLiquido = 0;
        this.VlBaseCalcICMSST = 0;
        this.precoComST = 0;
        this.observacao = "";
    }

    public ItemPedido(long id,
                      long documento,
                      Produto produto,
                      float quantidade,
                      float unitario,
                      float total,
                      float descontoPorcentagem,
                      float descontoValor,
                      float descontoUnitario,
                      float precoLiquido,
                      float VlBaseCalcICMSST,
                      float precoComST,
                      String observacao) {
        this.id = id;
        this.documento = documento;
        this.produto = produto;
        this.quantidade = quantidade;
        this.unitario = unitario;
        this.total = total;
        this.descontoPorcentagem = descontoPorcentagem;
        this.descontoValor = descontoValor;
        this.descontoUnitario = descontoUnitario;
        this.precoLiquido = precoLiquido;
        this.VlBaseCalcICMSST = VlBaseCalcICMSST;
        this.precoComST = precoComST;
        this.observacao = observacao;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDocumento() {
        return this.documento;
    }

    public void setDocumento(long documento) {
        this.documento = documento;
    }

    public Produto getProduto() {
        return this.produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public float getQuantidade() {
        return this.quantidade;
    }

    public String getQuantidadeString() {
        return DecimalMask.addMascara(quantidade);
    }

    public void setQuantidade(float quantidade) {
        this.quantidade = quantidade;
    }

    /**
     * Empty or unparseable text gives 0: "2.5" stores 2.5, but "2,5" stores 0 because
     * Float.parseFloat needs a dot. A null argument throws at isEmpty, before the try block.
     */
    public void setQuantidade(String quantidade) {
        if (quantidade.isEmpty()) {
            this.quantidade = 0;
        } else {
            try {
                this.quantidade = Float.parseFloat(quantidade);
            } catch (Exception e) {
                this.quantidade = 0;
            }
        }
    }

    public float getUnitario() {
        return this.unitario;
    }

    public String getUnitarioMonetario() {
        return MonetaryMask.addMascara(unitario);
    }

    public void setUnitario(float unitario) {
        this.unitario = unitario;
    }

    /**
     * Same parsing rule as setQuantidade(String).
     */
    public void setUnitario(String unitario) {
        if (unitario.isEmpty()) {
            this.unitario = 0;
        } else {
            try {
                this.unitario = Float.parseFloat(unitario);
            } catch (Exception e) {
                this.unitario = 0;
            }
        }
    }

    public float getTotal() {
        return this.total;
    }
    
    public String getTotalMonetario() {
        return MonetaryMask.addMascara(total);
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setTotal(String total) {
        if (total.isEmpty()) {
            this.total = 0;
        } else {
            try {
                this.total = Float.parseFloat(total);
            } catch (Exception e) {
                this.total = 0;
            }
        }
    }

    /**
     * Stores quantity × unit price, e.g. 4 × 12.50 = 50; later changes to either input leave total
     * stale until this is called again.
     */
    public void setTotal() {
        setTotal(getQuantidade() * getUnitario());
    }

    public float getDescontoPorcentagem() {
        return this.descontoPorcentagem;
    }

    public String getDescontoPorcentagemString() {
        // The pattern keeps at most two decimal places, so 7.5 is shown without a trailing zero.
        return DecimalMask.addMascara(descontoPorcentagem, new DecimalFormat("#,##0.##"));
    }

    /**
     * Turns the percentage into an amount of the stored total: 10 % of 50 = 5.
     */
    public float getDescontoPorcentagemReal() {
        return getTotal() * (getDescontoPorcentagem()/100);
    }

    public void setDescontoPorcentagem(float descontoPorcentagem) {
        this.descontoPorcentagem = descontoPorcentagem;
    }

    public void setDescontoPorcentagem(String descontoPorcentagem) {
        if (descontoPorcentagem.isEmpty()) {
            this.descontoPorcentagem = 0;
        } else {
            try {
                this.descontoPorcentagem = Float.parseFloat(descontoPorcentagem);
            } catch (Exception e) {
                this.descontoPorcentagem = 0;
            }
        }
    }

    public float getDescontoValor() {
        return this.descontoValor;
    }

    public String getDescontoValorMonetario() {
        return MonetaryMask.addMascara(descontoValor);
    }

    public void setDescontoValor(float descontoValor) {
        this.descontoValor = descontoValor;
    }

    public void setDescontoValor(String desconto) {
        if (desconto.isEmpty()) {
            this.descontoValor = 0;
        } else {
            try {
                this.descontoValor = Float.parseFloat(desconto);
            } catch (Exception e) {
                this.descontoValor = 0;
            }
        }
    }

    public float getDescontoUnitario() {
        return this.descontoUnitario;
    }

    /**
     * Expresses the per-unit discount as a percentage of total: 2 per unit × 10 units × 100 / 200
     * = 10. A total of 0 gives 0.
     */
    public float getPorcentagemDescontoUnitario() {
        return getDescontoUnitario() != 0 && getTotal() != 0 ? (getDescontoUnitario() * getQuantidade() * 100)/getTotal() : 0;
    }

    public String getDescontoUnitarioMonetario() {
        return MonetaryMask.addMascara(descontoUnitario);
    }

    public void setDescontoUnitario(float descontoUnitario) {
        this.descontoUnitario = descontoUnitario;
    }

    public void setDescontoUnitario(String descontoUnitario) {
        if (descontoUnitario.isEmpty()) {
            this.descontoUnitario = 0;
        } else {
            try {
                this.descontoUnitario = Float.parseFloat(descontoUnitario);
            } catch (Exception e) {
                this.descontoUnitario = 0;
            }
        }
    }

    /**
     * Adds the three discount kinds: flat 3 + 10 % of 50 (5) + 0.50 per unit × 4 (2) = 10.
     */
    public float getDescontoTotal() {
        return getDescontoValor() + getDescontoPorcentagemReal() + (getDescontoUnitario() * getQuantidade());
    }
    
    public String getDescontoTotalMonetario() {
        return MonetaryMask.addMascara(getDescontoTotal());
    }
    
    /**
     * With the example above, 10 × 100 / 50 = 20 %; a total of 0 returns 0 instead of dividing by
     * zero.
     */
    public float getDescontoPorcentagemTotal() {
        return (getTotal() != 0 ? (getDescontoTotal() * 100)/getTotal() : 0);
    }

    public float getPrecoLiquido() {
        return this.precoLiquido;
    }

    public String getPrecoLiquidoMonetario() {
        return MonetaryMask.addMascara(precoLiquido);
    }

    public void setPrecoLiquido(float precoLiquido) {
        this.precoLiquido = precoLiquido;
    }

    public void setPrecoLiquido(String precoLiquido) {
        if (precoLiquido.isEmpty()) {
            this.precoLiquido = 0;
        } else {
            try {
                this.precoLiquido = Float.parseFloat(precoLiquido);
            } catch (Exception e) {
                this.precoLiquido = 0;
            }
        }
    }

    /**
     * Stores total minus total discount, e.g. 50 − 10 = 40; nothing floors it, so discounts above
     * the total give a negative net price.
     */
    public void setPrecoLiquido() {
        setPrecoLiquido(getTotal() - getDescontoTotal());
    }

    public float getPrecoComST() {
        return this.precoComST;
    }

    public String getPrecoComSTMonetario() {
        return MonetaryMask.addMascara(precoComST);
    }

    public void setPrecoComST(float precoComST) {
        this.precoComST = precoComST;
    }

    public float getVlBaseCalcICMSST() {
        return this.VlBaseCalcICMSST;
    }

    public String getBaseSTMonetario() {
        return MonetaryMask.addMascara(VlBaseCalcICMSST);
    }

    public void setVlBaseCalcICMSST(float vlBaseCalcICMSST) {
        this.VlBaseCalcICMSST = vlBaseCalcICMSST;
    }

    /**
     * The product's per-unit base times quantity, minus the stored net price, floored at 0: 12 × 4
     * = 48 − 40 = 8.
     */
    private void setVlBaseCalcICMSST() {
        float ttVlICMSSubPauta = this.getProduto().getBaseCalcICMSSub() * this.quantidade;
        this.VlBaseCalcICMSST = ttVlICMSSubPauta - this.precoLiquido;
        if(this.VlBaseCalcICMSST < 0) this.VlBaseCalcICMSST = 0;
    }

    /**
     * Recomputes the base first, then adds 18 % of it to the net price: 40 + 8 × 0.18 = 41.44. It
     * reads the stored precoLiquido, so setPrecoLiquido() has to run first.
     */
    public void setPrecoComST() {
        setVlBaseCalcICMSST();
        float vlICMSSub = this.VlBaseCalcICMSST * 0.18f;
        this.precoComST = this.precoLiquido + vlICMSSub;
    }
    
    public String getObservacao() {
        return observacao;
    }
    
    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * The float overloads are chosen here, so the copy takes the stored derived values without
     * recomputing them; the Produto reference is shared, not copied.
     */
    public void setItemPedido(ItemPedido itemPedido) {
        setId(itemPedido.getId());
        setDocumento(itemPedido.getDocumento());
        setProduto(itemPedido.getProduto());
        setQuantidade(itemPedido.getQuantidade());
        setUnitario(itemPedido.getUnitario());
        setTotal(itemPedido.getTotal());
        setDescontoPorcentagem(itemPedido.getDescontoPorcentagem());
        setDescontoValor(itemPedido.getDescontoValor());
        setDescontoUnitario(itemPedido.getDescontoUnitario());
        setPrecoLiquido(itemPedido.getPrecoLiquido());
        setVlBaseCalcICMSST(itemPedido.getVlBaseCalcICMSST());
        setPrecoComST(itemPedido.getPrecoComST());
        setObservacao(itemPedido.getObservacao());
    }

    /**
     * Compares the identifying and input fields only, not the derived total, net price, ST base or
     * ST price; products match when their getTradutor() values are ==, and the floats are compared
     * exactly.
     */
    public boolean isIgual(ItemPedido itemPedido) {
        return (itemPedido != null &&
                this.getId() == itemPedido.getId() &&
                this.getDocumento() == itemPedido.getDocumento() &&
                this.getProduto().getTradutor() == itemPedido.getProduto().getTradutor() &&
                this.getQuantidade() == itemPedido.getQuantidade() &&
                this.getUnitario() == itemPedido.getUnitario() &&
                this.getDescontoPorcentagem() == itemPedido.getDescontoPorcentagem() &&
                this.getDescontoValor() == itemPedido.getDescontoValor() &&
                this.getDescontoUnitario() == itemPedido.getDescontoUnitario() &&
                this.getObservacao().equals( itemPedido.getObservacao() )
        );
    }

    /**
     * Returns "" when valid, otherwise the first failing message. Quantity ≤ 0 fails first. Then
     * the unit price must be above 0, and either at least precoMin or alteraVlUnitario non-zero,
     * or the price message is returned. Only then is the total discount percentage checked against
     * limitDesc. Example: quantity 4, price 12.50, precoMin 10, limit 15 and 20 % discount gives
     * the discount message. The percentage uses the stored total.
     */
    public String validaItemPedido(float limitDesc, float precoMin, int alteraVlUnitario) {
        return this.getQuantidade() <= 0 ? "Quantidade deve ser maior que zero!" :
               !(this.getUnitario() <= 0) && (!(this.getUnitario() < precoMin) || alteraVlUnitario != 0) ?
               ((this.getDescontoPorcentagemTotal() > limitDesc) ? "Desconto máximo ultrapassado!" : "") :
               "Valor Unitário deve ser maior que R$" + MonetaryMask.addMascara(precoMin) + "!";
    }
}
