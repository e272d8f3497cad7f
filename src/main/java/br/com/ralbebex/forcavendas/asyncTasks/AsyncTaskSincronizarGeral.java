/*
 * Downloads selected CSV files from an FTP server in the background and replaces the matching
 * local tables with their rows, showing progress in a dialog. onPreExecute shows the dialog and
 * wires its Cancel button to the volatile cancelar flag. doInBackground calls conectar, then runs
 * up to six blocks of the same shape in a fixed order (clients, products, receivables, receipt
 * forms, payment terms, price table), each gated by its constructor flag and by cancelar. Every
 * block appends to the shared log list and may append its type to msgErro, and the log is written
 * once at the end of a connected run. The integer result goes to onPostExecute, which closes the
 * dialogs and picks a Toast message from it.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.dao.CondicaoPagamentoDAO;
import br.com.ralbebex.forcavendas.dao.FTPDAO;
import br.com.ralbebex.forcavendas.dao.FinanceiroContasReceberDAO;
import br.com.ralbebex.forcavendas.dao.FormaRecebimentoDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoTabelaPrecoDAO;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.CondicaoPagamento;
import br.com.ralbebex.forcavendas.model.FTPModel;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.model.ProdutoTabelaPreco;
import br.com.ralbebex.forcavendas.util.ClasseFTP;
import br.com.ralbebex.forcavendas.util.ReadCSV;
import br.com.ralbebex.forcavendas.util.UtilsFiles;
import br.com.ralbebex.forcavendas.util.upLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Holds the Context and two dialogs for the whole run; the lint suppression covers the warning
 * about a task keeping a Context reference.
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskSincronizarGeral extends AsyncTask<Void, String, Integer> {

    /**
     * Used for both dialogs, for every DAO created in the background and for the Toasts in
     * onPostExecute.
     */
    private Context context;
    /**
     * Main dialog: onProgressUpdate rewrites its message with each text passed to publishProgress,
     * so it shows the current step and row counter.
     */
    private ProgressDialog progDialog;
    /**
     * Shown only after the user presses Cancel on progDialog, and stays open until onPostExecute
     * dismisses it.
     */
    private ProgressDialog progDialogCancelar;
    /**
     * Created in conectar only once a host is configured; doInBackground uses it only when
     * conectar returned 0.
     */
    private ClasseFTP classeFTP;
    /**
     * Set once any block gets past its download and never cleared, so the cancel lines in the log
     * tell download from processing apart by this run-wide flag, not per block.
     */
    private boolean processando = false;
    /**
     * Lines collected across all blocks, also passed into the ReadCSV and processarCSV calls so
     * they can add to it; written out once by upLog.escrever at the end of a connected run.
     */
    private List<String> log;
    /**
     * Written by the dialog button on the UI thread and read by the background thread, hence
     * volatile; each block, each row loop and the connection wait loop poll it.
     */
    private volatile boolean cancelar;
    /**
     * Loaded by conectar from FTPDAO; null means no FTP configuration was found, which yields
     * result 1.
     */
    private FTPModel ftpModel;
    /**
     * Constructor choices of which of the six blocks doInBackground runs; any combination is
     * allowed, and all false only connects, disconnects and writes the log.
     */
    private boolean cliente, produto, financeiroContasReceber, formaReceb, condPag, tabPreco;
    /**
     * Grows by ", " plus the type name for each block with a file or row error, e.g. ", Cliente,
     * Produto"; onPostExecute trims the leading separator when it builds the Toast.
     */
    private String msgErro = "";
    /**
     * Fixed remote file names; each block looks its own name up in its FTP directory and saves the
     * download under the same name in its local directory.
     */
    private static final String CLIENTE_NOME_ARQUIVO  = "clientes.csv";
    private static final String PRODUTO_NOME_ARQUIVO  = "produtos.csv";
    private static final String FINANCEIRO_CONTAS_RECEBER_NOME_ARQUIVO  = "financeiro_contas_receber.csv";
    private static final String FORMA_RECEB_NOME_ARQUIVO  = "forma_de_cobranca.csv";
    private static final String COND_PAG_NOME_ARQUIVO  = "condicao_pagamento.csv";
    private static final String TAB_PRECO_NOME_ARQUIVO  = "produto_tabela_preco.csv";

    /**
     * Only stores the arguments and builds both dialogs; nothing is shown or connected until
     * execute triggers onPreExecute and then doInBackground.
     */
    public AsyncTaskSincronizarGeral(Context context, boolean cliente, boolean produto, boolean financeiroContasReceber, boolean formaReceb, boolean condPag, boolean tabPreco) {
        this.context = context;
        progDialog = new ProgressDialog(context);
        progDialogCancelar = new ProgressDialog(context);
        this.log = new ArrayList<>();
        this.cancelar = false;
        this.cliente = cliente;
        this.produto = produto;
        this.financeiroContasReceber = financeiroContasReceber;
        this.formaReceb = formaReceb;
        this.condPag = condPag;
        this.tabPreco = tabPreco;
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog is already visible when the first
     * publishProgress message arrives.
     */
    @Override
    protected void onPreExecute() {
        progDialog.setMessage("Conectando ao FTP...");
        // Neither back nor an outside tap closes it, so the Cancel button is the only way the user
        // can stop the run.
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setCancelable(false);
        // Cancel does not stop the thread: it swaps the dialogs and raises cancelar, which the
        // background code sees at its next check, so a running download or row insert finishes
        // first.
        progDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            progDialog.dismiss();
            progDialogCancelar.show();
            cancelar = true;
        });
        progDialog.show();

        // Configured after the main dialog is shown, which is enough because it is only shown
        // later from the Cancel button handler.
        progDialogCancelar.setMessage("Cancelando... Aguarde!");
        progDialogCancelar.setCanceledOnTouchOutside(false);
        progDialogCancelar.setCancelable(false);
    }

    /**
     * Returns the conectar code, except that any cancel, even one during the connection wait,
     * turns the result into -1.
     */
    @Override
    protected Integer doInBackground(Void... voids) {

        // 0 means connected, or cancelled while waiting; any other code skips all blocks, the
        // disconnect and the log write.
        int retorno = conectar();
        if (retorno == 0){ // Conectou
            String tipo;
            String dirFTP;
            String nomeArquivo;
            String dirLocal;

            // CLIENTE
            if (cliente && !cancelar) { //verifica se é apra baixar clientes
                // Each block fills these four locals and then follows the same steps: find the
                // file, download it, parse it, empty the table, insert row by row, then log totals
                // and errors.
                tipo = "Cliente";
                dirFTP = ftpModel.getDirClientes();
                nomeArquivo = CLIENTE_NOME_ARQUIVO;
                dirLocal = UtilsFiles.dirLocalClientes.getAbsolutePath();

                // An empty directory setting skips the block without touching the table and
                // without adding the type to msgErro.
                if (dirFTP.isEmpty()) {
                    log.add("Diretório de download de " + tipo + " é vazio.");
                } else {
                    // Besides the values in the trailing note, -3 marks a missing, non-file or
                    // non-CSV entry; any non-zero value adds the type to msgErro.
                    int erro = 0; // controle de erro com o arquivo (-1 erro ao baixar arquivo; -2 erro ao ler arquivo)
                    int erros = 0; // controle de erro com o banco
                    int inserts = 0;

                    // Created before the file check, so it exists even when the block ends up
                    // inserting nothing.
                    ClienteDAO dao = new ClienteDAO(context);
                    publishProgress("Analizando arquivos...");

                    // The lookup result is null when the entry could not be read; the validity
                    // test then also requires a regular file that passes UtilsFiles.isCSV.
                    FTPFile arquivoFTP = classeFTP.getFile(dirFTP, nomeArquivo);
                    boolean arquivoValido = (arquivoFTP != null && arquivoFTP.isFile() && UtilsFiles.isCSV(arquivoFTP));

                    // A cancel between the lookup and this check skips the download; in this block
                    // that leaves erro at 0 when the file was valid.
                    if (!cancelar && arquivoValido) { // Processar se achar arquivos .csv
                        String nomeArqFTP = arquivoFTP.getName();
                        // Example: with dirFTP "/dados" the remote path passed to download is
                        // "/dados/clientes.csv" and the copy is saved as clientes.csv in the local
                        // clients directory.
                        String arqLocal = dirLocal + "/" + nomeArqFTP;

                        log.add("Inicio do download do arquivo de " + tipo + ".");
                        System.out.println("Baixando " + nomeArqFTP);
                        publishProgress("Baixando " + nomeArqFTP + "...");

                        // A failed download leaves erro at -1 and skips reading, so the table is
                        // not emptied and its previous rows stay.
                        if (!classeFTP.download(dirFTP, dirFTP + "/" + nomeArqFTP, arqLocal)) { // acessa o caminho do ftp e baixa o arquivo para um diretório local
                            log.add("Erro ao baixar arquivo\n " + nomeArqFTP);
                            System.out.println("Erro ao baixar arquivo " + nomeArqFTP);
                            erro = -1; // não realizar inserção no banco

                        } else {
                            processando = true;
                            log.add("Fim do download do arquivo de " + tipo + ".");
                            publishProgress("Processando " + tipo + "...");

                            log.add("Início da leitura do arquivo de " + tipo + ".");
                            // Null from the reader means the file could not be read; an empty list
                            // still empties the table and inserts nothing.
                            List<Cliente> lista = ReadCSV.readCSVCliente(arqLocal, log);
                            log.add("Fim da leitura do arquivo de " + tipo + ".");

                            int x;

                            // Once the file is read, the table is emptied before any row is
                            // inserted, so after a full run it holds only the rows from this file.
                            // A file that could not be read leaves the table as it was. A cancel
                            // inside the loop leaves only the rows inserted before the break.
                            if (lista != null) {
                                dao.deletar();
                                log.add("Inicio do processamento do arquivo de " + tipo + ".");

                                x = 0;
                                for (Cliente model : lista) {
                                    x++;
                                    // x counts from 1 and the message is sent before the cancel
                                    // check, so with 10 rows the dialog goes from "1 de 10" to "10
                                    // de 10".
                                    publishProgress("Inserindo " + tipo + ": " + x + " de " + lista.size());
                                    if (cancelar)
                                        break;

                                    // processarCSV returns -1 for a row counted as an error and 0
                                    // for a row counted as inserted; any other value is counted as
                                    // neither.
                                    switch (Cliente.processarCSV(model, dao, log)) {
                                        case -1:
                                            erros++;
                                            break;
                                        case 0:
                                            inserts++;
                                            break;
                                    }
                                }
                                // After a cancel the end-of-processing line is left out and the
                                // cancel line below is logged instead.
                                if (!cancelar) {
                                    log.add("Fim do processamento do arquivo de " + tipo + ".");
                                    publishProgress("Finalizando...");
                                }
                            } else
                                erro = -2; // erro ao ler o arquivo .csv
                        }

                    } else if (!arquivoValido) {
                        // Only reached for an invalid file; unlike the later blocks, a cancel with
                        // a valid file falls through with erro still 0.
                        erro = -3;
                    }

                    // Totals are logged even when nothing was downloaded, so a skipped or failed
                    // block reports 0 inserted and 0 with errors.
                    System.out.println(inserts + " " + tipo.toUpperCase() + " INSERIDOS NO BANCO DE DADOS");
                    System.out.println(erros + " " + tipo.toUpperCase() + " COM ERROS");
                    log.add(inserts + " " + tipo + " inseridos no banco.");
                    log.add(erros + " " + tipo + " com erros.");

                    // Uses the run-wide processando flag, so a cancel after any earlier block
                    // processed data is logged as a processing cancel.
                    if (cancelar && !processando)
                        log.add("Download do arquivo de " + tipo + " cancelado!");
                    else if (cancelar)
                        log.add("Processamento do arquivo de " + tipo + " cancelado!");
                    // Per-row database errors and file errors both mark the type; in this block a
                    // cancel alone does not.
                    if ((erros != 0) || (erro != 0)) {
                        msgErro = msgErro + ", " + tipo;
                    }

                    // erros
                    if (arquivoFTP == null) {
                        // A null lookup gets its own message with the full remote path; the -3
                        // message below covers entries that exist but are not regular CSV files.
                        log.add("Não foi possível acessar o arquivo " + dirFTP + "/" + nomeArquivo);
                    } else if (erro == -3) { // arquivo não é csv ou não existe
                        log.add("Arquivo de " + tipo + " não é um arquivo .csv ou não existe!");
                    } else if (erro == -1) { // erro ao baixar arquivo
                        log.add("Erro ao baixar arquivo de " + tipo + "!");
                    } else if (erro == -2) { // erro ao ler arquivo
                        log.add("Erro ao ler arquivo " + tipo + "!");
                    }
                }
            }


            // PRODUTO
            if (produto && !cancelar) { // verifica se é para baixar produtos
                // Same steps as the client block with the product directory getter, DAO, reader
                // and model, except for how a cancel before download is classified.
                tipo = "Produto";
                dirFTP = ftpModel.getDirProdutos();
                nomeArquivo = PRODUTO_NOME_ARQUIVO;
                dirLocal = UtilsFiles.dirLocalProdutos.getAbsolutePath();

                if (dirFTP.isEmpty()) {
                    log.add("Diretório de download de " + tipo + " é vazio.");
                } else {
                    int erro = 0; // controle de erro com o arquivo (-1 erro ao baixar arquivo; -2 erro ao ler arquivo)
                    int erros = 0; // controle de erro com o banco
                    int inserts = 0;

                    // A fresh DAO per block, each bound to the same Context as the other blocks.
                    ProdutoDAO dao = new ProdutoDAO(context);
                    publishProgress("Analizando arquivos...");

                    FTPFile arquivoFTP = classeFTP.getFile(dirFTP, nomeArquivo);
                    // Same validity rule as the client block: existing entry, regular file and CSV
                    // by UtilsFiles.isCSV.
                    boolean arquivoValido = (arquivoFTP != null && arquivoFTP.isFile() && UtilsFiles.isCSV(arquivoFTP));

                    if (!cancelar && arquivoValido) { // Processar se achar arquivos .csv
                        String nomeArqFTP = arquivoFTP.getName();
                        String arqLocal = dirLocal + "/" + nomeArqFTP;

                        log.add("Inicio do download do arquivo de " + tipo + ".");
                        System.out.println("Baixando " + nomeArqFTP);
                        publishProgress("Baixando " + nomeArqFTP + "...");

                        if (!classeFTP.download(dirFTP, dirFTP + "/" + nomeArqFTP, arqLocal)) { // acessa o caminho do ftp e baixa o arquivo para um diretório local
                            log.add("Erro ao baixar arquivo\n " + nomeArqFTP);
                            System.out.println("Erro ao baixar arquivo " + nomeArqFTP);
                            erro = -1; // não realizar inserção no banco

                        } else {
                            // Setting the shared flag here means a later cancel in any following
                            // block is logged as a processing cancel.
                            processando = true;
                            log.add("Fim do download do arquivo de " + tipo + ".");
                            publishProgress("Processando " + tipo + "...");

                            log.add("Início da leitura do arquivo de " + tipo + ".");
                            List<Produto> lista = ReadCSV.readCSVProduto(arqLocal, log);
                            log.add("Fim da leitura do arquivo de " + tipo + ".");

                            int x;

                            if (lista != null) {
                                // The product table is emptied only after a successful read, so a
                                // download or read failure keeps the old products.
                                dao.deletar();
                                log.add("Inicio do processamento do arquivo de " + tipo + ".");

                                x = 0;
                                for (Produto model : lista) {
                                    x++;
                                    publishProgress("Inserindo " + tipo + ": " + x + " de " + lista.size());
                                    if (cancelar)
                                        break;

                                    // Return codes are counted exactly as in the client block: -1
                                    // as an error, 0 as an insert.
                                    switch (Produto.processarCSV(model, dao, log)) {
                                        case -1:
                                            erros++;
                                            break;
                                        case 0:
                                            inserts++;
                                            break;
                                    }
                                }
                                if (!cancelar) {
                                    log.add("Fim do processamento do arquivo de " + tipo + ".");
                                    publishProgress("Finalizando...");
                                }
                            } else
                                erro = -2; // erro ao ler o arquivo .csv
                        }

                    } else {
                        // Reached both for an invalid file and for a cancel before the download;
                        // in the cancel case -3 still adds the type to msgErro, though a cancelled
                        // run ends with result -1 and never shows it.
                        erro = -3;
                    }

                    System.out.println(inserts + " " + tipo.toUpperCase() + " INSERIDOS NO BANCO DE DADOS");
                    System.out.println(erros + " " + tipo.toUpperCase() + " COM ERROS");
                    log.add(inserts + " " + tipo + " inseridos no banco.");
                    log.add(erros + " " + tipo + " com erros.");

                    if (cancelar && !processando)
                        log.add("Download do arquivo de " + tipo + " cancelado!");
                    else if (cancelar)
                        log.add("Processamento do arquivo de " + tipo + " cancelado!");
                    if ((erros != 0) || (erro != 0)) {
                        msgErro = msgErro + ", " + tipo;
                    }

                    // erros
                    if (arquivoFTP == null) {
                        log.add("Não foi possível acessar o arquivo " + dirFTP + "/" + nomeArquivo);
                    } else if (!arquivoValido) { // arquivo não é csv ou não existe
                        // Here the branch tests arquivoValido rather than erro, so a cancel with a
                        // valid file logs no file error.
                        log.add("Arquivo de " + tipo + " não é um arquivo .csv ou não existe!");
                    } else if (erro == -1) { // erro ao baixar arquivo
                        log.add("Erro ao baixar arquivo de " + tipo + "!");
                    } else if (erro == -2) { // erro ao ler arquivo
                        log.add("Erro ao ler arquivo " + tipo + "!");
                    }
                }
            }

            // FINANCEIRO CONTAS A RECEBER
            if (financeiroContasReceber && !cancelar) { // verifica se é para baixar os Contas Receber
                // The remote directory comes from getDirProdutos, the same setting the product
                // block reads, while the local copy goes to the receivables directory.
                tipo = "Contas à Receber";
                dirFTP = ftpModel.getDirProdutos();
                nomeArquivo = FINANCEIRO_CONTAS_RECEBER_NOME_ARQUIVO;
                dirLocal = UtilsFiles.dirLocalFinanceiroContasReceber.getAbsolutePath();

                // Since the directory setting is the one read by the product block, an empty value
                // skips both blocks.
                if (dirFTP.isEmpty()) {
                    log.add("Diretório de download de " + tipo + " é vazio.");
                } else {
                    int erro = 0; // controle de erro com o arquivo (-1 erro ao baixar arquivo; -2 erro ao ler arquivo)
                    int erros = 0; // controle de erro com o banco
                    int inserts = 0;

                    FinanceiroContasReceberDAO dao = new FinanceiroContasReceberDAO(context);
                    publishProgress("Analizando arquivos...");

                    FTPFile arquivoFTP = classeFTP.getFile(dirFTP, nomeArquivo);
                    boolean arquivoValido = (arquivoFTP != null && arquivoFTP.isFile() && UtilsFiles.isCSV(arquivoFTP));

                    // Runs only if no cancel arrived during the previous blocks or the lookup just
                    // above.
                    if (!cancelar && arquivoValido) { // Processar se achar arquivos .csv
                        String nomeArqFTP = arquivoFTP.getName();
                        String arqLocal = dirLocal + "/" + nomeArqFTP;

                        log.add("Inicio do download do arquivo de " + tipo + ".");
                        System.out.println("Baixando " + nomeArqFTP);
                        publishProgress("Baixando " + nomeArqFTP + "...");

                        if (!classeFTP.download(dirFTP, dirFTP + "/" + nomeArqFTP, arqLocal)) { // acessa o caminho do ftp e baixa o arquivo para um diretório local
                            log.add("Erro ao baixar arquivo\n " + nomeArqFTP);
                            System.out.println("Erro ao baixar arquivo " + nomeArqFTP);
                            erro = -1; // não realizar inserção no banco

                        } else {
                            processando = true;
                            log.add("Fim do download do arquivo de " + tipo + ".");
                            publishProgress("Processando " + tipo + "...");

                            log.add("Início da leitura do arquivo de " + tipo + ".");
                            // The reader gets the local path of the downloaded copy and the shared
                            // log, and may add its own lines to it.
                            List<FinanceiroContasReceber> lista = ReadCSV.readCSVFinanceiroContasReceber(arqLocal, log);
                            log.add("Fim da leitura do arquivo de " + tipo + ".");

                            int x;

                            if (lista != null) {
                                // The receivables table is replaced only after a successful read;
                                // a cancel in the loop below leaves only the rows inserted so far.
                                dao.deletar();
                                log.add("Inicio do processamento do arquivo de " + tipo + ".");

                                x = 0;
                                for (FinanceiroContasReceber model : lista) {
                                    x++;
                                    // One progress message per row, so for large files the UI
                                    // thread receives one update per inserted row.
                                    publishProgress("Inserindo " + tipo + ": " + x + " de " + lista.size());
                                    if (cancelar)
                                        break;

                                    switch (FinanceiroContasReceber.processarCSV(model, dao, log)) {
                                        case -1:
                                            erros++;
                                            break;
                                        case 0:
                                            inserts++;
                                            break;
                                    }
                                }
                                if (!cancelar) {
                                    log.add("Fim do processamento do arquivo de " + tipo + ".");
                                    publishProgress("Finalizando...");
                                }
                            } else
                                erro = -2; // erro ao ler o arquivo .csv
                        }

                    } else {
                        // As in the product block, this covers both an invalid file and a cancel
                        // before the download.
                        erro = -3;
                    }

                    System.out.println(inserts + " " + tipo.toUpperCase() + " INSERIDOS NO BANCO DE DADOS");
                    System.out.println(erros + " " + tipo.toUpperCase() + " COM ERROS");
                    log.add(inserts + " " + tipo + " inseridos no banco.");
                    log.add(erros + " " + tipo + " com erros.");

                    if (cancelar && !processando)
                        log.add("Download do arquivo de " + tipo + " cancelado!");
                    else if (cancelar)
                        log.add("Processamento do arquivo de " + tipo + " cancelado!");
                    // Errors from this block add "Contas à Receber" to msgErro, which ends up in
                    // the Toast text.
                    if ((erros != 0) || (erro != 0)) {
                        msgErro = msgErro + ", " + tipo;
                    }

                    // erros
                    if (arquivoFTP == null) {
                        log.add("Não foi possível acessar o arquivo " + dirFTP + "/" + nomeArquivo);
                    } else if (!arquivoValido) { // arquivo não é csv ou não existe
                        log.add("Arquivo de " + tipo + " não é um arquivo .csv ou não existe!");
                    } else if (erro == -1) { // erro ao baixar arquivo
                        log.add("Erro ao baixar arquivo de " + tipo + "!");
                    } else if (erro == -2) { // erro ao ler arquivo
                        log.add("Erro ao ler arquivo " + tipo + "!");
                    }
                }
            }

            // FORMA DE RECEBIMENTO
            if (formaReceb && !cancelar) { // verifica se é para baixar formas de recebimento
                // Same sequence as the blocks above, reading forma_de_cobranca.csv from the
                // directory returned by getDirProdutos.
                tipo = "Forma de Recebimento";
                dirFTP = ftpModel.getDirProdutos();
                nomeArquivo = FORMA_RECEB_NOME_ARQUIVO;
                dirLocal = UtilsFiles.dirLocalFormaRecebimento.getAbsolutePath();

                if (dirFTP.isEmpty()) {
                    log.add("Diretório de download de " + tipo + " é vazio.");
                } else {
                    int erro = 0; // controle de erro com o arquivo (-1 erro ao baixar arquivo; -2 erro ao ler arquivo)
                    int erros = 0; // controle de erro com o banco
                    int inserts = 0;

                    FormaRecebimentoDAO dao = new FormaRecebimentoDAO(context);
                    publishProgress("Analizando arquivos...");

                    FTPFile arquivoFTP = classeFTP.getFile(dirFTP, nomeArquivo);
                    boolean arquivoValido = (arquivoFTP != null && arquivoFTP.isFile() && UtilsFiles.isCSV(arquivoFTP));

                    // A file missing from the directory is not fatal: it marks only this type and
                    // the next blocks still run.
                    if (!cancelar && arquivoValido) { // Processar se achar arquivos .csv
                        String nomeArqFTP = arquivoFTP.getName();
                        String arqLocal = dirLocal + "/" + nomeArqFTP;

                        log.add("Inicio do download do arquivo de " + tipo + ".");
                        System.out.println("Baixando " + nomeArqFTP);
                        publishProgress("Baixando " + nomeArqFTP + "...");

                        if (!classeFTP.download(dirFTP, dirFTP + "/" + nomeArqFTP, arqLocal)) { // acessa o caminho do ftp e baixa o arquivo para um diretório local
                            log.add("Erro ao baixar arquivo\n " + nomeArqFTP);
                            System.out.println("Erro ao baixar arquivo " + nomeArqFTP);
                            erro = -1; // não realizar inserção no banco

                        } else {
                            processando = true;
                            log.add("Fim do download do arquivo de " + tipo + ".");
                            publishProgress("Processando " + tipo + "...");

                            log.add("Início da leitura do arquivo de " + tipo + ".");
                            // A null list sets erro to -2 below and keeps the existing receipt
                            // forms.
                            List<FormaRecebimento> lista = ReadCSV.readCSVFormaRecebimento(arqLocal, log);
                            log.add("Fim da leitura do arquivo de " + tipo + ".");

                            int x;

                            if (lista != null) {
                                // Emptying before the loop means a cancel mid-loop leaves a
                                // partial receipt form table.
                                dao.deletar();
                                log.add("Inicio do processamento do arquivo de " + tipo + ".");

                                x = 0;
                                for (FormaRecebimento model : lista) {
                                    x++;
                                    publishProgress("Inserindo " + tipo + ": " + x + " de " + lista.size());
                                    if (cancelar)
                                        break;

                                    // processarCSV writes through the DAO passed in, so every
                                    // insert goes to the table emptied just above.
                                    switch (FormaRecebimento.processarCSV(model, dao, log)) {
                                        case -1:
                                            erros++;
                                            break;
                                        case 0:
                                            inserts++;
                                            break;
                                    }
                                }
                                if (!cancelar) {
                                    log.add("Fim do processamento do arquivo de " + tipo + ".");
                                    publishProgress("Finalizando...");
                                }
                            } else
                                erro = -2; // erro ao ler o arquivo .csv
                        }

                    } else {
                        // Reached for an invalid file or for a cancel before the download; either
                        // way the type is marked in msgErro.
                        erro = -3;
                    }

                    System.out.println(inserts + " " + tipo.toUpperCase() + " INSERIDOS NO BANCO DE DADOS");
                    System.out.println(erros + " " + tipo.toUpperCase() + " COM ERROS");
                    log.add(inserts + " " + tipo + " inseridos no banco.");
                    log.add(erros + " " + tipo + " com erros.");

                    if (cancelar && !processando)
                        log.add("Download do arquivo de " + tipo + " cancelado!");
                    else if (cancelar)
                        log.add("Processamento do arquivo de " + tipo + " cancelado!");
                    if ((erros != 0) || (erro != 0)) {
                        msgErro = msgErro + ", " + tipo;
                    }

                    // erros
                    if (arquivoFTP == null) {
                        log.add("Não foi possível acessar o arquivo " + dirFTP + "/" + nomeArquivo);
                    } else if (!arquivoValido) { // arquivo não é csv ou não existe
                        log.add("Arquivo de " + tipo + " não é um arquivo .csv ou não existe!");
                    } else if (erro == -1) { // erro ao baixar arquivo
                        log.add("Erro ao baixar arquivo de " + tipo + "!");
                    } else if (erro == -2) { // erro ao ler arquivo
                        log.add("Erro ao ler arquivo " + tipo + "!");
                    }
                }
            }

            // CONDIÇÃO DE PAGAMENTO
            if (condPag && !cancelar) { // verifica se é para baixar condicao pagamento
                // Same sequence, reading condicao_pagamento.csv from the directory returned by
                // getDirProdutos into the payment terms directory.
                tipo = "Condição de Pagamento";
                dirFTP = ftpModel.getDirProdutos();
                nomeArquivo = COND_PAG_NOME_ARQUIVO;
                dirLocal = UtilsFiles.dirLocalCondicaoPagamento.getAbsolutePath();

                if (dirFTP.isEmpty()) {
                    log.add("Diretório de download de " + tipo + " é vazio.");
                } else {
                    int erro = 0; // controle de erro com o arquivo (-1 erro ao baixar arquivo; -2 erro ao ler arquivo)
                    int erros = 0; // controle de erro com o banco
                    int inserts = 0;

                    CondicaoPagamentoDAO dao = new CondicaoPagamentoDAO(context);
                    publishProgress("Analizando arquivos...");

                    FTPFile arquivoFTP = classeFTP.getFile(dirFTP, nomeArquivo);
                    boolean arquivoValido = (arquivoFTP != null && arquivoFTP.isFile() && UtilsFiles.isCSV(arquivoFTP));

                    // Checking cancelar again here lets a cancel pressed during the lookup stop
                    // the block before it downloads anything.
                    if (!cancelar && arquivoValido) { // Processar se achar arquivos .csv
                        String nomeArqFTP = arquivoFTP.getName();
                        String arqLocal = dirLocal + "/" + nomeArqFTP;

                        log.add("Inicio do download do arquivo de " + tipo + ".");
                        System.out.println("Baixando " + nomeArqFTP);
                        publishProgress("Baixando " + nomeArqFTP + "...");

                        if (!classeFTP.download(dirFTP, dirFTP + "/" + nomeArqFTP, arqLocal)) { // acessa o caminho do ftp e baixa o arquivo para um diretório local
                            log.add("Erro ao baixar arquivo\n " + nomeArqFTP);
                            System.out.println("Erro ao baixar arquivo " + nomeArqFTP);
                            erro = -1; // não realizar inserção no banco

                        } else {
                            processando = true;
                            log.add("Fim do download do arquivo de " + tipo + ".");
                            publishProgress("Processando " + tipo + "...");

                            log.add("Início da leitura do arquivo de " + tipo + ".");
                            // The reader result drives the branch: a list continues to the table
                            // replacement, null gives erro -2.
                            List<CondicaoPagamento> lista = ReadCSV.readCSVCondicaoPagamento(arqLocal, log);
                            log.add("Fim da leitura do arquivo de " + tipo + ".");

                            int x;

                            if (lista != null) {
                                // The payment terms table is cleared only once the file has been
                                // read successfully.
                                dao.deletar();
                                log.add("Inicio do processamento do arquivo de " + tipo + ".");

                                x = 0;
                                for (CondicaoPagamento model : lista) {
                                    x++;
                                    publishProgress("Inserindo " + tipo + ": " + x + " de " + lista.size());
                                    if (cancelar)
                                        break;

                                    // A row returning -1 counts as an error but does not stop the
                                    // loop; later rows are still processed.
                                    switch (CondicaoPagamento.processarCSV(model, dao, log)) {
                                        case -1:
                                            erros++;
                                            break;
                                        case 0:
                                            inserts++;
                                            break;
                                    }
                                }
                                if (!cancelar) {
                                    log.add("Fim do processamento do arquivo de " + tipo + ".");
                                    publishProgress("Finalizando...");
                                }
                            } else
                                erro = -2; // erro ao ler o arquivo .csv
                        }

                    } else {
                        // Covers an invalid file and a cancel before the download alike.
                        erro = -3;
                    }

                    System.out.println(inserts + " " + tipo.toUpperCase() + " INSERIDOS NO BANCO DE DADOS");
                    System.out.println(erros + " " + tipo.toUpperCase() + " COM ERROS");
                    log.add(inserts + " " + tipo + " inseridos no banco.");
                    log.add(erros + " " + tipo + " com erros.");

                    if (cancelar && !processando)
                        log.add("Download do arquivo de " + tipo + " cancelado!");
                    else if (cancelar)
                        log.add("Processamento do arquivo de " + tipo + " cancelado!");
                    if ((erros != 0) || (erro != 0)) {
                        msgErro = msgErro + ", " + tipo;
                    }

                    // erros
                    if (arquivoFTP == null) {
                        log.add("Não foi possível acessar o arquivo " + dirFTP + "/" + nomeArquivo);
                    } else if (!arquivoValido) { // arquivo não é csv ou não existe
                        log.add("Arquivo de " + tipo + " não é um arquivo .csv ou não existe!");
                    } else if (erro == -1) { // erro ao baixar arquivo
                        log.add("Erro ao baixar arquivo de " + tipo + "!");
                    } else if (erro == -2) { // erro ao ler arquivo
                        log.add("Erro ao ler arquivo " + tipo + "!");
                    }
                }
            }

            // TABELA DE PREÇO PRODUTO
            if (tabPreco && !cancelar) { // verifica se é para baixar tabela de preço
                // Last block, reading produto_tabela_preco.csv from the directory returned by
                // getDirProdutos; it runs after the products block when both are selected.
                tipo = "Tabela de Preço";
                dirFTP = ftpModel.getDirProdutos();
                nomeArquivo = TAB_PRECO_NOME_ARQUIVO;
                dirLocal = UtilsFiles.dirLocalProdutoTabelaPreco.getAbsolutePath();

                if (dirFTP.isEmpty()) {
                    log.add("Diretório de download de " + tipo + " é vazio.");
                } else {
                    int erro = 0; // controle de erro com o arquivo (-1 erro ao baixar arquivo; -2 erro ao ler arquivo)
                    int erros = 0; // controle de erro com o banco
                    int inserts = 0;

                    ProdutoTabelaPrecoDAO dao = new ProdutoTabelaPrecoDAO(context);
                    publishProgress("Analizando arquivos...");

                    FTPFile arquivoFTP = classeFTP.getFile(dirFTP, nomeArquivo);
                    boolean arquivoValido = (arquivoFTP != null && arquivoFTP.isFile() && UtilsFiles.isCSV(arquivoFTP));

                    // As in each block, a cancel seen here skips the download and the remaining
                    // steps up to the log lines.
                    if (!cancelar && arquivoValido) { // Processar se achar arquivos .csv
                        String nomeArqFTP = arquivoFTP.getName();
                        String arqLocal = dirLocal + "/" + nomeArqFTP;

                        log.add("Inicio do download do arquivo de " + tipo + ".");
                        System.out.println("Baixando " + nomeArqFTP);
                        publishProgress("Baixando " + nomeArqFTP + "...");

                        if (!classeFTP.download(dirFTP, dirFTP + "/" + nomeArqFTP, arqLocal)) { // acessa o caminho do ftp e baixa o arquivo para um diretório local
                            log.add("Erro ao baixar arquivo\n " + nomeArqFTP);
                            System.out.println("Erro ao baixar arquivo " + nomeArqFTP);
                            erro = -1; // não realizar inserção no banco

                        } else {
                            processando = true;
                            log.add("Fim do download do arquivo de " + tipo + ".");
                            publishProgress("Processando " + tipo + "...");

                            log.add("Início da leitura do arquivo de " + tipo + ".");
                            // The parsed rows come from the local copy just downloaded, not from
                            // the server directly.
                            List<ProdutoTabelaPreco> lista = ReadCSV.readCSVProdutoTabelaPreco(arqLocal, log);
                            log.add("Fim da leitura do arquivo de " + tipo + ".");

                            int x;

                            if (lista != null) {
                                // Price rows are removed only after a successful read, so a failed
                                // download or read keeps the previous price table.
                                dao.deletar();
                                log.add("Inicio do processamento do arquivo de " + tipo + ".");

                                x = 0;
                                for (ProdutoTabelaPreco model : lista) {
                                    x++;
                                    publishProgress("Inserindo " + tipo + ": " + x + " de " + lista.size());
                                    if (cancelar)
                                        break;

                                    // Returns are counted the same way as in the other five
                                    // blocks.
                                    switch (ProdutoTabelaPreco.processarCSV(model, dao, log)) {
                                        case -1:
                                            erros++;
                                            break;
                                        case 0:
                                            inserts++;
                                            break;
                                    }
                                }
                                if (!cancelar) {
                                    log.add("Fim do processamento do arquivo de " + tipo + ".");
                                    publishProgress("Finalizando...");
                                }
                            } else
                                erro = -2; // erro ao ler o arquivo .csv
                        }

                    } else {
                        // Covers an invalid file and a cancel before the download alike.
                        erro = -3;
                    }

                    System.out.println(inserts + " " + tipo.toUpperCase() + " INSERIDOS NO BANCO DE DADOS");
                    System.out.println(erros + " " + tipo.toUpperCase() + " COM ERROS");
                    log.add(inserts + " " + tipo + " inseridos no banco.");
                    log.add(erros + " " + tipo + " com erros.");

                    if (cancelar && !processando)
                        log.add("Download do arquivo de " + tipo + " cancelado!");
                    else if (cancelar)
                        log.add("Processamento do arquivo de " + tipo + " cancelado!");
                    if ((erros != 0) || (erro != 0)) {
                        // Last place msgErro can grow, so its final value holds the types in block
                        // order, e.g. ", Produto, Tabela de Preço".
                        msgErro = msgErro + ", " + tipo;
                    }

                    // erros
                    if (arquivoFTP == null) {
                        log.add("Não foi possível acessar o arquivo " + dirFTP + "/" + nomeArquivo);
                    } else if (!arquivoValido) { // arquivo não é csv ou não existe
                        log.add("Arquivo de " + tipo + " não é um arquivo .csv ou não existe!");
                    } else if (erro == -1) { // erro ao baixar arquivo
                        log.add("Erro ao baixar arquivo de " + tipo + "!");
                    } else if (erro == -2) { // erro ao ler arquivo
                        log.add("Erro ao ler arquivo " + tipo + "!");
                    }
                }
            }

            // Reached for every run where conectar returned 0, including one cancelled during
            // connection, so the disconnect and log write happen even when no block ran.
            classeFTP.desconectar(); // desconecta do ftp
            // The whole log is written once here, so lines from every block and from the readers
            // end up together; runs that never connected write nothing.
            upLog.escrever(getClass(), log);
        }

        // A cancel at any point, including during conectar, wins over the connection code.
        return cancelar ? -1 : retorno;
    }

    /**
     * Runs on the UI thread for each publishProgress call; only the first string is used since
     * every call here passes exactly one.
     */
    @Override
    protected void onProgressUpdate(String... params) {
        progDialog.setMessage(params[0]);
    }

    /**
     * Dismisses whichever dialogs are still open, then maps the result code to a Toast; a code
     * outside the listed cases shows nothing.
     */
    @Override
    protected void onPostExecute(Integer result) {
        if (progDialog.isShowing())
            progDialog.dismiss();
        if (progDialogCancelar.isShowing())
            progDialogCancelar.dismiss();

        switch (result) {
            case 0: // concluiu
                // Example: msgErro ", Cliente, Produto" gives "(, Cliente, Produto)", and the
                // replace turns it into "(Cliente, Produto)".
                if (msgErro.isEmpty())
                    Toast.makeText(context, "Processo finalizado!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, ("Processo finalizado com erros (" + msgErro + ")").replace("(, ", "("), Toast.LENGTH_SHORT).show();
                break;

            case 1: // erro carregar FTP
                Toast.makeText(context, "Erro ao carregar FTP.", Toast.LENGTH_SHORT).show();
                break;

            case 2: // erros configuracao FTP host
                Toast.makeText(context, "Configurações do FTP incorretas.", Toast.LENGTH_SHORT).show();
                break;

            case 3: // não foi possível conectar
                // ftpModel is non-null here because codes 3 and 4 are only returned after conectar
                // found a configuration.
                Toast.makeText(context, "Não foi possível conectar à " + ftpModel.getHost(), Toast.LENGTH_SHORT).show();
                break;

            case 4: // tempo excedido
                Toast.makeText(context, "Tempo excedido ao conectar à " + ftpModel.getHost(), Toast.LENGTH_SHORT).show();
                break;

            // Reached for any cancel, whether it came during the connection wait, between blocks
            // or inside a row loop.
            case -1: //cancelado
                Toast.makeText(context, "Processo cancelar!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Loads the FTP settings, starts the connection on a separate thread and polls it once per
     * second; returns 1 with no settings, 2 with an empty host, 0 when connected or cancelled, 4
     * on timeout and 3 otherwise.
     */
    private int conectar(){
        FTPDAO dao = new FTPDAO(context);
        ftpModel = dao.getFTP();

        // The code is raised step by step: it stays 1 without settings, becomes 2 once settings
        // exist, and is replaced below only when a host is set.
        int retorno = 1;
        if (ftpModel != null) {
            retorno = 2;
            if (!ftpModel.getHost().isEmpty()) { // configurado host
                classeFTP = new ClasseFTP();

                // The connection runs on its own thread so this loop can keep checking cancelar
                // and the time limit while it is in progress.
                Thread thr = new Thread(() -> classeFTP.conectar(ftpModel));
                thr.start(); // inicia a thread

                // With tempo 20 and a 1-second sleep per pass the wait lasts about 20 seconds; a
                // connection seen at the top of a pass ends the loop before the next sleep.
                int count = 0;
                int tempo = 20;
                while ((count < tempo) && !classeFTP.conectado()) { // aguarda a conexão por até 20 segundos
                    count += 1;
                    try {
                        if (cancelar) { // interrompe a thread
                            // Asks the connecting thread to stop and leaves the loop at once
                            // instead of sleeping.
                            thr.interrupt();
                            break;
                        } else {
                            Thread.sleep(1000); // espera 1 segundo
                        }
                    } catch (InterruptedException e) {
                        // An interrupted sleep only prints the trace; the loop then goes on to its
                        // next pass.
                        e.printStackTrace();
                    }
                }

                // A cancel is reported as 0 so doInBackground reaches its disconnect and log
                // write; it then returns -1 because cancelar is set.
                if (cancelar || classeFTP.conectado()) { // conectou ou cancelado
                    retorno = 0;
                } else if (count == tempo) { // tempo excedido
                    // count equals tempo only when all 20 passes ran without a connection and
                    // without a cancel.
                    retorno = 4;
                } else { // ao tentar conectar
                    // Left for a loop that stopped early with neither a cancel nor a connection at
                    // this check.
                    retorno = 3;
                }
            }
        }
        return retorno;
    }
}
