/*
 * Lists Produto items as single-line rows showing each product's description, using the shared
 * simple_list_item layout. Rows are recycled through an ItemSuporte holder kept in the view tag,
 * and getItemId returns the position.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.Produto;

import java.util.List;

public class ProdutoAdapterListView extends BaseAdapter {
	
	private List<Produto> itensProdutos;
	private LayoutInflater mInflater; 
	
	public ProdutoAdapterListView(Context context, List<Produto> itensProdutos){
		this.itensProdutos = itensProdutos;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		// A null list is reported as empty, so the ListView requests no rows from it.
		return itensProdutos != null ? itensProdutos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itensProdutos.get(position);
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

		Produto produto = itensProdutos.get(position);
		
		// The description is the only product field bound, so a recycled row just has its text
		// replaced.
		itemHolder.txtTitle.setText(produto.getDescricao());
		
		return convertView;
	}

	private class ItemSuporte {
		TextView txtTitle;
	}

}
