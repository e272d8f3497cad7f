/*
 * Plain licence record used when converting to and from Licenca. It carries the device IMEI, the
 * company and representative identity, a creation date and the validity fields that Licenca also
 * keeps. It has none of Licenca's crypt strings, offline counter or last-access date. setByLicenca
 * is the reverse of Licenca.setByLicencaMySQL: it copies identity details from a Vendedor and
 * validity data from a Licenca. Those two conversions pass dtBase, diasValidade, both licence
 * strings and dtUltimaLeituraOnline across unchanged.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.Date;

public class LicencaMySQL
{

	/**
	 * Not derived from the other fields; setByLicenca takes it as a separate argument.
	 */
	private String IMEI;
	private String empresaCNPJ;
	private String empresaNome;
	private String reprCPF;
	private String reprNome;
	private String reprEmail;
	private Date dtCriacao;
	private Date dtBase;
	private int diasValidade;
	private String licenca1;
	private String licenca2;
	private Date dtUltimaLeituraOnline;

	/**
	 * Defaults are empty strings, null dates and zero days, so getters never return null strings
	 * on a fresh instance.
	 */
	public LicencaMySQL()
	{
		this.IMEI = "";
		this.empresaCNPJ = "";
		this.empresaNome = "";
		this.reprCPF = "";
		this.reprNome = "";
		this.reprEmail = "";
		this.dtCriacao = null;
		this.dtBase = null;
		this.diasValidade = 0;
		this.licenca1 = "";
		this.licenca2 = "";
		this.dtUltimaLeituraOnline = null;
	}

	public LicencaMySQL(String IMEI, String empresaCNPJ, String empresaNome, String reprCPF, String reprNome, String reprEmail, Date dtCriacao, Date dtBase, int diasValidade, String licenca1, String licenca2, Date dtUltimaLeituraOnline)
	{
		super();
		this.IMEI = IMEI;
		this.empresaCNPJ = empresaCNPJ;
		this.empresaNome = empresaNome;
		this.reprCPF = reprCPF;
		this.reprNome = reprNome;
		this.reprEmail = reprEmail;
		this.dtCriacao = dtCriacao;
		this.dtBase = dtBase;
		this.diasValidade = diasValidade;
		this.licenca1 = licenca1;
		this.licenca2 = licenca2;
		this.dtUltimaLeituraOnline = dtUltimaLeituraOnline;
	}

	public String getIMEI()
	{
		return IMEI;
	}

	public void setIMEI(String IMEI)
	{
		this.IMEI = IMEI;
	}

	public String getEmpresaCNPJ()
	{
		return empresaCNPJ;
	}

	public void setEmpresaCNPJ(String empresaCNPJ)
	{
		this.empresaCNPJ = empresaCNPJ;
	}

	public String getEmpresaNome()
	{
		return empresaNome;
	}

	public void setEmpresaNome(String empresaNome)
	{
		this.empresaNome = empresaNome;
	}

	public String getReprCPF()
	{
		return reprCPF;
	}

	public void setReprCPF(String reprCPF)
	{
		this.reprCPF = reprCPF;
	}

	public String getReprNome()
	{
		return reprNome;
	}

	public void setReprNome(String reprNome)
	{
		this.reprNome = reprNome;
	}

	public String getReprEmail()
	{
		return reprEmail;
	}

	public void setReprEmail(String reprEmail)
	{
		this.reprEmail = reprEmail;
	}

	public Date getDtCriacao()
	{
		return dtCriacao;
	}

	public void setDtCriacao(Date dtCriacao)
	{
		this.dtCriacao = dtCriacao;
	}

	public Date getDtBase()
	{
		return dtBase;
	}

	public void setDtBase(Date dtBase)
	{
		this.dtBase = dtBase;
	}

	public int getDiasValidade()
	{
		return diasValidade;
	}

	public void setDiasValidade(int diasValidade)
	{
		this.diasValidade = diasValidade;
	}

	public String getLicenca1()
	{
		return licenca1;
	}

	public void setLicenca1(String licenca1)
	{
		this.licenca1 = licenca1;
	}

	public String getLicenca2()
	{
		return licenca2;
	}

	public void setLicenca2(String licenca2)
	{
		this.licenca2 = licenca2;
	}

	public Date getDtUltimaLeituraOnline()
	{
		return dtUltimaLeituraOnline;
	}

	public void setDtUltimaLeituraOnline(Date dtUltimaLeituraOnline)
	{
		this.dtUltimaLeituraOnline = dtUltimaLeituraOnline;
	}

	/**
	 * vendedor, its getEmpresa() result and licenca must be non-null, or the chained calls throw
	 * NullPointerException. dtCriacao is stamped with the current date-time on every call rather
	 * than copied from licenca. Names and email come only from vendedor, because Licenca has no
	 * such fields.
	 */
	public static LicencaMySQL setByLicenca(String IMEI, Vendedor vendedor, Licenca licenca)
	{
		return new LicencaMySQL(IMEI, vendedor.getEmpresa().getCNPJ(), vendedor.getEmpresa().getNome(), vendedor.getCPF(), vendedor.getNome(), vendedor.getEmail(), UtilsDate.getDtHrAtual(), licenca.getDtBase(), licenca.getDiasValidade(), licenca.getLicenca1(), licenca.getLicenca2(), licenca.getDtUltimaLeituraOnline());
	}

}
