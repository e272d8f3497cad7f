/*
 * Supplies the inner rows of the per-client report, one row per order of a single client, showing
 * order number, emission date and formatted total. The outer report adapter creates an instance
 * for each client row it binds and passes in that client's order list. Rows use the holder pattern
 * with three TextViews cached in the tag, and odd positions get a shaded background on all three
 * cells.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.Pedido;

import java.util.List;

public class PedidoRelatorioDetalhadoClienteAdapterListViewSecundaria extends BaseAdapter {

	private List<Pedido> pedidosDoCliente;
	private LayoutInflater mInflater; 

	public PedidoRelatorioDetalhadoClienteAdapterListViewSecundaria(Context context, List<Pedido> pedidosDoCliente){
		this.pedidosDoCliente = pedidosDoCliente;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return pedidosDoCliente.size();
	}

	@Override
	public Object getItem(int position) {
		return pedidosDoCliente.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSuporte itemHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pedido_relatorio_detalhado_lista_secundaria_item_cliente, null);
			itemHolder = new ItemSuporte();
			
			itemHolder.txtNroPedido = convertView.findViewById(R.id.pedido_relatorio_detalhado_lista_secundaria_item_cliente_txt_nro_pedido);
			itemHolder.txtDtEmissao = convertView.findViewById(R.id.pedido_relatorio_detalhado_lista_secundaria_item_cliente_txt_dt_emissao);
			itemHolder.txtValorPedido = convertView.findViewById(R.id.pedido_relatorio_detalhado_lista_secundaria_item_cliente_txt_valor);
			
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemSuporte)convertView.getTag();
		}

		Pedido pedido = pedidosDoCliente.get(position);

		// The document number becomes text through String.valueOf, while the date and total use
		// the order's own string getters, so their formatting is decided in Pedido.
		itemHolder.txtNroPedido.setText(String.valueOf(pedido.getDocumento()));
		itemHolder.txtDtEmissao.setText(pedido.getDtEmissaoString());
		itemHolder.txtValorPedido.setText(pedido.getTotalString());
		
		// Linhas ímpares com fundo cinza
		if(position % 2 != 0) 
		{
			// For positions 1, 3, 5 and so on, position % 2 != 0 holds and all three cells receive
			// the shade. Even positions skip this branch.
			itemHolder.txtNroPedido.setBackgroundColor(Color.parseColor("#e9e9e9"));
			itemHolder.txtDtEmissao.setBackgroundColor(Color.parseColor("#e9e9e9"));
			itemHolder.txtValorPedido.setBackgroundColor(Color.parseColor("#e9e9e9"));
		}
		return convertView;
	}

	private class ItemSuporte {
		TextView txtNroPedido;
		TextView txtDtEmissao;
		TextView txtValorPedido;
	}

}
