/*
 * Holds one electronic invoice read from an XML file whose root is nfeProc, and provides the
 * static routines that parse such files. xmlToNFeModel builds a model from a file. With salvar
 * true it reads only the header, the two parties and the total. completeNFeByXML later reopens the
 * file at dirXML to fill in the series, operation nature, addresses and items. getIdXML and
 * arquivoFTPJaBaixado help decide which files are new. inserirNFeXML chains parsing, DAO insertion
 * and moving unreadable files aside, and reports problems through a caller-supplied list.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.dao.NFeDAO;
import br.com.ralbebex.forcavendas.util.UtilsFiles;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.net.ftp.FTPFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NFeModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the Id attribute of infNFe; empty when built by the no-argument constructor.
	 */
	private String id;
	private long nroNFe;
	private String chaveNFe;
	/**
	 * Absolute path of the source XML; completeNFeByXML reopens the file from this path, so the
	 * path must still be valid when it runs.
	 */
	private String dirXML;
	private int serie;
	private String natOp;
	/**
	 * Held as DD/MM/YYYY text after parsing, or as the raw dhEmi text when that is shorter than
	 * ten characters.
	 */
	private String dtEmi;
	private String dtSaiEnt;
	/**
	 * Time part hh:mm:ss cut from dhSaiEnt, or the whole raw text when that is shorter than
	 * nineteen characters.
	 */
	private String hrSaiEnt;
	private NFeEmpresaModel emit;
	private NFeEmpresaModel dest;
	private List<NFeItemModel> itens;
	/**
	 * Product total taken from total/vProd and parsed as float, so cents may be rounded.
	 */
	private float vlrTot;

	/**
	 * Starts every string empty and creates both parties and an empty mutable item list, so the
	 * parsers can call getEmit(), getDest() and getItens().add without null checks.
	 */
	public NFeModel()
	{
		this.id = "";
		this.nroNFe = 0;
		this.chaveNFe = "";
		this.dirXML = "";
		this.serie = 0;
		this.natOp = "";
		this.dtEmi = "";
		this.dtSaiEnt = "";
		this.hrSaiEnt = "";
		this.emit = new NFeEmpresaModel();
		this.dest = new NFeEmpresaModel();
		this.itens = new ArrayList<NFeItemModel>();
		this.vlrTot = 0;
	}

	/**
	 * Stores the given references directly, so the item list and party objects are shared with the
	 * caller; null arguments stay null.
	 */
	public NFeModel(String id, long nroNFe, String chaveNFe, String dirXML,
					int serie, String natOp, String dtEmi, String dtSaiEnt,
					String hrSaiEnt, NFeEmpresaModel emit, NFeEmpresaModel dest,
					List<NFeItemModel> itens, float vlrTot)
	{
		this.id = id;
		this.nroNFe = nroNFe;
		this.chaveNFe = chaveNFe;
		this.dirXML = dirXML;
		this.serie = serie;
		this.natOp = natOp;
		this.dtEmi = dtEmi;
		this.dtSaiEnt = dtSaiEnt;
		this.hrSaiEnt = hrSaiEnt;
		this.emit = emit;
		this.dest = dest;
		this.itens = itens;
		this.vlrTot = vlrTot;
	}

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public long getNroNFe()
	{
		return this.nroNFe;
	}

	public void setNroNFe(long nroNFe)
	{
		this.nroNFe = nroNFe;
	}

	public String getChaveNFe()
	{
		return this.chaveNFe;
	}

	public void setChaveNFe(String chaveNFe)
	{
		this.chaveNFe = chaveNFe;
	}

	public String getDirXML()
	{
		return this.dirXML;
	}

	public void setDirXML(String dirXML)
	{
		this.dirXML = dirXML;
	}

	public int getSerie()
	{
		return this.serie;
	}

	public void setSerie(int serie)
	{
		this.serie = serie;
	}

	public String getNatOp()
	{
		return this.natOp;
	}

	public void setNatOp(String natOp)
	{
		this.natOp = natOp;
	}

	public String getDtEmi()
	{
		return this.dtEmi;
	}

	public void setDtEmi(String dtEmi)
	{
		this.dtEmi = dtEmi;
	}

	public String getDtSaiEnt()
	{
		return this.dtSaiEnt;
	}

	public void setDtSaiEnt(String dtSaiEnt)
	{
		this.dtSaiEnt = dtSaiEnt;
	}

	public String getHrSaiEnt()
	{
		return this.hrSaiEnt;
	}

	public void setHrSaiEnt(String hrSaiEnt)
	{
		this.hrSaiEnt = hrSaiEnt;
	}

	public NFeEmpresaModel getEmit()
	{
		return this.emit;
	}

	public void setEmit(NFeEmpresaModel emit)
	{
		this.emit = emit;
	}

	public NFeEmpresaModel getDest()
	{
		return this.dest;
	}

	public void setDest(NFeEmpresaModel dest)
	{
		this.dest = dest;
	}

	public List<NFeItemModel> getItens()
	{
		return this.itens;
	}

	public void setItens(List<NFeItemModel> itens)
	{
		this.itens = itens;
	}

	public float getVlrTot()
	{
		return this.vlrTot;
	}

	public void setVlrTot(float vlrTot)
	{
		this.vlrTot = vlrTot;
	}

	// Rejects DOCTYPE declarations so external entities are never resolved; ignored if the parser lacks the feature
	private static void configurarParserSeguro(DocumentBuilderFactory dbf)
	{
		try
		{
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e)
		{
			// Reached when the parser does not recognise the feature; entity references are then
			// left unexpanded instead.
			dbf.setExpandEntityReferences(false);
		}
	}

	/**
	 * Returns null when the file is missing or its root is not nfeProc. Required elements are
	 * dereferenced without checks: NFe, infNFe, ide, nNF, protNFe, infProt, chNFe, emit, dest,
	 * each party's document and name, and total/vProd. A file lacking one of them throws
	 * NullPointerException, and bad numeric text throws NumberFormatException. With salvar false
	 * the method also reads the series, nature, exit date, addresses and items.
	 */
	public static NFeModel xmlToNFeModel(File xml, boolean salvar)
			throws ParserConfigurationException, IOException, SAXException
	{
		NFeModel nfe = null;

		if (xml.exists())
		{
			// Parse XML
			DocumentBuilderFactory dbf  = DocumentBuilderFactory.newInstance();
			// Namespace awareness is off so that getElementsByTagName matches the literal tag
			// names used below.
			dbf.setNamespaceAware(false);
			configurarParserSeguro(dbf);
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			Document doc = docBuilder.parse(xml);
			Element nfeProc = doc.getDocumentElement();

			if (nfeProc.getNodeName().equals("nfeProc"))
			{
				// getElementsByTagName searches all descendants, and item(0) takes the first match
				// or returns null when there is none.
				Element NFe = (Element) nfeProc.getElementsByTagName("NFe").item(0);
				Element infNFe = (Element) NFe.getElementsByTagName("infNFe").item(0);
				Element ide = (Element) infNFe.getElementsByTagName("ide").item(0);
				Element nNF = (Element) ide.getElementsByTagName("nNF").item(0);
				Element dhEmi = (Element) ide.getElementsByTagName("dhEmi").item(0);
				Element protNFe = (Element) nfeProc.getElementsByTagName("protNFe").item(0);
				Element infProt = (Element) protNFe.getElementsByTagName("infProt").item(0);
				Element chNFe = (Element) infProt.getElementsByTagName("chNFe").item(0);
				Element emit = (Element) infNFe.getElementsByTagName("emit").item(0);
				// The issuer may be identified by CNPJ or by CPF. CNPJ is tried first; if neither
				// exists, the later getTextContent call throws.
				Element docEmit = (Element) emit.getElementsByTagName("CNPJ").item(0);
				if (docEmit == null)
					docEmit = (Element) emit.getElementsByTagName("CPF").item(0);
				Element xNomeEmit = (Element) emit.getElementsByTagName("xNome").item(0);
				Element dest = (Element) infNFe.getElementsByTagName("dest").item(0);
				Element docDest = (Element) dest.getElementsByTagName("CNPJ").item(0);
				if (docDest == null)
					docDest = (Element) dest.getElementsByTagName("CPF").item(0);
				Element xNomeDest = (Element) dest.getElementsByTagName("xNome").item(0);
				Element total = (Element) infNFe.getElementsByTagName("total").item(0);
				// Looked up under total only, so the per-item vProd elements inside det are not
				// picked up here.
				Element vProdTot = (Element) total.getElementsByTagName("vProd").item(0);

				nfe = new NFeModel();
				nfe.setDirXML(xml.getAbsolutePath());
				nfe.setId(infNFe.getAttribute("Id"));
				nfe.setNroNFe(Long.parseLong(nNF.getTextContent()));
				nfe.setChaveNFe(chNFe.getTextContent());
				if (dhEmi != null)
				{
					String sDhEmi = dhEmi.getTextContent();
					// Reorders an ISO-style prefix: YYYY-MM-DDThh:mm:ss becomes DD/MM/YYYY from
					// characters 8-9, 5-6 and 0-3. Shorter text is kept as is.
					if (sDhEmi.length() >= 10)
						nfe.setDtEmi(sDhEmi.substring(8,10) + "/" + sDhEmi.substring(5,7) + "/" + sDhEmi.substring(0,4));
					else
						nfe.setDtEmi(sDhEmi);
				}
				nfe.getEmit().setDoc(docEmit.getTextContent());
				nfe.getEmit().setNome(xNomeEmit.getTextContent());
				nfe.getDest().setDoc(docDest.getTextContent());
				nfe.getDest().setNome(xNomeDest.getTextContent());
				nfe.setVlrTot(Float.parseFloat(vProdTot.getTextContent()));
				// This block is skipped when salvar is true; completeNFeByXML reads the same
				// fields later from dirXML.
				if (!salvar)
				{
					Element serie = (Element) ide.getElementsByTagName("serie").item(0);
					Element natOp = (Element) ide.getElementsByTagName("natOp").item(0);
					Element dhSaiEnt = (Element) ide.getElementsByTagName("dhSaiEnt").item(0);
					Element enderEmit = (Element) emit.getElementsByTagName("enderEmit").item(0);
					Element xLgrEmit = (Element) enderEmit.getElementsByTagName("xLgr").item(0);
					Element xMunEmit = (Element) enderEmit.getElementsByTagName("xMun").item(0);
					Element UFEmit = (Element) enderEmit.getElementsByTagName("UF").item(0);
					Element CEPEmit = (Element) enderEmit.getElementsByTagName("CEP").item(0);
					Element foneEmit = (Element) enderEmit.getElementsByTagName("fone").item(0);
					Element IEEmit = (Element) emit.getElementsByTagName("IE").item(0);
					Element enderDest = (Element) dest.getElementsByTagName("enderDest").item(0);
					Element xLgrDest = (Element) enderDest.getElementsByTagName("xLgr").item(0);
					Element xMunDest = (Element) enderDest.getElementsByTagName("xMun").item(0);
					Element UFDest = (Element) enderDest.getElementsByTagName("UF").item(0);
					Element CEPDest = (Element) enderDest.getElementsByTagName("CEP").item(0);
					Element foneDest = (Element) enderDest.getElementsByTagName("fone").item(0);
					Element IEDest = (Element) dest.getElementsByTagName("IE").item(0);
					NodeList det = infNFe.getElementsByTagName("det");

					nfe.setSerie(Integer.parseInt(serie.getTextContent()));
					nfe.setNatOp(natOp.getTextContent());
					if (dhSaiEnt != null)
					{
						String sDhSaiEnt = dhSaiEnt.getTextContent();
						// Nineteen characters cover YYYY-MM-DDThh:mm:ss, and characters 11-18 give
						// hh:mm:ss. Shorter text is stored whole as both the date and the time.
						if (sDhSaiEnt.length() >= 19)
						{
							nfe.setDtSaiEnt(sDhSaiEnt.substring(8,10) + "/" + sDhSaiEnt.substring(5,7) + "/" + sDhSaiEnt.substring(0,4));
							nfe.setHrSaiEnt(sDhSaiEnt.substring(11,19));
						}
						else
						{
							nfe.setDtSaiEnt(sDhSaiEnt);
							nfe.setHrSaiEnt(sDhSaiEnt);
						}
					}
					// Address, phone and state-registration elements are optional. Each is copied
					// only when present, otherwise the party keeps its previous value. enderEmit
					// and enderDest themselves must exist.
					if (xLgrEmit != null)
						nfe.getEmit().setLgr(xLgrEmit.getTextContent());
					if (xMunEmit != null)
						nfe.getEmit().setMun(xMunEmit.getTextContent());
					if (UFEmit != null)
						nfe.getEmit().setUF(UFEmit.getTextContent());
					if (CEPEmit != null)
						nfe.getEmit().setCEP(CEPEmit.getTextContent());
					if (foneEmit != null)
						nfe.getEmit().setFone(foneEmit.getTextContent());
					if (IEEmit != null)
						nfe.getEmit().setIE(IEEmit.getTextContent());
					if (xLgrDest != null)
						nfe.getDest().setLgr(xLgrDest.getTextContent());
					if (xMunDest != null)
						nfe.getDest().setMun(xMunDest.getTextContent());
					if (UFDest != null)
						nfe.getDest().setUF(UFDest.getTextContent());
					if (CEPDest != null)
						nfe.getDest().setCEP(CEPDest.getTextContent());
					if (foneDest != null)
						nfe.getDest().setFone(foneDest.getTextContent());
					if (IEDest != null)
						nfe.getDest().setIE(IEDest.getTextContent());
					if (det != null)
					{
						// Adds one NFeItemModel per det element, in document order. Each det must
						// contain xProd, uCom, qCom, vUnCom and vProd.
						for (int i = 0; i < det.getLength(); i++)
						{
							Element eItem = (Element) det.item(i);
							Element xProd = (Element) eItem.getElementsByTagName("xProd").item(0);
							Element uCom = (Element) eItem.getElementsByTagName("uCom").item(0);
							Element qCom = (Element) eItem.getElementsByTagName("qCom").item(0);
							Element vUnCom = (Element) eItem.getElementsByTagName("vUnCom").item(0);
							Element vProd = (Element) eItem.getElementsByTagName("vProd").item(0);
							NFeItemModel item = new NFeItemModel();

							item.setDescProd(xProd.getTextContent());
							item.setUnd(uCom.getTextContent());
							item.setQtd(Float.parseFloat(qCom.getTextContent()));
							item.setVlrUnt(Float.parseFloat(vUnCom.getTextContent()));
							item.setVlrTot(Float.parseFloat(vProd.getTextContent()));
							nfe.getItens().add(item);
						}
					}
				}
			}
		}

		return nfe;
	}

	/**
	 * Fills the detail fields in place on a model whose dirXML is already set, such as one
	 * produced with salvar true, and returns the same instance. Null input returns null. A missing
	 * file or a root other than nfeProc leaves the model unchanged.
	 */
	public static NFeModel completeNFeByXML(NFeModel nfe)
			throws ParserConfigurationException, IOException, SAXException
	{
		if (nfe != null)
		{
			File xml = new File(nfe.getDirXML());
			if (xml.exists())
			{
				// Parse XML
				DocumentBuilderFactory dbf  = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(false);
				configurarParserSeguro(dbf);
				DocumentBuilder docBuilder = dbf.newDocumentBuilder();
				Document doc = docBuilder.parse(xml);
				Element nfeProc = doc.getDocumentElement();

				if (nfeProc.getNodeName().equals("nfeProc"))
				{
					Element NFe = (Element) nfeProc.getElementsByTagName("NFe").item(0);
					Element infNFe = (Element) NFe.getElementsByTagName("infNFe").item(0);
					Element ide = (Element) infNFe.getElementsByTagName("ide").item(0);
					Element emit = (Element) infNFe.getElementsByTagName("emit").item(0);
					Element dest = (Element) infNFe.getElementsByTagName("dest").item(0);
					Element serie = (Element) ide.getElementsByTagName("serie").item(0);
					Element natOp = (Element) ide.getElementsByTagName("natOp").item(0);
					Element dhEmi = (Element) ide.getElementsByTagName("dhEmi").item(0);
					Element dhSaiEnt = (Element) ide.getElementsByTagName("dhSaiEnt").item(0);
					Element enderEmit = (Element) emit.getElementsByTagName("enderEmit").item(0);
					Element xLgrEmit = (Element) enderEmit.getElementsByTagName("xLgr").item(0);
					Element xMunEmit = (Element) enderEmit.getElementsByTagName("xMun").item(0);
					Element UFEmit = (Element) enderEmit.getElementsByTagName("UF").item(0);
					Element CEPEmit = (Element) enderEmit.getElementsByTagName("CEP").item(0);
					Element foneEmit = (Element) enderEmit.getElementsByTagName("fone").item(0);
					Element IEEmit = (Element) emit.getElementsByTagName("IE").item(0);
					Element enderDest = (Element) dest.getElementsByTagName("enderDest").item(0);
					Element xLgrDest = (Element) enderDest.getElementsByTagName("xLgr").item(0);
					Element xMunDest = (Element) enderDest.getElementsByTagName("xMun").item(0);
					Element UFDest = (Element) enderDest.getElementsByTagName("UF").item(0);
					Element CEPDest = (Element) enderDest.getElementsByTagName("CEP").item(0);
					Element foneDest = (Element) enderDest.getElementsByTagName("fone").item(0);
					Element IEDest = (Element) dest.getElementsByTagName("IE").item(0);
					NodeList det = infNFe.getElementsByTagName("det");

					nfe.setSerie(Integer.parseInt(serie.getTextContent()));
					nfe.setNatOp(natOp.getTextContent());
					// The emission date is derived again here, overwriting any value the model
					// already held.
					if (dhEmi != null)
					{
						String sDhEmi = dhEmi.getTextContent();
						if (sDhEmi.length() >= 10)
							nfe.setDtEmi(sDhEmi.substring(8,10) + "/" + sDhEmi.substring(5,7) + "/" + sDhEmi.substring(0,4));
						else
							nfe.setDtEmi(sDhEmi);
					}
					if (dhSaiEnt != null)
					{
						String sDhSaiEnt = dhSaiEnt.getTextContent();
						if (sDhSaiEnt.length() >= 19)
						{
							nfe.setDtSaiEnt(sDhSaiEnt.substring(8,10) + "/" + sDhSaiEnt.substring(5,7) + "/" + sDhSaiEnt.substring(0,4));
							nfe.setHrSaiEnt(sDhSaiEnt.substring(11,19));
						}
						else
						{
							nfe.setDtSaiEnt(sDhSaiEnt);
							nfe.setHrSaiEnt(sDhSaiEnt);
						}
					}
					if (xLgrEmit != null)
						nfe.getEmit().setLgr(xLgrEmit.getTextContent());
					if (xMunEmit != null)
						nfe.getEmit().setMun(xMunEmit.getTextContent());
					if (UFEmit != null)
						nfe.getEmit().setUF(UFEmit.getTextContent());
					if (CEPEmit != null)
						nfe.getEmit().setCEP(CEPEmit.getTextContent());
					if (foneEmit != null)
						nfe.getEmit().setFone(foneEmit.getTextContent());
					if (IEEmit != null)
						nfe.getEmit().setIE(IEEmit.getTextContent());
					if (xLgrDest != null)
						nfe.getDest().setLgr(xLgrDest.getTextContent());
					if (xMunDest != null)
						nfe.getDest().setMun(xMunDest.getTextContent());
					if (UFDest != null)
						nfe.getDest().setUF(UFDest.getTextContent());
					if (CEPDest != null)
						nfe.getDest().setCEP(CEPDest.getTextContent());
					if (foneDest != null)
						nfe.getDest().setFone(foneDest.getTextContent());
					if (IEDest != null)
						nfe.getDest().setIE(IEDest.getTextContent());
					if (det != null)
					{
						// The item list is replaced rather than appended to, so calling this twice
						// does not duplicate items.
						nfe.setItens(new ArrayList<NFeItemModel>());
						for (int i = 0; i < det.getLength(); i++)
						{
							Element eItem = (Element) det.item(i);
							Element xProd = (Element) eItem.getElementsByTagName("xProd").item(0);
							Element uCom = (Element) eItem.getElementsByTagName("uCom").item(0);
							Element qCom = (Element) eItem.getElementsByTagName("qCom").item(0);
							Element vUnCom = (Element) eItem.getElementsByTagName("vUnCom").item(0);
							Element vProd = (Element) eItem.getElementsByTagName("vProd").item(0);
							NFeItemModel item = new NFeItemModel();

							item.setDescProd(xProd.getTextContent());
							item.setUnd(uCom.getTextContent());
							item.setQtd(Float.parseFloat(qCom.getTextContent()));
							item.setVlrUnt(Float.parseFloat(vUnCom.getTextContent()));
							item.setVlrTot(Float.parseFloat(vProd.getTextContent()));
							nfe.getItens().add(item);
						}
					}
				}
			}
		}

		return nfe;
	}

	/**
	 * Accepts a root of nfeProc or a bare NFe and returns the Id attribute of infNFe. It returns
	 * an empty string for a missing file or any other root. getAttribute also yields an empty
	 * string when Id is absent.
	 */
	public static String getIdXML(File xml)
			throws ParserConfigurationException, IOException, SAXException
	{
		String id = "";

		if (xml.exists())
		{
			// Parse XML
			DocumentBuilderFactory dbf  = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(false);
			configurarParserSeguro(dbf);
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			Document doc = docBuilder.parse(xml);
			Element nfeProc = doc.getDocumentElement();

			if (nfeProc != null)
			{
				if (nfeProc.getNodeName().equals("nfeProc"))
				{
					Element NFe = (Element) nfeProc.getElementsByTagName("NFe").item(0);
					Element infNFe = (Element) NFe.getElementsByTagName("infNFe").item(0);
					id = infNFe.getAttribute("Id");
				}
				else if (nfeProc.getNodeName().equals("NFe"))
				{
					Element NFe = nfeProc;
					Element infNFe = (Element) NFe.getElementsByTagName("infNFe").item(0);
					id = infNFe.getAttribute("Id");
				}
			}
		}

		return id;
	}

	/**
	 * Matches by exact, case-sensitive file name only, not by size or date. An empty local array
	 * yields false, and the loop stops at the first match.
	 */
	public static boolean arquivoFTPJaBaixado(File[] arqLocais, FTPFile arqXML)
	{
		boolean baixado = false;

		String idFTP = arqXML.getName();
		for (File arqLocal : arqLocais)
		{
			String idLocal = arqLocal.getName();
			if (idFTP.equals(idLocal))
			{
				baixado = true;
				break;
			}
		}

		return baixado;
	}

	/**
	 * Returns 0 when insertNFe returns zero or more, and -1 when parsing threw and the file was
	 * moved to the error folder. Otherwise it returns 1: not a regular file, root not nfeProc, or
	 * a negative insert result. A result of -2 adds no message, while any other negative result
	 * adds an insert error.
	 */
	public static int inserirNFeXML(File xml, NFeDAO nfeDAO, List<String> erro)
	{
		int inserido = 1;

		if (xml.isFile())
		{
			String nomeXML = xml.getName();
			NFeModel nfe = null;
			try
			{
				// salvar true, so only the header fields are parsed before insertion.
				nfe = NFeModel.xmlToNFeModel(xml, true);
			}
			catch (Exception e)
			{
				erro.add("Erro ao ler\n " + nomeXML + "\n(" + e.getMessage() + ")");
				e.printStackTrace();
				// The unreadable file is moved to UtilsFiles.dirLocalNFesComErro under the same
				// file name.
				File destino = new File(UtilsFiles.dirLocalNFesComErro + "/" + nomeXML);
				inserido = -1;
				try
				{
					UtilsFiles.moverArquivo(xml, destino);
				}
				catch (IOException e1)
				{
					// A failed move adds a second message, but the method still returns -1.
					erro.add("Erro ao mover\n " + nomeXML + "\n para " + destino.getAbsolutePath() + "\n(" + e1.getMessage() + ")");
					e1.printStackTrace();
				}
			}
			// Null here means either that parsing threw or that the root was not nfeProc; the
			// latter adds no message and returns 1.
			if (nfe != null)
			{
				long linha = nfeDAO.insertNFe(nfe);
				if (linha >= 0)
					inserido = 0;
				else if (linha != -2)
					erro.add("Erro ao inserir\n " + nomeXML);
			}
		}

		return inserido;
	}

}
