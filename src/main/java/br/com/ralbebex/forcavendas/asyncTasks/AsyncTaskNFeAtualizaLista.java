/*
 * Reloads the invoice list screen. The views are taken from the activity once and hidden behind a
 * spinner while a filtered query runs in the background. Results reach the UI thread as progress
 * codes: 0 for no matches (the empty message is shown), 1 for matches, and 2 carrying the adapter.
 * onPostExecute hides the spinner and reveals the list.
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
import br.com.ralbebex.forcavendas.activities.NFeLista;
import br.com.ralbebex.forcavendas.activities.filtros.NFeFiltro;
import br.com.ralbebex.forcavendas.adapterListView.NFeAdapterListView;
import br.com.ralbebex.forcavendas.dao.NFeDAO;
import br.com.ralbebex.forcavendas.model.NFeModel;

import java.util.List;

/**
 * Processo para atualizar a lista de notas fiscais
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskNFeAtualizaLista extends AsyncTask<Void, Object, Integer> {
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;

    private NFeLista nfeLista;

    public AsyncTaskNFeAtualizaLista(NFeLista nfeLista) {
        this.nfeLista = nfeLista;

        this.listView = nfeLista.getListView();
        this.progressBar = nfeLista.getProgressBar();
        this.txtListaVazia = nfeLista.getTxtListaVazia();
    }

    @Override
    protected void onPreExecute() {
        listView.setVisibility(View.GONE);
        txtListaVazia.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The filter is read from a static holder on the filter screen. When none is set, a fresh
        // NFeModel is passed instead, so filtrar never receives null.
        NFeModel nfeModel = NFeFiltro.getFiltroNFe();

        if(nfeModel == null) {
            nfeModel = new NFeModel();
        }

        NFeDAO nfeDAO = new NFeDAO(nfeLista);
        List<NFeModel> listaNFe = nfeDAO.filtrar(nfeModel);

        if (listaNFe.isEmpty()) {
            publishProgress(0);
        } else {
            publishProgress(1);
        }

        // The adapter is published even for an empty result, so the list is always replaced and
        // rows from an earlier run do not stay visible.
        publishProgress(2, new NFeAdapterListView(nfeLista, listaNFe));

        return 0;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The first value is the code; the cast unboxes the Integer passed to publishProgress.
        int value = (int) values[0];

        switch (value) {
            case 0:
                txtListaVazia.setText(R.string.nfe_lista_vazia);
                txtListaVazia.setVisibility(View.VISIBLE);
                break;
            case 1:
                txtListaVazia.setVisibility(View.GONE);
                break;
            case 2:
                NFeAdapterListView adapterListView = (NFeAdapterListView) values[1];
                listView.setAdapter(adapterListView);
                listView.setCacheColorHint(Color.TRANSPARENT);
                break;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
