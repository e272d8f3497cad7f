/*
 * Runs a real FTP server for the tests of the FTP code and lets each test prepare and inspect the
 * served files on disk. before creates the home folder, reserves a port, registers the user and a
 * ftplet, and starts the server; after stops the server and deletes the folder. The ftplet reads
 * the two volatile fields on server threads while tests set them, so a test can make one command
 * fail, or the login slow, at any point between its own calls. escrever, ler and arquivo work
 * directly on the files the server serves.
 */
package br.com.ralbebex.forcavendas;

import br.com.ralbebex.forcavendas.model.FTPModel;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

/**
 * The company's FTP server for tests: Apache FtpServer on 127.0.0.1 at a free port, one user
 * (USUARIO / SENHA) whose home is a temporary folder holding FTPModel's default folders. Paths are
 * relative to that home.
 */
public class FtpServerRule extends ExternalResource {

    public static final String USUARIO = "vendedor";
    public static final String SENHA = "senha";

    /** Command the server refuses: "RETR" (550) or "PASV" (sends a port where nothing listens). */
    public volatile String recusar;
    /** Milliseconds the server takes to accept a password, as a slow network or server would. */
    public volatile long atrasoLogin;

    private final TemporaryFolder pasta = new TemporaryFolder();
    private FtpServer servidor;
    private int porta;

    @Override
    protected void before() throws Throwable {
        pasta.create();
        FTPModel ftp = new FTPModel();
        for (String dir : new String[]{ftp.getDirClientes(), ftp.getDirProdutos(), ftp.getDirPedidos(),
                ftp.getDirDownloadNFe(), ftp.getDirDownloadBoletos(), ftp.getDirBackup()})
            arquivo(dir).mkdirs();
        // Port 0 lets the system choose a free port; the socket is closed at once so the FTP
        // listener can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            porta = socket.getLocalPort();
        }
        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(porta);
        fabrica.addListener("default", listener.createListener());

        BaseUser usuario = new BaseUser();
        usuario.setName(USUARIO);
        usuario.setPassword(SENHA);
        usuario.setHomeDirectory(pasta.getRoot().getAbsolutePath());
        // WritePermission lets the user store files as well as read them.
        usuario.setAuthorities(Collections.singletonList(new WritePermission()));
        fabrica.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        fabrica.getUserManager().save(usuario);

        fabrica.setFtplets(new HashMap<>(Collections.singletonMap("recusar", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                // Only PASS is delayed; with atrasoLogin at its default of 0 the sleep returns at
                // once.
                if (request.getCommand().equals("PASS"))
                    try { Thread.sleep(atrasoLogin); } catch (InterruptedException e) { throw new FtpException(e); }
                // When recusar is null or names another command, the server handles the request
                // normally.
                if (!request.getCommand().equals(recusar))
                    return FtpletResult.DEFAULT;
                // The 227 reply encodes the port as 0 × 256 + 1 = 1, so the client opens its data
                // connection to port 1 on 127.0.0.1.
                session.write(recusar.equals("PASV") ? new DefaultFtpReply(227, "Entering Passive Mode (127,0,0,1,0,1)")
                        : new DefaultFtpReply(550, "Recusado."));
                // SKIP keeps the server from running the command itself, so the client only gets
                // the reply written above.
                return FtpletResult.SKIP;
            }
        })));
        servidor = fabrica.createServer();
        servidor.start();
    }

    @Override
    protected void after() {
        servidor.stop();
        // The server is stopped before the folder is deleted, so no session is still using the
        // files.
        pasta.delete();
    }

    public int getPorta() {
        return porta;
    }

    public File arquivo(String caminho) {
        return new File(pasta.getRoot(), caminho);
    }

    public void escrever(String caminho, String conteudo) throws Exception {
        File file = arquivo(caminho);
        // Parent folders are created first, so a test can write to a path under a folder that does
        // not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), conteudo.getBytes(StandardCharsets.UTF_8));
    }

    public String ler(String caminho) throws Exception {
        return new String(Files.readAllBytes(arquivo(caminho).toPath()), StandardCharsets.UTF_8);
    }
}
