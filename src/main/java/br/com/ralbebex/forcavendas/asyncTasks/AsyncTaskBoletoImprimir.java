/*
 * Prints a boleto through BoletoPrinter for the BoletoImprimir screen. doInBackground creates the
 * printer from the screen's boleto and stores it there, connects, resets and prints, then
 * disconnects; progress codes 0 to 2 change the dialog text and code 3 shows the cancelling
 * dialog. Cancelling the progress dialog sets a volatile flag checked before and after connecting;
 * once code 1 arrives the dialog can no longer be cancelled. The result is -1 when cancelled, 0
 * when printed and 2 when the printer did not connect, and onPostExecute turns -1 and 2 into
 * toasts.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.activities.BoletoImprimir;
import br.com.ralbebex.forcavendas.util.printer.BoletoPrinter;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskBoletoImprimir extends AsyncTask<Void, Integer, Integer> {

    private BoletoImprimir boletoImprimir;
    private Context context;

    private ProgressDialog progDialog;
    private ProgressDialog progDialogCancelar;

    /**
     * Set from the dialog's cancel listener on the UI thread and read in doInBackground, hence
     * volatile.
     */
    private volatile boolean cancelar;
    /**
     * Records on the background thread that a cancel took effect, so the return value becomes -1.
     */
    private boolean cancelado;

    public AsyncTaskBoletoImprimir(Context context, BoletoImprimir boletoImprimir) {
        this.boletoImprimir = boletoImprimir;
        this.context = context;

        this.progDialog = new ProgressDialog(context);
        this.progDialogCancelar = new ProgressDialog(context);

        this.cancelar = false;
        this.cancelado = false;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialogCancelar.setMessage("Cancelando impressão...");
        progDialogCancelar.setCanceledOnTouchOutside(false);

        progDialog.setCancelable(false);
        progDialog.setMessage("Analizando informações...");
        progDialog.setCanceledOnTouchOutside(false);
        // This later call overrides the setCancelable(false) above: the back key can cancel, but
        // touching outside cannot.
        progDialog.setCancelable(true);
        progDialog.setOnCancelListener(dialog -> {

            cancelar = true;

            // Routes code 3 to onProgressUpdate, which shows the cancelling dialog.
            publishProgress(3);
        });
        progDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The printer is created and stored on the screen before the cancel check, so even a
        // cancelled run replaces it.
        boletoImprimir.setBoletoPrinter(new BoletoPrinter(boletoImprimir.getBoleto()));
		
		/*
		 * 0 => Impresso com sucesso
		 * 1 => Erro
		 * 2 => Não foi possível conectar a impressora bluetooth
		 * -1 => Cancalado
		 */

        if (cancelar) {
            cancelado = true;
            return -1;
        } else {
            publishProgress(0);
            // The connection call can take time, so the cancel flag is read again as soon as it
            // returns.
            boolean connected = boletoImprimir.getBoletoPrinter().connect(false);

            if (cancelar) {
                cancelado = true;
            }

            if (connected) {

                // A cancel during connecting skips printing, but the printer is still disconnected
                // below.
                if (!cancelar) {

                    publishProgress(1);
                    boletoImprimir.getBoletoPrinter().getMobilePrinter().Reset();
                    boletoImprimir.getBoletoPrinter().printBoleto();
                    publishProgress(2);

                } else {
                    cancelado = true;
                }

                boletoImprimir.getBoletoPrinter().disconnect();

                System.gc();

                // For example, connection succeeds but the user cancelled meanwhile: nothing is
                // printed, the printer disconnects and -1 is returned.
                return cancelado ? -1 : 0;
            } else {
                // A failed connection reports -1 rather than 2 when the user had cancelled while
                // it was trying.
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
                // From this point the print cannot be cancelled from the dialog.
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
        // A successful print (0) shows no toast; only the dialogs are closed.
        switch (param) {
            case -1:
                Toast.makeText(context, "Impressão cancelada!", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(context, "Error!", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(
                        context,
                        "Não foi possível realizar a conexão com a impressora!",
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

}
