package br.com.ralbebex.forcavendas.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Set;

public class Utils {

    /**
     * Fills each '#' of mascara with the next character of texto and copies the other characters
     * as they are. It stops when texto runs out, so mask("##.###-###", "1234") is "12.34", and
     * characters beyond the mask are dropped.
     */
    public static String mask(String mascara, String texto) {
        String resultado = "";
        int i = 0;
        for (char m : mascara.toCharArray()) {
            if (i >= texto.length())
                break;
            resultado += (m == '#') ? texto.charAt(i++) : m;
        }
        return resultado;
    }

    public static String unmask(String texto, Set<String> simbolos) {
        for (String simbolo : simbolos) {
            texto = texto.replace(simbolo, "");
        }
        return texto;
    }

    /**
     * 11 characters are laid out as a CPF and 14 as a CNPJ; any other value is returned as is.
     */
    public static String addMascaraCNPJ_CPF(String cnpjCpf) {
        if (cnpjCpf.length() == 11)
            return mask("###.###.###-##", cnpjCpf);
        if (cnpjCpf.length() == 14)
            return mask("##.###.###/####-##", cnpjCpf);
        return cnpjCpf;
    }

    /**
     * Keeps only the digits, so "123.456.789-09" becomes "12345678909".
     */
    public static String retiraMascaraCNPJ_CPF(String cnpjCpf) {
        return cnpjCpf.replaceAll("[^0-9]", "");
    }

    public static String addMascaraInscEstadual(String inscEstadual) {
        return mask("###.###.###.###", inscEstadual);
    }

    /**
     * Letters are kept, so "ISENTO" passes unchanged.
     */
    public static String retiraMascaraInscEstadual(String inscEstadual) {
        return retiraCaracteresEspeciais(inscEstadual);
    }

    /**
     * "(11) 98765-4321" becomes "11987654321".
     */
    public static String retiraMascaraTelefone(String telefone) {
        return telefone.replaceAll("[^0-9]", "");
    }

    /**
     * Keeps only letters and digits: "1234-5" becomes "12345".
     */
    public static String retiraCaracteresEspeciais(String texto) {
        return texto.replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * "000123" becomes "123"; a value of only zeros keeps one "0".
     */
    public static String retiraZeroEsquerda(String texto) {
        return texto.replaceFirst("^0+(?!$)", "");
    }

    /**
     * Currency in the device's default locale, e.g. "R$ 1.234,50" under pt_BR.
     */
    public static String floatToStringMoeda(Float valor) {
        return NumberFormat.getCurrencyInstance().format(valor);
    }

    /**
     * The parse methods throw NumberFormatException on text that is not a number, so a CSV row
     * with a bad value is skipped by its caller.
     */
    public static long toLong(String valor) {
        return Long.parseLong(valor);
    }

    public static int toInt(String valor) {
        return Integer.parseInt(valor);
    }

    public static float toFloat(String valor) {
        return Float.parseFloat(valor);
    }

    public static double toDouble(String valor) {
        return Double.parseDouble(valor);
    }

    /**
     * True only for one or more digits, so Long.parseLong can read it; blank is false.
     */
    public static boolean isNumeric(String valor) {
        return valor.matches("[0-9]+");
    }

    /**
     * Column list for a SELECT: {"A", "B"} becomes "A, B".
     */
    public static String arrayToString(String[] array) {
        return TextUtils.join(", ", array);
    }

    public static void trimTextView(TextView textView) {
        textView.setText(textView.getText().toString().trim());
    }

    /**
     * Clears the focus of the focused view, so its focus listener copies the field into the model.
     */
    public static void removeFocus(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null)
            view.clearFocus();
    }

    public static void esconderTeclado(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sizes a list nested inside another list's row to the sum of its rows' heights, so it shows
     * every row without scrolling.
     */
    public static void setListViewHeightBasedOnChildrenSecundary(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int altura = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            altura += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = altura + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * The device id from TelephonyManager; null when the device gives none.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static boolean verificaConexaoInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
