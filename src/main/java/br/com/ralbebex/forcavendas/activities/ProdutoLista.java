/*
 * Shows the product list in a fragment and opens ProdutoCadastro, either blank from the new button
 * or with a tapped product passed as the KEY_PRODUTO extra. The list is loaded by
 * AsyncTaskProdutosAtualizaLista, which is handed the fragment itself. The public getters expose
 * the list view, progress bar, empty-list text and current filter. Reloading happens on every
 * resume and after each filter change.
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
import br.com.ralbebex.forcavendas.activities.filtros.FiltroProdutosDialog;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskProdutosAtualizaLista;
import br.com.ralbebex.forcavendas.model.Produto;

public class ProdutoLista extends Fragment {

    private FloatingActionButton btnNovo;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;

    /**
     * Current filter, null until filtrar or setProdutoFiltro sets it.
     */
    private Produto produtoFiltro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.produto_lista, container, false);

        listView = view.findViewById(R.id.produto_lista_list_view);
        progressBar = view.findViewById(R.id.produto_lista_progress_bar);
        txtListaVazia = view.findViewById(R.id.produto_lista_txt_lista_vazia);

        btnNovo = view.findViewById(R.id.produto_lista_btn_novo);

        onClickButtons();
        onClickItemListView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume lets the list show saves or deletions made in ProdutoCadastro
        // once the user returns here.
        atualizaLista();
    }

    private void onClickButtons() {
        btnNovo.setOnClickListener(v -> {

            // New products are allowed only when Home has a salesperson with a non-empty CPF and
            // the validado flag is set. Otherwise a license error is shown.
            if (Home.vendedor != null && !Home.vendedor.getCPF().isEmpty()
                    && Home.validado) {

                startActivity(new Intent(getActivity(), ProdutoCadastro.class));

            } else {

                Toast.makeText(getActivity(), "Licença inválida!", Toast.LENGTH_LONG).show();

            }
        });
    }

    public void atualizaLista(){

        new AsyncTaskProdutosAtualizaLista(getActivity(), this).execute();

    }

    private void onClickItemListView() {

        listView.setOnItemClickListener((parent, view, position, id) -> {

            Object item = parent.getItemAtPosition(position);

            // The adapter's items are cast to Produto. ProdutoCadastro treats the passed product
            // as existing when its tradutor is not 0.
            Produto produto = (Produto) item;
            Intent intent = new Intent(getActivity(), ProdutoCadastro.class);
            intent.putExtra(ProdutoCadastro.KEY_PRODUTO, produto);
            startActivity(intent);

        });

    }

    public void filtrar(Produto produto) {

        // Stores the filter and reloads at once; setProdutoFiltro stores it without reloading.
        produtoFiltro = produto;

        atualizaLista();

    }

    public void abrirFiltro(final FiltroProdutosDialog filtroProdutosDialog) {

        filtroProdutosDialog.show();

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

    public Produto getProdutoFiltro() {
        return produtoFiltro;
    }

    public void setProdutoFiltro(Produto produtoFiltro) {
        this.produtoFiltro = produtoFiltro;
    }

}
