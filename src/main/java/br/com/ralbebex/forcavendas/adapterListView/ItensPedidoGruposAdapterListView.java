/*
 * Feeds a ListView with one single-text row per string, showing the string as given. Rows are
 * reused through an ItemSuporte kept in the view's tag, so the text view lookup only runs when a
 * row is first inflated. getItem returns the String at that position, and the adapter keeps the
 * caller's list rather than a copy.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;

import java.util.List;

public class ItensPedidoGruposAdapterListView extends BaseAdapter {

    private List<String> itensString;
    private LayoutInflater mInflater;

    public ItensPedidoGruposAdapterListView(Context context, List<String> itensString) {
        this.itensString = itensString;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itensString.size();
    }

    @Override
    public Object getItem(int position) {
        return itensString.get(position);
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

            view = mInflater.inflate(R.layout.simple_list_item, null);
            itemHolder = new ItemSuporte();
            itemHolder.txtTitle = view.findViewById(R.id.simple_list_item_txt);

            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemSuporte) view.getTag();
        }

        // Each group string is shown as-is, with no formatting or trimming.
        String grupo = itensString.get(position);
        itemHolder.txtTitle.setText(grupo);

        return view;
    }

    private class ItemSuporte{
        TextView txtTitle;
    }
}
