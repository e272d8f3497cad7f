/*
 * Reloads the boleto list shown by BoletoLista. onPreExecute hides the list and the empty-list
 * text and shows the progress bar; doInBackground queries BoletoDAO.filtrar with the current
 * BoletoFiltro filter and sends its steps through publishProgress, whose first value is a step
 * code: 0 shows the empty-list text, 1 hides it, and 2 carries the new adapter. onPostExecute then
 * hides the bar and shows the list again, even when it is empty.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.BoletoLista;
import br.com.ralbebex.forcavendas.activities.filtros.BoletoFiltro;
import br.com.ralbebex.forcavendas.adapterListView.BoletoAdapterListView;
import br.com.ralbebex.forcavendas.dao.BoletoDAO;
import br.com.ralbebex.forcavendas.model.BoletoModel;

import java.util.List;

/**
 * Holds views taken from BoletoLista at construction, so the activity's list, bar and text must
 * exist before this task is created.
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskBoletoAtualizaLista extends AsyncTask<Void, Object, Integer> {

    private BoletoLista boletoLista;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;

    public AsyncTaskBoletoAtualizaLista(BoletoLista boletoLista) {
        this.boletoLista = boletoLista;
        this.listView = boletoLista.getListView();
        this.progressBar = boletoLista.getProgressBar();
        this.txtListaVazia = boletoLista.getTxtListaVazia();
    }

    @Override
    protected void onPreExecute() {
        listView.setVisibility(View.GONE);
        txtListaVazia.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {

        BoletoModel filtroBoleto = BoletoFiltro.getFiltroBoleto();

        if (filtroBoleto == null) {
            // With no filter set, a new blank BoletoModel is passed, so filtrar never receives
            // null.
            filtroBoleto = new BoletoModel();
        }

        List<BoletoModel> listaBoleto = new BoletoDAO(boletoLista)
                .filtrar(filtroBoleto);

        if (listaBoleto.isEmpty()) {
            publishProgress(0);
        } else {
            publishProgress(1);
        }

        // The adapter is built here but attached in onProgressUpdate, which runs on the UI thread
        // where the ListView may be changed.
        publishProgress(2, new BoletoAdapterListView(boletoLista, listaBoleto));

        return 0;
    }

    @Override
    protected void onProgressUpdate(Object... values) {

        // values[0] is always the Integer step code; only step 2 also carries the adapter in
        // values[1].
        int value = (int) values[0];

        switch (value) {
            case 0:
                txtListaVazia.setText(R.string.boleto_lista_vazia);
                txtListaVazia.setVisibility(View.VISIBLE);
                break;
            case 1:
                txtListaVazia.setVisibility(View.GONE);
                break;
            case 2:
                BoletoAdapterListView adapterListView = (BoletoAdapterListView) values[1];
                listView.setAdapter(adapterListView);
                listView.setCacheColorHint(Color.TRANSPARENT);
                break;
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

}
