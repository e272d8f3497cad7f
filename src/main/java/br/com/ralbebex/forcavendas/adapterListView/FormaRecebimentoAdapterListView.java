/*
 * Feeds a ListView with one single-text row per payment method, showing its description. The row
 * layout is inflated only when no recycled view is offered, and its text view is then saved in an
 * ItemSuporte set as the view's tag, so later binds skip the lookup. The adapter keeps the
 * caller's list, not a copy, and getItem returns the FormaRecebimento itself.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;

import java.util.List;

public class FormaRecebimentoAdapterListView extends BaseAdapter {
    private List<FormaRecebimento> itensFormaRecebimento;
    private LayoutInflater mInflater;

    public FormaRecebimentoAdapterListView(Context context, List<FormaRecebimento> itensFormaRecebimento) {
        this.itensFormaRecebimento = itensFormaRecebimento;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itensFormaRecebimento.size();
    }

    @Override
    public Object getItem(int position) {
        return itensFormaRecebimento.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemSuporte itemHolder;
        if (view == null) {

            view = mInflater.inflate(R.layout.simple_list_item, null);
            itemHolder = new ItemSuporte();
            itemHolder.txtTitle = view.findViewById(R.id.simple_list_item_txt);

            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemSuporte) view.getTag();
        }

        FormaRecebimento formaRecebimento = itensFormaRecebimento.get(position);

        // The text is replaced on every bind, so a recycled row never keeps the previous
        // description.
        itemHolder.txtTitle.setText(formaRecebimento.getDescricao());

        return view;
    }

    private class ItemSuporte{
        TextView txtTitle;
    }
}
