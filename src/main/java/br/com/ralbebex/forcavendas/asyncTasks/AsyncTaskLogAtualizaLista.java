/*
 * Reloads the on-screen list of log files. It hides the list and the empty-list text, shows a
 * spinner, and lists the log directory in the background. Results reach the UI thread as numbered
 * progress codes: 0 shows the empty message, 1 hides it, and 2 carries the new adapter.
 * onPostExecute then hides the spinner and shows the list. The views are read from the activity
 * once, in the constructor.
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
import br.com.ralbebex.forcavendas.activities.LogLista;
import br.com.ralbebex.forcavendas.adapterListView.LogAdapterListView;
import br.com.ralbebex.forcavendas.util.UtilsFiles;

import java.io.File;

/**
 * Processo para atualizar a lista de logs
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskLogAtualizaLista extends AsyncTask<Void, Object, Integer> {
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;

    private LogLista logLista;

    public AsyncTaskLogAtualizaLista(LogLista logLista) {
        this.logLista = logLista;

        this.listView = logLista.getListView();
        this.progressBar = logLista.getProgressBar();
        this.txtListaVazia = logLista.getTxtListaVazia();
    }

    @Override
    protected void onPreExecute() {
        listView.setVisibility(View.GONE);
        txtListaVazia.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        File[] listaLogs = UtilsFiles.dirLogs.listFiles();

        // The empty/non-empty code is published before the adapter, so the message is already set
        // when the list reappears.
        if (listaLogs.length == 0) {
            publishProgress(0);
        } else {
            publishProgress(1);
        }

        // The adapter is built on the background thread and passed as the second progress value;
        // only the UI-thread callback attaches it to the list.
        publishProgress(2, new LogAdapterListView(logLista, listaLogs));

        return 0;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // values[0] is always the Integer code; values[1] exists only for code 2.
        int value = (int) values[0];

        switch (value) {
            case 0:
                txtListaVazia.setText(R.string.log_lista_vazia);
                txtListaVazia.setVisibility(View.VISIBLE);
                break;
            case 1:
                txtListaVazia.setVisibility(View.GONE);
                break;
            case 2:
                LogAdapterListView adapterListView = (LogAdapterListView) values[1];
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
