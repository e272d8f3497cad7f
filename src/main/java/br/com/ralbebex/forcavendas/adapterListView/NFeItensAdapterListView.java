/*
 * Binds a list of NFeItemModel entries to ListView rows, each showing description, unit, quantity,
 * unit value and total value. The list given to the constructor is kept by reference and indexed
 * by position in getCount, getItem and getView, while getItemId just returns the position. getView
 * either reuses a recycled row, reading its cached TextViews from the tag, or inflates a new row
 * and stores a fresh holder on it.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.NFeItemModel;

import java.text.NumberFormat;
import java.util.List;

public class NFeItensAdapterListView extends BaseAdapter {

	private List<NFeItemModel> itensNFes;
	private LayoutInflater mInflater; 

	public NFeItensAdapterListView(Context context, List<NFeItemModel> itensNFes){
		this.itensNFes = itensNFes;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return itensNFes.size();
	}

	@Override
	public Object getItem(int position) {
		return itensNFes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSuporte itemHolder;
		// A null convertView means there is no row to reuse, so one is inflated and its five
		// TextViews are looked up once and cached in the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.nfe_produtos_list_item, null);
			itemHolder = new ItemSuporte();
			
			itemHolder.txtNFeItemDescricao = convertView.findViewById(R.id.txtNFeItemDescricao);
			itemHolder.txtNFeItemUn = convertView.findViewById(R.id.txtNFeItemUn);
			itemHolder.txtNFeItemQntd = convertView.findViewById(R.id.txtNFeItemQntd);
			itemHolder.txtNFeItemVlrUnit = convertView.findViewById(R.id.txtNFeItemVlrUnit);
			itemHolder.txtNFeItemVlrTot = convertView.findViewById(R.id.txtNFeItemVlrTot);
			
			convertView.setTag(itemHolder);
		} else {
			// A recycled row carries the holder set by setTag in the branch above, so findViewById
			// is not repeated on every bind.
			itemHolder = (ItemSuporte)convertView.getTag();
		}

		NFeItemModel nfeItem = itensNFes.get(position);
		
		itemHolder.txtNFeItemDescricao.setText(nfeItem.getDescProd());
		itemHolder.txtNFeItemUn.setText(nfeItem.getUnd());
		// The quantity is shown with a comma as decimal separator. For example, 12.0 becomes
		// "12.0", then "12,0", and the check below strips the trailing ",0" to show "12", while
		// 2.5 stays "2,5".
		String qntd = String.valueOf(nfeItem.getQtd()).replace(".", ",");
		// Vai verificar se tem algum 0 depois da vírgula.
		if(qntd.substring(qntd.length()-2, qntd.length()).equals(",0"))
			qntd = qntd.replace(",0", "");
		itemHolder.txtNFeItemQntd.setText(qntd);
		// The currency formatter uses the device's default locale, and "R$" is removed from its
		// output so the cell shows only the number.
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		itemHolder.txtNFeItemVlrUnit.setText(nf.format(nfeItem.getVlrUnt()).replace("R$", ""));
		itemHolder.txtNFeItemVlrTot.setText(nf.format(nfeItem.getVlrTot()).replace("R$", ""));
		return convertView;
	}

	private class ItemSuporte {
		TextView txtNFeItemDescricao;
		TextView txtNFeItemUn;
		TextView txtNFeItemQntd;
		TextView txtNFeItemVlrUnit;
		TextView txtNFeItemVlrTot;
	}

}
