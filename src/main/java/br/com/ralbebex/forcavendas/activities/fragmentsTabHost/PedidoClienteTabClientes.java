/*
 * Shows the host activity's client list inside a tab and hands the tapped client back to whoever
 * started that activity. onCreateView finds the list and empty-label views, takes the host
 * activity as PedidoClienteTabs, attaches the click listener and fills the list. onResume fills it
 * again, so the rows follow whatever getListaClientes holds each time the tab comes back. Tapping
 * a row puts that Cliente in a result Intent under the key "Cliente", sets RESULT_OK and finishes
 * the host activity.
 */
package br.com.ralbebex.forcavendas.activities.fragmentsTabHost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.PedidoCadastro;
import br.com.ralbebex.forcavendas.activities.PedidoClienteTabs;
import br.com.ralbebex.forcavendas.adapterListView.PedidoClienteAdapterListView;
import br.com.ralbebex.forcavendas.model.Cliente;

import java.util.List;

public class PedidoClienteTabClientes extends Fragment {

    private ListView listView;
    private TextView txtListaVazia;
    private PedidoClienteTabs pedidoClienteTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pedido_cliente_tab_clientes, container, false);

        listView = view.findViewById(R.id.pedido_cadastro_cliente_list_view);
        txtListaVazia = view.findViewById(R.id.pedido_cliente_txt_lista_vazia);
        // The cast assumes this fragment only ever lives inside PedidoClienteTabs; any other host
        // throws ClassCastException here. It must run before atualizaLista and the click listener,
        // which both use this field.
        pedidoClienteTabs = (PedidoClienteTabs) getActivity();
        onClickItemListView();

        atualizaLista();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        atualizaLista();
    }

    /**
     * Builds a fresh adapter on every call instead of updating the old one, so the rows always
     * match the list returned right now; the empty-list label is shown only when that list has no
     * entries.
     */
    public void atualizaLista() {
        List<Cliente> listaClientes = pedidoClienteTabs.getListaClientes();
        if(listaClientes.isEmpty()){
            txtListaVazia.setVisibility(View.VISIBLE);
        } else {
            txtListaVazia.setVisibility(View.GONE);
        }
        PedidoClienteAdapterListView adapterListView = new PedidoClienteAdapterListView(pedidoClienteTabs, listaClientes);
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            Cliente cliente = (Cliente) item;
            // This Intent only carries the chosen client back through setResult, so the caller
            // receives it in onActivityResult; putExtra here requires Cliente to be Serializable
            // or Parcelable.
            Intent intent = new Intent(pedidoClienteTabs,
                    PedidoCadastro.class);
            intent.putExtra("Cliente", cliente);
            pedidoClienteTabs.setResult(Activity.RESULT_OK, intent);
            pedidoClienteTabs.finish();
        });
    }

}
