/*
 * Feeds a ListView with one single-text row per file in the array it was given, showing only each
 * file's name. getCount follows the array length and getItem returns the File itself, so a click
 * handler can open the chosen file. Rows are reused through an ItemSuporte stored in the view's
 * tag.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;

import java.io.File;

public class LogAdapterListView extends BaseAdapter {

    private File[] itensFile;
    private LayoutInflater mInflater;

    public LogAdapterListView(Context context, File[] itensFile) {
        this.itensFile = itensFile;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itensFile.length;
    }

    @Override
    public Object getItem(int position) {
        return itensFile[position];
    }

    @Override
    public long getItemId(int position) {
        // The array index doubles as the id, so ids follow the array's order.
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

        File file = itensFile[position];
        // getName gives only the last part of the path, so files with the same name in different
        // folders look identical.
        itemHolder.txtTitle.setText(file.getName());

        return view;
    }

    private class ItemSuporte{
        TextView txtTitle;
    }
}
