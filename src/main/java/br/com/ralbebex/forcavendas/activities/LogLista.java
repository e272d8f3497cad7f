/*
 * Shows the log files in a list. onCreate sets the layout, finds the list, progress bar and
 * empty-list text, and then starts an AsyncTaskLogAtualizaLista with this activity. The views are
 * kept in fields so the getters can hand them to that task.
 */
package br.com.ralbebex.forcavendas.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskLogAtualizaLista;

/**
 * Lists the log files. AsyncTaskLogAtualizaLista fills the list, progress bar and empty-list text
 * through the getters below.
 */
public class LogLista extends AppCompatActivity {

    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // This runs after init, since the getters return null until init has found the views.
        atualizarLista();
    }

    private void init() {
        setContentView(R.layout.log_lista);

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.log_lista_list_view);
        progressBar = findViewById(R.id.log_lista_progress_bar);
        txtListaVazia = findViewById(R.id.log_lista_txt_lista_vazia);
    }

    private void atualizarLista() {
        new AsyncTaskLogAtualizaLista(this).execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in init acts as the back button, and returning true marks the event
        // as handled.
        onBackPressed();
        return true;
    }

    public ListView getListView() {
        return listView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTxtListaVazia() {
        return txtListaVazia;
    }
}
