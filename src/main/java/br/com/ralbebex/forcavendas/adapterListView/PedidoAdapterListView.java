/*
 * Adapts a list of Pedido orders to ListView rows showing client name, document number, emission
 * date, total discount and net total. Rows follow the holder pattern: a new row is inflated with
 * its TextViews cached in the tag, or a recycled row's tag is read back. Discount and total are
 * not read from the order but summed over its items each time a row is bound.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.model.Pedido;

import java.util.List;

public class PedidoAdapterListView extends BaseAdapter {

	private List<Pedido> itensPedidos;
	private LayoutInflater mInflater; 

	public PedidoAdapterListView(Context context, List<Pedido> itensPedidos){
		this.itensPedidos = itensPedidos;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return itensPedidos.size();
	}

	@Override
	public Object getItem(int position) {
		return itensPedidos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSuporte itemHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pedido_lista_item, null);
			itemHolder = new ItemSuporte();
			
			itemHolder.txtCliente = convertView.findViewById(R.id.pedido_lista_item_txt_cliente);
			itemHolder.txtDocumento = convertView.findViewById(R.id.pedido_lista_item_txt_documento);			
			itemHolder.txtDtEmissao = convertView.findViewById(R.id.pedido_lista_item_txt_data_emissao);
			itemHolder.txtDesc = convertView.findViewById(R.id.pedido_lista_item_txt_desconto);
			itemHolder.txtTotal = convertView.findViewById(R.id.pedido_lista_item_txt_total);
			
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemSuporte)convertView.getTag();
		}

		Pedido pedido = itensPedidos.get(position);
		
		// The name is read through the order's Cliente object, so every order in the list needs
		// its client set.
		itemHolder.txtCliente.setText(pedido.getCliente().getNome());
		itemHolder.txtDocumento.setText(String.valueOf(pedido.getDocumento()));
		itemHolder.txtDtEmissao.setText(pedido.getDtEmissaoString());
		
		// Discounts and net prices are summed in float. For example, items with net 10.50 and 4.25
		// and discounts 1.00 and 0.50 give a total of 14.75 and a discount of 1.50, and an order
		// with no items shows zero for both.
		float desconto = 0, total = 0;
		for (ItemPedido item : pedido.getItens()) {
			desconto += item.getDescontoTotal();
			total += item.getPrecoLiquido();
		}
		// MonetaryMask.addMascara turns each float sum into the display text for its cell.
		itemHolder.txtDesc.setText(MonetaryMask.addMascara(desconto));
		itemHolder.txtTotal.setText(MonetaryMask.addMascara(total));
		
		return convertView;
	}

	private class ItemSuporte {
		TextView txtCliente;
		TextView txtDocumento;
		TextView txtDtEmissao;
		TextView txtDesc;
		TextView txtTotal;
	}

}
