/*
 * Holds the fields of one boleto and fills them from an XML file in two passes. xmlToBoletoModel
 * reads the bank codes, amount, dates and payer name and records the file's absolute path;
 * completeBoletoByXML later reopens that same path to add masks, names, display fields and the
 * payer's address. inserirBoletoXML runs the first pass for one file, hands the result to a
 * BoletoDAO and reports problems as text in a caller-supplied list. The Str getters pad numbers
 * using the masks, so they only give padded output after the second pass has loaded the masks.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.dao.BoletoDAO;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsDate;
import br.com.ralbebex.forcavendas.util.UtilsFiles;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.net.ftp.FTPFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class BoletoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private long nroBanco = 0L;

	private long nroContaCorrente = 0L;

	private long codAgencia = 0L;

	private long codCedente = 0L;

	private String nossoNro = "";

	private String nroDocumento = "";

	private float vlrDocumento = 0.0f;

	private Date dtDocumento = null;

	private Date dtVencimento = null;

	private String linhaDigitavel = "";

	private String codBarras = "";

	/**
	 * Starts as a non-null object so xmlToBoletoModel and completeBoletoByXML can call setters on
	 * it directly, without creating it first.
	 */
	private BoletoSacadoModel sacado = new BoletoSacadoModel();

	/**
	 * Holds the absolute path set by xmlToBoletoModel; completeBoletoByXML reopens the file from
	 * this path, so it must still exist there.
	 */
	private String dirXML = "";

	private String nomeBanco = "";

	private String localPagamento = "";

	private String localOpcionalPagamento = "";

	private String nomeCedente = "";

	private String especieDoc = "";

	private String aceite = "";

	private String dtProcessamento = "";

	private String usoDoBanco = "";

	private String cip = "";

	private String carteira = "";

	private String especieMoeda = "";

	private String qtdDocumento = "";

	/**
	 * Seven empty slots by default; this class only ever writes slot 0, from
	 * PadroesBoletoInstrucoesCaixa.
	 */
	private String[] instrucoesCedente = { "", "", "", "", "", "", "" };

	private String desconto = "";

	private String deducoes = "";

	private String multa = "";

	private String acrescimos = "";

	private String valorCobrado = "";

	private String autentificacao = "";

	private String fichaCompensacao = "";

	/**
	 * Filled in place by completeBoletoByXML; until then its mask strings come from whatever
	 * BoletoMascarasModel sets by default.
	 */
	private BoletoMascarasModel mascaras = new BoletoMascarasModel();

	/**
	 * Inserts a dash before the last digit only when the number has exactly four digits, e.g. 1234
	 * gives "123-4"; any other length is returned unchanged.
	 */
	public String getNroBancoStr() {
		String strNroBanco = String.valueOf(this.nroBanco);
		if (strNroBanco.length() == 4)
			strNroBanco = strNroBanco.substring(0, 3) + "-" + strNroBanco.substring(3);
		return strNroBanco;
	}

	public long getNroBanco() {
		return this.nroBanco;
	}

	public void setNroBanco(long nroBanco) {
		this.nroBanco = nroBanco;
	}

	public long getNroContaCorrente() {
		return this.nroContaCorrente;
	}

	public String getNroContaCorrenteStr() {
		// The mask's length without its dashes sets the zero-padded width, e.g. mask "00000-0"
		// gives width 6.
		int tam = this.mascaras.getContaCorrente().replace("-", "").length();
		String retorno = String.valueOf(this.nroContaCorrente);
		if (tam > 0) {
			// With width 6, account 12345 becomes "012345"; a number longer than the width is not
			// cut.
			retorno = String.format("%0" + tam + "d", this.nroContaCorrente);
			// Puts the last digit after a dash, so "012345" becomes "01234-5".
			retorno = retorno.substring(0, retorno.length() - 1) + "-" + retorno.charAt(retorno.length() - 1);
		}
		return retorno;
	}

	public void setNroContaCorrente(long nroContaCorrente) {
		this.nroContaCorrente = nroContaCorrente;
	}

	public long getCodAgencia() {
		return this.codAgencia;
	}

	public void setCodAgencia(long codAgencia) {
		this.codAgencia = codAgencia;
	}

	public long getCodCedente() {
		return this.codCedente;
	}

	public String getCodCedenteStr() {
		// Unlike the account mask, the whole mask length is used, separators included, e.g. a
		// seven-character mask turns 1234 into "0001234".
		String mascara = this.mascaras.getCodCedente();
		int tam = mascara.length();
		String retorno = String.valueOf(this.codCedente);
		if (tam > 0)
			retorno = String.format("%0" + tam + "d", this.codCedente);
		return retorno;
	}

	public void setCodCedente(long codCedente) {
		this.codCedente = codCedente;
	}

	public String getNossoNro() {
		if ((!this.nossoNro.isEmpty()) && this.nroBanco == 2372L) {
			String s = "09/" + this.nossoNro;
		}
		return this.nossoNro;
	}

	public void setNossoNro(String nossoNro) {
		this.nossoNro = nossoNro;
	}

	public String getNroDocumento() {
		return this.nroDocumento;
	}

	public void setNroDocumento(String nroDocumento) {
		this.nroDocumento = nroDocumento;
	}

	public float getVlrDocumento() {
		return this.vlrDocumento;
	}

	public void setVlrDocumento(float vlrDocumento) {
		this.vlrDocumento = vlrDocumento;
	}

	public Date getDtDocumento() {
		return this.dtDocumento;
	}

	public String getDtDocumentoString() {
		return UtilsDate.dateToStringMostrar(getDtDocumento());
	}

	public void setDtDocumento(Date dtDocumento) {
		this.dtDocumento = dtDocumento;
	}

	public Date getDtVencimento() {
		return this.dtVencimento;
	}

	public String getDtVencimentoString() {
		return UtilsDate.dateToStringMostrar(getDtVencimento());
	}

	public void setDtVencimento(Date dtVencimento) {
		this.dtVencimento = dtVencimento;
	}

	public String getLinhaDigitavel() {
		return this.linhaDigitavel;
	}

	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}

	public String getCodBarras() {
		return this.codBarras;
	}

	public void setCodBarras(String codBarras) {
		this.codBarras = codBarras;
	}

	public BoletoSacadoModel getSacado() {
		return this.sacado;
	}

	public void setSacado(BoletoSacadoModel sacado) {
		this.sacado = sacado;
	}

	public String getDirXML() {
		return this.dirXML;
	}

	public void setDirXML(String dirXML) {
		this.dirXML = dirXML;
	}

	public String getNomeBanco() {
		return this.nomeBanco;
	}

	public void setNomeBanco(String nomeBanco) {
		this.nomeBanco = nomeBanco;
	}

	public String getLocalPagamento() {
		return this.localPagamento;
	}

	public void setLocalPagamento(String localPagamento) {
		this.localPagamento = localPagamento;
	}

	public String getLocalOpcionalPagamento() {
		return this.localOpcionalPagamento;
	}

	public void setLocalOpcionalPagamento(String localOpcionalPagamento) {
		this.localOpcionalPagamento = localOpcionalPagamento;
	}

	public String getNomeCedente() {
		return this.nomeCedente;
	}

	public void setNomeCedente(String nomeCedente) {
		this.nomeCedente = nomeCedente;
	}

	public String getEspecieDoc() {
		return this.especieDoc;
	}

	public void setEspecieDoc(String especieDoc) {
		this.especieDoc = especieDoc;
	}

	public String getAceite() {
		return this.aceite;
	}

	public void setAceite(String aceite) {
		this.aceite = aceite;
	}

	public String getDtProcessamento() {
		return this.dtProcessamento;
	}

	public void setDtProcessamento(String dtProcessamento) {
		this.dtProcessamento = dtProcessamento;
	}

	public String getUsoDoBanco() {
		return this.usoDoBanco;
	}

	public void setUsoDoBanco(String usoDoBanco) {
		this.usoDoBanco = usoDoBanco;
	}

	public String getCip() {
		return this.cip;
	}

	public void setCip(String cip) {
		this.cip = cip;
	}

	public String getCarteira() {
		return this.carteira;
	}

	public void setCarteira(String carteira) {
		this.carteira = carteira;
	}

	public String getEspecieMoeda() {
		return this.especieMoeda;
	}

	public void setEspecieMoeda(String especieMoeda) {
		this.especieMoeda = especieMoeda;
	}

	public String getQtdDocumento() {
		// Only the exact text "0" is blanked, so a printed slip shows an empty field; "0,00" or
		// "0.00" would still be shown.
		return this.qtdDocumento.equals("0") ? "" : this.qtdDocumento;
	}

	public void setQtdDocumento(String qtdDocumento) {
		this.qtdDocumento = qtdDocumento;
	}

	/**
	 * Returns the internal array itself, so writes through it, as completeBoletoByXML does at
	 * index 0, change this boleto; a replacement array set here must keep at least one slot.
	 */
	public String[] getInstrucoesCedente() {
		return this.instrucoesCedente;
	}

	public void setInstrucoesCedente(String[] instrucoesCedente) {
		this.instrucoesCedente = instrucoesCedente;
	}

	public String getDesconto() {
		// Same rule as the quantity: only the exact text "0" becomes an empty string.
		return this.desconto.equals("0") ? "" : this.desconto;
	}

	public void setDesconto(String desconto) {
		this.desconto = desconto;
	}

	public String getDeducoes() {
		return this.deducoes;
	}

	public void setDeducoes(String deducoes) {
		this.deducoes = deducoes;
	}

	public String getMulta() {
		return this.multa.equals("0") ? "" : this.multa;
	}

	public void setMulta(String multa) {
		this.multa = multa;
	}

	public String getAcrescimos() {
		return this.acrescimos.equals("0") ? "" : this.acrescimos;
	}

	public void setAcrescimos(String acrescimos) {
		this.acrescimos = acrescimos;
	}

	public String getValorCobrado() {
		return this.valorCobrado;
	}

	public void setValorCobrado(String valorCobrado) {
		this.valorCobrado = valorCobrado;
	}

	public String getAutentificacao() {
		return this.autentificacao;
	}

	public void setAutentificacao(String autentificacao) {
		this.autentificacao = autentificacao;
	}

	public String getFichaCompensacao() {
		return this.fichaCompensacao;
	}

	public void setFichaCompensacao(String fichaCompensacao) {
		this.fichaCompensacao = fichaCompensacao;
	}

	public BoletoMascarasModel getMascaras() {
		return this.mascaras;
	}

	public void setMascaras(BoletoMascarasModel mascaras) {
		this.mascaras = mascaras;
	}

	public void geraCodBarras() {
	}

	/**
	 * Decides whether a remote listing entry is already on disk by exact, case-sensitive name
	 * equality alone; size and time are not compared, and an empty local array gives false.
	 */
	public static boolean arquivoFTPJaBaixado(File[] arqLocais, FTPFile arqXML) {
		boolean baixado = false;

		String idFTP = arqXML.getName();
		// Stops at the first matching name, since one match is enough.
		for (File arqLocal : arqLocais) {
			String idLocal = arqLocal.getName();
			if (idFTP.equals(idLocal)) {
				baixado = true;
				break;
			}
		}
		return baixado;
	}

	// Turns off loading of external entities; features the parser does not support are skipped
	private static void desativaEntidadesExternas(DocumentBuilderFactory dbf) {
		// Each feature is set on its own below, so a parser that rejects one still gets the others
		// turned off.
		String[] features = { "http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			try {
				dbf.setFeature(feature, false);
			} catch (ParserConfigurationException e) {
				// feature not available in this parser
			}
		}
	}

	/**
	 * Returns null when the file does not exist; otherwise parses it and fills only the fields
	 * needed to store the boleto. A section that is present but lacks one of the read child
	 * elements ends in a NullPointerException, and unparsable numbers or dates throw, which
	 * inserirBoletoXML treats as a read failure.
	 */
	public static BoletoModel xmlToBoletoModel(File xml) throws IOException, SAXException, ParserConfigurationException, ParseException {
		BoletoModel boleto = null;

		// SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month
		// instead of failing.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

		if (xml.exists()) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			dbf.setNamespaceAware(false);
			// Features must be set on the factory before newDocumentBuilder, because they apply to
			// builders created afterwards.
			desativaEntidadesExternas(dbf);
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			// A malformed file throws SAXException here, before any boleto is created.
			Document doc = docBuilder.parse(xml);

			Element Boleto = doc.getDocumentElement();
			if (Boleto != null) {
				boleto = new BoletoModel();

				// getElementsByTagName searches all descendants, not only direct children, and
				// item(0) takes the first match in document order; a missing section gives null
				// and leaves the four numbers at 0.
				Element DadosdoBanco = (Element) Boleto.getElementsByTagName("DadosdoBanco").item(0);
				if (DadosdoBanco != null) {
					Element NumeroBanco = (Element) DadosdoBanco.getElementsByTagName("NumeroBanco").item(0);
					Element NumeroContaCorrente = (Element) DadosdoBanco.getElementsByTagName("NumeroContaCorrente").item(0);
					Element CodigoAgencia = (Element) DadosdoBanco.getElementsByTagName("CodigoAgencia").item(0);
					Element CodigoCedente = (Element) DadosdoBanco.getElementsByTagName("CodigoCedente").item(0);

					// Each text is cleaned by Utils.retiraCaracteresEspeciais before parsing; if
					// nothing is left, parseLong throws NumberFormatException.
					boleto.setNroBanco(Long.parseLong(Utils.retiraCaracteresEspeciais(NumeroBanco.getTextContent())));
					boleto.setNroContaCorrente(Long.parseLong(Utils.retiraCaracteresEspeciais(NumeroContaCorrente.getTextContent())));
					boleto.setCodAgencia(Long.parseLong(Utils.retiraCaracteresEspeciais(CodigoAgencia.getTextContent())));
					boleto.setCodCedente(Long.parseLong(Utils.retiraCaracteresEspeciais(CodigoCedente.getTextContent())));
				}
				Element DocumentosCobranca = (Element) Boleto.getElementsByTagName("DocumentosCobranca").item(0);
				if (DocumentosCobranca != null) {
					// Only the first det entry is read; any further entries in the same file are
					// ignored.
					Element det = (Element) DocumentosCobranca.getElementsByTagName("det").item(0);
					if (det != null) {
						Element NossoNumero = (Element) det.getElementsByTagName("NossoNumero").item(0);
						Element NumeroDocumento = (Element) det.getElementsByTagName("NumeroDocumento").item(0);
						Element ValorDocumento = (Element) det.getElementsByTagName("ValorDocumento").item(0);
						Element DataDocumento = (Element) det.getElementsByTagName("DataDocumento").item(0);
						Element DataVencimento = (Element) det.getElementsByTagName("DataVencimento").item(0);

						Element NomeSacado = (Element) det.getElementsByTagName("NomeSacado").item(0);

						boleto.setNossoNro(Utils.retiraCaracteresEspeciais(NossoNumero.getTextContent()));
						boleto.setNroDocumento(NumeroDocumento.getTextContent());
						// Turns a decimal comma into a point, so "1234,56" parses as 1234.56; a
						// thousands separator such as "1.234,56" leaves two points and throws
						// NumberFormatException.
						boleto.setVlrDocumento(Float.parseFloat(ValorDocumento.getTextContent().replace(",", ".")));
						boleto.setDtDocumento(dateFormat.parse(DataDocumento.getTextContent()));
						boleto.setDtVencimento(dateFormat.parse(DataVencimento.getTextContent()));
						boleto.getSacado().setNome(NomeSacado.getTextContent());
					}
				}
				// Recording the path here is what lets completeBoletoByXML find the same file
				// later.
				boleto.setDirXML(xml.getAbsolutePath());
			}
		}
		return boleto;
	}

	/**
	 * Returns the same object it received, filled further; a null boleto or a path that no longer
	 * exists returns it unchanged. As in the first pass, a present section missing any read child
	 * element ends in a NullPointerException.
	 */
	public static BoletoModel completeBoletoByXML(BoletoModel boleto) throws IOException, SAXException, ParserConfigurationException {
		if (boleto != null) {
			File xml = new File(boleto.getDirXML());
			if (xml.exists()) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				dbf.setNamespaceAware(false);
				desativaEntidadesExternas(dbf);
				DocumentBuilder docBuilder = dbf.newDocumentBuilder();
				Document doc = docBuilder.parse(xml);

				Element Boleto = doc.getDocumentElement();
				if (Boleto != null) {
					// The CodigoAgencia and CodigoCedente searches are scoped to this Mascara
					// element, so they do not pick up the elements of the same name under
					// DadosdoBanco.
					Element Mascara = (Element) Boleto.getElementsByTagName("Mascara").item(0);
					if (Mascara != null) {
						Element MascaraCodigoAgencia = (Element) Mascara.getElementsByTagName("CodigoAgencia").item(0);
						Element MascaraCodigoCedente = (Element) Mascara.getElementsByTagName("CodigoCedente").item(0);
						Element MascaraContaCorrente = (Element) Mascara.getElementsByTagName("ContaCorrente").item(0);
						Element MascaraNossoNumero = (Element) Mascara.getElementsByTagName("NossoNumero").item(0);

						boleto.getMascaras().setCodAgencia(MascaraCodigoAgencia.getTextContent());
						boleto.getMascaras().setCodCedente(MascaraCodigoCedente.getTextContent());
						boleto.getMascaras().setContaCorrente(MascaraContaCorrente.getTextContent());
						boleto.getMascaras().setNossoNro(MascaraNossoNumero.getTextContent());
					}
					Element DadosdoBanco = (Element) Boleto.getElementsByTagName("DadosdoBanco").item(0);
					if (DadosdoBanco != null) {
						Element NomeBancoAbreviado = (Element) DadosdoBanco.getElementsByTagName("NomeBancoAbreviado").item(0);
						boleto.setNomeBanco(NomeBancoAbreviado.getTextContent());
					}
					Element Outros = (Element) Boleto.getElementsByTagName("Outros").item(0);
					if (Outros != null) {
						Element LocalPagamento = (Element) Outros.getElementsByTagName("LocalPagamento").item(0);
						boleto.setLocalPagamento(LocalPagamento.getTextContent());
					}
					Element Cedente = (Element) Boleto.getElementsByTagName("Cedente").item(0);
					if (Cedente != null) {
						Element NomeCedente = (Element) Cedente.getElementsByTagName("NomeCedente").item(0);
						Element DocCedente = (Element) Cedente.getElementsByTagName("CnpjCpfCedente").item(0);
						String docCedente = DocCedente.getTextContent();
						// Fourteen digits are laid out as 12.345.678/0001-90 from
						// "12345678000190"; eleven digits as 123.456.789-01; any other length,
						// including text that already has separators, is kept as is.
						if (docCedente.length() == 14) {
							docCedente = docCedente.substring(0, 2) + "." + docCedente.substring(2, 5) + "." + docCedente.substring(5, 8) + "/" + docCedente.substring(8, 12) + "-" + docCedente.substring(12, 14);
						} else if (docCedente.length() == 11) {
							docCedente = docCedente.substring(0, 3) + "." + docCedente.substring(3, 6) + "." + docCedente.substring(6, 9) + "-" + docCedente.substring(9, 11);
						}
						// The formatted document is appended to the name with a single space, so
						// the cedente name field holds both.
						boleto.setNomeCedente(NomeCedente.getTextContent() + " " + docCedente);
					}
					Element DocumentosCobranca = (Element) Boleto.getElementsByTagName("DocumentosCobranca").item(0);
					if (DocumentosCobranca != null) {
						// Like the first pass, this reads only the first det, so the display
						// fields match the stored amount and dates.
						Element det = (Element) DocumentosCobranca.getElementsByTagName("det").item(0);
						if (det != null) {
							Element LinhaDigitavel = (Element) det.getElementsByTagName("LinhaDigitavel").item(0);
							Element CodigoBarras = (Element) det.getElementsByTagName("CodigoBarras").item(0);

							boleto.setLinhaDigitavel(LinhaDigitavel.getTextContent());
							boleto.setCodBarras(CodigoBarras.getTextContent());

							Element Aceite = (Element) det.getElementsByTagName("Aceite").item(0);
							Element DataProcessamento = (Element) det.getElementsByTagName("DataProcessamento").item(0);
							Element Moeda = (Element) det.getElementsByTagName("Moeda").item(0);
							Element QuantidadeMoeda = (Element) det.getElementsByTagName("QuantidadeMoeda").item(0);
							Element PadroesBoletoInstrucoesCaixa = (Element) det.getElementsByTagName("PadroesBoletoInstrucoesCaixa").item(0);
							Element ValorDesconto = (Element) det.getElementsByTagName("ValorDesconto").item(0);
							Element ValorMultaAtraso = (Element) det.getElementsByTagName("ValorMultaAtraso").item(0);
							Element ValorOutrosAcrescimos = (Element) det.getElementsByTagName("ValorOutrosAcrescimos").item(0);
							Element TipoDocumentoCobranca = (Element) det.getElementsByTagName("TipoDocumentoCobranca").item(0);

							boleto.setAceite(Aceite.getTextContent());
							boleto.setDtProcessamento(DataProcessamento.getTextContent());
							boleto.setEspecieMoeda(Moeda.getTextContent());
							boleto.setQtdDocumento(QuantidadeMoeda.getTextContent());
							// Writes into the array held by the boleto, not a copy, replacing only
							// the first instruction line.
							boleto.getInstrucoesCedente()[0] = PadroesBoletoInstrucoesCaixa.getTextContent();
							boleto.setDesconto(ValorDesconto.getTextContent());
							boleto.setMulta(ValorMultaAtraso.getTextContent());
							boleto.setAcrescimos(ValorOutrosAcrescimos.getTextContent());
							boleto.setEspecieDoc(TipoDocumentoCobranca.getTextContent());

							// Falls back to CPFSacado only when the CNPJSacado element exists but
							// is empty; if CNPJSacado is absent, getTextContent is called on null.
							Element DocSacado = (Element) det.getElementsByTagName("CNPJSacado").item(0);
							if (DocSacado.getTextContent().isEmpty()) {
								DocSacado = (Element) det.getElementsByTagName("CPFSacado").item(0);
							}

							Element BairroSacado = (Element) det.getElementsByTagName("BairroSacado").item(0);
							Element CidadeSacado = (Element) det.getElementsByTagName("CidadeSacado").item(0);
							Element EnderecoSacado = (Element) det.getElementsByTagName("EnderecoSacado").item(0);
							Element EstadoSacado = (Element) det.getElementsByTagName("EstadoSacado").item(0);

							boleto.getSacado().setDoc(DocSacado.getTextContent());
							boleto.getSacado().setBairro(BairroSacado.getTextContent());
							boleto.getSacado().setCidade(CidadeSacado.getTextContent());
							boleto.getSacado().setEndereco(EnderecoSacado.getTextContent());
							boleto.getSacado().setEstado(EstadoSacado.getTextContent());
						}
					}
					// The search matches an element named exactly Carteira anywhere in the
					// document, taking the first one.
					Element Carteira = (Element) Boleto.getElementsByTagName("Carteira").item(0);
					if (Carteira != null) {
						Element NomeCarteira = (Element) Carteira.getElementsByTagName("NomeCarteira").item(0);
						boleto.setCarteira(NomeCarteira.getTextContent());
					}
				}
			}
		}
		return boleto;
	}

	/**
	 * Returns 0 when the DAO stores the boleto, -1 when the file cannot be read (it is then moved
	 * to the error folder), and 1 otherwise: not a regular file, or the DAO rejected the row. Each
	 * failure message is appended to erro with line breaks for display.
	 */
	public static int inserirBoletoXML(File xml, BoletoDAO boletoDAO, List<String> erro) {
		// Starts at 1 so any path that neither succeeds nor hits a read error reports 1; a path
		// that is not a regular file returns 1 without adding a message.
		int inserido = 1;
		if (xml.isFile()) {
			String nomeXML = xml.getName();
			BoletoModel boleto = null;
			try {
				// Any exception, including NullPointerException from a missing element, lands in
				// the catch below, so one bad file never stops the caller's loop.
				boleto = xmlToBoletoModel(xml);
			} catch (Exception e) {
				erro.add("Erro ao ler\n " + nomeXML + "\n" + "(" + e.getMessage() + ")");
				e.printStackTrace();

				inserido = -1;

				// Moves the unreadable file out of the input folder so it is not tried again; if
				// the move fails a second message is added and the file stays where it was.
				File destino = new File(UtilsFiles.dirLocalBoletosComErro + "/" + nomeXML);
				try {
					UtilsFiles.moverArquivo(xml, destino);
				} catch (IOException e1) {
					erro.add("Erro ao mover\n " + nomeXML + "\n para " + destino.getAbsolutePath() + "\n" + "(" + e1.getMessage() + ")");
					e1.printStackTrace();
				}
			}
			// After a read failure boleto is still null, so the insert step is skipped and -1 is
			// returned.
			if (boleto != null) {
				// A non-negative result counts as stored; -2 is reported as an existing record;
				// any other negative value gets a generic message, and both rejection cases leave
				// the return value at 1.
				long linha = boletoDAO.inserir(boleto);
				if (linha >= 0L) {
					inserido = 0;
				} else if (linha == -2L) {
					erro.add("Erro ao inserir\n " + xml.getName() + "\n" + "(Registro existente)");
				} else {
					erro.add("Erro ao inserir\n " + nomeXML);
				}
			}
		}
		return inserido;
	}
}
