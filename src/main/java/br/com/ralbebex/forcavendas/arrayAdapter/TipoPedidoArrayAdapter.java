/*
 * Adapts TipoPedido objects for display through GenericArrayAdapter, whose constructor receives
 * the context and list unchanged; drawText writes each object's getDescricao into the TextView.
 */
package br.com.ralbebex.forcavendas.arrayAdapter;

import android.content.Context;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.model.TipoPedido;

import java.util.List;

public class TipoPedidoArrayAdapter extends GenericArrayAdapter<TipoPedido> {

    public TipoPedidoArrayAdapter(Context context, List<TipoPedido> objects) {
        super(context, objects);
    }

    @Override
    public void drawText(TextView textView, TipoPedido object) {
        textView.setText(object.getDescricao());
    }
}
