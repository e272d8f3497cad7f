/*
 * Holds one customer record: tax id, state registration, code, address, contact data, sales terms
 * (price table, discount flag and limit) and notes, all as Serializable fields that default to
 * empty strings or zero. The tax-id, state-registration and *RetiraMask setters pass input through
 * Utils helpers, and the *_Mask getters reformat on read, while the full constructor stores values
 * as given. setCliente copies another instance through the setters, and isIgual compares every
 * field. validaCliente returns the first problem found as a message, or an empty string when
 * valid. processarCSV inserts a record through ClienteDAO and collects error messages.
 */
package br.com.ralbebex.forcavendas.model;

import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.ValidaCNPJ;
import br.com.ralbebex.forcavendas.util.ValidaCPF;

import java.io.Serializable;
import java.util.List;

public class Cliente implements Serializable
{

	// ATRIBUTOS DA CLASSE
	private static final long serialVersionUID = 1L;
	/**
	 * Sentinel for the state registration: setInscEstadual and getInscEstadual_Mask compare
	 * against it ignoring case and keep it uppercased instead of running it through the mask
	 * helpers.
	 */
	public static final String ISENTO = "ISENTO";
	/**
	 * Holds either kind of tax id in one field; validaCliente tells them apart only by length, 11
	 * characters for CPF and 14 for CNPJ.
	 */
	private String CNPJ_CPF = "";
	private String inscEstadual = "";
	private long codPessoa = 0;

	// DADOS DE ENDERECO
	private String nome = "";
	private String CEP = "";
	private String UF = "";
	private String cidade = "";
	private String bairro = "";
	private String logradouro = "";
	private String numero = "";
	private String complemento = "";

	// DADOS DE CONTATO
	private String telefone = "";
	private String celular = "";
	private String email = "";

	// DADOS COMERCIAIS (VENDA)
	private String codTabelaPreco = "";
	/**
	 * Exposed both as a boolean and as a 1/0 int through the overloaded accessors.
	 */
	private boolean abateDesc = false;
	private float limiteDesc = 0;

	private String observacao = "";
	private String infoFinanceiras = "";

	// CONSTRUTORES
	public Cliente()
	{
		this.CNPJ_CPF = "";
		this.inscEstadual = "";
		this.codPessoa = 0;

		this.nome = "";
		this.CEP = "";
		this.UF = "";
		this.cidade = "";
		this.bairro = "";
		this.logradouro = "";
		this.numero = "";
		this.complemento = "";

		this.telefone = "";
		this.celular = "";
		this.email = "";

		this.codTabelaPreco = "";
		this.abateDesc = false;
		this.limiteDesc = 0;

		this.observacao = "";
		this.infoFinanceiras = "";
	}

	/**
	 * Stores every argument as given, skipping the Utils processing the setters apply; strings
	 * must be non-null because isIgual and validaCliente call methods on these fields.
	 */
	public Cliente(String CNPJ_CPF, String inscEstadual, long codPessoa, String nome, String CEP, String UF, String cidade, String bairro,
					String logradouro, String numero, String complemento, String telefone, String celular, String email, String codTabelaPreco,
					boolean abateDesc, float limiteDesc, String observacao, String infoFinanceiras)
	{

		this.CNPJ_CPF = CNPJ_CPF;
		this.inscEstadual = inscEstadual;
		this.codPessoa = codPessoa;

		this.nome = nome;
		this.CEP = CEP;
		this.UF = UF;
		this.cidade = cidade;
		this.bairro = bairro;
		this.logradouro = logradouro;
		this.numero = numero;
		this.complemento = complemento;

		this.telefone = telefone;
		this.celular = celular;
		this.email = email;

		this.codTabelaPreco = codTabelaPreco;
		this.abateDesc = abateDesc;
		this.limiteDesc = limiteDesc;

		this.observacao = observacao;
		this.infoFinanceiras = infoFinanceiras;
	}

	// INICIO GETTERS

	// DADOS COMERCIAIS
	public String getCNPJ_CPF() { return CNPJ_CPF; }
	// COM MASCARA
	public String getCNPJ_CPF_Mask() { return Utils.addMascaraCNPJ_CPF(CNPJ_CPF); }
	public String getInscEstadual() { return inscEstadual; }
	// COM MASCARA
	public String getInscEstadual_Mask(){ return !inscEstadual.equalsIgnoreCase(Cliente.ISENTO) ? Utils.addMascaraInscEstadual(inscEstadual) : inscEstadual.toUpperCase(); }
	public long getCodPessoa() { return codPessoa; }
	public void setCodPessoa(long codPessoa) { this.codPessoa = codPessoa; }

