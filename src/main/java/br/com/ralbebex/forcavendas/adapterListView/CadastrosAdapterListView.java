/*
 * Adapter that draws each row of a list from the title and icon resource id at the same position;
 * the row count and getItem both come from the titles. getView inflates cadastros_lista_item once
 * per row view and keeps its two child views in an ItemSuporte holder on the view's tag. Recycled
 * rows are then only refilled.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;

import java.util.List;

/**
 * Linhas de ícone e título. As duas listas andam juntas: o título e o ícone de uma linha têm o
 * mesmo índice.
 */
public class CadastrosAdapterListView extends BaseAdapter {

    private List<String> itensTitulos;
    private List<Integer> itensImagens;
    private LayoutInflater mInflater;

    public CadastrosAdapterListView(Context context, List<String> itensTitulos, List<Integer> itensImagens) {
        this.itensTitulos = itensTitulos;
        this.itensImagens = itensImagens;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // itensImagens must have at least this many entries, or getView throws on a row whose
        // index it lacks.
        return itensTitulos.size();
    }

    @Override
    public Object getItem(int position) {
        return itensTitulos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemSuporte itemHolder;
        if (view == null) {

            view = mInflater.inflate(R.layout.cadastros_lista_item, null);
            itemHolder = new ItemSuporte();
            itemHolder.imgIcone = view.findViewById(R.id.cadastros_lista_item_img);
            itemHolder.txtTitle = view.findViewById(R.id.cadastros_lista_item_txt);

            view.setTag(itemHolder);
        } else {
            // A recycled view carries the holder set when it was inflated, so no lookup is
            // repeated.
            itemHolder = (ItemSuporte) view.getTag();
        }

        itemHolder.imgIcone.setImageResource(itensImagens.get(position));
        itemHolder.txtTitle.setText(itensTitulos.get(position));

        return view;
    }

    private class ItemSuporte{
        ImageView imgIcone;
        TextView txtTitle;
    }
}
