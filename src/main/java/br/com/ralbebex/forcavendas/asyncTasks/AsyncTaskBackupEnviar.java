/*
 * Sends the local database backup file to the FTP server configured through FTPDAO, behind a
 * progress dialog with a cancel button. doInBackground first calls conectar, which starts the
 * connection on its own thread and polls once per second for up to 20 tries; only when that
 * returns 0 does it upload the file, disconnect and write the collected log lines through upLog. A
 * volatile flag set by the cancel button is read by the background thread at each step, and a set
 * flag turns the final result into -1. onPostExecute closes whichever dialog is showing and maps
 * the code to a toast.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.dao.FTPDAO;
import br.com.ralbebex.forcavendas.model.FTPModel;
import br.com.ralbebex.forcavendas.util.ClasseFTP;
import br.com.ralbebex.forcavendas.util.UtilsFiles;
import br.com.ralbebex.forcavendas.util.upLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskBackupEnviar extends AsyncTask<Void, String, Integer> {

    private Activity activity;

    private FTPModel ftpModel;

    /**
     * Replaced by a fresh ClasseFTP on each conectar call, so the instance made in the constructor
     * is not the one used to upload.
     */
    private ClasseFTP classeFTP;

    private ProgressDialog progDialog;
    private ProgressDialog progDialogCancelar;

    /**
     * Written on the UI thread by the cancel button and read by the background and polling loops,
     * hence volatile.
     */
    private volatile boolean cancelar;

    /**
     * Lines gathered during the upload and written in a single upLog.escrever call at the end.
     */
    private List<String> log;

    public AsyncTaskBackupEnviar(Activity activity) {

        this.activity = activity;

        this.ftpModel = new FTPDAO(activity).getFTP();
        this.classeFTP = new ClasseFTP();
        this.progDialog = new ProgressDialog(activity);
        this.progDialogCancelar = new ProgressDialog(activity);
        this.cancelar = false;
        this.log = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {

        progDialog.setMessage("Conectando ao FTP...");
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setCancelable(false);
        // Cancelling swaps the progress dialog for the non-cancelable waiting dialog; the work
        // stops only when the background thread next reads the flag.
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

        if (retorno == 0) {

            log.add("Inicio do envio do backup.");

            String dirBackupFTP = ftpModel.getDirBackup();

            //Upload
            if (!cancelar) {

                publishProgress("Enviando backup...");

                // Expects the backup at dirBackups/<database name>.db, the local file that is
                // uploaded.
                File file = new File(UtilsFiles.dirBackups.getAbsolutePath(), DBupLife.getDatabaseNameString() + ".db");

                if (file.isFile()) {

                    try {
                        // The remote name joins database name, seller name and the file's
                        // last-modified time as 14 digits yyyyMMddHHmmss; a false return or an
                        // IOException both give -2.
                        if (!classeFTP.upload(dirBackupFTP, DBupLife.getDatabaseNameString() + " " + Home.vendedor.getNome() + " " + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(file.lastModified())) + ".db", file)) {
                            retorno = -2;
                            log.add("Erro ao enviar backup");
                        }
                    } catch (IOException e) {
                        retorno = -2;
                        log.add("Erro ao enviar backup (" + e.getMessage() + ")");
                    }
                } else {
                    retorno = -3;
                    log.add("Arquivo de backup não encontrado");
                }
            }
            // Runs whether the upload happened, failed or was skipped by a cancel, so the
            // connection opened by conectar is closed in each of these paths.
            classeFTP.desconectar();
            if (cancelar) {
                log.add("Envio do backup cancelado.");
            } else {
                log.add("Fim do envio do backup.");
            }

            // Reached only when conectar returned 0; connection failures 1 to 4 return without
            // writing a log.
            upLog.escrever(this.getClass(), log);
        }

        // Cancel overrides any other outcome, e.g. an upload that gave -2 while the flag was set
        // still returns -1.
        return cancelar ? -1 : retorno;
    }

    @Override
    protected void onProgressUpdate(String... params) {

        progDialog.setMessage(params[0]);

    }

    @Override
    protected void onPostExecute(Integer result) {

        // Either dialog may already be hidden depending on whether the user pressed Cancelar, so
        // each is dismissed only if showing.
        if (progDialog.isShowing())
            progDialog.dismiss();

        if (progDialogCancelar.isShowing())
            progDialogCancelar.dismiss();

        switch (result) {
            case -3:
                Toast.makeText(activity, "Arquivo de Backup não encontrado.", Toast.LENGTH_SHORT).show();
                break;

            case -2:
                Toast.makeText(activity, "Erro ao enviar arquivo de backup!", Toast.LENGTH_SHORT).show();
                break;

            case -1:
                Toast.makeText(activity, "Upload cancelado!", Toast.LENGTH_SHORT).show();
                break;

            case 0:
                Toast.makeText(activity, "Envio finalizado com sucesso!", Toast.LENGTH_SHORT).show();
                break;

            case 1:
                Toast.makeText(activity, "Não foi possível conectar à " + ftpModel.getHost(), Toast.LENGTH_SHORT).show();
                break;

            case 2:
                Toast.makeText(activity, "Erro ao carregar FTP.", Toast.LENGTH_SHORT).show();
                break;

            case 3:
                Toast.makeText(activity, "Configurações do FTP incorretas.", Toast.LENGTH_SHORT).show();
                break;

            case 4:
                Toast.makeText(activity, "Diretório de Backup vazio.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private int conectar() {

        // Reloads the FTP settings on each connection attempt, so the ftpModel read in the
        // constructor is replaced here.
        ftpModel = new FTPDAO(activity).getFTP();

		/*
		 * 0  => Conectado com sucesso
		 * 1  => FTP não carregado
		 * 2  => Host do FTP não informado
		 * 3  => Tempo de conexão esgotado
		 * 4  => Não conectado
		 */
        if (ftpModel == null) {
            return 1;
        } else if (ftpModel.getHost().isEmpty()) {
            return 2;
        } else {
            classeFTP = new ClasseFTP();
            // Connecting on a separate thread lets this loop poll conectado once per second and
            // react to the cancel flag; with tempo 20 the wait lasts about 20 seconds.
            Thread thr = new Thread(() -> classeFTP.conectar(ftpModel));
            thr.start();
            int count = 0;
            int tempo = 20;
            while (count < tempo && !(classeFTP.conectado())) {
                try {
                    if (cancelar) {
                        thr.interrupt();
                        break;
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed; count still increases and the loop
                    // goes on.
                    e.printStackTrace();
                }
                count++;
            }


            // After a cancel this returns 0, so doInBackground enters the connected branch, skips
            // the upload, disconnects, logs the cancellation and then returns -1.
            return !cancelar && !classeFTP.conectado() ? count == tempo ? 3 : 4 : 0;
        }

    }

}
