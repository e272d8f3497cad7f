/*
 * Shows the product list for a ProdutoLista screen, loading rows through ProdutoDAO off the main
 * thread. onPreExecute hides the list and the empty-list text and shows the progress bar.
 * doInBackground runs the filter query and reports the outcome as progress codes. onProgressUpdate
 * applies those codes to the views on the UI thread, and onPostExecute hides the progress bar and
 * shows the list again. The views are read from the screen once, in the constructor, so the screen
 * must have them ready before the task is built.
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
import br.com.ralbebex.forcavendas.activities.ProdutoLista;
import br.com.ralbebex.forcavendas.adapterListView.ProdutoAdapterListView;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.model.Produto;

import java.util.List;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskProdutosAtualizaLista extends AsyncTask<Void, Object, Integer> {
    private ProdutoLista produtoLista;
    private Context context;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;
    private ProdutoDAO produtoDAO;

    public AsyncTaskProdutosAtualizaLista(Context context, ProdutoLista produtoLista) {
        this.produtoLista = produtoLista;
        this.context = context;
        this.listView = produtoLista.getListView();
        this.progressBar = produtoLista.getProgressBar();
        this.txtListaVazia = produtoLista.getTxtListaVazia();
        this.produtoDAO = new ProdutoDAO(context);
    }

    @Override
    protected void onPreExecute() {
        listView.setVisibility(View.GONE);
        txtListaVazia.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // A missing filter is replaced by a new Produto stored back on the screen, so later runs
        // reuse that same object.
        if (produtoLista.getProdutoFiltro() == null) {
            produtoLista.setProdutoFiltro(new Produto());
        }
        Produto produtoFiltro = produtoLista.getProdutoFiltro();
        List<Produto> listaProdutos = produtoDAO.filtrar(produtoFiltro);
        // Code 0 means no rows with a blank filter (getTradutor() is 0 and description and group
        // are empty). Code 1 means the filter has values but matched nothing, for example a
        // description of "x" with no match. Code 2 hides the message.
        if (listaProdutos.isEmpty()) {
            if (produtoFiltro.getTradutor() == 0 && produtoFiltro.getDescricao().isEmpty() && produtoFiltro.getGrupo().isEmpty()) {
                publishProgress(0);
            } else {
                publishProgress(1);
            }
        } else {
            publishProgress(2);
        }
        // Sent for every outcome, including an empty result, so the list gets a fresh adapter on
        // each run. The adapter is built here but only attached on the UI thread.
        publishProgress(3, new ProdutoAdapterListView(context, listaProdutos));
        return 0;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Codes arrive in the order they were published, so the text state is settled before the
        // adapter is set.
        int value = (int) values[0];
        switch (value) {
            case 0: // Lista Vazia
                txtListaVazia.setText(R.string.produto_lista_vazia_1);
                txtListaVazia.setVisibility(View.VISIBLE);
                break;
            case 1: // Consulta Vazia
                txtListaVazia.setText(R.string.produto_lista_vazia_2);
                txtListaVazia.setVisibility(View.VISIBLE);
                break;
            case 2: // Esconde texto
                txtListaVazia.setVisibility(View.GONE);
                break;
            case 3: // Atualiza ListView
                ProdutoAdapterListView adapterListView = (ProdutoAdapterListView) values[1];
                listView.setAdapter(adapterListView);
                listView.setCacheColorHint(Color.TRANSPARENT);
                break;
        }
    }

    /**
     * The returned integer is not used; this only restores visibility after the progress updates.
     */
    @Override
    protected void onPostExecute(Integer integer) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
