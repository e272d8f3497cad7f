/*
 * Imports NF-e XML files and then boleto files from two local directories into their DAOs, behind
 * a horizontal progress dialog. The background loop drives the dialog through progress codes: 1
 * sets the NF-e count as the maximum, 2 switches to boletos with their count, 3 reports files
 * done, and 4 shows the cancelling dialog. Cancelling the main dialog only sets a flag. The loop
 * checks that flag before its next file and then ends with result -1. Read and insert failures are
 * collected as text and written to the log once at the end, whether or not the run was cancelled.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.dao.BoletoDAO;
import br.com.ralbebex.forcavendas.dao.NFeDAO;
import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.model.NFeModel;
import br.com.ralbebex.forcavendas.util.UtilsFiles;
import br.com.ralbebex.forcavendas.util.upLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskSincronizarNFeBoletos extends AsyncTask<Void, Integer, Integer> {

    private final Context context;
    private final BoletoDAO boletoDAO;
    private final NFeDAO nfeDAO;
    private final ProgressDialog progDialogD;
    private final ProgressDialog progDialogCancelar;
    /**
     * Written on the UI thread by the dialog's cancel listener and read on the background thread,
     * hence volatile.
     */
    private volatile boolean cancelar;
    /**
     * Set only by the background loop when it actually stops early, and it alone decides the -1
     * result.
     */
    private boolean cancelado;

    public AsyncTaskSincronizarNFeBoletos(Context context) {
        this.context = context;
        this.boletoDAO = new BoletoDAO(context);
        this.nfeDAO = new NFeDAO(context);
        this.progDialogD = new ProgressDialog(context);
        this.progDialogCancelar = new ProgressDialog(context);
        this.cancelar = false;
        this.cancelado = false;
    }

    @Override
    protected void onPreExecute() {
        progDialogCancelar.setMessage("Cancelando...");
        progDialogCancelar.setCanceledOnTouchOutside(false);
        progDialogCancelar.setCancelable(false);

        progDialogD.setMessage("Sincronizando NF-es...");
        progDialogD.setCanceledOnTouchOutside(false);
        progDialogD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progDialogD.setCancelable(true);
        // Cancelling closes this dialog, so the -1 branch of onPostExecute does not need to
        // dismiss it again.
        progDialogD.setOnCancelListener(dialog -> {
            cancelar = true;
            publishProgress(4);
        });

        // Placeholder range until code 1 delivers the real file count.
        progDialogD.setMax(1);
        progDialogD.setProgress(0);
        progDialogD.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // This first entry makes every run write to the log even when nothing fails.
        List<String> erro = new ArrayList<>();
        erro.add("Iniciando sincronização...");
        if (!cancelar) {
            File[] nfes = UtilsFiles.dirLocalNFes.listFiles();
            // Progress counts every directory entry, including ones skipped as non-XML, so with 5
            // entries the bar runs from 1 to 5 whatever the file types are.
            publishProgress(1, nfes.length);
            int progress = 0;
            for (File arqNFe : nfes) {
                String nomeArq = arqNFe.getName();
                if (cancelar) {
                    cancelado = true;
                    break;
                }
                if (UtilsFiles.isXML(arqNFe)) {
                    NFeModel nfe = null;
                    try {
                        nfe = NFeModel.xmlToNFeModel(arqNFe, true);
                    } catch (Exception e) {
                        erro.add("Erro ao ler " + nomeArq + "(" + e.getMessage() + ")");
                        e.printStackTrace();
                    }
                    if (nfe != null) {
                        long insert = nfeDAO.insertNFe(nfe);
                        // Any negative result other than -2 is logged as an insert failure; -2 is
                        // passed over without an entry.
                        if (insert < 0 && insert != -2) {
                            erro.add("Erro ao inserir\n " + nomeArq);
                        }
                    }
                }
                progress++;
                publishProgress(3, progress);
            }
            // This is reached after a cancel too. The boleto loop then stops at its first entry,
            // or does nothing if the directory is empty, and cancelado is already true either way.
            File[] boletos = UtilsFiles.dirLocalBoletos.listFiles();
            publishProgress(2, boletos.length);
            // The same counter is reused, so it must restart at 0 for the new maximum.
            progress = 0;
            for (File arqBoleto : boletos) {
                String nomeArq = arqBoleto.getName();
                if (cancelar) {
                    cancelado = true;
                    break;
                }
                if (arqBoleto.isFile()) {
                    BoletoModel boleto = null;
                    try {
                        boleto = BoletoModel.xmlToBoletoModel(arqBoleto);
                    } catch (Exception e) {
                        erro.add("Erro ao ler " + nomeArq + "(" + e.getMessage() + ")");
                        e.printStackTrace();
                    }
                    if (boleto != null) {
                        long insert = boletoDAO.inserir(boleto);
                        if (insert < 0 && insert != -2) {
                            erro.add("Erro ao inserir\n " + nomeArq);
                        }
                    }
                }
                progress++;
                publishProgress(3, progress);
            }
        } else {
            cancelado = true;
        }
        upLog.escrever(getClass(), erro);
        return (cancelado ? -1 : 0);
    }

    @Override
    protected void onProgressUpdate(Integer... params) {
        switch (params[0]) {
            case 1: // seta o max 1° vez e zera o progresso
                progDialogD.setMax(params[1]);
                progDialogD.setProgress(0);
                break;
            case 2: // Boleto
                progDialogD.setMessage("Sincronizando Boletos...");
                progDialogD.setMax(params[1]);
                progDialogD.setProgress(0);
                break;
            case 3: // incremento
                progDialogD.setProgress(params[1]);
                break;
            case 4: // cancelar
                progDialogCancelar.show();
                break;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        switch (result) {
            case 0: //fim da sincronizada
                progDialogD.dismiss();
                progDialogCancelar.dismiss(); // a cancel after the last file still ends here
                Toast.makeText(context, "Sincronização finalizada!", Toast.LENGTH_SHORT).show();
                break;
            case -1: //cancelado
                progDialogCancelar.dismiss();
                Toast.makeText(context, "Sincronização cancelado!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Runs in place of onPostExecute only when AsyncTask.cancel is called on the task. The
     * dialog's own cancel path does not trigger it and ends through the -1 branch instead.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        progDialogD.dismiss();
        Toast.makeText(context, "Gravação cancelado.", Toast.LENGTH_SHORT).show();
    }

}
