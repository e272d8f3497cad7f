/*
 * Edits the company record the app works with and saves it through EmpresasDAO, either inserting a
 * new one or editing the loaded one. onCreate loads the stored company into empresa and fills a
 * second object, empresaInicio, as the baseline. The focus listeners copy edits into empresa, and
 * empresaEditada compares the two to decide whether leaving or clearing needs confirmation. An
 * empty CNPJ in the baseline selects insert mode, both for the title and for gravar. When
 * Home.validado is false, the screen reports back to Home with RESULT_OK after a save, or with
 * RESULT_CANCELED when the user gives up.
 */
package br.com.ralbebex.forcavendas.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskBackupRestore;
import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.masks.MaskEditTextChangedListener;
import br.com.ralbebex.forcavendas.model.Empresa;
import br.com.ralbebex.forcavendas.util.Utils;

/**
 * Tela cadastro da empresa
 */

public class EmpresaCadastro extends AppCompatActivity {

    /**
     * Kept so that limpar and setTitle can change the title after onCreate.
     */
    private ActionBar actionBar;

    private FloatingActionButton btnConfirmar;

    /**
     * Holds the state registration typed before the exempt box was checked, so unchecking the box
     * can put it back.
     */
    private String inscricaoEstadual = "";

    private EditText txtCnpj, txtNome, txtEmail, txtIncremento, txtTabPreco,
            txtInscEstadual, txtObservacao;
    private CheckBox cBoxIsento;

    /**
     * empresa collects the current edits. empresaInicio is the baseline from the last load or
     * clear, used both for the changed-check and for choosing between insert and edit.
     */
    private Empresa empresa, empresaInicio;
    private EmpresasDAO empresasDAO;


    /* ------------------------
    Métodos de ciclo de vida
    ------------------------ */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must come first because it sets the layout and finds the views that the listeners
        // below attach to.
        init();

        onClickButtons();
        onFocusChangeListenerCampos();

        // The DAO must exist before setEmpresa(false), which loads the stored company through it.
        // setEmpresa in turn must run before setTitle and preencheCampos, which read empresaInicio
        // and empresa.
        empresasDAO = new EmpresasDAO(this);
        setEmpresa(false);
        preencheSpinners();
        setTitle();
        // Masks are attached before preencheCampos, so the values set there pass through the mask
        // listeners as text changes.
        setMask();

