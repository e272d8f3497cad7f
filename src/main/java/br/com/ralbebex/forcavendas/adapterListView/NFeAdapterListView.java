/*
 * Feeds a ListView with one row per NF-e, showing the recipient's name, the NF-e number and the
 * total value. getView inflates the row layout only when no recycled view is offered, keeps its
 * three text views in an ItemSuporte stored in the tag, and rebinds all three texts on every call.
 * The adapter keeps the caller's list, not a copy.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.NFeModel;

import java.text.NumberFormat;
import java.util.List;

public class NFeAdapterListView extends BaseAdapter {
    private List<NFeModel> itensNFe;
    private LayoutInflater mInflater;

    public NFeAdapterListView(Context context, List<NFeModel> nfes) {
        itensNFe = nfes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itensNFe.size();
    }

    @Override
    public Object getItem(int position) {
        return itensNFe.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemSuporte itemHolder;
        if (view == null) {

            view = mInflater.inflate(R.layout.nfe_lista_item, null);
            itemHolder = new ItemSuporte();
            itemHolder.txtTitle = view.findViewById(R.id.textItemListNFeNome);
            itemHolder.txtSubtitle = view.findViewById(R.id.textItemListNFeNro);
            itemHolder.txtVlr = view.findViewById(R.id.textItemListNFeVlr);

            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemSuporte) view.getTag();
        }

        NFeModel nfe = itensNFe.get(position);

        itemHolder.txtTitle.setText(nfe.getDest().getNome());
        itemHolder.txtSubtitle.setText(String.valueOf(nfe.getNroNFe()));
        // The currency format follows the device's default locale, and only "R$" is removed, so
        // pt-BR 250 becomes "R$ 250,00" and then "250,00" with the separator after the symbol
        // still in front; under other locales their own symbol stays.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        itemHolder.txtVlr.setText(nf.format(nfe.getVlrTot()).replace("R$", ""));

        return view;
    }

    private class ItemSuporte{
        TextView txtTitle, txtSubtitle, txtVlr;
    }
}
