/*
 * Adapts a list of CondicaoPagamento objects for display, overriding drawText so each one appears
 * as its getDescricao text; a null object would throw NullPointerException there.
 */
package br.com.ralbebex.forcavendas.arrayAdapter;

import android.content.Context;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.model.CondicaoPagamento;

import java.util.List;

public class CondicaoPagamentoArrayAdapter extends GenericArrayAdapter<CondicaoPagamento> {

    public CondicaoPagamentoArrayAdapter(Context context, List<CondicaoPagamento> objects) {
        super(context, objects);
    }

    @Override
    public void drawText(TextView textView, CondicaoPagamento object) {
        textView.setText(object.getDescricao());
    }
}
