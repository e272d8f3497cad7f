/*
 * Lists NFes and opens the print screen for the one tapped. Loading is done by
 * AsyncTaskNFeAtualizaLista, which gets this activity and works through the list view, progress
 * bar and empty-list label exposed by the getters. Tapping a row passes that NFeModel to
 * NFeImprimir without an "Anterior" extra.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskNFeAtualizaLista;
import br.com.ralbebex.forcavendas.model.NFeModel;

public class NFeLista extends AppCompatActivity {

    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Runs after init because the task reaches the views through the getters, which are null
        // before findViewById.
        atualizarLista();
        onClickItemListView();
    }

    private void init() {
        setContentView(R.layout.nfe_lista);

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.nfe_lista_list_view);
        progressBar = findViewById(R.id.nfe_lista_progress_bar);
        txtListaVazia = findViewById(R.id.nfe_lista_txt_lista_vazia);

    }

    private void atualizarLista() {
        new AsyncTaskNFeAtualizaLista(this).execute();
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // The adapter must hold NFeModel objects, or this cast fails.
            NFeModel nfe = (NFeModel) item;
            Intent intent = new Intent(getApplicationContext(), NFeImprimir.class);
            intent.putExtra(NFeImprimir.KEY_NFE, nfe);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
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
