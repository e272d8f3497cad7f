/*
 * Copies the app's database file to a fixed backup file in the backup directory, named after the
 * database plus ".db", and copies it back on restore. Both methods stream the bytes through a 1 KB
 * buffer and return a status code. They return 0 on success, -1 on an IOException, and -3 when the
 * target's modification time is the same after the copy as before. Restore also returns -2 when
 * there is no backup file.
 */
package br.com.ralbebex.forcavendas.bancoDeDados;

import android.content.Context;

import br.com.ralbebex.forcavendas.util.UtilsFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyDatabaseTools {

    public static int backup(Context context) {
        try {
            File dirDB = context.getDatabasePath(DBupLife.getDatabaseNameString());

            InputStream in = new FileInputStream(dirDB);

            long lastModified;
            // The old time is recorded first so the method can detect a write that left the file
            // unchanged. A missing file counts as time 0, so a first backup normally passes the
            // check.
            File arqBackup = new File(UtilsFiles.dirBackups, DBupLife.getDatabaseNameString() + ".db");
            if (arqBackup.exists()) {
                lastModified = arqBackup.lastModified();
            } else {
                lastModified = 0;
            }
            OutputStream out = new FileOutputStream(arqBackup);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            if (lastModified == arqBackup.lastModified()) {
                return -3; // Erro ao atualizar
            }
            return 0; // Sucesso

        } catch (IOException e) {
            e.printStackTrace();
            return -1; // Erro
        }
    }

    public static int restore(Context context) {
        try {
            File arqBackup = new File(UtilsFiles.dirBackups, DBupLife.getDatabaseNameString() + ".db");
            // Checked before anything is opened, so a missing backup leaves the current database
            // untouched.
            if (!arqBackup.exists()) {
                return -2; // Arquivo de restore não existe
            }
            InputStream in = new FileInputStream(arqBackup);
            File dirDB = context.getDatabasePath(DBupLife.getDatabaseNameString());

            long lastModified;
            if (dirDB.exists()) {
                lastModified = dirDB.lastModified();
            } else {
                lastModified = 0;
            }
            // Opening this stream truncates the live database file before the copy starts.
            OutputStream out = new FileOutputStream(dirDB);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            if (lastModified == dirDB.lastModified()) {
                return -3; // Erro ao atualizar
            }
            return 0; // Sucesso

        } catch (IOException e) {
            e.printStackTrace();
            return -1; // Erro
        }
    }
}
