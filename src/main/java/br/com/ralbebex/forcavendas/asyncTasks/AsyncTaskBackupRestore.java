/*
 * Restores the database through MyDatabaseTools.restore on the background thread behind a
 * non-cancelable progress dialog, then shows a toast for the returned code. Of the two
 * constructors, the EmpresaCadastro one also closes that activity after a successful restore and
 * asks for a restart; the plain Context one only reports success.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.activities.EmpresaCadastro;
import br.com.ralbebex.forcavendas.bancoDeDados.MyDatabaseTools;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskBackupRestore extends AsyncTask<Void, Void, Integer> {

    /**
     * Null when built with the Context constructor; onPostExecute tests it to decide whether to
     * finish the activity.
     */
    private final EmpresaCadastro empresaCadastro;

    private final Context context;
    private final ProgressDialog progDialog;

    public AsyncTaskBackupRestore(EmpresaCadastro empresaCadastro) {
        this.context = empresaCadastro;
        this.progDialog = new ProgressDialog(context);
        this.empresaCadastro = empresaCadastro;
    }

    public AsyncTaskBackupRestore(Context context) {
        this.context = context;
        this.progDialog = new ProgressDialog(context);
        this.empresaCadastro = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progDialog.setMessage("Restaurando backup do Banco de Dados...");
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setCancelable(false);

        progDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        return MyDatabaseTools.restore(context);
    }

    @Override
    protected void onPostExecute(Integer result) {

        progDialog.dismiss();

        // -4 means a wrong file was chosen and -2 a missing backup; 0 is success, and every other
        // code gives the generic error toast.
        switch (result) {
            case -4:
                Toast.makeText(context, "Arquivo selecionado incorreto!", Toast.LENGTH_LONG)
                        .show();
                break;

            case -2:
                Toast.makeText(context, "Arquivo de backup não encontrado!", Toast.LENGTH_LONG)
                        .show();
                break;

            case 0:
                if (this.empresaCadastro != null) {
                    android.widget.Toast.makeText(context, "Restauração concluida. Reinicie o aplicativo!", android.widget.Toast.LENGTH_LONG)
                            .show();
                    // Closes the registration screen after telling the user to restart the app.
                    empresaCadastro.finish();
                } else {
                    android.widget.Toast.makeText(context, "Restauração concluida!", android.widget.Toast.LENGTH_LONG)
                            .show();
                }
                break;
            default:
                Toast.makeText(context, "Erro ao realizar restauração do backup!", Toast.LENGTH_LONG)
                        .show();
                break;
        }
    }
}
