/*
 * Fragment inside Home that lists orders and reloads them on each resume through
 * AsyncTaskPedidosAtualizaLista, which receives this fragment and uses its getters and
 * setListaPedidos. The current filter is stored in filtroPedido. Changing it goes through
 * PedidoFiltro, started from the host activity with Home.REQUEST_PEDIDO, and then through filtrar,
 * which stores it and reloads. The report filter is a static field shared by every instance. New
 * orders are allowed only when Home's static vendor and validation state pass. Upload asks for
 * confirmation and then sends the listed orders with AsyncTaskPedidosUpload.
 */
package br.com.ralbebex.forcavendas.activities;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.filtros.PedidoFiltro;
import br.com.ralbebex.forcavendas.activities.filtros.PedidoRelatorioFiltro;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskPedidosAtualizaLista;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskPedidosUpload;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.filtros.FiltroPedido;
import br.com.ralbebex.forcavendas.util.ClasseFTP;

import java.util.ArrayList;
import java.util.List;

public class PedidoLista extends Fragment {

    private Home home;
    private FloatingActionButton btnNovo;

    private List<Pedido> listaPedidos;

    private FiltroPedido filtroPedido;
    /**
     * Static, so the report filter is shared by all instances of this fragment and survives
     * recreating it while the process lives.
     */
    private static FiltroPedido filtroPedidoRelatorio;

    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;
    private TextView txtFiltros;
    private TextView txtTotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pedido_lista, container, false);

        // The host activity must be Home, or this cast throws.
        home = (Home) getActivity();
        listView = view.findViewById(R.id.pedido_lista_list_view);
        progressBar = view.findViewById(R.id.pedido_lista_progress_bar);
        txtListaVazia = view.findViewById(R.id.pedido_lista_txt_lista_vazia);
        txtFiltros = view.findViewById(R.id.pedido_lista_txt_filtros);
        txtTotal = view.findViewById(R.id.pedido_lista_txt_total);
        btnNovo = view.findViewById(R.id.pedido_lista_btn_novo);

        onClickButtons();
        onClickItemListView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        atualizarLista();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to Home, which handles the filter request code.
        home.onActivityResult(requestCode, resultCode, data);
    }

    private void onClickButtons() {

        btnNovo.setOnClickListener(v -> {
            // All three must hold: a vendor is loaded, its CPF is non-empty and Home.validado is
            // true; otherwise a license error toast is shown.
            if(Home.vendedor != null && !Home.vendedor.getCPF().isEmpty() && Home.validado) {
                startActivity(new Intent(home, PedidoCadastro.class));
            } else {
                Toast.makeText(getActivity(), "Licença inválida!", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void atualizarLista() {
        new AsyncTaskPedidosAtualizaLista(getActivity(), this).execute();
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            Pedido pedido = (Pedido) item;
            Intent intent = new Intent(getActivity(), PedidoCadastro.class);
            intent.putExtra("Pedido", pedido);
            startActivity(intent);
        });
    }

    public void filtrar(FiltroPedido filtroPedido) {
        this.filtroPedido = filtroPedido;
        atualizarLista();
    }

    public void abrirFiltro() {
        Intent intent = new Intent(getActivity(), PedidoFiltro.class);
        intent.putExtra("FiltroPedido", filtroPedido);
        // Started from the activity, not the fragment, so the result is delivered to
        // Home.onActivityResult.
        getActivity().startActivityForResult(intent, Home.REQUEST_PEDIDO);
    }

    public void abrirFiltroRelatorio() {
        startActivity(new Intent(getActivity(), PedidoRelatorioFiltro.class));
    }

    public void pedidosUpload() {
        // The lambda captures the list as it is at this call, so the upload sends the orders
        // counted in the dialog.
        final List<Pedido> listaPedidos = getListaPedidos();
        if (listaPedidos != null && listaPedidos.size() > 0) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    new AsyncTaskPedidosUpload(home, Home.ftp, new ClasseFTP(), listaPedidos).execute();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Example: three listed orders give "Deseja importar 3 pedidos?". Only the positive
            // button starts the upload; "Não" only closes the dialog.
            builder.setMessage("Deseja importar " + listaPedidos.size() + " pedidos?").setNegativeButton("Não", dialogClickListener)
                    .setPositiveButton("Sim", dialogClickListener).show();
        } else {
            Toast.makeText(home, "Sem registro para enviar", Toast.LENGTH_SHORT).show();
        }
    }

    public List<Pedido> getListaPedidos() {
        // Creates an empty list lazily, so callers get an empty list, not null, before the first
        // load.
        if(listaPedidos == null) {
            listaPedidos = new ArrayList<>();
        }
        return listaPedidos;
    }
    public void setListaPedidos(List<Pedido> listaPedidos) {
        this.listaPedidos = listaPedidos;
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
    public FiltroPedido getFiltroPedido() {
        return filtroPedido;
    }
    public void setFiltroPedido(FiltroPedido filtroPedido) {
        this.filtroPedido = filtroPedido;
    }
    public TextView getTxtFiltros() {
        return txtFiltros;
    }
    public TextView getTxtTotal() {
        return txtTotal;
    }

    public static void setFiltroPedidoRelatorio(FiltroPedido filtroPedidoRelatorio) {
        PedidoLista.filtroPedidoRelatorio = filtroPedidoRelatorio;
    }
    public static FiltroPedido getFiltroPedidoRelatorio() {
        return filtroPedidoRelatorio;
    }

}
