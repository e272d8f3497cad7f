/*
 * Serializable value holder for one NFe item line: product description, unit, quantity, unit price
 * and total.
 */
package br.com.ralbebex.forcavendas.model;

import java.io.Serializable;

public class NFeItemModel implements Serializable
{
	/**
	 * Fixed at 1 so that serialized instances stay readable across builds, as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String descProd;
	private String und;
	private float qtd;
	private float vlrUnt;
	/**
	 * Stored as given. Neither constructor nor setter computes it from qtd times vlrUnt, so
	 * callers must keep the three values consistent.
	 */
	private float vlrTot;

	public NFeItemModel()
	{
		this.descProd = "";
		this.und = "";
		this.qtd = 0.0f;
		this.vlrUnt = 0.0f;
		this.vlrTot = 0.0f;
	}

	public NFeItemModel(String descProd, String und, float qtd, float vlrUnt, float vlrTot)
	{
		super();
		this.descProd = descProd;
		this.und = und;
		this.qtd = qtd;
		this.vlrUnt = vlrUnt;
		this.vlrTot = vlrTot;
	}

	public String getDescProd()
	{
		return descProd;
	}

	public void setDescProd(String descProd)
	{
		this.descProd = descProd;
	}

	public String getUnd()
	{
		return und;
	}

	public void setUnd(String und)
	{
		this.und = und;
	}

	public float getQtd()
	{
		return qtd;
	}

	public void setQtd(float qtd)
	{
		this.qtd = qtd;
	}

	public float getVlrUnt()
	{
		return vlrUnt;
	}

	public void setVlrUnt(float vlrUnt)
	{
		this.vlrUnt = vlrUnt;
	}

	public float getVlrTot()
	{
		return vlrTot;
	}

	public void setVlrTot(float vlrTot)
	{
		this.vlrTot = vlrTot;
	}

}
