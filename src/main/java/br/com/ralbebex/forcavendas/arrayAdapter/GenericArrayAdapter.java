/*
 * ArrayAdapter whose rows, both closed and dropped down, use simple_spinner_item and get their
 * text from the subclass's drawText instead of toString.
 */
package br.com.ralbebex.forcavendas.arrayAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;

import java.util.List;

/**
 * Base dos adapters de Spinner: cada subclasse diz, em drawText, o texto mostrado para o objeto.
 */
public abstract class GenericArrayAdapter<T> extends ArrayAdapter<T> {

    public GenericArrayAdapter(Context context, List<T> objects) {
        super(context, R.layout.simple_spinner_item, R.id.simple_spinner_item_text, objects);
    }

    public abstract void drawText(TextView textView, T object);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView fills the text view with the item's toString first; drawText runs after
        // it, so its text wins.
        View view = super.getView(position, convertView, parent);
        drawText(view.findViewById(R.id.simple_spinner_item_text), getItem(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The base class uses the constructor's layout here too unless a drop-down resource is set
        // elsewhere, so the same text view id is found.
        View view = super.getDropDownView(position, convertView, parent);
        drawText(view.findViewById(R.id.simple_spinner_item_text), getItem(position));
        return view;
    }
}
