/*
 * Gives an EditText a number mask with grouping and up to five fraction digits but no input
 * filter, and statically formats doubles with that or another pattern.
 */
package br.com.ralbebex.forcavendas.masks;

import android.widget.EditText;

import java.text.DecimalFormat;

public class DecimalMask extends NumberMask {

    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.#####");

    public DecimalMask(EditText mEditText) {
        super(mEditText, DECIMAL_FORMAT);
    }

    public static String addMascara(double valor) {
        return DECIMAL_FORMAT.format(valor);
    }

    public static String addMascara(double valor, DecimalFormat decimalFormat) {
        return decimalFormat.format(valor);
    }
}