	// DADOS DE ENDERECO
	public String getNome()
	{
		return nome;
	}
	public String getCEP()
	{
		return CEP;
	}
	public String getUF()
	{
		return UF;
	}
	public String getCidade()
	{
		return cidade;
	}
	public String getBairro()
	{
		return bairro;
	}
	public String getLogradouro()
	{
		return logradouro;
	}
	public String getNumero()
	{
		return numero;
	}
	public String getComplemento()
	{
		return complemento;
	}

	// DADOS DE CONTATO
	public String getTelefone() { return telefone; }
	public String getCelular() { return celular; }
	public String getEmail()
	{
		return email;
	}

	// DADOS COMERCIAIS
	public String getCodTabelaPreco(){ return codTabelaPreco; }
	public boolean isAbateDesc() { return abateDesc; }
	/**
	 * True gives 1 and false gives 0, the inverse of setAbateDesc(int).
	 */
	public int getAbateDesc() { return abateDesc ? 1 : 0; }
	public float getLimiteDesc() { return limiteDesc; }

	public String getObservacao() {
		return observacao;
	}
	public String getInfoFinanceiras() { return infoFinanceiras; }

	// INICIO SETTERS

	// DADOS COMERCIAIS
	public void setCNPJ_CPF(String cNPJ_CPF) {
		// The stored value is whatever Utils.retiraMascaraCNPJ_CPF returns, not the text given.
		CNPJ_CPF = Utils.retiraMascaraCNPJ_CPF(cNPJ_CPF);
	}

	public void setInscEstadual(String inscEstadual) {
		// A null argument throws NullPointerException because equalsIgnoreCase is called on it;
		// "Isento" is stored as "ISENTO", and other values go through
		// Utils.retiraMascaraInscEstadual.
		if (!inscEstadual.equalsIgnoreCase(Cliente.ISENTO))
			this.inscEstadual = Utils.retiraMascaraInscEstadual(inscEstadual);
		else
			this.inscEstadual = inscEstadual.toUpperCase();
	}

	public void setNome(String nome)
	{
		this.nome = nome;
	}

	public void setCEP(String cEP)
	{
		CEP = cEP;
	}

	public void setUF(String uF)
	{
		UF = uF;
	}

	public void setCidade(String cidade)
	{
		this.cidade = cidade;
	}

	public void setBairro(String bairro)
	{
		this.bairro = bairro;
	}

	public void setLogradouro(String logradouro)
	{
		this.logradouro = logradouro;
	}

	public void setNumero(String numero)
	{
		this.numero = numero;
	}

	public void setComplemento(String complemento)
	{
		this.complemento = complemento;
	}

	public void setTelefone(String telefone){ this.telefone = telefone; }

	/**
	 * Unlike setTelefone, this runs the input through Utils.retiraMascaraTelefone before storing
	 * it; setCelularRetiraMask does the same for the mobile number.
	 */
	public void setTelefoneRetiraMask(String telefone){ this.telefone = Utils.retiraMascaraTelefone(telefone); }

	public void setCelular(String celular){ this.celular = celular; }

	public void setCelularRetiraMask(String celular){ this.celular = Utils.retiraMascaraTelefone(celular); }

	public void setEmail(String email) { this.email = email; }

	public void setCodTabelaPreco(String codTabelaPreco) { this.codTabelaPreco = codTabelaPreco; }

	public void setAbateDesc(boolean abateDesc) { this.abateDesc = abateDesc; }

	/**
	 * Only exactly 1 gives true: 0, 2 or -1 all store false.
	 */
	public void setAbateDesc(int abateDesc) { this.abateDesc = abateDesc == 1; }

	public void setLimiteDesc(float limiteDesc) { this.limiteDesc = limiteDesc; }

	public void setObservacao(String observacao){
		this.observacao = observacao;
	}

	public void setInfoFinanceiras(String infoFinanceiras) { this.infoFinanceiras = infoFinanceiras; }


	// OUTROS METODOS

	public void setCliente(Cliente clienteBase)
	{
		// Copies field by field through the setters, so the source's tax id and state registration
		// pass through the Utils mask removal again; the argument must be non-null.
		this.setCodPessoa(clienteBase.getCodPessoa());
		this.setCNPJ_CPF(clienteBase.getCNPJ_CPF());
		this.setInscEstadual(clienteBase.getInscEstadual());
		this.setNome(clienteBase.getNome());
		this.setCEP(clienteBase.getCEP());
		this.setUF(clienteBase.getUF());
		this.setCidade(clienteBase.getCidade());
		this.setBairro(clienteBase.getBairro());
		this.setLogradouro(clienteBase.getLogradouro());
		this.setNumero(clienteBase.getNumero());
		this.setComplemento(clienteBase.getComplemento());
		this.setTelefone(clienteBase.getTelefone());
		this.setCelular(clienteBase.getCelular());
		this.setEmail(clienteBase.getEmail());
		this.setCodTabelaPreco(clienteBase.getCodTabelaPreco());
		this.setAbateDesc(clienteBase.isAbateDesc());
		this.setLimiteDesc(clienteBase.getLimiteDesc());
		this.setObservacao(clienteBase.getObservacao());
		this.setInfoFinanceiras(clienteBase.getInfoFinanceiras());
	}

