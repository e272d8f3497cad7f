/*
 * Uploads a list of orders to an FTP server. The connection runs on a helper thread while the task
 * polls it. Each order is then written to an XML file in the local orders folder, uploaded, and
 * marked as sent in the database on success. Failures are counted and logged rather than stopping
 * the loop, and the collected log lines are written through upLog at the end. A Cancel button on
 * the progress dialog sets a volatile flag checked by the polling, the loop and the final result,
 * and the integer result picks the toast shown in onPostExecute.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.activities.PedidoCadastro;
import br.com.ralbebex.forcavendas.dao.FTPDAO;
import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.model.FTPModel;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.util.ClasseFTP;
import br.com.ralbebex.forcavendas.util.UtilsFiles;
import br.com.ralbebex.forcavendas.util.upLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Processo para fazer upload de pedidos para o FTP
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskPedidosUpload extends AsyncTask<Void, String, Integer> {
    /**
     * Count of orders that failed to generate or upload; read on the UI thread to choose the final
     * message.
     */
    private int erros = 0;
    private ProgressDialog progDialog, progDialogCancelar;
    /**
     * Set by the dialog button on the UI thread and read by the worker thread, hence volatile.
     */
    private volatile boolean cancelar;

    private Activity activity;
    private List<Pedido> listaPedidos;
    private ClasseFTP classeFTP;
    private FTPModel ftpModel;

    /**
     * Lines collected during the run and written together at the end, only when the connection
     * succeeded.
     */
    private List<String> log;

    public AsyncTaskPedidosUpload(Activity activity, FTPModel ftpModel, ClasseFTP classeFTP, List<Pedido> listaPedidos) {
        this.activity = activity;
        this.listaPedidos = listaPedidos;
        this.ftpModel = ftpModel;
        this.classeFTP = classeFTP;
        progDialog = new ProgressDialog(this.activity);
        progDialogCancelar = new ProgressDialog(this.activity);
        cancelar = false;
        log = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        progDialog.setMessage("Conectando ao FTP...");
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setCancelable(false);
        // Cancelling only raises the flag; the worker stops at its next check, and the second
        // dialog stays up until onPostExecute.
        progDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            progDialog.dismiss();
            progDialogCancelar.show();

            cancelar = true;
        });
        progDialog.show();

        progDialogCancelar.setMessage("Cancelando... Aguarde!");
        progDialogCancelar.setCanceledOnTouchOutside(false);
        progDialogCancelar.setCancelable(false);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int retorno = conectar();

        // Any nonzero code from conectar skips both the upload and the log.
        if (retorno == 0) {
            log.add("Inicio do upload de pedidos.");

            String dirPedidosFTP = ftpModel.getDirPedidos();

            if (!cancelar) {
                publishProgress("Gerando e subindo arquivos...");

                PedidoDAO pedidoDAO = new PedidoDAO(activity);

                for (Pedido pedido : listaPedidos) {
                    // Checked before each order, so the order in progress finishes before a cancel
                    // takes effect.
                    if (cancelar) break;

                    try {
                        File file = pedido.toXML(UtilsFiles.dirLocalPedidos.getAbsolutePath());

                        // A returned path that is not a regular file counts as a generation error
                        // for that order.
                        if (file.isFile()) {
                            try {
                                // Only a successful upload marks the order as sent, so orders that
                                // fail keep their previous sent state.
                                if (classeFTP.upload(dirPedidosFTP, file)) {
                                    pedido.setEnviado(true);
                                    pedidoDAO.editarEnviado(pedido);
                                } else {
                                    erros++;
                                    log.add("Erro ao subir pedido " + pedido.getDocumento());
                                }
                            } catch (IOException e) {
                                erros++;
                                log.add("Erro ao subir pedido " + pedido.getDocumento() + " (" + e.getMessage() + ")");
                            }
                        } else {
                            erros++;
                            log.add("Erro ao gerar pedido " + pedido.getDocumento());
                        }
                    } catch (ParserConfigurationException | TransformerException | SAXException | IOException e) {
                        erros++;
                        log.add("Erro ao gerar pedido " + pedido.getDocumento() + " (" + e.getMessage() + ")");
                    }
                }
            }

            System.out.println(erros + " PEDIDOS COM ERROS");
            log.add(erros + " pedidos com erros.");

            // Disconnects after the loop whether or not it was cancelled.
            classeFTP.desconectar();

            if (cancelar) {
                log.add("Upload de pedidos cancelado.");
            } else {
                log.add("Fim do upload de pedidos.");
            }
            upLog.escrever(this.getClass(), log);
        }

        // A cancel overrides the connection code, so once Cancel was pressed the result is -1 even
        // if the connection failed.
        return cancelar ? -1 : retorno;
    }

    @Override
    protected void onProgressUpdate(String... params) {
        progDialog.setMessage(params[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(progDialog.isShowing()) progDialog.dismiss();
        if(progDialogCancelar.isShowing()) progDialogCancelar.dismiss();

        switch (result) {
            case -1:
                Toast.makeText(activity, "Upload cancelado!", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                String ok = "Upload finalizado";
                String verifique = "Verifique o diretório de upload!";

                // Exactly one failure gets a message without the count, and two or more include
                // it. Zero failures is the only case that reloads a PedidoCadastro screen.
                if (erros == 1) {
                    Toast.makeText(activity, "Erro ao importar pedido. " + verifique, Toast.LENGTH_SHORT).show();
                } else if (erros > 1) {
                    Toast.makeText(activity, ok + ", " + erros + " pedidos com erro. " + verifique, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, ok + " com sucesso!", Toast.LENGTH_SHORT).show();
                    if(activity instanceof PedidoCadastro) {
                        ((PedidoCadastro) activity).recarregarTelaBloqueio();
                    }
                }
                break;
            case 1:
                // ftpModel is null when no FTP configuration was found
                String host = ftpModel == null ? "" : ftpModel.getHost();
                Toast.makeText(activity, "Não foi possível conectar à " + host, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(activity, "Erro ao carregar FTP.", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, "Configurações do FTP incorretas.", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(activity, "Diretório de upload de Pedidos vazio.", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Returns 1 when no FTP configuration is stored and 2 when its host is empty. It returns 0
     * when connected or cancelled, and otherwise 3 or 4 depending on whether all 20 polls ran.
     */
    private int conectar() {
        // FTP
        FTPDAO ftpdao = new FTPDAO(activity);
        ftpModel = ftpdao.getFTP();

        if (ftpModel == null) {
            return 1;
        } else if (ftpModel.getHost().isEmpty()) {
            return 2;
        }

        classeFTP = new ClasseFTP();
        // The connect call runs on its own thread so this worker can poll the connection state and
        // react to a cancel.
        Thread thr = new Thread(() -> {
            classeFTP.conectar(ftpModel);
        });
        thr.start();

        int i = 0;
        int tempo = 20;
        // Polls once per second for up to 20 seconds; for example, a connection made after 3
        // seconds ends the loop with i = 3, and the method returns 0.
        while (i < tempo && !classeFTP.conectado()) {
            try {
                if(cancelar) {
                    thr.interrupt();
                    break;
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
        }

        if(!cancelar && !classeFTP.conectado()) {
            return i == tempo ? 3 : 4;
        } else {
            return 0;
        }
    }
}
