/*
 * Clears the app's local database on a background thread while a modal progress dialog blocks the
 * screen, then dismisses the dialog and shows a success toast. The dialog is created in the
 * constructor, shown in onPreExecute and dismissed in onPostExecute, so the task must be started
 * from the UI thread.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;

/**
 * Processo para limpar o banco de dados
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskLimparBanco  extends AsyncTask<Void, Void, Void> {
    private final ProgressDialog progDialog;
    private final Context context;

    public AsyncTaskLimparBanco(Context context) {
        this.context = context;
        progDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progDialog.setMessage("Limpando Banco de Dados...");
        this.progDialog.setCanceledOnTouchOutside(false);
        this.progDialog.setCancelable(false);
        this.progDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The database helper is built here, off the UI thread, from the context given to the
        // constructor.
        DBupLife dBupLife = new DBupLife(context);
        dBupLife.clearDatabase();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progDialog.dismiss();
        Toast.makeText(context, "Banco limpo com sucesso.", Toast.LENGTH_SHORT).show();
    }
}
