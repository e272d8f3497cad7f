/*
 * Shows TipoPedido entries as single-line rows with each order type's description, inflating the
 * same simple_list_item layout used for products. ItemSuporte holders cached in view tags let
 * recycled rows skip findViewById, and getItemId returns the position.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.TipoPedido;

import java.util.List;

public class TipoPedidoAdapterListView extends BaseAdapter {
	
	private List<TipoPedido> itensTipoPedidos;
	private LayoutInflater mInflater; 
	
	public TipoPedidoAdapterListView(Context context, List<TipoPedido> itensTipoPedidos){
		this.itensTipoPedidos = itensTipoPedidos;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		// The count comes straight from the list, so the list passed to the constructor must be
		// non-null; this adapter has no null check.
		return itensTipoPedidos.size();
	}

	@Override
	public Object getItem(int position) {
		return itensTipoPedidos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSuporte itemHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simple_list_item, null);
			itemHolder = new ItemSuporte();
			itemHolder.txtTitle = convertView.findViewById(R.id.simple_list_item_txt);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemSuporte)convertView.getTag();
		}

		TipoPedido tipoPedido = itensTipoPedidos.get(position);

		// Only the description is bound, so a recycled row simply has its previous title
		// overwritten.
		itemHolder.txtTitle.setText(tipoPedido.getDescricao());
		
		return convertView;
	}

	private class ItemSuporte {
		TextView txtTitle;
	}

}
