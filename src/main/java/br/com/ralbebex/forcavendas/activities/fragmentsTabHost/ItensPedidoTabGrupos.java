/*
 * Fragment tab that lists the product groups returned by ProdutoDAO. When a group is tapped, it
 * asks the host ItensPedidoTabs activity to filter by that group. The list is loaded once, in
 * onCreateView, and the host must be an ItensPedidoTabs or the cast in init fails.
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
import br.com.ralbebex.forcavendas.activities.ItensPedidoTabs;
import br.com.ralbebex.forcavendas.adapterListView.ItensPedidoGruposAdapterListView;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.model.Produto;

public class ItensPedidoTabGrupos extends Fragment {

    private ListView listView;
    private ProdutoDAO produtoDAO;
    private ItensPedidoTabs itensPedidoTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itens_pedido_tab_grupos, container, false);

        listView = view.findViewById(R.id.itens_pedido_tab_grupos_list_view);
        // init runs before the click listener is set, because the listener calls filtrar on the
        // itensPedidoTabs reference that init stores.
        init();
        produtoDAO = new ProdutoDAO(getActivity());
        onClickItemListView();
        atualizaLista();

        return view;

    }

    private void init() {
        itensPedidoTabs = (ItensPedidoTabs) getActivity();
    }

    private void atualizaLista() {
        ItensPedidoGruposAdapterListView adapterListView = new ItensPedidoGruposAdapterListView(getActivity(), produtoDAO.getListaGrupos());
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // The list items are group names held as strings. A Produto with only the group set
            // serves as the filter criterion for the host.
            String grupo = (String) item;
            Produto produto = new Produto();
            produto.setGrupo(grupo);
            itensPedidoTabs.filtrar(produto);
        });
    }

}
