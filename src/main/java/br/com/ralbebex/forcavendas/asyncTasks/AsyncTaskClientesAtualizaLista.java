/*
 * Reloads the client list for ClienteLista. The list is hidden behind a progress bar, the clients
 * are filtered through ClienteDAO in the background using the screen's current filter, and the
 * result comes back through publishProgress codes. Codes 0 to 2 choose which empty-list message to
 * show, code 3 installs the new adapter, and onPostExecute brings the list back into view.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.ClienteLista;
import br.com.ralbebex.forcavendas.adapterListView.ClienteAdapterListView;
import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.model.Cliente;

import java.util.List;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskClientesAtualizaLista extends AsyncTask<Void, Object, Integer> {

    private Context context;
    private ClienteLista clienteLista;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;
    private ClienteDAO clienteDAO;

    public AsyncTaskClientesAtualizaLista(Context context, ClienteLista clienteLista) {
        this.clienteLista = clienteLista;
        this.context = context;
        this.listView = clienteLista.getListView();
        this.progressBar = clienteLista.getProgressBar();
        this.txtListaVazia = clienteLista.getTxtListaVazia();
        this.clienteDAO = new ClienteDAO(context);
    }

    @Override
    protected void onPreExecute() {
        this.listView.setVisibility(View.GONE);
        this.txtListaVazia.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Creates a blank filter and stores it on the screen, so later runs and the screen itself
        // share the same filter object.
        if (this.clienteLista.getClienteFiltro() == null) {
            this.clienteLista.setClienteFiltro(new Cliente());
        }

        Cliente clienteFiltro = this.clienteLista.getClienteFiltro();
        List<Cliente> listaClientes = this.clienteDAO.filtrar(clienteFiltro);

        if (listaClientes.isEmpty()) {
            // With no document, no name, and the city empty or "Todas", an empty result means no
            // clients exist at all (message 1); otherwise the filter matched nothing (message 2).
            if (clienteFiltro.getCNPJ_CPF().isEmpty() && clienteFiltro.getNome().isEmpty() && (clienteFiltro.getCidade().isEmpty() || clienteFiltro.getCidade().equalsIgnoreCase("Todas"))) {
                this.publishProgress(0);
            } else {
                this.publishProgress(1);
            }
        } else {
            this.publishProgress(2);
        }

        // An adapter is sent even for an empty list, so rows from an earlier search are replaced;
        // it is set on the UI thread because only onProgressUpdate may touch the ListView.
        this.publishProgress(3, new ClienteAdapterListView(context, listaClientes));
        return 0;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The first value is always the Integer code sent from doInBackground; only code 3 carries
        // a second value, the adapter.
        switch ((int) values[0]) {
            case 0:
                this.txtListaVazia.setText(R.string.cliente_lista_vazia_1);
                this.txtListaVazia.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.txtListaVazia.setText(R.string.cliente_lista_vazia_2);
                this.txtListaVazia.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.txtListaVazia.setVisibility(View.GONE);
                break;

            case 3:
                ClienteAdapterListView adapterListView = (ClienteAdapterListView) values[1];
                this.listView.setAdapter(adapterListView);
                this.listView.setCacheColorHint(Color.TRANSPARENT);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The list becomes visible even when it is empty, so the empty message shows above a blank
        // list.
        this.progressBar.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }
}
