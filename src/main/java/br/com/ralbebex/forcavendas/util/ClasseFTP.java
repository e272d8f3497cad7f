/*
 * Wraps a single Apache Commons Net FTPClient kept in the ftp field: conectar creates it and
 * desconectar clears it, and the other public methods all go through it. conectar must therefore
 * run first. Before that, or after desconectar, dir, getFile and download catch the resulting
 * exception and return null or false, while upload lets it escape. Transfers use binary type, and
 * download deletes its local target whenever the transfer does not report success.
 */
package br.com.ralbebex.forcavendas.util;

import android.os.StrictMode;
import android.util.Log;

import br.com.ralbebex.forcavendas.model.FTPModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ClasseFTP {
    /**
     * The single client shared by every method; it is null until conectar runs and null again
     * after desconectar.
     */
    private FTPClient ftp;
    private String TAG = "classeFTP";

    /**
     * Lista o conteudo do diretorio do FTP
     * @return Devolve o conteudo do diretorio
     */
    public FTPFile[] dir(String diretorio) {
        // Returns null rather than an empty array when listing fails, including when no client
        // exists, so callers must check for null.
        FTPFile[] files;
        try {
            files = this.ftp.listFiles(diretorio);
        } catch (Exception e) {
            Log.e(TAG, "Erro: não foi possível listar os arquivos e pastas do diretório "+diretorio+". "+e.getMessage());
            e.printStackTrace();
            files = null;
        }
        return files;
    }

    /**
     * Recupera o arquivo do diretorio informado
     */
    public FTPFile getFile(String diretorio, String name) {
        // Matches by exact, case-sensitive name among the listed entries; it returns null both
        // when the listing fails and when nothing matches.
        FTPFile[] list = this.dir(diretorio);
        if (list == null) {
            return null;
        }
        for (FTPFile file: list) {
            if (file.getName().equals(name)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Muda o diretorio de trabalho
     * @return Devolve um valor logico (boolean): TRUE: diretorio alterado. FALSE: falha ao mudar de diretorio.
     */
    private boolean mudarDiretorio(String diretorio) {
        // Any exception becomes false; the working directory is session state that later relative
        // paths depend on.
        boolean status;
        try {
            status = this.ftp.changeWorkingDirectory(diretorio);
        } catch (Exception e) {
            Log.e(TAG, "Erro: não foi possível mudar o diretório para "+diretorio);
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Encerrar conexão
     */
    public boolean desconectar() {
        // Returns true when already disconnected. If disconnect throws, the field keeps the old
        // client and false is returned.
        boolean status;
        try {
            if (this.ftp != null) {
                this.ftp.disconnect();
                this.ftp = null;
            }
            status = true;
        } catch (Exception e) {
            Log.e(TAG, "Erro: ao desconectar. "+e.getMessage());
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Conecta com o servidor
     * @return Devolve um valor logico (boolean): TRUE: conectou com sucesso. FALSE: nao conectou com sucesso.
     */
    private boolean conectar(String host, String usuario, String senha, int porta) {
        boolean status = false;
        try {
            // Built in a local variable so the field only changes once connect has returned
            // without throwing.
            FTPClient ftp = new FTPClient();
            // Lifts StrictMode limits for the calling thread so the blocking network calls below
            // are not rejected on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ftp.connect(host, porta);

            // login runs only after a positive (2xx) greeting, otherwise status stays false;
            // binary type and passive mode are then set whether or not login succeeded.
            if (FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                status = ftp.login(usuario, senha);
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                ftp.enterLocalPassiveMode();
            }
            // Só depois do login: as tarefas que aguardam conectado() usam a conexão em seguida
            this.ftp = ftp;
        } catch (Exception e) {
            Log.e(TAG, "Erro: não foi possível conectar à "+host);
            e.printStackTrace();
        }
        // The field is assigned even when the greeting or the login failed, so conectado() can be
        // true while this returned false.
        return status;
    }

    public boolean conectar(FTPModel ftp) {
        return this.conectar(ftp.getHost(), ftp.getUsuario(), ftp.getSenha(), ftp.getPorta());
    }

    /**
     * Verificar se tem conexao
     */
    public boolean conectado() {
        // Checks only the socket, not whether login succeeded.
        return (this.ftp != null) && this.ftp.isConnected();
    }

    /**
     * Fazer o download
     */
    public boolean download(String diretorioOrigem, String arqOrigem, String arqDestino) {
        // Starts false so every failure path, thrown or returned, removes the local file below.
        boolean status = false;
        try {
            // Its result is ignored; if the change fails, arqOrigem is resolved against the
            // current directory.
            this.mudarDiretorio(diretorioOrigem);
            FileOutputStream desFileStream =  new FileOutputStream(arqDestino);
            this.ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // Active mode is replaced at once by the next call, so the transfer runs in passive
            // mode.
            this.ftp.enterLocalActiveMode();
            this.ftp.enterLocalPassiveMode();
            this.ftp.setAutodetectUTF8(true);
            status = this.ftp.retrieveFile(arqOrigem, desFileStream);
            desFileStream.close();
        } catch (Exception e) {
            Log.e(TAG, "Erro: Falha ao efetuar download. "+e.getMessage());
            e.printStackTrace();
        }
        // Removes a truncated or empty destination so it cannot be mistaken for a finished
        // download.
        if (!status)
            new File(arqDestino).delete();
        return status;
    }

    /**
     * Fazer o upload
     */
    public boolean upload(String dirFTP, File arqLocal) throws IOException {
        String nameFile = arqLocal.getName();
        // Uses the local file's own name as the remote name.
        return this.upload(dirFTP, nameFile, arqLocal);
    }

    /**
     * Fazer o upload
     */
    public boolean upload(String dirFTP, String nameFile, File arqLocal) throws IOException {
        this.ftp.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        this.ftp.setFileType(FTP.BINARY_FILE_TYPE);
        FileInputStream origem = new FileInputStream(arqLocal);
        // Joins the directory and name with a slash: "pedidos" and "p1.csv" give "pedidos/p1.csv".
        // The boolean from storeFile is not used.
        this.ftp.storeFile(dirFTP+"/"+nameFile, origem);
        origem.close();
        // Success is judged by listing dirFTP again and finding a regular file with exactly that
        // name.
        FTPFile file = this.getFile(dirFTP, nameFile);
        return (file != null) && file.isFile();
    }

}
