/*
 * Lists clientes and opens ClienteCadastro, either blank from the add button or with the tapped
 * Cliente as its KEY_CLIENTE extra. The list is reloaded by an AsyncTaskClientesAtualizaLista,
 * which is started on every resume and after filtrar, and which is given this fragment. The
 * getters expose the list view, progress bar, empty-list text and current filter to code holding
 * the fragment.
 */
package br.com.ralbebex.forcavendas.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.filtros.FiltroClientesDialog;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskClientesAtualizaLista;
import br.com.ralbebex.forcavendas.model.Cliente;

public class ClienteLista extends Fragment {
    private ListView listView;
    /**
     * Null until filtrar or setClienteFiltro sets it.
     */
    private Cliente clienteFiltro;
    private ProgressBar progressBar;
    private TextView txtListaVazia;
    private FloatingActionButton btnNovo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cliente_lista, container, false);

        listView = view.findViewById(R.id.cliente_lista_list_view);
        progressBar = view.findViewById(R.id.cliente_lista_progress_bar);
        txtListaVazia = view.findViewById(R.id.financeiro_contas_receber_lista_txt_lista_vazia);
        btnNovo = view.findViewById(R.id.cliente_lista_btn_novo);

        onClickButtons();
        onClickItemListView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets the list reflect changes saved or deleted in
        // ClienteCadastro.
        atualizaLista();
    }

    private void onClickButtons() {
        btnNovo.setOnClickListener(v -> {
            // A new cliente is allowed only when a vendedor is loaded with a non-empty CPF and
            // validado is true; the null check comes first so getCPF is never called on null.
            if (Home.vendedor == null || Home.vendedor.getCPF().isEmpty() || !Home.validado) {
                Toast.makeText(getActivity(), "Licença inválida!", Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(getActivity(), ClienteCadastro.class));
            }
        });
    }

    public void atualizaLista() {
        new AsyncTaskClientesAtualizaLista(getActivity(), this).execute();
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object itemListView = parent.getItemAtPosition(position);
            // The cast requires the list adapter to hold Cliente objects.
            Cliente cliente = (Cliente) itemListView;
            Intent intent = new Intent(getActivity(), ClienteCadastro.class);
            intent.putExtra(ClienteCadastro.KEY_CLIENTE, cliente);
            startActivity(intent);
        });
    }

    /**
     * Stores the filter and reloads at once, unlike setClienteFiltro, which only stores it.
     */
    public void filtrar(Cliente cliente) {
        clienteFiltro = cliente;
        atualizaLista();
    }


    public void abrirFiltro(FiltroClientesDialog filtroClientesDialog) {
        filtroClientesDialog.show();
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

    public Cliente getClienteFiltro() {
        return clienteFiltro;
    }

    public void setClienteFiltro(Cliente clienteFiltro) {
        this.clienteFiltro = clienteFiltro;
    }
}
