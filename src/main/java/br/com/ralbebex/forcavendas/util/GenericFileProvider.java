/*
 * Empty subclass of the support-library FileProvider, adding no behavior.
 */
package br.com.ralbebex.forcavendas.util;

import android.annotation.SuppressLint;
import android.support.v4.content.FileProvider;

@SuppressLint("Registered")
public class GenericFileProvider extends FileProvider {

}
