/*
 * Runs MyDatabaseTools.backup on the AsyncTask background thread while a progress dialog blocks
 * the screen, then reports the outcome with a toast. onPreExecute shows the dialog, doInBackground
 * returns the backup's integer code, and onPostExecute closes the dialog before choosing the
 * message.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.bancoDeDados.MyDatabaseTools;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskBackupBanco extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    private final ProgressDialog progDialog;

    public AsyncTaskBackupBanco(Context context) {
        this.context = context;
        this.progDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progDialog.setMessage("Realizando backup do Banco de Dados...");
        // Neither touches nor the back key close the dialog, so it stays up until onPostExecute
        // dismisses it.
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setCancelable(false);

        progDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        return MyDatabaseTools.backup(context);
    }

    @Override
    protected void onPostExecute(Integer result) {

        progDialog.dismiss();

        // Only 0 counts as success; any other code returned by backup falls into the error toast.
        switch (result) {
            case 0:
                Toast.makeText(context, "Backup concluido!", Toast.LENGTH_LONG)
                        .show();
                break;
            default:
                Toast.makeText(context, "Erro ao realizar backup!", Toast.LENGTH_LONG)
                        .show();
                break;
        }
    }
}
