/*
 * Holds three on/off synchronization switches. Each switch can be read and written either as a
 * boolean or as an int flag, so callers working with 1/0 values and callers working with booleans
 * share the same state. All switches start off.
 */
package br.com.ralbebex.forcavendas.model;

import java.io.Serializable;

public class Parametros implements Serializable
{
    private boolean sincronizarProdutos;
    private boolean sincronizarFinanceiroContasReceber;
    private boolean sincronizarProdutosVlUnitario;

    public Parametros()
    {
        this.sincronizarProdutos = false;
        this.sincronizarFinanceiroContasReceber = false;
        this.sincronizarProdutosVlUnitario = false;
    }

    public Parametros(boolean sincronizarProdutos,
                      boolean sincronizarFinanceiroContasReceber,
                      boolean sincronizarProdutosVlUnitario)
    {
        this.sincronizarProdutos = sincronizarProdutos;
        this.sincronizarFinanceiroContasReceber = sincronizarFinanceiroContasReceber;
        this.sincronizarProdutosVlUnitario = sincronizarProdutosVlUnitario;
    }

    public boolean isSincronizarProdutos()
    {
        return this.sincronizarProdutos;
    }

    /**
     * Int view of the flag: 1 for true, 0 for false. The other two switches follow the same
     * pattern.
     */
    public int getSincronizarProdutos()
    {
        return this.sincronizarProdutos ? 1 : 0;
    }

    public void setSincronizarProdutos(boolean sincronizarProdutos)
    {
        this.sincronizarProdutos = sincronizarProdutos;
    }

    public void setSincronizarProdutos(int sincronizarProdutos)
    {
        // Only exactly 1 counts as true; 0, 2 or -1 all set the switch off.
        this.sincronizarProdutos = sincronizarProdutos == 1;
    }

    public boolean isSincronizarFinanceiroContasReceber()
    {
        return this.sincronizarFinanceiroContasReceber;
    }

    public int getSincronizarFinanceiroContasReceber()
    {
        return this.sincronizarFinanceiroContasReceber ? 1 : 0;
    }

    public void setSincronizarFinanceiroContasReceber(boolean sincronizarFinanceiroContasReceber)
    {
        this.sincronizarFinanceiroContasReceber = sincronizarFinanceiroContasReceber;
    }

    public void setSincronizarFinanceiroContasReceber(int sincronizarFinanceiroContasReceber)
    {
        // Same rule: any value other than 1 turns the switch off.
        this.sincronizarFinanceiroContasReceber = sincronizarFinanceiroContasReceber == 1;
    }

    public boolean isSincronizarProdutosVlUnitario()
    {
        return this.sincronizarProdutosVlUnitario;
    }

    public int getSincronizarProdutosVlUnitario()
    {
        return this.sincronizarProdutosVlUnitario ? 1 : 0;
    }

    public void setSincronizarProdutosVlUnitario(boolean sincronizarProdutosVlUnitario)
    {
        this.sincronizarProdutosVlUnitario = sincronizarProdutosVlUnitario;
    }

    public void setSincronizarProdutosVlUnitario(int sincronizarProdutosVlUnitario)
    {
        // Same rule: any value other than 1 turns the switch off, so a stored 2 reads back as 0.
        this.sincronizarProdutosVlUnitario = sincronizarProdutosVlUnitario == 1;
    }

}
