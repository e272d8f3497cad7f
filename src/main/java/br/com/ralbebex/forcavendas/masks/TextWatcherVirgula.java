/*
 * Rewrites decimal separators as the user types in a NumberMask field, with the rule picked by
 * NumberMask.isPTBR. Under pt_BR a typed dot becomes a comma, a lone dot becomes "0,", and text
 * holding both a dot and a comma loses its dots. Otherwise a lone dot becomes "0.". Each setText
 * re-enters afterTextChanged, which stops once no rule matches the new text.
 */
package br.com.ralbebex.forcavendas.masks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class TextWatcherVirgula implements TextWatcher {

    private EditText mEditText;

    TextWatcherVirgula(EditText mEditText) {
        this.mEditText = mEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (NumberMask.isPTBR) {
            if (s.toString().contains(".") && s.toString().contains(",")) {
                int index = s.toString().indexOf(".");
                mEditText.setText(s.toString().replace(".", ""));
                // The caret goes where the first dot was: "1.2,3" becomes "12,3" with the caret at
                // 1.
                mEditText.setSelection(index);
            } else if (s.toString().contains(".")) {
                if (s.toString().equals(".")) {
                    mEditText.setText("0,");
                    mEditText.setSelection(mEditText.getText().length());
                } else {
                    mEditText.setText(s.toString().replace(".", ","));
                    // Places the caret right after the new comma, as in "5." becoming "5," with
                    // the caret at 2.
                    mEditText.setSelection(mEditText.getText().toString().indexOf(",") + 1);
                }
            }
        } else {
            //Valida a mascara com ponto
            if (s.toString().contains(".") && s.toString().contains(",")) {
                int index = s.toString().indexOf(".");
                mEditText.setSelection(index);
            } else if (s.toString().contains(".") && s.toString().equals(".")) {
                mEditText.setText("0.");
                mEditText.setSelection(mEditText.getText().length());
            }
        }
    }
}
