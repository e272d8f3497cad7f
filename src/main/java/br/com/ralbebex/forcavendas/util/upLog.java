/*
 * Logs messages to the console and appends them to the daily file from UtilsFiles.getArquivoLog,
 * optionally showing a short Toast first; each escrever returns true only when the entry was
 * appended.
 */
package br.com.ralbebex.forcavendas.util;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("unused")
public class upLog {

    /**
     * Shows texto as a short Toast, then logs the same text and returns escrever's result.
     */
    public static boolean mostrar(Class<?> clazz, Context context, String texto) {
        //Alerta o usuário
        Toast.makeText(context, texto, Toast.LENGTH_SHORT).show();

        return escrever(clazz, texto);
    }

    /**
     * Lets the logged text differ from the shorter text shown on screen.
     */
    public static boolean mostrar(Class<?> clazz, Context context, String textoEscrever, String textoMostrar) {
        //Alerta o usuário
        Toast.makeText(context, textoMostrar, Toast.LENGTH_SHORT).show();

        return escrever(clazz, textoEscrever);
    }

    /**
     * Each entry is a header with the class and the current date-time, then the text and a blank
     * line; append mode keeps earlier entries.
     */
    public static boolean escrever(Class<?> clazz, String texto) {
        //Grava no console
        System.out.println(texto);

        //Grava em arquivo
        File arqLog = UtilsFiles.getArquivoLog();
        if (arqLog.isFile()) {
            try {
                //Presume-se que o arquivo já exista, assim anexa o texto ao final
                FileWriter fileWriter = new FileWriter(arqLog, true);
                String escrever = clazz + "(" + UtilsDate.getDtHrAtualString() + "):\n"
                        + texto + "\n\n";
                fileWriter.append(escrever);
                fileWriter.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes the whole list as one entry, with each item followed by a blank line, in a single
     * append; closing the BufferedWriter flushes it and closes the FileWriter under it.
     */
    public static boolean escrever(Class<?> clazz, List<String> texto) {
        //Grava no console
        System.out.println(texto);

        //Grava em arquivo
        File arqLog = UtilsFiles.getArquivoLog();
        if (arqLog.isFile()) {
            try {
                //Presume-se que o arquivo já exista, assim anexa o texto ao final
                FileWriter fileWriter = new FileWriter(arqLog, true);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                String escrever = clazz + "(" + UtilsDate.getDtHrAtualString() + "):\n\n";
                for (String aTexto : texto) {
                    escrever += aTexto + "\n\n";
                }
                escrever += "\n";
                bufferedWriter.append(escrever);
                bufferedWriter.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
