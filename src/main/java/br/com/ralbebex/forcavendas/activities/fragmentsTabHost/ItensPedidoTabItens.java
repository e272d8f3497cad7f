/*
 * Fragment tab showing the items of the order held by the host ItensPedidoTabs, with the order
 * totals below the list. Each onResume rebuilds the list, sums the net and ST prices and replaces
 * each item's product with the current database copy. Tapping an item opens
 * ItensPedidoItemAdicionar through the host activity, so the edit result returns to the host.
 */
package br.com.ralbebex.forcavendas.activities.fragmentsTabHost;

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
import br.com.ralbebex.forcavendas.activities.ItensPedidoItemAdicionar;
import br.com.ralbebex.forcavendas.activities.ItensPedidoTabs;
import br.com.ralbebex.forcavendas.adapterListView.ItensPedidoItensAdapterListView;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.Produto;

public class ItensPedidoTabItens extends Fragment {

    private ListView listView;
    private TextView txtTotal;
    private TextView txtTotalST;
    private ItensPedidoTabs itensPedidoTabs;
    private Pedido pedido;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itens_pedido_tab_itens, container, false);

        listView = view.findViewById(R.id.itens_pedido_tab_itens_list_view);
        txtTotal = view.findViewById(R.id.itens_pedido_tab_itens_txt_total);
        txtTotalST = view.findViewById(R.id.itens_pedido_tab_itens_txt_total_st);
        itensPedidoTabs = (ItensPedidoTabs) getActivity();
        pedido = itensPedidoTabs.getPedido();
        onClickItemListView();

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume, and not only in onCreateView, redraws the list and totals
        // each time the tab comes back into view.
        atualizaLista();
    }

    public void atualizaLista() {
        ItensPedidoItensAdapterListView adapterListView = new ItensPedidoItensAdapterListView(itensPedidoTabs, pedido.getItens());
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);

        float totalLiq = 0;
        float totalST = 0;

        ProdutoDAO produtoDAO = new ProdutoDAO(itensPedidoTabs);
        // Totals accumulate as floats over all items. For example, items with net prices 10.50 and
        // 4.50 give 15.00, which is passed to MonetaryMask. With no items, both totals stay 0.
        for (ItemPedido itemPedido : pedido.getItens()) {
            totalLiq += itemPedido.getPrecoLiquido();
            totalST += itemPedido.getPrecoComST();

            Produto produto = produtoDAO.getProduto(itemPedido.getProduto().getTradutor());
            // When the stored product is marked excluded, its code and description are copied from
            // the item's own product, so the item still shows what was ordered.
            if (produto.isExcluido()) {
                produto.setTradutor(itemPedido.getProduto().getTradutor());
                produto.setDescricao(itemPedido.getProduto().getDescricao());
            }
            itemPedido.setProduto(produto);
        }

        txtTotal.setText("Total: R$" + MonetaryMask.addMascara(totalLiq));

        // The ST total line is shown only when usaST is true. Otherwise it is set to GONE, so it
        // takes no space.
        if (pedido.usaST()) {
            txtTotalST.setText("Total ST: R$" + MonetaryMask.addMascara(totalST));
            txtTotalST.setVisibility(View.VISIBLE);
        } else {
            txtTotalST.setVisibility(View.GONE);
        }
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            Intent intent = new Intent(itensPedidoTabs, ItensPedidoItemAdicionar.class);
            ItemPedido itemPedido = (ItemPedido) item;
            intent.putExtra("ItemPedido", itemPedido);
            intent.putExtra("ItensPedido", pedido);
            // The item's position is sent along with the item. Request code 2 is used on the host
            // activity, so the result reaches the host's onActivityResult and not this fragment's.
            intent.putExtra("Item", position);
            intent.putExtra("Bloqueado", itensPedidoTabs.isBloqueado());
            itensPedidoTabs.startActivityForResult(intent, 2);
        });
    }

}
