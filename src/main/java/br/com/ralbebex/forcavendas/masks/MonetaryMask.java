/*
 * Masks an EditText as money with exactly two fraction digits plus a CasasDecimais input filter
 * built from 14 and 2, and statically formats doubles the same way.
 */
package br.com.ralbebex.forcavendas.masks;

import android.widget.EditText;

import br.com.ralbebex.forcavendas.util.CasasDecimais;

import java.text.DecimalFormat;

public class MonetaryMask extends NumberMask {

    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");

    public MonetaryMask(EditText mEditText) {
        super(mEditText, DECIMAL_FORMAT, new CasasDecimais(14, 2));
    }

    public static String addMascara(double valor) {
        return DECIMAL_FORMAT.format(valor);
    }
}
