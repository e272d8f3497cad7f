package br.com.ralbebex.forcavendas.masks;

import android.text.TextWatcher;
import android.widget.EditText;

public class CpfCnpjMask {

    /**
     * The CPF mask up to 11 digits and the CNPJ mask beyond, as in ClienteCadastro.
     */
    public static TextWatcher insert(EditText editText) {
        return new TwoMaskEditTextChangedListener("###.###.###-##", "##.###.###/####-##", editText);
    }
}
