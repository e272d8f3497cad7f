/*
 * Feeds a ListView with one row per order item, showing product description, a running row number,
 * quantity, gross total, total discount and net price. The money and quantity texts come
 * ready-formatted from ItemPedido getters, so the adapter only places them. getView inflates the
 * row layout only when no recycled view is offered and keeps its six text views in an ItemSuporte
 * stored as the tag.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.ItemPedido;

import java.util.List;

public class ItensPedidoItensAdapterListView extends BaseAdapter {
    private List<ItemPedido> itensPedido;
    private LayoutInflater mInflater;

    public ItensPedidoItensAdapterListView(Context context, List<ItemPedido> itensPedido) {
        this.itensPedido = itensPedido;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itensPedido.size();
    }

    @Override
    public Object getItem(int position) {
        return itensPedido.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemSuporte itemHolder;
        if (view == null) {

            view = mInflater.inflate(R.layout.itens_pedido_list_item, null);
            itemHolder = new ItemSuporte();
            itemHolder.txtDescricao = view.findViewById(R.id.itens_pedido_item_lista_txt_descricao);
            itemHolder.txtId = view.findViewById(R.id.itens_pedido_item_lista_txt_id);
            itemHolder.txtQuantidade = view.findViewById(R.id.itens_pedido_item_lista_txt_quantidade);
            itemHolder.txtTotal = view.findViewById(R.id.itens_pedido_item_lista_txt_total);
            itemHolder.txtDescontoTotal = view.findViewById(R.id.itens_pedido_item_lista_txt_deconto_total);
            itemHolder.txtPrecoLiquido = view.findViewById(R.id.itens_pedido_item_lista_txt_preco_liquido);

            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemSuporte) view.getTag();
        }

        ItemPedido itemPedido = itensPedido.get(position);

        itemHolder.txtDescricao.setText(itemPedido.getProduto().getDescricao());
        // The number shown is the one-based screen position, not a stored item id, so the first
        // row shows "1" and the rest renumber whenever the list changes.
        itemHolder.txtId.setText(String.valueOf(position+1));
        itemHolder.txtQuantidade.setText(itemPedido.getQuantidadeString());
        itemHolder.txtTotal.setText(itemPedido.getTotalMonetario());
        itemHolder.txtDescontoTotal.setText(itemPedido.getDescontoTotalMonetario());
        // Every text is set on each bind, so a recycled row never shows values left over from
        // another item.
        itemHolder.txtPrecoLiquido.setText(itemPedido.getPrecoLiquidoMonetario());

        return view;
    }

    private class ItemSuporte{
        TextView txtDescricao, txtId, txtQuantidade, txtTotal, txtDescontoTotal, txtPrecoLiquido;
    }
}
