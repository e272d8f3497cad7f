/*
 * Shows every receivable entry of one client passed in by the launching screen, and opens the
 * detail screen for the tapped entry. onCreate runs in a fixed order: views are bound, the list is
 * read from the intent, the title is set from that list, the click listener is attached and the
 * adapter is built. The list field is shared by the title and the adapter, so setLista must run
 * before both.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.adapterListView.FinanceiroContasReceberClienteAdapterListView;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;

import java.util.ArrayList;
import java.util.List;

public class FinanceiroContasReceberClientesLista extends AppCompatActivity {

    /**
     * Extra key under which the caller puts a serializable list of FinanceiroContasReceber;
     * FinanceiroContasReceberLista fills it when a client row is tapped.
     */
    public static final String KEY_FINANCEIRO_CONTAS_RECEBER_LISTA = "FinanceiroContasReceberLista";

    private ActionBar actionBar;
    private ListView listView;
    private List<FinanceiroContasReceber> lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setLista();
        setTitle();
        onClickItemListView();
        atualizaLista();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the previous one; the item is still
        // passed on to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setContentView(R.layout.financeiro_contas_receber_cliente_lista);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        listView = findViewById(R.id.financeiro_contas_receber_cliente_lista_list_view);
    }

    private void onClickItemListView() {
        // Each row holds a FinanceiroContasReceber, which is sent whole as a serializable extra to
        // FinanceiroContasReceberView.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object o = parent.getItemAtPosition(position);
            FinanceiroContasReceber financeiroContasReceber = (FinanceiroContasReceber) o;
            Intent intent = new Intent(FinanceiroContasReceberClientesLista.this, FinanceiroContasReceberView.class);
            intent.putExtra(FinanceiroContasReceberView.KEY_FINANCEIRO_CONTAS_RECEBER, financeiroContasReceber);
            startActivity(intent);
        });
    }

    public void setLista() {
        // Without the extra the list becomes an empty ArrayList, so the adapter is never given
        // null.
        if (getIntent().hasExtra(FinanceiroContasReceberClientesLista.KEY_FINANCEIRO_CONTAS_RECEBER_LISTA)) {
            this.lista = (List<FinanceiroContasReceber>)
                    getIntent().getSerializableExtra(FinanceiroContasReceberClientesLista.KEY_FINANCEIRO_CONTAS_RECEBER_LISTA);
        } else {
            this.lista = new ArrayList<>();
        }
    }

    public void atualizaLista() {
        FinanceiroContasReceberClienteAdapterListView adapterListView = new FinanceiroContasReceberClienteAdapterListView(getBaseContext(), lista);
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void setTitle() {
        // The title is the client name of the first entry, so the list must hold at least one
        // entry when onCreate reaches this call.
        actionBar.setTitle(lista.get(0).getNomePessoa());
    }
}
