/*
 * Copies whatever a URL returns into a local file, overwriting it, and reports the outcome as a
 * code: 0 success, 1 file not found, 2 malformed URL, 3 other I/O error. Errors go to standard
 * error, not the Android log.
 */
package br.com.ralbebex.forcavendas.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Download {

    public static int baixar(URL url, File file) {
        int cod;
        try {
            OutputStream out = new FileOutputStream(file, false);
            URLConnection conn = url.openConnection();
            InputStream in = conn.getInputStream();

            int b = 0;
            // Copies one byte at a time until read returns -1 at end of stream.
            while (b != -1) {
                b = in.read();
                if (b != -1) {
                    out.write(b);
                }
            }
            in.close();
            out.close();
            cod = 0;
        } catch (FileNotFoundException e) {
            System.err.println("Arquivo não encontrado. Causa: " + e.getMessage());
            cod = 1;
        } catch (MalformedURLException e) {
            System.err.println("Erro na formação da URL. Causa: " + e.getMessage());
            cod = 2;
        } catch (IOException e) {
            System.err.println("Erro de entrada/saida de dados. Causa: " + e.getMessage());
            cod = 3;
        }
        return cod;
    }
}
