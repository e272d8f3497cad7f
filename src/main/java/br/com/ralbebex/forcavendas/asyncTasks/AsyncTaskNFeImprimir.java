/*
 * Prints one invoice on a mobile printer in the background. It builds the printer wrapper from the
 * activity's invoice, connects, resets and prints, then disconnects. A single progress dialog
 * reports each step through codes 0 to 2. Cancelling that dialog sets a volatile flag, which the
 * worker checks between steps, and raises code 3 to show a second dialog. The result is -1 for
 * cancelled, 0 for printed and 2 for a failed connection, and onPostExecute turns it into a toast.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.activities.NFeImprimir;
import br.com.ralbebex.forcavendas.util.printer.NfePrinterA7;

/**
 * Processo para imprimir uma NFe
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskNFeImprimir extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    /**
     * progDialog shows the current step; progDialogCancelar is shown only after the user cancels.
     */
    private ProgressDialog progDialog, progDialogCancelar;
    /**
     * Written on the UI thread by the cancel listener and read by the worker thread, hence
     * volatile.
     */
    private volatile boolean cancelar;
    /**
     * Set only by the worker; records that a cancel was seen so the final result becomes -1.
     */
    private boolean cancelado;

    private NFeImprimir activity;

    public AsyncTaskNFeImprimir(Context context, NFeImprimir activity) {
        this.activity = activity;
        this.context = context;
        progDialog = new ProgressDialog(context);
        progDialogCancelar = new ProgressDialog(context);
        cancelar = false;
        cancelado = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progDialogCancelar.setMessage("Cancelando impressão...");
        progDialogCancelar.setCanceledOnTouchOutside(false);

        progDialog.setCancelable(false);
        progDialog.setMessage("Analizando informações...");
        progDialog.setCanceledOnTouchOutside(false);
        // This later call wins, so the back key can cancel the dialog until code 1 turns
        // cancelling off when printing starts.
        progDialog.setCancelable(true);
        progDialog.setOnCancelListener(dialog -> {
            cancelar = true;
            publishProgress(3);
        });
        progDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The printer object is stored on the activity, and the rest of this method reads it back
        // through the getter.
        activity.setNfeprinter(new NfePrinterA7(activity.getNfe()));

        if(cancelar) {
            cancelado = true;
            return -1;
        } else {
            publishProgress(0);

            boolean ok = activity.getNfeprinter().connect(false);

            // Connecting can take a while, so the flag is checked again; a cancel during connect
            // yields -1 even if the connection failed.
            if(cancelar) cancelado = true;

            if (ok) {
                if(!cancelar) {
                    publishProgress(1);
                    activity.getNfeprinter().getMobilePrinter().Reset();
                    activity.getNfeprinter().printNFe();
                    publishProgress(2);
                } else {
                    cancelado = true;
                }

                // Runs whenever the connection succeeded, including after a cancel.
                activity.getNfeprinter().disconnect();

                System.gc();

                return cancelado ? -1 : 0;
            } else {
                return cancelado ? -1 : 2;
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        switch (values[0]) {
            case 0:
                progDialog.setMessage("Conectando a impressora...");
                break;
            case 1:
                progDialog.setMessage("Imprimindo...");
                progDialog.setCancelable(false);
                break;
            case 2:
                progDialog.setMessage("Finalizando impressão...");
                break;
            case 3:
                progDialogCancelar.show();
                break;
        }
    }

    @Override
    protected void onPostExecute(Integer param) {
        super.onPostExecute(param);

        progDialog.dismiss();
        // Shown after a cancel, which leads to -1 unless the print had already started.
        progDialogCancelar.dismiss();

        switch (param) {
            case -1:
                Toast.makeText(context, "Impressão cancelada!", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(context, "Error!", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(context, "Não foi possível realizar a conexão com a impressora!", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
