package br.com.ralbebex.forcavendas.masks;

import android.widget.EditText;

/**
 * The one-mask form: the same mask serves both lengths, so text beyond it is dropped.
 */
public class MaskEditTextChangedListener extends TwoMaskEditTextChangedListener {

    public MaskEditTextChangedListener(String mask, EditText editText) {
        super(mask, mask, editText);
    }
}
