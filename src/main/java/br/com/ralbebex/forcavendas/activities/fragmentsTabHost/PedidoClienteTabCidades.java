/*
 * Fragment tab listing the client cities returned by ClienteDAO. Tapping a city asks the host
 * PedidoClienteTabs activity to filter clients by that city. The list is loaded once, in
 * onCreateView.
 */
package br.com.ralbebex.forcavendas.activities.fragmentsTabHost;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.PedidoClienteTabs;
import br.com.ralbebex.forcavendas.adapterListView.ItensPedidoGruposAdapterListView;
import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.model.Cliente;

public class PedidoClienteTabCidades extends Fragment {

    private ListView listView;
    private ClienteDAO clienteDAO;
    private PedidoClienteTabs pedidoClienteTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pedido_cliente_tab_cidades, container, false);

        // The host must be a PedidoClienteTabs, or this cast throws ClassCastException. The click
        // listener calls filtrar on it.
        pedidoClienteTabs = (PedidoClienteTabs) getActivity();
        listView = view.findViewById(R.id.pedido_cliente_tab_cidades_list_view);
        clienteDAO = new ClienteDAO(getActivity());
        onClickItemListView();
        atualizaLista();

        return view;
    }

    private void atualizaLista() {
        // Takes the city list with the same adapter class that the product-group tab uses for its
        // group names.
        ItensPedidoGruposAdapterListView adapterListView = new ItensPedidoGruposAdapterListView(getActivity(), clienteDAO.getListaCidades());
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // A Cliente with only the city set is the filter criterion passed to the host.
            String cidade = (String) item;
            Cliente cliente = new Cliente();
            cliente.setCidade(cidade);
            pedidoClienteTabs.filtrar(cliente);
        });
    }
}
