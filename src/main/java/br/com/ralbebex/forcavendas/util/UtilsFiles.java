/*
 * Static file helpers for the app's external-storage folders: finding or creating the base folder,
 * resolving subfolders with a fallback, opening a daily log file, emptying a folder recursively,
 * checking names for .csv or .xml endings, and copying or moving file contents. The static File
 * fields are shared directory handles, and getArquivoLog needs dirLogs set to an existing folder
 * before it can return a real file.
 */
package br.com.ralbebex.forcavendas.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ftp.FTPFile;

public class UtilsFiles {

    /**
     * Returns the "ralbeBexVendas" folder on external storage, creating it if needed. Returns null
     * when storage is not mounted or the folder could not be created.
     */
    public static File getPastaSDCardUpADM() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = Environment.getExternalStorageDirectory().getAbsoluteFile();
            File dir = new File(sdcard, "ralbeBexVendas");
            if (!dir.exists()) {
                // mkdirs also creates missing parents; its result is ignored because the exists()
                // check below decides what is returned.
                dir.mkdirs();
            }
            if (dir.exists()) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Shared handle for the base folder; nothing in this class assigns it, so it stays null until
     * set.
     */
    public static File pastaSDCardUpADM;

    /**
     * Resolves folder nome under pai and creates only that last level with mkdir. If that fails it
     * switches to nome under padrao without creating it, and if pai is null or missing it returns
     * padrao itself rather than a child of it. Example: pai missing and padrao /x gives /x; pai /a
     * existing and mkdir of /a/b failing gives /x/b.
     */
    public static File getPasta (String nome, File pai, File padrao) {
        File file;
        if (pai != null && pai.exists()) {
            file = new File(pai, nome);
            if (!file.exists()) {
                if (!file.mkdir()) {
                    file = new File(padrao, nome);
                }
            }
        } else {
            file = padrao;
        }
        return file;
    }

    /**
     * Shared directory handles, each null until assigned; of these, this class reads only dirLogs.
     */
    public static File dirBackups;

    public static File dirTemp;

    public static File dirLogs;

    public static File dirLocalProdutos;

    public static File dirLocalClientes;

    public static File dirLocalPedidos;

    public static File dirLocalFinanceiroContasReceber;

    public static File dirLocalFormaRecebimento;

    public static File dirLocalNFes;

    public static File dirLocalNFesComErro;

    public static File dirLocalBoletos;

    public static File dirLocalBoletosComErro;

    public static File dirLocalProdutoTabelaPreco;

    public static File dirLocalCondicaoPagamento;

    public static File dirRelatorios;

    /**
     * Returns the current day's log file in dirLogs and creates it with a header line on first
     * use, so the date in the name gives one file per day. If dirLogs is unset or missing, or the
     * file cannot be made, it returns a File on an empty path instead of null, and callers check
     * isFile() before writing.
     */
    public static File getArquivoLog() {
        File arqLog;
        if (UtilsFiles.dirLogs != null && UtilsFiles.dirLogs.exists()) {
            String name = "upLog "
                    + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            arqLog = new File(UtilsFiles.dirLogs, name);
            if (!arqLog.exists()) {
                arqLog.getParentFile().mkdirs();
                try {
                    FileOutputStream fosExt = new FileOutputStream(arqLog);
                    String criacao = "Arquivo gerado em "
                            + UtilsDate.getDtHrAtualString()
                            + ".\n\n";
                    fosExt.write(criacao.getBytes());
                    fosExt.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (arqLog.isFile()) {
                return arqLog;
            }
        }
        arqLog = new File("");
        return arqLog;
    }

    /**
     * Deletes everything inside diretorio depth-first but keeps diretorio itself. Each subfolder
     * is emptied by the recursive call before its own delete, because File.delete fails on a
     * non-empty folder; failures are printed and the loop goes on.
     */
    public static void limparPasta(File diretorio) {
        File[] listaArquivos = diretorio.listFiles();
        for (File arquivo : listaArquivos) {
            System.out.println("Deletando " + arquivo.getName());
            //verifica se é um arquivo comum
            if (arquivo.isFile()) {
                if (arquivo.delete()) {
                    System.out.println("Arquivo deletado");
                } else {
                    System.out.println("Erro ao deletar " + arquivo.getName());
                }
            } else { //delete todos os arquivos dentro do subdiretório
                limparPasta(arquivo);
                if (arquivo.delete()) {
                    System.out.println("Pasta deletada");
                } else {
                    System.out.println("Erro ao deletar " + arquivo.getName());
                }
            }
        }
        //verifica se está vazio
        System.out.println("Arquivos na pasta " + diretorio.getName() + ": "+ diretorio.listFiles().length);
    }

    /**
     * True only for a regular file whose name ends in lowercase .csv with at least one character
     * before it: p.csv (length 5) passes, while .csv alone (length 4) and P.CSV do not.
     */
    public static final boolean isCSV(File arq) {
        if (arq.isFile()) {
            String arqNome = arq.getName();
            int arqTamanho = arqNome.length();
            if (arqTamanho > 4) {
                if (arqNome.substring(arqTamanho - 4).equals(".csv")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule, applied to an Apache Commons Net FTP listing entry.
     */
    public static final boolean isCSV(FTPFile arq) {
        if (arq.isFile()) {
            String arqNome = arq.getName();
            int arqTamanho = arqNome.length();
            if (arqTamanho > 4) {
                if (arqNome.substring(arqTamanho - 4).equals(".csv")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same length and lowercase suffix rule as isCSV, for .xml.
     */
    public static final boolean isXML(File arq) {
        if (arq.isFile()) {
            String arqNome = arq.getName();
            int arqTamanho = arqNome.length();
            if (arqTamanho > 4) {
                if (arqNome.substring(arqTamanho - 4).equals(".xml")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final boolean isXML(FTPFile arq) {
        if (arq.isFile()) {
            String arqNome = arq.getName();
            int arqTamanho = arqNome.length();
            if (arqTamanho > 4) {
                if (arqNome.substring(arqTamanho - 4).equals(".xml")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies origem into destino with FileChannel.transferTo after removing any existing destino
     * file. The source is deleted only when both files report the same getTotalSpace, meaning
     * partitions of equal size; otherwise the source stays and the result is a copy. Both channels
     * are closed in finally, even if the transfer throws.
     */
    public static void moverArquivo(File origem, File destino) throws IOException {
        if (destino.isFile()) {
            destino.delete();
        }
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        try {
            sourceChannel = new FileInputStream(origem).getChannel();
            destinationChannel = new FileOutputStream(destino).getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(),
                    destinationChannel);
            if (origem.getTotalSpace() == destino.getTotalSpace()) {
                origem.delete();
            }
        } finally {
            if (sourceChannel != null && sourceChannel.isOpen())
                sourceChannel.close();
            if (destinationChannel != null && destinationChannel.isOpen())
                destinationChannel.close();
        }
    }

    /**
     * Copies src to dst in 1024-byte chunks, creating or truncating dst; the loop ends when read
     * returns -1 at end of file, and try-with-resources closes both streams.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }
}
