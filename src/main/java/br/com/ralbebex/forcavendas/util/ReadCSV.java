/*
 * Parses semicolon-separated export files into model lists, with one static method per entity, all
 * built the same way. Each reader skips the first line as a header, splits every later line on
 * ";", and fills one object per line. Any column a line does not reach gets 0, "" or the current
 * date. A row that throws during conversion is left out and a message is appended to the caller's
 * log list, so one bad row does not stop the file. Only an I/O error on the file itself makes a
 * method return null instead of a list.
 */
package br.com.ralbebex.forcavendas.util;

import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.CondicaoPagamento;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.model.ProdutoTabelaPreco;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadCSV {

	public static List<Cliente> readCSVCliente(String dirCSV, List<String> log) {
		// Stays null if opening or reading fails; a file holding only a header gives an empty
		// list.
		List<Cliente> listaClientes = null;
		try {
			int count;
			int tam;
			String linha;
			String separador = ";";
			String[] aDados;
			BufferedReader arquivo;
			Cliente cliente;

			listaClientes = new ArrayList<>();

			arquivo = new BufferedReader(new FileReader(dirCSV));
            // Discards the header; on an empty file the loop then never runs.
            linha = arquivo.readLine();
            while ((linha = arquivo.readLine()) != null) {
                try {
                	// split drops trailing empty fields, so "12;;Rua;;" yields only 3 entries; the
                	// tam checks keep absent columns at their defaults instead of indexing past
                	// the array.
                	aDados = linha.split(separador);
                	tam = aDados.length;
    				count = 0;

                	cliente = new Cliente();

                	// count starts at 0 for codPessoa and each ++count moves one column right
                	// before its tam check, so the order of these setters is the column order of
                	// the file.
                	cliente.setCodPessoa((tam > count) ? Utils.toLong(aDados[count]): 0);
                	cliente.setCNPJ_CPF((tam > ++count) ? aDados[count] : "");
                	cliente.setInscEstadual((tam > ++count) ? aDados[count] : "");
                	cliente.setNome((tam > ++count) ? aDados[count] : "");
                	cliente.setLogradouro((tam > ++count) ? aDados[count] : "");
                	cliente.setNumero((tam > ++count) ? aDados[count] : "");
                	cliente.setComplemento((tam > ++count) ? aDados[count] : "");
                	cliente.setBairro((tam > ++count) ? aDados[count] : "");
                	cliente.setCEP((tam > ++count) ? aDados[count] : "");
                	// Replaces each pair of spaces with one and trims: "Sao  Paulo " becomes "Sao
                	// Paulo".
                	cliente.setCidade((tam > ++count) ? aDados[count].replace("  ", " ").trim() : "");
                	cliente.setUF((tam > ++count) ? aDados[count] : "");
                	cliente.setCelular((tam > ++count) ? aDados[count] : "");
					cliente.setEmail((tam > ++count) ? aDados[count] : "");
					cliente.setObservacao((tam > ++count) ? aDados[count] : "");
					cliente.setInfoFinanceiras((tam > ++count) ? aDados[count] : "");

					listaClientes.add(cliente);
                } catch (Exception e) {
                    // The failing row is dropped and reading continues with the next line.
                    log.add("Erro ao ler codPessoa ("+e.getMessage()+").");
                }
			}
			arquivo.close();
		} catch (IOException e) {
			// Rows already read are discarded, so the caller gets null rather than a partial list.
			listaClientes = null;
			e.printStackTrace();
		}
		return listaClientes;
	}

	public static List<Produto> readCSVProduto(String dirCSV, List<String> log) {
		List<Produto> listaProdutos = null;
		try {
			int tam;
			String linha;
			String separador = ";";
			String[] aDados;
			BufferedReader arquivo;
			Produto produto;

			listaProdutos = new ArrayList<>();
			arquivo = new BufferedReader(new FileReader(dirCSV));
			linha = arquivo.readLine();
			while ((linha = arquivo.readLine()) != null) {
				try {
					aDados = linha.split(separador);
					tam = aDados.length;

					produto = new Produto();
					// Columns are read by fixed index; 7 and 8 are not read, so estoque comes from
					// column 9.
					produto.setTradutor((tam > 0) ? Utils.toLong(aDados[0]): 0);
					produto.setDescricao((tam > 1) ? aDados[1] : "");
					produto.setUnidade((tam > 2) ? aDados[2] : "");
					// Decimal commas become points before conversion: "12,50" is read as 12.5.
					produto.setPreco((tam > 3) ? Utils.toFloat(aDados[3].replace(",", ".")) : 0);
					produto.setGrupo((tam > 4) ? aDados[4].replace("  ", " ").trim() : "");
					produto.setCusto((tam > 5) ? Utils.toFloat(aDados[5].replace(",", ".")) : 0);
					produto.setCodBarras((tam > 6) ? aDados[6] : "");
					produto.setEstoque((tam > 9) ? Utils.toFloat(aDados[9].replace(",", ".")) : 0);
					produto.setDescMax((tam > 10) ? Utils.toFloat(aDados[10].replace(",", ".")) : 0);
					produto.setBaseCalcICMSSub((tam > 11) ? Utils.toFloat(aDados[11].replace(",", ".")) : 0);
					// Every imported product is marked active, whatever the file says.
					produto.setSituacao(true);

					listaProdutos.add(produto);
				} catch (Exception e) {
					log.add("Erro ao ler produto ("+e.getMessage()+").");
				}
			}
			arquivo.close();
		} catch (IOException e) {
			listaProdutos = null;
			e.printStackTrace();
		}
		return listaProdutos;
	}

    public static List<FormaRecebimento> readCSVFormaRecebimento(String dirCSV, List<String> log) {
        List<FormaRecebimento> listaFormaRecebimento = null;
        try {
            int tam;
            String linha;
            String separador = ";";
            String[] aDados;
            BufferedReader arquivo;
            FormaRecebimento formaRecebimento;

            listaFormaRecebimento = new ArrayList<>();
            arquivo = new BufferedReader(new FileReader(dirCSV));
            linha = arquivo.readLine();
            while ((linha = arquivo.readLine()) != null) {
                try {
                    aDados = linha.split(separador);
                    tam = aDados.length;

                    formaRecebimento = new FormaRecebimento();

                    // Two columns: numeric id, then description.
                    formaRecebimento.setId((tam > 0) ? Utils.toLong(aDados[0]): 0);
                    formaRecebimento.setDescricao((tam > 1) ? aDados[1] : "");

                    listaFormaRecebimento.add(formaRecebimento);
                } catch (Exception e) {
                    log.add("Erro ao ler forma de recebimento ("+e.getMessage()+").");
                }
            }
            arquivo.close();
        } catch (IOException e) {
            listaFormaRecebimento = null;
            e.printStackTrace();
        }
        return listaFormaRecebimento;
    }

	public static List<CondicaoPagamento> readCSVCondicaoPagamento(String dirCSV, List<String> log) {
		List<CondicaoPagamento> listaCondicaoPagamento = null;
		try {
			int tam;
			String linha;
			String separador = ";";
			String[] aDados;
			BufferedReader arquivo;
			CondicaoPagamento condicaoPagamento;

			listaCondicaoPagamento = new ArrayList<>();
			arquivo = new BufferedReader(new FileReader(dirCSV));
            linha = arquivo.readLine();
            while ((linha = arquivo.readLine()) != null) {
                try {
					aDados = linha.split(separador);
					tam = aDados.length;

					condicaoPagamento = new CondicaoPagamento();

					// Three columns: code, payment-form code, then description.
					condicaoPagamento.setCodigo((tam > 0) ? Utils.toLong(aDados[0]): 0);
					condicaoPagamento.setCodFormaRecebimento((tam > 1) ? Utils.toLong(aDados[1]): 0);
					condicaoPagamento.setDescricao((tam > 2) ? aDados[2] : "");

					listaCondicaoPagamento.add(condicaoPagamento);
				} catch (Exception e) {
					log.add("Erro ao ler condição de pagamento ("+e.getMessage()+").");
				}
			}
			arquivo.close();
		} catch (IOException e) {
			listaCondicaoPagamento = null;
			e.printStackTrace();
		}
		return listaCondicaoPagamento;
	}

	public static List<ProdutoTabelaPreco> readCSVProdutoTabelaPreco(String dirCSV, List<String> log) {
		List<ProdutoTabelaPreco> listaProdutoTabelaPreco = null;
		try {
			int tam;
			String linha;
			String separador = ";";
			String[] aDados;
			BufferedReader arquivo;
			ProdutoTabelaPreco produtoTabelaPreco;

			listaProdutoTabelaPreco = new ArrayList<>();
			arquivo = new BufferedReader(new FileReader(dirCSV));
            linha = arquivo.readLine();
            while ((linha = arquivo.readLine()) != null) {
                try {
					aDados = linha.split(separador);
					tam = aDados.length;

					produtoTabelaPreco = new ProdutoTabelaPreco();

					// The price table code is kept as text, so a value with leading zeros stays
					// exactly as written.
					produtoTabelaPreco.setCodTabPreco((tam > 0) ? aDados[0] : "");
					produtoTabelaPreco.setCodCondPagamento((tam > 1) ? Utils.toLong(aDados[1]) : 0);
					produtoTabelaPreco.setTradProduto((tam > 2) ? Utils.toLong(aDados[2]) : 0);
					// Price and discount limit use the same comma-to-point step as the product
					// reader.
					produtoTabelaPreco.setVlPreco((tam > 3) ? Utils.toFloat(aDados[3].replace(",", ".")): 0);
					produtoTabelaPreco.setLimiteDesc((tam > 4) ? Utils.toFloat(aDados[4].replace(",", ".")): 0);

					listaProdutoTabelaPreco.add(produtoTabelaPreco);
				} catch (Exception e) {
					log.add("Erro ao ler tabela de preço de produto("+e.getMessage()+").");
				}
			}
			arquivo.close();
		} catch (IOException e) {
			listaProdutoTabelaPreco = null;
			e.printStackTrace();
		}
		return listaProdutoTabelaPreco;
	}

	public static List<FinanceiroContasReceber> readCSVFinanceiroContasReceber(String dirCSV, List<String> log) {
		List<FinanceiroContasReceber> listaFinanceiroContasReceber = null;
		try {
			int tam;
			String linha;
			String separador = ";";
			String[] aDados;
			BufferedReader arquivo;
			FinanceiroContasReceber financeiroContasReceber;

			listaFinanceiroContasReceber = new ArrayList<>();
			arquivo = new BufferedReader(new FileReader(dirCSV));
            linha = arquivo.readLine();
            while ((linha = arquivo.readLine()) != null) {
                try {
					aDados = linha.split(separador);
					tam = aDados.length;

					financeiroContasReceber = new FinanceiroContasReceber();

					financeiroContasReceber.setCodPessoa((tam > 0) ? Utils.toLong(aDados[0]) : 0);
					financeiroContasReceber.setDocumento((tam > 1) ? aDados[1] : "");
					financeiroContasReceber.setNroParcela((tam > 2) ? Utils.toInt(aDados[2]): 0);
					financeiroContasReceber.setNomePessoa((tam > 3) ? aDados[3] : "");
					financeiroContasReceber.setFantasia((tam > 4) ? aDados[4] : "");
					// A missing date defaults to the moment of parsing; any exception from
					// stringToDateCSV drops the whole row.
					financeiroContasReceber.setDtEmissao((tam > 5) ? UtilsDate.stringToDateCSV(aDados[5]) : new Date());
					financeiroContasReceber.setDtVencimento((tam > 6) ? UtilsDate.stringToDateCSV(aDados[6]) : new Date());
					// The amount goes through the same comma-to-point step but is parsed as a
					// double.
					financeiroContasReceber.setVlParcela((tam > 7) ? Utils.toDouble(aDados[7].replace(",", ".")): 0);
					// The seller code is parsed with toInt and defaults to 0L when the column is
					// absent.
					financeiroContasReceber.setCodVendedor((tam > 8) ? Utils.toInt(aDados[8]): 0L);

					listaFinanceiroContasReceber.add(financeiroContasReceber);
				} catch (Exception e) {
					log.add("Erro ao ler financeiro contas à receber("+e.getMessage()+").");
				}
			}
			arquivo.close();
		} catch (IOException e) {
			listaFinanceiroContasReceber = null;
			e.printStackTrace();
		}
		return listaFinanceiroContasReceber;
	}
}
