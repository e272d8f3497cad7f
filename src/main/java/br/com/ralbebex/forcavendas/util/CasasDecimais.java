package br.com.ralbebex.forcavendas.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;

/**
 * Refuses an edit that would leave more than digitosInteiros digits before the decimal separator
 * or more than casasDecimais digits after it. Grouping separators are not counted, so the text
 * the masks set, such as "1.234,56", passes. The separator is the default locale's, the same one
 * the masks' DecimalFormat writes.
 */
public class CasasDecimais implements InputFilter {

    private int digitosInteiros;
    private int casasDecimais;

    public CasasDecimais(int digitosInteiros, int casasDecimais) {
        this.digitosInteiros = digitosInteiros;
        this.casasDecimais = casasDecimais;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String texto = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int separador = texto.indexOf(new DecimalFormatSymbols().getDecimalSeparator());
        String inteiros = separador < 0 ? texto : texto.substring(0, separador);
        String decimais = separador < 0 ? "" : texto.substring(separador + 1);
        if (inteiros.replaceAll("[^0-9]", "").length() > digitosInteiros || decimais.length() > casasDecimais)
            return "";
        return null;
    }
}
