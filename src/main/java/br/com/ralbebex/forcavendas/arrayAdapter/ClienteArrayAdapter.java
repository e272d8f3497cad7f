/*
 * Adapts a list of Cliente objects for display, overriding drawText so each Cliente appears as its
 * name from getNome in the given TextView.
 */
package br.com.ralbebex.forcavendas.arrayAdapter;

import android.content.Context;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.model.Cliente;

import java.util.List;

public class ClienteArrayAdapter extends GenericArrayAdapter<Cliente> {

    public ClienteArrayAdapter(Context context, List<Cliente> objects) {
        super(context, objects);
    }

    @Override
    public void drawText(TextView textView, Cliente object) {
        textView.setText(object.getNome());
    }
}
