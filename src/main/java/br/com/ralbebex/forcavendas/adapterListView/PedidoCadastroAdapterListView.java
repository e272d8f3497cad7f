/*
 * Shows PedidoCadastroItemLista entries as two-line rows, a title above a subtitle, inflated from
 * pedido_cadastro_lista_item. Rows are recycled through ItemSuporte holders kept in each view's
 * tag, so findViewById runs only when a row is first inflated. getItemId returns the position, so
 * ids follow list order rather than any stored key.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.PedidoCadastroItemLista;

import java.util.List;

public class PedidoCadastroAdapterListView extends BaseAdapter {

	private List<PedidoCadastroItemLista> itensPedidosCadastro;
	private LayoutInflater mInflater; 

	public PedidoCadastroAdapterListView(Context context, List<PedidoCadastroItemLista> itensPedidosCadastro){
		this.itensPedidosCadastro = itensPedidosCadastro;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return itensPedidosCadastro.size();
	}

	@Override
	public Object getItem(int position) {
		return itensPedidosCadastro.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSuporte itemHolder;
		// With no view to reuse, a row is inflated and its two TextViews are cached before any
		// binding.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pedido_cadastro_lista_item, null);
			itemHolder = new ItemSuporte();
			itemHolder.txtTitle = convertView.findViewById(R.id.textItemListPedidosCadastroTitulo);
			itemHolder.txtSubtitle = convertView.findViewById(R.id.textItemListPedidosCadastroSubtitulo);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemSuporte)convertView.getTag();
		}

		// The item is read from the held list at bind time, so changes made to that list appear
		// once the rows are redrawn.
		PedidoCadastroItemLista item = itensPedidosCadastro.get(position);

		itemHolder.txtTitle.setText(item.getTitulo());
		itemHolder.txtSubtitle.setText(item.getSubtitulo());
		
		
		return convertView;
	}

	private class ItemSuporte {
		TextView txtTitle;
		TextView txtSubtitle;
	}	

}
