/*
 * Feeds a ListView with one single-text row per client, showing only its name. The row layout is
 * inflated only when no recycled view is offered, and its text view is then kept as the view's tag
 * in an ItemSuporte, so recycled rows skip the lookup. The adapter keeps the caller's list, not a
 * copy.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.Cliente;

import java.util.List;

public class ClienteAdapterListView extends BaseAdapter {
    private List<Cliente> itensClientes;
    private LayoutInflater mInflater;

    public ClienteAdapterListView(Context context, List<Cliente> itensClientes) {
        this.itensClientes = itensClientes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itensClientes.size();
    }

    @Override
    public Object getItem(int position) {
        return itensClientes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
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

        // Position comes from the ListView and stays below getCount, so it is a valid index into
        // the list.
        Cliente cliente = itensClientes.get(position);

        itemHolder.txtTitle.setText(cliente.getNome());

        return view;
    }

    private class ItemSuporte{
        TextView txtTitle;
    }
}
