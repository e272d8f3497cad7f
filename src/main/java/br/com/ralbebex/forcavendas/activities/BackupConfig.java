/*
 * Screen for three database operations: backup, restore and send. Each one starts from either an
 * image button or the row layout around it. onCreate must run init before setTitle, because
 * setTitle reads the action bar that init stores. Backup and send start their async tasks at once,
 * while restore first asks for a typed confirmation in a dialog. Both the back key and the up
 * arrow just finish the activity.
 */
package br.com.ralbebex.forcavendas.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskBackupBanco;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskBackupEnviar;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskBackupRestore;

public class BackupConfig extends AppCompatActivity {

    private ImageButton btnBackup, btnRestore, btnEnviar;
    private ActionBar actionBar;
    private LinearLayout layBackup, layRestore, layEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init sets the content view, so the view lookups inside it and the listeners bound in
        // onClickButtons both depend on this call coming first.
        init();
        setTitle();
        onClickButtons();
    }

    @Override
    public void onBackPressed() {
        sair();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_default, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow arrives as android.R.id.home once init has enabled it; every item, handled
        // or not, is still passed on to the superclass afterwards.
        switch (id){
            case android.R.id.home:
                sair();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each findViewById must follow setContentView, or the lookups return null and onClickButtons
     * fails when it binds listeners.
     */
    private void init(){
        setContentView(R.layout.backup_config);
        actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        btnBackup = findViewById(R.id.backup_config_btn_backup);
        btnRestore = findViewById(R.id.backup_config_btn_restore);
        btnEnviar = findViewById(R.id.backup_config_btn_enviar);
        layBackup = findViewById(R.id.backup_config_lay_backup);
        layRestore = findViewById(R.id.backup_config_lay_restore);
        layEnviar = findViewById(R.id.backup_config_lay_enviar);
    }

    private void backup(){
        new AsyncTaskBackupBanco(BackupConfig.this).execute();
    }

    private void restore(){

        AlertDialog.Builder builder = new AlertDialog.Builder(BackupConfig.this);
        View viewRestoreDB = getLayoutInflater().inflate(R.layout.dialog_restaurar_banco, null);

        final EditText txtConfirmacao = viewRestoreDB.findViewById(R.id.txt_confirmacao);
        Button btnOK = viewRestoreDB.findViewById(R.id.btn_ok);
        Button btnCancelar = viewRestoreDB.findViewById(R.id.btn_cancelar);

        builder.setView(viewRestoreDB);

        // The dialog is built from the inflated view with no builder buttons, so only the view's
        // own OK and Cancel buttons decide when it closes.
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Cancelar
        btnCancelar.setOnClickListener(v -> dialog.dismiss());

        // OK
        btnOK.setOnClickListener(v -> {
            // Matching is exact and case sensitive, with no trimming. "RESTAURAR" starts the
            // restore, while "restaurar" or "RESTAURAR " shows the toast and leaves the dialog
            // open for another try.
            if (String.valueOf(txtConfirmacao.getText()).equals("RESTAURAR")) {
                dialog.dismiss();
                new AsyncTaskBackupRestore(BackupConfig.this).execute();
            }
            else{
                Toast.makeText(viewRestoreDB.getContext(), "Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void enviar(){
        new AsyncTaskBackupEnviar(BackupConfig.this).execute();
    }

    /**
     * The button and the layout for the same action share one handler, so tapping the icon or
     * anywhere on its row does the same thing.
     */
    private void onClickButtons(){
        btnBackup.setOnClickListener(v -> backup());

        btnRestore.setOnClickListener(v -> restore());

        btnEnviar.setOnClickListener(v -> enviar());

        layBackup.setOnClickListener(v -> backup());

        layRestore.setOnClickListener(v -> restore());

        layEnviar.setOnClickListener(v -> enviar());
    }

    private void setTitle(){
        // Uses the action bar field assigned in init, which is why onCreate calls this after init.
        actionBar.setTitle("Backup");
    }

    private void sair(){
        this.finish();
    }

}
