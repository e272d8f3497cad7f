/*
 * Lists the boletos and opens the selected one on the print screen. The list is filled by an async
 * task that receives this activity and reaches the list view, progress bar and empty-list text
 * through the public getters. onCreate binds the views and attaches the click handler before it
 * starts the task.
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
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskBoletoAtualizaLista;
import br.com.ralbebex.forcavendas.model.BoletoModel;

public class BoletoLista extends AppCompatActivity{

    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        onClickItemListView();
        atualizarLista();
    }

    private void init(){
        setContentView(R.layout.boleto_lista);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        //Inicializando Componentes
        listView = findViewById(R.id.boletos_lista_list_view);
        progressBar = findViewById(R.id.boletos_lista_progress_bar);
        txtListaVazia = findViewById(R.id.boletos_lista_txt_lista_vazia);
    }

    private void atualizarLista(){
        new AsyncTaskBoletoAtualizaLista(BoletoLista.this).execute();
    }

    private void onClickItemListView(){
        // Whatever adapter the loading task sets must hold BoletoModel items, since each clicked
        // item is cast to that type and sent as a serializable extra. KEY_ANTERIOR is not set, so
        // BoletoImprimir falls back to its default of true.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final Object item = parent.getItemAtPosition(position);
            BoletoModel boleto = (BoletoModel) item;
            Intent intent = new Intent(getApplicationContext(), BoletoImprimir.class);
            intent.putExtra(BoletoImprimir.KEY_BOLETO, boleto);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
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
