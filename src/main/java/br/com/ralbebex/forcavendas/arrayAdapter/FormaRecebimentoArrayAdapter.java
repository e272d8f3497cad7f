/*
 * Adapts FormaRecebimento objects for display through GenericArrayAdapter; the drawText override
 * writes each object's getDescricao value into the given TextView, replacing any text already
 * there.
 */
package br.com.ralbebex.forcavendas.arrayAdapter;

import android.content.Context;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.model.FormaRecebimento;

import java.util.List;

public class FormaRecebimentoArrayAdapter extends GenericArrayAdapter<FormaRecebimento> {

    public FormaRecebimentoArrayAdapter(Context context, List<FormaRecebimento> objects) {
        super(context, objects);
    }

    @Override
    public void drawText(TextView textView, FormaRecebimento object) {
        textView.setText(object.getDescricao());
    }
}
