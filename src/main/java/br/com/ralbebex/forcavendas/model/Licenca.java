/*
 * Holds the device's licence record: validity days, two licence strings, an offline-open counter,
 * and the dates of the last online read and last access. Several plain values are paired with a
 * string made from them by UtilsCrypt.crypt or Hashing.genHash. setByLicencaMySQL builds a record
 * from a LicencaMySQL and fills both halves of each pair at once. The no-argument setXxxCrypt
 * methods recompute a string from its current plain field, so they must run after the matching
 * plain setter or the pair falls out of step. gerarLicenca1 and gerarLicenca2 derive licence
 * strings from the logged-in seller and device, and from a date plus a number of days.
 */
package br.com.ralbebex.forcavendas.model;

import android.content.Context;

import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsCrypt;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import hashing.Hashing;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class Licenca
{

	private int id;
	private Date dtBase;
	private int diasValidade;
	private String diasValidadeCrypt;
	private String licenca1;
	private String licenca2;
	/**
	 * Supplied by callers through the constructor or setter; nothing in this class changes it.
	 */
	private int qtdAberturasOfline;
	private Date dtUltimaLeituraOnline;
	private String dtUltimaLeituraOnlineCrypt;
	private Date dtUltimoAcesso;
	private String dtUltimoAcessoCrypt;

	public Licenca()
	{
		this.id = 0;
		this.dtBase = null;
		this.diasValidade = 0;
		this.licenca1 = "";
		this.licenca2 = "";
		this.qtdAberturasOfline = 0;
		this.dtUltimaLeituraOnline = null;
		this.dtUltimoAcesso = null;

		// The literals "0" and "null" match the zero days and null dates set above. If genHash
		// throws, the trace is printed and all three crypt fields stay null.
		try
		{
			this.diasValidadeCrypt = Hashing.genHash("0");
			this.dtUltimaLeituraOnlineCrypt = Hashing.genHash("null");
			this.dtUltimoAcessoCrypt = Hashing.genHash("null");
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}

	public Licenca(int id, Date dtBase, int diasValidade, String diasValidadeCrypt, String licenca1, String licenca2, int qtdAberturasOfline, Date dtUltimaLeituraOnline, String dtUltimaLeituraOnlineCrypt, Date dtUltimoAcesso, String dtUltimoAcessoCrypt)
	{
		super();
		this.id = id;
		this.dtBase = dtBase;
		this.diasValidade = diasValidade;
		this.diasValidadeCrypt = diasValidadeCrypt;
		this.licenca1 = licenca1;
		this.licenca2 = licenca2;
		this.qtdAberturasOfline = qtdAberturasOfline;
		this.dtUltimaLeituraOnline = dtUltimaLeituraOnline;
		this.dtUltimaLeituraOnlineCrypt = dtUltimaLeituraOnlineCrypt;
		this.dtUltimoAcesso = dtUltimoAcesso;
		this.dtUltimoAcessoCrypt = dtUltimoAcessoCrypt;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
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

	public String getDiasValidadeCrypt()
	{
		return diasValidadeCrypt;
	}

	public void setDiasValidadeCrypt(String diasValidadeCrypt)
	{
		this.diasValidadeCrypt = diasValidadeCrypt;
	}

	/**
	 * Recomputes from the current diasValidade, so call it after setDiasValidade.
	 */
	public void setDiasValidadeCrypt()
	{
		this.diasValidadeCrypt = UtilsCrypt.crypt(this.diasValidade);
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

	public int getQtdAberturasOfline()
	{
		return qtdAberturasOfline;
	}

	public void setQtdAberturasOfline(int qtdAberturasOfline)
	{
		this.qtdAberturasOfline = qtdAberturasOfline;
	}

	public Date getDtUltimaLeituraOnline()
	{
		return dtUltimaLeituraOnline;
	}

	public void setDtUltimaLeituraOnline(Date dtUltimaLeituraOnline)
	{
		this.dtUltimaLeituraOnline = dtUltimaLeituraOnline;
	}

	public String getDtUltimaLeituraOnlineCrypt()
	{
		return dtUltimaLeituraOnlineCrypt;
	}

	public void setDtUltimaLeituraOnlineCrypt(String dtUltimaLeituraOnlineCrypt)
	{
		this.dtUltimaLeituraOnlineCrypt = dtUltimaLeituraOnlineCrypt;
	}

	public void setDtUltimaLeituraOnlineCrypt()
	{
		this.dtUltimaLeituraOnlineCrypt = UtilsCrypt.crypt(this.dtUltimaLeituraOnline);
	}

	public Date getDtUltimoAcesso()
	{
		return dtUltimoAcesso;
	}

	public void setDtUltimoAcesso(Date dtUltimoAcesso)
	{
		this.dtUltimoAcesso = dtUltimoAcesso;
	}

	public String getDtUltimoAcessoCrypt()
	{
		return dtUltimoAcessoCrypt;
	}

	public void setDtUltimoAcessoCrypt(String dtUltimoAcessoCrypt)
	{
		this.dtUltimoAcessoCrypt = dtUltimoAcessoCrypt;
	}

	public void setDtUltimoAcessoCrypt()
	{
		this.dtUltimoAcessoCrypt = UtilsCrypt.crypt(this.dtUltimoAcesso);
	}

	/**
	 * The id is fixed at 1. Each crypt string is computed from the same value passed in plain
	 * form, so the pairs agree on creation. dtUltimoAcesso and the offline count come from the
	 * caller, not from licencaMySQL.
	 */
	public static Licenca setByLicencaMySQL(LicencaMySQL licencaMySQL, int qtdAberturaOffline, Date dtUltimoAcesso)
	{
		return new Licenca(1, licencaMySQL.getDtBase(), licencaMySQL.getDiasValidade(), UtilsCrypt.crypt(licencaMySQL.getDiasValidade()), licencaMySQL.getLicenca1(), licencaMySQL.getLicenca2(), qtdAberturaOffline, licencaMySQL.getDtUltimaLeituraOnline(), UtilsCrypt.crypt(licencaMySQL.getDtUltimaLeituraOnline()), dtUltimoAcesso, UtilsCrypt.crypt(dtUltimoAcesso));
	}

	public static String gerarLicenca1(Context context)
	{
		String valor = "";

		// With no seller in Home.vendedor, the method returns the empty string without calling
		// crypt.
		if (Home.vendedor != null)
		{
			String cnpjEmpresa = Home.vendedor.getEmpresa().getCNPJ();
			String cpfVendedor = Home.vendedor.getCPF();
			String IMEI = Utils.getIMEI(context);

			// The parts are joined with no separator, so the result depends on the order CNPJ,
			// CPF, IMEI.
			valor = cnpjEmpresa + cpfVendedor + IMEI;
			valor = UtilsCrypt.crypt(valor);
		}

		return valor;
	}

	public static String gerarLicenca2(Date dtBase, int diasValidade)
	{
		// somaData adds diasValidade to dtBase, with its other two offsets passed as 0. The
		// resulting date is formatted by dateToStringDAO and then passed to crypt. For example, a
		// dtBase plus 30 yields the date 30 units later.
		String valor = UtilsDate.dateToStringDAO(UtilsDate.somaData(dtBase, diasValidade, 0, 0));
		return UtilsCrypt.crypt(valor);
	}

	/**
	 * Same as passing diasValidade 0, so the string is built from dtBase itself.
	 */
	public static String gerarLicenca2(Date dtBase)
	{
		return gerarLicenca2(dtBase, 0);
	}

}