        preencheCampos(empresa);

    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same unsaved-changes check as the up arrow.
        sair();
    }


     /* -------------
    Métodos do Menu
    ------------- */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empresa, menu);

        hideItensMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                sair();
                break;
            case R.id.item_menu_empresa_limpar:
                limpar();
                break;
            case R.id.item_menu_empresa_restore:
                restaurarBackup();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideItensMenu(Menu menu) {
        // The restore entry is offered only when no company with a CNPJ is loaded. Once one
        // exists, the entry is hidden.
        if (null != empresa && !empresa.getCNPJ().isEmpty()) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.item_menu_empresa_restore) {
                    item.setVisible(false);
                }
            }
        }
    }

    /* -----------------
    Inicialização View
    ----------------- */

    public void init() {
        setContentView(R.layout.empresa_cadastro);

        actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        btnConfirmar =  findViewById(R.id.btn_empresa_cadastro_confirmar);
        txtNome = findViewById(R.id.empresa_cadastro_txt_nome);
        txtCnpj = findViewById(R.id.empresa_cadastro_txt_CnpjCpf);
        txtInscEstadual = findViewById(R.id.empresa_cadastro_txt_inscEstadual);
        txtEmail = findViewById(R.id.empresa_cadastro_txt_email);
        txtIncremento = findViewById(R.id.empresa_cadastro_txt_incremento);
        txtTabPreco = findViewById(R.id.empresa_cadastro_txt_tab_preco);
        txtObservacao = findViewById(R.id.empresa_cadastro_txt_observacao);
        cBoxIsento = findViewById(R.id.emrpesa_cadastro_cbox_isento);

    }


    /* -------------------------------
    Maipulação de dados dos componentes
   ------------------------------- */

    private void onClickButtons() {
        btnConfirmar.setOnClickListener(v ->{
            gravar();
        });

        // Checking the box saves the typed registration in inscricaoEstadual, disables the field
        // and writes ISENTO. Unchecking enables the field and puts the saved text back. Either
        // way, the field's final text is written to empresa at once, because this change does not
        // pass through the field's focus listener.
        cBoxIsento.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                inscricaoEstadual = txtInscEstadual.getText().toString();
                txtInscEstadual.setEnabled(false);
                txtInscEstadual.setText("ISENTO");
            } else {
                txtInscEstadual.setEnabled(true);
                txtInscEstadual.setText(inscricaoEstadual);
            }

            // If the field ends up reading ISE.NTO., it is replaced by ISENTO when the box is
            // checked and emptied when it is unchecked.
            if (txtInscEstadual.getText().toString().equals("ISE.NTO.")) {
                if (isChecked) {
                    txtInscEstadual.setText("ISENTO");
                } else {
                    txtInscEstadual.setText("");
                }
            }
            empresa.setInscEstadual( txtInscEstadual.getText().toString() );
        });
    }

    /**
     * Fields are copied into empresa only when they lose focus. gravar, limpar and sair therefore
     * call Utils.removeFocus first, so the field still being edited is copied before empresa is
     * read.
     */
    private void onFocusChangeListenerCampos(){
        txtCnpj.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                Utils.trimTextView(txtCnpj);
                empresa.setCNPJ( txtCnpj.getText().toString() );
            }
        });

        txtInscEstadual.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                Utils.trimTextView(txtInscEstadual);
                empresa.setInscEstadual( txtInscEstadual.getText().toString() );
            }
        });

        txtNome.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                Utils.trimTextView(txtNome);
                empresa.setNome( txtNome.getText().toString() );
            }
        });

        txtEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                Utils.trimTextView(txtEmail);
                empresa.setEmail( txtEmail.getText().toString() );
            }
        });

        // For example, clearing the field and leaving it stores 0 and shows "0". Entering the
        // field again while the value is 0 empties it, so the user types over a blank field.
        // Non-empty text is parsed with Integer.parseInt.
        txtIncremento.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                String sIncremento = txtIncremento.getText().toString();
                if (sIncremento.isEmpty()){
                    empresa.setIncremento( 0 );
                    txtIncremento.setText("0");
                } else {
                    empresa.setIncremento( Integer.parseInt(sIncremento) );
                }

            } else {
                if (empresa.getIncremento() == 0) {
                    txtIncremento.setText("");
                }
            }
        });

        txtTabPreco.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                Utils.trimTextView(txtTabPreco);
                empresa.setTabPrecoPadrao( txtTabPreco.getText().toString() );
            }
        });

        txtObservacao.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                Utils.trimTextView(txtObservacao);
                empresa.setObservacao( txtObservacao.getText().toString() );
            }
        });

    }

    private void preencheCampos(Empresa empresa){
        txtCnpj.setText( empresa.getCNPJ_Mask() );
        txtInscEstadual.setText( empresa.getInscEstadual_Mask() );

        // The comparison ignores case. setChecked fires the checkbox listener when the state
        // changes, and that listener writes the field text back into empresa.
        boolean isIsento = empresa.getInscEstadual().equalsIgnoreCase("ISENTO");
        cBoxIsento.setChecked( isIsento );
        txtInscEstadual.setEnabled( !isIsento );

        txtNome.setText( empresa.getNome() );
        txtEmail.setText( empresa.getEmail() );
        txtIncremento.setText( String.valueOf(empresa.getIncremento()) );
        txtTabPreco.setText( String.valueOf(empresa.getTabPrecoPadrao()) );
        txtObservacao.setText( empresa.getObservacao() );
    }

    private void preencheSpinners() {

    }

    /**
     * With novo true, this starts a blank company and a blank baseline and forgets the saved
     * registration. With novo false, it loads the stored company from the DAO and fills the
     * baseline from it with setEmpresa.
     */
    private void setEmpresa(boolean novo){
        empresaInicio = new Empresa();
        if (novo) {
            empresa = new Empresa();
            inscricaoEstadual = "";
        } else {
            empresa = empresasDAO.getEmpresa();
            empresaInicio.setEmpresa(empresa);
        }
    }

     /* --------------------------
    Métodos para funcionar  View
    -------------------------- */

    private void setTitle(){
        if (empresaInicio.getCNPJ().isEmpty()){
            actionBar.setTitle( R.string.title_empresa_cadastro );
        } else {
            actionBar.setTitle( R.string.title_empresa_editar );
        }
    }

    private void setMask(){
        MaskEditTextChangedListener maskCnpj = new MaskEditTextChangedListener("##.###.###/####-##", txtCnpj);
        txtCnpj.addTextChangedListener(maskCnpj);

        MaskEditTextChangedListener maskInscEstadual = new MaskEditTextChangedListener("###.###.###.###", txtInscEstadual);
        txtInscEstadual.addTextChangedListener(maskInscEstadual);
    }


     /* -----------------
    Métodos próprios
    ----------------- */

    private void limpar(){
        Utils.removeFocus(this);

        // With unsaved changes, the reset waits for Sim, and Não leaves everything as it was.
        // After a reset the baseline is blank, so the next gravar inserts instead of editing.
        if (empresaEditada()){

            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    setEmpresa(true);
                    preencheCampos(empresa);
                    actionBar.setTitle( R.string.title_empresa_cadastro );
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setPositiveButton("Sim", dialogClickListener)
                    .setNegativeButton("Não", dialogClickListener)
                    .show();
        } else {
            setEmpresa(true);
            preencheCampos(empresa);
            actionBar.setTitle( R.string.title_empresa_cadastro );
        }

    }

    private void gravar(){
        Utils.removeFocus(this);

        // validaEmpresa returns an empty string when the company is valid, and otherwise the
        // message to show. Nothing is saved when a message comes back.
        String validacao = empresa.validaEmpresa();

        if (!validacao.isEmpty()){
            Toast.makeText(getApplicationContext(), validacao, Toast.LENGTH_SHORT).show();
        } else {
            if (empresaInicio.getCNPJ().isEmpty()){
                int rowId= (int) empresasDAO.inserir(empresa);
                // From inserir, -2 means the company already exists, -1 means failure, and any
                // other value means success.
                switch (rowId){
                    case -2:
                        Toast.makeText(getApplicationContext(), "Empresa existente!", Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(getApplicationContext(), "Erro ao gravar!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // On success the company is set on Home.vendedor, so the rest of the app
                        // sees the saved values.
                        Home.vendedor.setEmpresa(empresa);
                        // On first use, RESULT_OK tells Home that the mandatory company was
                        // registered.
                        if (!Home.validado) { // primeira vez no app
                            Intent intent = new Intent(this, Home.class);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                        Toast.makeText(getApplicationContext(), "Gravado com sucesso!", Toast.LENGTH_SHORT).show();
                }
            } else {
                int rowCount= empresasDAO.editar(empresa);
                // From editar, -2 means the company does not exist, 0 means no row changed, and
                // any other count means success.
                switch (rowCount){
                    case -2:
                        Toast.makeText(getApplicationContext(), "Emrpesa inexistente!", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(getApplicationContext(), "Erro ao editar!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Home.vendedor.setEmpresa(empresa);
                        if (!Home.validado) { // primeira vez no app
                            Intent intent = new Intent(this, Home.class);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                        Toast.makeText(getApplicationContext(), "Editado com sucesso!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void restaurarBackup() {
        // Tells the user where the backup file must be and its expected name, built from
        // DBupLife.getDatabaseNameString plus .db. The restore runs in AsyncTaskBackupRestore only
        // after Restaurar is pressed, with the dialog already dismissed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_restaurar_banco_inicio, null);

        TextView txtView = view.findViewById(R.id.dialog_restaurar_banco_inicio_txt_view_mensagem);
        Button btnRestaurar = view.findViewById(R.id.dialog_restaurar_banco_inicio_btn_restaurar);
        Button btnCancelar = view.findViewById(R.id.dialog_restaurar_banco_inicio_btn_cancelar);

        txtView.setText("O arquivo de backup deve estar na pasta \"ralbeBexVendas/upBackups\" com o nome \"" + DBupLife.getDatabaseNameString() + ".db\".");

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        btnCancelar.setOnClickListener(v -> dialog.dismiss());
        btnRestaurar.setOnClickListener(v -> {
            dialog.dismiss();
            new AsyncTaskBackupRestore(this).execute();
        });
    }

    private void sair(){
        Utils.removeFocus(this);

        if (empresaEditada()){  // confirma se houveram alteração!
            // Não keeps the user on the screen with the edits intact. Only Sim continues to
            // verificaLicencaSair.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    verificaLicencaSair();
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setNegativeButton("Não", dialogClickListener)
                    .setPositiveButton("Sim", dialogClickListener)
                    .show();
        }
        else {
            verificaLicencaSair();
        }
    }

    private void verificaLicencaSair(){
        // When Home.validado is false, the company is mandatory. Leaving therefore asks again, and
        // on Sim the screen finishes with RESULT_CANCELED for Home to handle. Não keeps the screen
        // open.
        if (Home.validado) { // vereifica se a licença está válida
            finish();
        }
        else { // primeira acesso ao app que torna obrigatório o cadastro da emrpesa
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    Intent intent = new Intent(this, Home.class);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("Para utilizar o upVendas é obrigatório a informação da empresa. Deseja sair do upVendas?")
                    .setNegativeButton("Não", dialogClickListener)
                    .setPositiveButton("Sim", dialogClickListener)
                    .show();
        }
    }


     /* -----------------
    Métodos verificações
    ----------------- */

    private boolean empresaEditada(){
        // The comparison uses Empresa.isIgual, and any difference it reports counts as unsaved
        // changes.
        return !(empresaInicio.isIgual(empresa));
    }

}
