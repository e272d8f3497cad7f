/*
 * Switches an EditText between a formatted display and an editable raw number as focus changes. On
 * losing focus the text is parsed by retiraMascara and shown through the subclass's DecimalFormat.
 * On gaining focus a zero value is cleared, or under pt_BR the dots are stripped, and a
 * TextWatcherVirgula is attached to fix separators while typing. The static isPTBR flag is shared
 * by every instance and by TextWatcherVirgula, and each constructor rewrites it, so the last mask
 * built decides the parsing rule for all of them.
 */
package br.com.ralbebex.forcavendas.masks;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.util.CasasDecimais;

import java.text.DecimalFormat;

class NumberMask implements View.OnFocusChangeListener {

    static boolean isPTBR;

    private EditText mEditText;
    private TextWatcherVirgula mTextWatcherVirgula;
    private DecimalFormat mDecimalFormat;

    NumberMask(EditText mEditText, DecimalFormat mDecimalFormat, CasasDecimais casasDecimais) {
        isPTBR = Home.LOCALE == null || Home.LOCALE.toString().equalsIgnoreCase("pt_BR");
        this.mEditText = mEditText;
        mTextWatcherVirgula = new TextWatcherVirgula(mEditText);
        this.mDecimalFormat = mDecimalFormat;
        mEditText.setFilters(new InputFilter[]{casasDecimais});
    }

    NumberMask(EditText mEditText, DecimalFormat mDecimalFormat) {
        isPTBR = Home.LOCALE == null || Home.LOCALE.toString().equalsIgnoreCase("pt_BR");
        this.mEditText = mEditText;
        mTextWatcherVirgula = new TextWatcherVirgula(mEditText);
        this.mDecimalFormat = mDecimalFormat;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String s = mEditText.getText().toString();
        if (!hasFocus) {
            // The watcher must be detached before setText, or under pt_BR it would see "1.234,5"
            // holding both separators and strip its grouping dots.
            mEditText.removeTextChangedListener(mTextWatcherVirgula);
            // Stays 0 for empty or unparseable text, so the finally block then shows the formatted
            // zero instead of the bad input.
            double f = 0f;
            try {
                if (!s.isEmpty()) {
                    f = retiraMascara(s);
                }
            } catch (Exception e) {
            } finally {
                mEditText.setText(addMascara(f));
            }
        } else {
            if (retiraMascara(s) == 0f) {
                mEditText.setText("");
            } else {
                // Under pt_BR, "1.234,5" becomes "1234,5" for editing; other locales keep their
                // grouping commas, which retiraMascara drops later.
                if (isPTBR) mEditText.setText(s.replace(".", ""));
            }
            mEditText.addTextChangedListener(mTextWatcherVirgula);
        }
    }

    /**
     * Under pt_BR, "1.234,5" becomes "1234.5". Otherwise the grouping commas are dropped
     * ("1,234.5" becomes "1234.5"), "" and "." give 0, ".5" becomes "0.5" and "12." becomes "12".
     */
    public static double retiraMascara(String valor) {
        double f;
        if (isPTBR) {
            valor = valor.replace(".", "").replace(",", ".");
            f = Double.valueOf(valor.isEmpty()? "0" : valor);
        } else {
            valor = valor.replace(",", "");
            if (!valor.isEmpty() && !valor.equals(".")) {
                //verifica se o primeiro caractere é um "."
                if (valor.charAt(0) == '.') {
                    valor = "0" + valor;
                } else if (valor.charAt(valor.length() - 1) == '.') {
                    valor = valor.replace(".", "");
                }
            } else {
                valor = "0";
            }
            f = Double.valueOf(valor);
        }
        return f;
    }

    private String addMascara(double valor) {
        return mDecimalFormat.format(valor);
    }
}
