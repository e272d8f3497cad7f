/*
 * Hashes strings, integers and dates to text with Hashing.genHash, and checks a plain value by
 * hashing it again and comparing the two strings. The Integer and Date overloads convert to a
 * string first, so a check must use the same kind of value that was hashed.
 */
package br.com.ralbebex.forcavendas.util;

import hashing.Hashing;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class UtilsCrypt {
    /**
     * If hashing throws either exception, the stack trace is printed and an empty string is
     * returned.
     */
    public static String crypt(String cripyt){
        String hashPassword = "";
        try {
            hashPassword = Hashing.genHash(cripyt);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashPassword;
    }

    public static String crypt(Integer cripyt){
        return crypt(String.valueOf(cripyt));
    }

    /**
     * When the date converts to null, the literal text "null" is hashed, so every null date gives
     * the same hash.
     */
    public static String crypt(Date cripyt){
        String data = UtilsDate.dateToStringDAO(cripyt);

        if(data ==null)
            data = "null";

        return crypt(data);
    }

    /**
     * The comparison is an exact, case-sensitive text match against the stored hash.
     */
    public static Boolean compare(String value, String cripyt){
        return crypt(value).equals(cripyt);
    }

    public static Boolean compare(int value, String cripyt){
        return crypt(Integer.valueOf(value)).equals(cripyt);
    }

    public static Boolean compare(Date value, String cripyt){
        return crypt(value).equals(cripyt);
    }
}
