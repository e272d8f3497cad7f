/*
 * Re-formats an EditText on every change by comparing the Utils.unmask result for mMask2's symbols
 * with the previous one and re-applying one of two '#' masks. A growing value is re-masked, a
 * shrinking one is kept as typed, and text as long as mMask is forced back into mMask. The
 * isUpdating flag pairs each of its own setText calls with the re-entrant callback it causes.
 */
package br.com.ralbebex.forcavendas.masks;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import br.com.ralbebex.forcavendas.util.Utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Applies mMask while the digits fit that mask's '#' count and mMask2 beyond it, so a whole stored
 * number set at once gets the mask it fits. Every character other than '#' is a literal symbol.
 */
public class TwoMaskEditTextChangedListener implements TextWatcher {
    private EditText mEditText;
    private String mMask;
    private String mMask2;
    private Set<String> symbolMask = new HashSet<>();
    private Set<String> symbolMask2 = new HashSet<>();
    private String old = "";
    private boolean isUpdating;
    /**
     * Number of '#' in mMask; for mask "####-####" it is 8, so a 9-digit value2 switches to
     * mMask2.
     */
    private int mMaskDigitos;

    public TwoMaskEditTextChangedListener(String mask, String mask2, EditText editText) {
        mMask = mask;
        mMask2 = mask2;
        mEditText = editText;

        initSymbolMask();
        initSymbolMask2();
    }

    private void initSymbolMask() {
        for (int i = 0; i < mMask.length(); i++) {
            char charMask = mMask.charAt(i);
            if (charMask != '#') {
                symbolMask.add(String.valueOf(charMask));
            } else {
                mMaskDigitos++;
            }
        }
    }

    private void initSymbolMask2() {
        for (int i = 0; i < mMask2.length(); i++) {
            char charMask = mMask2.charAt(i);
            if (charMask != '#') {
                symbolMask2.add(String.valueOf(charMask));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Utils.unmask(s.toString(), symbolMask);
        String value2 = Utils.unmask(s.toString(), symbolMask2);
        String maskResult;
        Log.d("MASK", String.valueOf(s));
        Log.d("MASK", String.valueOf(value2));
        if (this.isUpdating) {
            this.old = value2;
            this.isUpdating = false;
        } else {

            // Only growth is re-masked, so a deletion keeps the text as typed instead of having
            // symbols put back at once.
            if (value2.length() > old.length()) {
                if (value2.length() <= mMaskDigitos) {
                    maskResult = Utils.mask(mMask, value2);
                } else {
                    maskResult = Utils.mask(mMask2, value2);
                }
            } else {
                maskResult = s.toString();
            }
            // When the text reaches mMask's full length, mMask wins even if value2 is longer than
            // mMaskDigitos or shrank.
            if (s.length() == mMask.length()) {
                maskResult = Utils.mask(mMask, value2);
            }


            // Set before setText so the re-entrant onTextChanged only stores value2 in old and
            // clears the flag instead of masking again.
            this.isUpdating = true;
            mEditText.setText(maskResult);
            mEditText.setSelection(maskResult.length());

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
