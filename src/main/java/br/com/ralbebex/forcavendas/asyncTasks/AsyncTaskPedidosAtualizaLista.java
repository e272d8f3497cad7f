/*
 * Reloads the order list. It makes sure the activity has a filter, queries matching orders in the
 * background, stores the list on the activity and sums their totals. Progress codes carry the
 * results to the UI thread: 0 for an empty list with no filter fields set, 1 for an empty list
 * under active filters (with their text), 2 for a non-empty list with the filter text and total,
 * and 3 with the adapter. The spinner is hidden and the list shown only in onPostExecute.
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
import br.com.ralbebex.forcavendas.activities.PedidoLista;
import br.com.ralbebex.forcavendas.adapterListView.PedidoAdapterListView;
import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.filtros.FiltroPedido;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.List;

/**
 * Processo para atualizar a lista de pedidos
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskPedidosAtualizaLista extends AsyncTask<Void, Object, Integer> {
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;
    private TextView txtFiltros;
    private TextView txtTotal;

    private PedidoLista pedidoLista;
    private Context context;

    private PedidoDAO pedidoDAO;

    public AsyncTaskPedidosAtualizaLista(Context context, PedidoLista activity) {
        this.pedidoLista = activity;
        this.context = context;

        this.listView = activity.getListView();
        this.progressBar = activity.getProgressBar();
        this.txtListaVazia = activity.getTxtListaVazia();
        this.txtFiltros = activity.getTxtFiltros();
        this.txtTotal = activity.getTxtTotal();

        pedidoDAO = new PedidoDAO(context);
    }

    @Override
    protected void onPreExecute() {
        listView.setVisibility(View.GONE);
        txtListaVazia.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The first run creates a default filter: emission runs from today to today, and both
        // shipment dates are set to 12/12/1900, the same date the empty-filter check below treats
        // as unset.
        if (pedidoLista.getFiltroPedido() == null) {
            FiltroPedido filtroPedido = new FiltroPedido();
            filtroPedido.setDtEmissao(UtilsDate.stringToDateMostrar(UtilsDate.getDtAtualString()));
            filtroPedido.setDtEmissaoFinal(UtilsDate.stringToDateMostrar(UtilsDate.getDtAtualString()));
            filtroPedido.setDtEmbarque(UtilsDate.stringToDateMostrar("12/12/1900"));
            filtroPedido.setDtEmbarqueFinal(UtilsDate.stringToDateMostrar("12/12/1900"));

            pedidoLista.setFiltroPedido(filtroPedido);
        }
        // Read back from the activity, so a filter set earlier and one just created are handled
        // the same way.
        FiltroPedido filtroPedido = pedidoLista.getFiltroPedido();

        List<Pedido> listaPedidos = pedidoDAO.filtrar(filtroPedido);

        // The list is saved on the activity as well as handed to the adapter below.
        pedidoLista.setListaPedidos(listaPedidos);

        if (listaPedidos.isEmpty()) {
            // Counts as no filter only when the client name and both the payment and order-type
            // descriptions are empty, the document is 0 and all four dates read 12/12/1900. Any
            // other field being set selects message 1 with the filter text.
            if (filtroPedido.getCliente().getNome().isEmpty() && filtroPedido.getDocumento() == 0
                    && filtroPedido.getDtEmissaoString().equals("12/12/1900")
                    && filtroPedido.getDtEmissaoFinalString().equals("12/12/1900")
                    && filtroPedido.getDtEmbarqueString().equals("12/12/1900")
                    && filtroPedido.getDtEmbarqueFinalString().equals("12/12/1900")
                    && filtroPedido.getFormaRecebimento().getDescricao().isEmpty()
                    && filtroPedido.getTipoPedido().getDescricao().isEmpty()) {
                publishProgress(0);
            } else {
                publishProgress(1, filtroPedido.getFiltros());
            }
        } else {
            // Totals are summed as a float; for example, orders of 10.50 and 4.25 give 14.75,
            // which the UI formats with the currency mask.
            float total = 0;
            for (Pedido pedido : listaPedidos) {
                total += pedido.getTotal();
            }

            publishProgress(2, filtroPedido.getFiltros(), total);
        }

        // Published in every case, so an empty result also replaces the old adapter.
        publishProgress(3, new PedidoAdapterListView(context, listaPedidos));

        return 0;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onProgressUpdate(Object... values) {
        // values[0] is the code, and the later slots differ per code: the filter string for 1 and
        // 2, the Float total for 2, and the adapter for 3.
        int value = (int) values[0];

        switch (value) {
            case 0:
                txtListaVazia.setText(R.string.pedido_lista_vazia_1);
                txtListaVazia.setVisibility(View.VISIBLE);
                txtFiltros.setVisibility(View.GONE);
                txtTotal.setVisibility(View.GONE);
                break;
            case 1:
                txtListaVazia.setText(R.string.pedido_lista_vazia_2);
                txtListaVazia.setVisibility(View.VISIBLE);
                String filtros = (String) values[1];
                if (filtros.isEmpty()) {
                    txtFiltros.setVisibility(View.GONE);
                } else {
                    txtFiltros.setText(filtros);
                    txtFiltros.setVisibility(View.VISIBLE);
                }
                txtTotal.setVisibility(View.GONE);
                break;
            case 2:
                txtListaVazia.setVisibility(View.GONE);
                filtros = (String) values[1];
                if (filtros.isEmpty()) {
                    txtFiltros.setVisibility(View.GONE);
                } else {
                    txtFiltros.setText(filtros);
                    txtFiltros.setVisibility(View.VISIBLE);
                }
                txtTotal.setVisibility(View.VISIBLE);
                // The total arrives boxed as a Float because publishProgress takes Objects.
                txtTotal.setText("Total: R$" + MonetaryMask.addMascara(((Float) values[2]).floatValue()));
                break;
            case 3:
                PedidoAdapterListView adapterListView = (PedidoAdapterListView) values[1];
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
