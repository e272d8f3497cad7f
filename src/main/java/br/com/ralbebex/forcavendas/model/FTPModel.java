/*
 * Holds the settings for reaching an FTP server: an id, host, user name, password and port, plus
 * remote directory paths for customers, products, orders, NF-e downloads, boleto downloads and
 * backups. The no-argument constructor keeps the field defaults, including the Apache Commons Net
 * default FTP port, while the full constructor replaces each of them with its arguments. Every
 * other member is a plain getter or setter with no checks, so any value, including null or an
 * out-of-range port, is stored as given.
 */
package br.com.ralbebex.forcavendas.model;

import java.io.Serializable;

import org.apache.commons.net.ftp.FTP;

public class FTPModel implements Serializable {

    // ATRIBUTOS DA CLASSE
    private static final long serialVersionUID = 1L;
    private int      id = 0;
    private String   host = "";
    private String   usuario = "";
    private String   senha = "";
    /**
     * FTP.DEFAULT_PORT from Apache Commons Net is the standard FTP control port, 21.
     */
    private int      porta = FTP.DEFAULT_PORT;
    /**
     * All directory defaults are absolute paths, and only this one ends with '/', so code that
     * appends file names sees both forms.
     */
    private String   dirClientes = "/www/forcadevendas/vendedores/";
    private String   dirProdutos = "/www/forcadevendas/produtos";
    private String   dirPedidos = "/www/forcadevendas/pedidos";
    private String   dirDownloadNFe = "/www/NFE";
    private String   dirDownloadBoletos = "/www/COBRANCA";
    private String   dirBackup = "/www/forcadevendas/backups";

    // CONSTRUTOR VAZIO
    public FTPModel(){}

    // CONSTRUTOR COM ATRIBUTOS
    public FTPModel(int id, String host, String usuario, String senha, int porta, String dirClientes, String dirProdutos, String dirPedidos,
                    String dirDownloadNFe, String dirDownloadBoletos, String dirBackup){
        // Every field, porta and the directories included, is overwritten, so passing null or 0
        // replaces a default rather than keeping it.
        this.id = id;
        this.host = host;
        this.usuario = usuario;
        this.senha = senha;
        this.porta = porta;
        this.dirClientes = dirClientes;
        this.dirProdutos = dirProdutos;
        this.dirPedidos = dirPedidos;
        this.dirDownloadNFe = dirDownloadNFe;
        this.dirDownloadBoletos = dirDownloadBoletos;
        this.dirBackup = dirBackup;
    }

    // GETTERS
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }

    public String getUsuario() { return usuario; }
    public void setUsuario(String usuario) { this.usuario = usuario; }

    /**
     * The password is stored and returned exactly as given; this class does no encoding.
     */
    public String getSenha() { return senha; }
    public void setSenha(String senha) { this.senha = senha; }

    public int getPorta() { return porta; }
    public void setPorta(int porta) { this.porta = porta; }

    public String getDirClientes() { return dirClientes; }
    public void setDirClientes(String dirClientes) { this.dirClientes = dirClientes; }

    public String getDirProdutos() { return dirProdutos; }
    public void setDirProdutos(String dirProdutos) { this.dirProdutos = dirProdutos; }

    public String getDirPedidos() { return dirPedidos; }
    public void setDirPedidos(String dirPedidos) { this.dirPedidos = dirPedidos; }

    public String getDirDownloadNFe() { return dirDownloadNFe; }
    public void setDirDownloadNFe(String dirDownloadNFe) { this.dirDownloadNFe = dirDownloadNFe; }

    public String getDirDownloadBoletos() { return dirDownloadBoletos; }
    public void setDirDownloadBoletos(String dirDownloadBoletos) { this.dirDownloadBoletos = dirDownloadBoletos; }

    public String getDirBackup() { return dirBackup; }
    public void setDirBackup(String dirBackup) { this.dirBackup = dirBackup; }

}
