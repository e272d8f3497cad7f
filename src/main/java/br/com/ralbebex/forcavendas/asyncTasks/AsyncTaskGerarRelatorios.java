/*
 * Builds the orders-by-client PDF report and opens it in an external viewer. onPreExecute shows a
 * blocking dialog. doInBackground runs the PedidoDAO query with the given filter, passes the
 * result to Relatorios, and turns the returned path into a content-URI view intent. onPostExecute
 * closes the dialog and starts the intent, or shows a toast when there is no file or no viewer.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.model.filtros.FiltroPedido;
import br.com.ralbebex.forcavendas.util.Relatorios;

import java.io.File;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskGerarRelatorios extends AsyncTask<Void, Void, Intent> {

    private final Context context;
    private final ProgressDialog progressDialog;
    private final PedidoDAO pedidoDAO;
    private final FiltroPedido filtro;

    public AsyncTaskGerarRelatorios(Context context, PedidoDAO pedidoDAO, FiltroPedido filtro) {
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.pedidoDAO = pedidoDAO;
        this.filtro = filtro;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.setMessage("Gerando Relatório...");
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected Intent doInBackground(Void... voids) {
        // The database query and the PDF generation both run on the background thread, so neither
        // blocks the UI.
        String path = Relatorios.gerarRelatorioPedido(this.pedidoDAO.getPedidosPorCliente(this.filtro));
        // A null path means no report file was produced; the null intent becomes the "could not
        // open" toast.
        if (path == null)
            return null;
        File file = new File(path);

        return abrirPDFLocal(file);
    }

    @Override
    protected void onPostExecute(Intent intent) {
        super.onPostExecute(intent);
        this.progressDialog.dismiss();
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Nenhum aplicativo para abrir PDF.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Não foi possível abrir o PDF.", Toast.LENGTH_LONG).show();
        }
    }

    private Intent abrirPDFLocal(File file) {
        // The authority is the package name and must match a declared FileProvider whose paths
        // include the report file.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Gives the viewer read access to this one URI only, for as long as it handles the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }
}
