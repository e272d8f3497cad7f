/*
 * Builds a per-client report list. Each outer row stands for one client's list of orders and shows
 * that client's name, document, order count and summed total, with a nested ListView listing the
 * orders themselves. Each time a row is bound, getView creates a
 * PedidoRelatorioDetalhadoClienteAdapterListViewSecundaria for that client's orders, sets it on
 * the inner ListView, and then passes the inner list to
 * Utils.setListViewHeightBasedOnChildrenSecundary. The stored context is used to build those inner
 * adapters.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.util.Utils;

import java.util.List;

public class PedidoRelatorioDetalhadoClienteAdapterListView extends BaseAdapter {

	private Context context;
	private List<List<Pedido>> pedidosPorClientes;
	private LayoutInflater mInflater; 

	public PedidoRelatorioDetalhadoClienteAdapterListView(Context context, List<List<Pedido>> pedidosPorClientes){
		this.context = context;
		this.pedidosPorClientes = pedidosPorClientes;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return pedidosPorClientes.size();
	}

	@Override
	public Object getItem(int position) {
		return pedidosPorClientes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSuporte itemHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pedido_relatorio_detalhado_lista_principal_item_cliente, null);
			itemHolder = new ItemSuporte();
			
			itemHolder.txtNome = convertView.findViewById(R.id.pedido_relatorio_detalhado_cliente_txt_nome);
			itemHolder.txtDocumento = convertView.findViewById(R.id.pedido_relatorio_detalhado_cliente_txt_documento);
			itemHolder.txtQuantidade = convertView.findViewById(R.id.pedido_relatorio_detalhado_cliente_txt_quantidade);
			itemHolder.txtSubtotal = convertView.findViewById(R.id.pedido_relatorio_detalhado_cliente_txt_subtotal);
			itemHolder.listView = convertView.findViewById(R.id.pedido_relatorio_detalhado_cliente_lista);
			
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemSuporte)convertView.getTag();
		}

		List<Pedido> pedidosDoCliente = pedidosPorClientes.get(position);

		// Name and document come from the first order's client, so each inner list must hold at
		// least one order, and that client stands for the whole group.
		itemHolder.txtNome.setText(pedidosDoCliente.get(0).getCliente().getNome());
		itemHolder.txtDocumento.setText(pedidosDoCliente.get(0).getCliente().getCNPJ_CPF_Mask());
		// The count is the number of orders in the group, so three orders display "3 Vendas".
		itemHolder.txtQuantidade.setText(pedidosDoCliente.size() + " Vendas");
		
		// Adds each order's getTotal(). For example, orders of 100.00 and 50.50 give 150.50, shown
		// after an "R$" prefix.
		float subtotal = 0;
		for (Pedido pedido : pedidosDoCliente) {
			subtotal += pedido.getTotal();
		}
		itemHolder.txtSubtotal.setText("R$" + MonetaryMask.addMascara(subtotal));
		// A new inner adapter is created on every bind, including for recycled rows, so the nested
		// list shows the orders for the current position and not those of the row last bound to
		// this view.
		PedidoRelatorioDetalhadoClienteAdapterListViewSecundaria adapterListView = 
				new PedidoRelatorioDetalhadoClienteAdapterListViewSecundaria(context, pedidosDoCliente);
		itemHolder.listView.setAdapter(adapterListView);
		itemHolder.listView.setCacheColorHint(Color.TRANSPARENT);
		// This runs after setAdapter, so the helper receives the inner list already holding this
		// client's orders.
		Utils.setListViewHeightBasedOnChildrenSecundary(itemHolder.listView);
        
		return convertView;
	}

	private class ItemSuporte {
		TextView txtNome;
		TextView txtDocumento;
		TextView txtQuantidade;
		TextView txtSubtotal;
		ListView	listView;
	}

}
