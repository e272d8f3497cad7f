// STAND-IN for the Bluetooth receipt printer device (its connection and its SDK handle). It is not
// the app's code and drives no device: it records each printed line as text in a file.
package br.com.ralbebex.forcavendas.util.printer.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the paired Bluetooth receipt printer. conectar gives the handle while a printer is
 * present (the default); the system property forcavendas.impressora.ausente=true, or presente =
 * false, makes it absent, so conectar gives null. Printed lines are appended to arquivo: the system
 * property forcavendas.impressora.arquivo, by default impressora.txt in java.io.tmpdir.
 */
public class ImpressoraBluetooth {

    public static boolean presente = !Boolean.getBoolean("forcavendas.impressora.ausente");

    public static File arquivo = new File(System.getProperty("forcavendas.impressora.arquivo",
            new File(System.getProperty("java.io.tmpdir"), "impressora.txt").getPath()));

    /**
     * seguro chooses a secure (authenticated) or insecure socket on the device; the stand-in has
     * no socket.
     */
    public static ImpressoraBluetooth conectar(boolean seguro) {
        return presente ? new ImpressoraBluetooth() : null;
    }

    /**
     * The device clears its buffer and text modes; nothing to record.
     */
    public void Reset() {
    }

    public void imprimirTexto(String linha) {
        gravar(linha + "\n");
    }

    public void imprimirCodigoBarras(String codigo) {
        gravar("[codigo de barras] " + codigo + "\n");
    }

    public void avancarPapel(int linhas) {
        for (int i = 0; i < linhas; i++) {
            gravar("\n");
        }
    }

    public void desconectar() {
    }

    private void gravar(String texto) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(arquivo, true), "UTF-8")) {
            writer.write(texto);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
