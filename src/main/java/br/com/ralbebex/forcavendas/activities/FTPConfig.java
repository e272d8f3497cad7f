/*
 * Shows and saves the FTP connection settings: host, user, password, port, and a remote directory
 * for each kind of file. onCreate loads the stored settings through FTPDAO into the fields. The
 * save menu item validates the fields and writes a fresh FTPModel back, and on success that model
 * also replaces Home.ftp before the screen closes. The clear menu item only empties the fields,
 * and nothing is stored until save.
 */
package br.com.ralbebex.forcavendas.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.dao.FTPDAO;
import br.com.ralbebex.forcavendas.model.FTPModel;

public class FTPConfig extends AppCompatActivity {

    private EditText txtHost, txtUsuario, txtSenha, txtPorta;
    private EditText txtDirClientes, txtDirProdutos, txtDirPedidos, txtDirDownloadNFe;
    private EditText txtDirDownloadBoleto, txtDirBackup;
    private ActionBar actionBar;
    private FTPDAO ftpDAO;
    /**
     * Holds the loaded settings, or a blank model when none are stored. salvarFTP replaces it with
     * the model it saves.
     */
    private FTPModel ftp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        ftpDAO = new FTPDAO(getApplicationContext());

        preencheCampos();
    }

    private void init(){
        setContentView(R.layout.ftp_config);

        txtHost = findViewById(R.id.ftp_config_txt_Host);
        txtUsuario = findViewById(R.id.ftp_config_txt_Usuario);
        txtSenha = findViewById(R.id.ftp_config_txt_Senha);
        txtPorta = findViewById(R.id.ftp_config_txt_Porta);
        txtDirClientes = findViewById(R.id.ftp_config_txt_DirClientes);
        txtDirProdutos = findViewById(R.id.ftp_config_txt_DirProdutos);
        txtDirPedidos = findViewById(R.id.ftp_config_txt_DirPedidos);
        txtDirDownloadNFe = findViewById(R.id.ftp_config_txt_DirDownloadNFe);
        txtDirDownloadBoleto = findViewById(R.id.ftp_config_txt_DirDownloadBoletos);
        txtDirBackup = findViewById(R.id.ftp_config_txt_DirBackup);

        actionBar = getSupportActionBar();
        if (null != actionBar){
            actionBar.setDisplayHomeAsUpEnabled(true);  //mostrar o botão
            actionBar.setTitle(R.string.title_activity_ftp);
        }
    }

    private void preencheCampos(){
        ftp = ftpDAO.getFTP();
        // A null result from getFTP means nothing has been saved yet, so a blank FTPModel fills
        // the fields instead.
        if (ftp == null) {
            ftp = new FTPModel();
        }

        txtHost.setText(ftp.getHost());
        txtUsuario.setText(ftp.getUsuario());
        txtSenha.setText(ftp.getSenha());
        txtPorta.setText(String.valueOf(ftp.getPorta()));
        txtDirClientes.setText(ftp.getDirClientes());
        txtDirProdutos.setText(ftp.getDirProdutos());
        txtDirPedidos.setText(ftp.getDirPedidos());
        txtDirDownloadNFe.setText(ftp.getDirDownloadNFe());
        txtDirDownloadBoleto.setText(ftp.getDirDownloadBoletos());
        txtDirBackup.setText(ftp.getDirBackup());
    }

    /**
     * Clears only the screen. The stored settings stay as they are until salvarFTP succeeds.
     */
    private void limparCampos(){
        txtHost.setText("");
        txtUsuario.setText("");
        txtSenha.setText("");
        txtPorta.setText("");
        txtDirClientes.setText("");
        txtDirProdutos.setText("");
        txtDirPedidos.setText("");
        txtDirDownloadNFe.setText("");
        txtDirDownloadBoleto.setText("");
        txtDirBackup.setText("");
    }

    private void salvarFTP(){
        boolean salvo = false;

        // Spaces are removed anywhere in host and user, so "my host" becomes "myhost". The
        // password and the directories are kept exactly as typed.
        String host = String.valueOf(txtHost.getText()).replace(" ","");
        String usuario = String.valueOf(txtUsuario.getText()).replace(" ","");
        String dirClientes = String.valueOf(txtDirClientes.getText());
        String dirProdutos = String.valueOf(txtDirProdutos.getText());
        String dirUploadPedidos = String.valueOf(txtDirPedidos.getText());
        String dirDownloadNFe = String.valueOf(txtDirDownloadNFe.getText());
        String dirDownloadBoletos = String.valueOf(txtDirDownloadBoleto.getText());
        String dirBackup = String.valueOf(txtDirBackup.getText());

        if (host.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Host deve ser preenchido!", Toast.LENGTH_SHORT).show();
        } else if (usuario.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Usuário deve ser preenchido!", Toast.LENGTH_SHORT).show();
        } else if (!String.valueOf(txtPorta.getText()).matches("\\d{0,9}")) {
            Toast.makeText(getApplicationContext(), "Porta inválida!", Toast.LENGTH_SHORT).show();
        } else {
            ftp = new FTPModel();
            // Every save writes a model with id 1, built from scratch from the fields.
            ftp.setId(1);
            ftp.setHost(host);
            ftp.setUsuario(usuario);
            ftp.setSenha(String.valueOf(txtSenha.getText()));
            // An empty port skips setPorta, leaving whatever value a new FTPModel starts with.
            if (txtPorta.length() > 0)
                ftp.setPorta(Integer.parseInt(String.valueOf(txtPorta.getText())));
            ftp.setDirClientes(dirClientes);
            ftp.setDirProdutos(dirProdutos);
            ftp.setDirPedidos(dirUploadPedidos);
            ftp.setDirDownloadNFe(dirDownloadNFe);
            ftp.setDirDownloadBoletos(dirDownloadBoletos);
            ftp.setDirBackup(dirBackup);

            if (ftpDAO.salvarFTP(ftp)) {
                salvo = true;
            }

            if (salvo) {
                // Home.ftp is replaced only after the DAO reports success, so the settings Home
                // holds match what was saved. On failure the screen stays open with the typed
                // values.
                Home.ftp = ftp;

                Toast.makeText(getApplicationContext(), "Salvo com sucesso!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Erro ao salvar!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The up arrow is routed through onBackPressed, so both close the screen the same way,
        // without saving.
        onBackPressed();

        return true;
    }


    /* -------------
    Métodos do Menu
    ------------- */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ftp, menu);

        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();

        // Saving happens only from this menu item. Leaving by back or up discards unsaved edits.
        if (idItem == R.id.menu_ftp_salvar) {
            salvarFTP();
        } else if (idItem == R.id.menu_ftp_limpar) {
            limparCampos();
        }

        return super.onOptionsItemSelected(item);
    }
}