	public boolean isIgual(Cliente clienteCompara) {
		boolean resposta = false;
		// A null argument gives false; otherwise all nineteen fields must match, strings by
		// case-sensitive equals and limiteDesc by exact float ==.
		if(clienteCompara != null  && this.getCNPJ_CPF().equals(clienteCompara.getCNPJ_CPF())
				&&  this.getInscEstadual().equals(clienteCompara.getInscEstadual())
				&&  this.getCodPessoa() == clienteCompara.getCodPessoa()
				&&  this.getNome().equals(clienteCompara.getNome())
				&&  this.getCEP().equals(clienteCompara.getCEP())
				&&  this.getUF().equals(clienteCompara.getUF())
				&&  this.getCidade().equals(clienteCompara.getCidade())
				&&  this.getBairro().equals(clienteCompara.getBairro())
				&&  this.getLogradouro().equals(clienteCompara.getLogradouro())
				&&  this.getNumero().equals(clienteCompara.getNumero())
				&&  this.getComplemento().equals(clienteCompara.getComplemento())
				&&  this.getTelefone().equals(clienteCompara.getTelefone())
				&&  this.getCelular().equals(clienteCompara.getCelular())
				&&  this.getEmail().equals(clienteCompara.getEmail())
				&&  this.getCodTabelaPreco().equals(clienteCompara.getCodTabelaPreco())
          		&&  this.isAbateDesc() == clienteCompara.isAbateDesc()
				&&  this.getLimiteDesc() == clienteCompara.getLimiteDesc()
				&&  this.getObservacao().equals(clienteCompara.getObservacao())
				&&  this.getInfoFinanceiras().equals(clienteCompara.getInfoFinanceiras())
		){
			 resposta = true;
		}
		return resposta;
	}

	public String validaCliente() {
		// Chooses the check by length: 11 characters runs ValidaCPF and 14 runs ValidaCNPJ; any
		// other length, such as 12, fails at once with the generic message.
		if (this.getCNPJ_CPF().length() == 11) {
			if (!ValidaCPF.isCPF(this.getCNPJ_CPF()))
				return "CPF inválido!";
		} else if (this.getCNPJ_CPF().length() == 14) {
			if (!ValidaCNPJ.isCNPJ(this.getCNPJ_CPF()))
				return "CNPJ inválido!";
		} else {
			return "Digite um CNPJ ou CPF válido!";
		}
		// The name is checked only after the tax id passes, so a record with both problems reports
		// only the tax-id message.
		if (this.getNome().isEmpty())
			return "Informe o Nome do Cliente!";
		return "";
	}

	public static int processarCSV(Cliente cliente, ClienteDAO clienteDAO, List<String> erro){
		// Returns 0 only when ClienteDAO.inserir gives a positive value; every other path returns
		// -1 and appends exactly one message to erro, which must be a non-null, modifiable list.
		int sucesso = -1;
		// Only emptiness and length are checked here, not the check digits that validaCliente
		// verifies, so a 14-character value with wrong digits still reaches inserir.
		if (cliente.getCNPJ_CPF().isEmpty()) {
			erro.add("Cliente " + cliente.getCodPessoa() + " sem CNPJ/CPF!");
		} else if ((cliente.getCNPJ_CPF().length() != 11) && (cliente.getCNPJ_CPF().length() != 14)) {
			erro.add("Cliente com CNPJ/CPF inválido!\n CNPJ/CPF: " + cliente.getCNPJ_CPF());
		} else {
			long resposta = clienteDAO.inserir(cliente);
			if (resposta > 0) {
				sucesso = 0;
			} else {
				// -2 from inserir is reported as a duplicate, and zero or any other negative value
				// as a generic insertion error.
				if (resposta == -2) {
					erro.add("Cliente duplicado:\n CodPessoa: " + cliente.getCodPessoa() + "\n CNPJ/CPF: " + cliente.getCNPJ_CPF());
				} else {
					erro.add("Erro ao inserir codPessoa:\n CodPessoa: " + cliente.getCodPessoa() + "\n CNPJ/CPF: " + cliente.getCNPJ_CPF());
				}
			}
		}
		return sucesso;
	}

}
