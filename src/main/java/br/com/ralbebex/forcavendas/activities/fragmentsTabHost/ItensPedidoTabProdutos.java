/*
 * Fragment tab listing the products that the host ItensPedidoTabs currently offers through
 * getListaProdutos. On a locked order, a tap only shows a toast. Otherwise the tapped product is
 * reloaded from ProdutoDAO and checked against the items already in the order. If it is already
 * present, the user must confirm first; then ItensPedidoItemAdicionar is opened with request code
 * 2 on the host.
 */
package br.com.ralbebex.forcavendas.activities.fragmentsTabHost;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.ItensPedidoItemAdicionar;
import br.com.ralbebex.forcavendas.activities.ItensPedidoTabs;
import br.com.ralbebex.forcavendas.adapterListView.ProdutoAdapterListView;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.Produto;

import java.util.List;

public class ItensPedidoTabProdutos extends Fragment {
    private ListView listView;
    private TextView txtListaVazia;
    private ProdutoDAO produtoDAO;
    private ItensPedidoTabs itensPedidoTabs;
    private Pedido pedido;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itens_pedido_tab_produtos, container, false);

        listView = view.findViewById(R.id.itens_pedido_tab_produtos_list_view);
        txtListaVazia = view.findViewById(R.id.itens_pedido_tab_produtos_lista_vazia);
        itensPedidoTabs = (ItensPedidoTabs) getActivity();
        produtoDAO = new ProdutoDAO(itensPedidoTabs);
        pedido = itensPedidoTabs.getPedido();
        onClickItemListView();
        atualizaLista();

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void atualizaLista() {
        List<Produto> listaProdutos = itensPedidoTabs.getListaProdutos();
        // The empty-list label is toggled to match the list. An empty list still gets an adapter,
        // so old rows are cleared.
        if (listaProdutos.isEmpty()) {
            txtListaVazia.setVisibility(View.VISIBLE);
        } else {
            txtListaVazia.setVisibility(View.GONE);
        }
        ProdutoAdapterListView adapterListView = new ProdutoAdapterListView(itensPedidoTabs, listaProdutos);
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!itensPedidoTabs.isBloqueado()) {
                Produto produto = (Produto) parent.getItemAtPosition(position);
                // The product is reloaded by tradutor, so the intent carries the database copy and
                // not the list row's object.
                produto = produtoDAO.getProduto(produto.getTradutor());
                boolean duplicado = false;
                // A product counts as already in the order when any item's product has the same
                // tradutor. The loop stops at the first match.
                for (ItemPedido itemPedido : pedido.getItens()) {
                    if (itemPedido.getProduto().getTradutor() == produto.getTradutor()) {
                        duplicado = true;
                        break;
                    }
                }

                if (!duplicado) {
                    Intent intent = new Intent(itensPedidoTabs, ItensPedidoItemAdicionar.class);
                    intent.putExtra("Produto", produto);
                    intent.putExtra("ItensPedido", pedido);
                    itensPedidoTabs.startActivityForResult(intent, 2);
                } else {
                    // Copied to a new local variable because produto is reassigned above, and the
                    // lambda can only capture an effectively final variable.
                    Produto finalProduto = produto;
                    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(itensPedidoTabs, ItensPedidoItemAdicionar.class);
                                intent.putExtra("Produto", finalProduto);
                                intent.putExtra("ItensPedido", pedido);
                                itensPedidoTabs.startActivityForResult(intent, 2);
                                break;
                            // Não only closes the dialog and starts nothing.
                            case DialogInterface.BUTTON_NEGATIVE:
                        }
                    };
                    new AlertDialog.Builder(itensPedidoTabs)
                            .setMessage("Produto já existe neste pedido. Deseja adiciona-lo novamento?")
                            .setNegativeButton("Não", dialogClickListener)
                            .setPositiveButton("Sim", dialogClickListener).show();

                }
            } else {
                String pedidoBloqueado = "Pedido bloqueado! Algum produto deste pedido foi deletado.";
                // The already-sent message replaces the default whenever the order is enviado, so
                // a locked order that was sent shows the sent text.
                if (pedido.isEnviado()) {
                    pedidoBloqueado = "Pedido bloqueado (Já enviado).";
                }
                Toast.makeText(itensPedidoTabs, pedidoBloqueado, Toast.LENGTH_SHORT).show();
            }

        });
    }
}
