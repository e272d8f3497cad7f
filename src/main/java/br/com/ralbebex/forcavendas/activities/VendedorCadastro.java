/*
 * Edits the single stored seller, loaded through VendedorDAO together with the company from
 * EmpresasDAO. vendedor holds the working values, and each field writes into it when it loses
 * focus. vendedorInicio keeps a copy of what was loaded; an empty CPF there means nothing is saved
 * yet, which chooses insert over edit and sets the title. Comparing the two objects decides
 * whether clearing or leaving must confirm lost changes. Saving and leaving report to Home through
 * the activity result and the static Home.vendedor and Home.validado.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.dao.VendedorDAO;
import br.com.ralbebex.forcavendas.masks.MaskEditTextChangedListener;
import br.com.ralbebex.forcavendas.masks.TwoMaskEditTextChangedListener;
import br.com.ralbebex.forcavendas.model.Vendedor;
import br.com.ralbebex.forcavendas.util.Utils;

public class VendedorCadastro extends AppCompatActivity {
    private ActionBar actionBar;

    private FloatingActionButton btnConfirmar;

    private EditText txtEmpresa, txtCPF, txtCodPessoa, txtNome, txtTelefone, txtEmail, txtObservacao;

    /**
     * vendedorInicio is the baseline for change detection and for the new-or-edit choice. vendedor
     * is what the form edits and what gets saved.
     */
    private Vendedor vendedor, vendedorInicio;
    private VendedorDAO vendedorDAO;
    private EmpresasDAO empresaDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        onClickButtons();
        onFocusChangeListenerCampos();

        // The DAOs must exist before setVendedor, which queries both. setVendedor must in turn
        // precede setTitle and preencheCampos, which read the two objects.
        empresaDAO = new EmpresasDAO(this);
        vendedorDAO = new VendedorDAO(this);
        setVendedor(false);

        setTitle();
        // The masks are attached before preencheCampos, so the CPF and phone values set there pass
        // through their text watchers as typed input would.
        setMask();
        preencheCampos(vendedor);
    }

    @Override
    public void onBackPressed() {
        // Back goes through sair, so it gets the same unsaved-changes and missing-seller prompts
        // as the up arrow instead of closing at once.
        sair();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_limpa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                sair();
                break;

            case R.id.item_menu_limpa_limpar:
                limpar();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        this.setContentView(R.layout.vendedor_cadastro);

        actionBar = this.getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        btnConfirmar = findViewById(R.id.vendedor_cadastro_btn_confirmar);

        txtEmpresa = findViewById(R.id.vendedor_cadastro_txt_empresa);
        txtCPF = findViewById(R.id.vendedor_cadastro_txt_cpf);
        txtCodPessoa = findViewById(R.id.vendedor_cadastro_txt_cod_pessoa);
        txtNome = findViewById(R.id.vendedor_cadastro_txt_nome);
        txtTelefone = findViewById(R.id.vendedor_cadastro_txt_telefone);
        txtEmail = findViewById(R.id.vendedor_cadastro_txt_email);
        txtObservacao = findViewById(R.id.vendedor_cadastro_txt_observacao);
    }

    private void onClickButtons() {
        btnConfirmar.setOnClickListener(view -> gravar());
    }

    private void onFocusChangeListenerCampos() {
        txtCPF.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                vendedor.setCPF(txtCPF.getText().toString());
            }
        });

        txtCodPessoa.setOnFocusChangeListener((v, hasFocus) -> {
            // An empty code is stored as 0 and shown as "0". When the field gains focus again, a 0
            // is cleared so the user types into a blank field. Any other text is parsed as a long.
            if (!hasFocus) {
                String sCodPessoa = txtCodPessoa.getText().toString();
                if (sCodPessoa.isEmpty()) {
                    vendedor.setCodVendedor(0);
                    txtCodPessoa.setText("0");
                } else {
                    vendedor.setCodVendedor(Long.parseLong(sCodPessoa));
                }
            } else {
                if (vendedor.getCodVendedor() == 0) {
                    txtCodPessoa.setText("");
                }
            }
        });

        txtNome.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtNome);
                vendedor.setNome(txtNome.getText().toString());
            }
        });

        txtTelefone.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                vendedor.setTelefoneRetiraMask(txtTelefone.getText().toString());
            }
        });

        txtEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtEmail);
                vendedor.setEmail(txtEmail.getText().toString());
            }
        });

        txtObservacao.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtObservacao);
                vendedor.setObservacao(txtObservacao.getText().toString());
            }
        });
    }

    private void setTitle() {
        // An empty CPF in vendedorInicio means no record was loaded, so the title offers
        // registration; otherwise it offers editing.
        if (vendedorInicio.getCPF().isEmpty()) {
            actionBar.setTitle(R.string.title_vendedor_cadastro);
        } else {
            actionBar.setTitle(R.string.title_vendedor_editar);
        }
    }

    /**
     * The parameter shadows the field, and each call passes the field itself, which is what the
     * suppressed warning is about.
     */
    @SuppressWarnings("SameParameterValue")
    private void preencheCampos(Vendedor vendedor) {
        txtEmpresa.setText(vendedor.getEmpresa().getNome());
        txtCPF.setText(vendedor.getCPF_Mask());
        txtCodPessoa.setText(String.valueOf(vendedor.getCodVendedor()));
        txtNome.setText(vendedor.getNome());
        txtTelefone.setText(vendedor.getTelefone());
        txtEmail.setText(vendedor.getEmail());
        txtObservacao.setText(vendedor.getObservacao());
    }

    /**
     * With novo true, vendedorInicio stays blank, so the next save inserts. Otherwise the stored
     * seller is loaded and copied into vendedorInicio as the baseline. Both paths attach the
     * company from EmpresasDAO.
     */
    private void setVendedor(boolean novo) {
        vendedorInicio = new Vendedor();
        if (novo) {
            vendedor = new Vendedor();
            vendedor.setEmpresa(empresaDAO.getEmpresa());
        } else {
            vendedor = vendedorDAO.getVendedor();
            vendedor.setEmpresa(empresaDAO.getEmpresa());
            vendedorInicio.setVendedor(vendedor);
        }
    }

    private void setMask() {
        // The phone gets two patterns, with ten and eleven digit slots; the CPF gets a single
        // pattern with eleven slots.
        TwoMaskEditTextChangedListener maskTelefone = new TwoMaskEditTextChangedListener("(##) ####-####", "(##) #####-####", txtTelefone);
        txtTelefone.addTextChangedListener(maskTelefone);
        MaskEditTextChangedListener maskCPF = new MaskEditTextChangedListener("###.###.###-##", txtCPF);
        txtCPF.addTextChangedListener(maskCPF);
    }

    private void limpar() {
        // Removing focus first lets the pending field listeners write into vendedor, so
        // vendedorEditado compares against the latest input.
        Utils.removeFocus(this);

        if (vendedorEditado()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Confirming resets to a blank new seller, so the title switches to
                        // registration and the next confirm inserts.
                        setVendedor(true);
                        preencheCampos(vendedor);
                        actionBar.setTitle(R.string.title_vendedor_cadastro);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setPositiveButton("Sim", dialogClickListener)
                    .setNegativeButton("Não", dialogClickListener)
                    .show();
        } else {
            setVendedor(true);
            preencheCampos(vendedor);
            actionBar.setTitle(R.string.title_vendedor_cadastro);
        }
    }

    private void gravar() {
        Utils.removeFocus(this);
        String validacao = vendedor.validaVendedor();

        if (!validacao.isEmpty()) {
            Toast.makeText(getApplicationContext(), validacao, Toast.LENGTH_SHORT).show();
        } else {
            // Insert or edit follows vendedorInicio's CPF, not vendedor's. A record loaded at
            // start is therefore edited even if its CPF was changed in the form.
            if (vendedorInicio.getCPF().isEmpty()) { //Novo registro
                int rowId = (int) vendedorDAO.inserir(vendedor);
                // Insert results: -2 is reported as an existing seller, -1 as a write error, and
                // anything else as success.
                switch (rowId) {
                    case -2:
                        Toast.makeText(getApplicationContext(), "Vendedor existente!", Toast.LENGTH_SHORT).show();
                        break;

                    case -1:
                        Toast.makeText(getApplicationContext(), "Erro ao gravar!", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        // On success the saved object is published to Home.vendedor. When
                        // Home.validado is false, RESULT_OK is also set before finish. The toast
                        // uses the application context and is issued after finish.
                        Home.vendedor = vendedor;
                        if (!Home.validado) {
                            Intent intent = new Intent(this, Home.class);
                            this.setResult(RESULT_OK, intent);
                        }
                        finish();
                        Toast.makeText(getApplicationContext(), "Gravado com sucesso!", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else { //Editar registro
                int rowCount = vendedorDAO.editar(vendedor);
                // Edit results: -2 is reported as a missing seller, 0 as an edit error, and
                // anything else as success with the same Home update as an insert.
                switch (rowCount) {
                    case -2:
                        Toast.makeText(getApplicationContext(), "Vendedor inexiste!", Toast.LENGTH_SHORT).show();
                        break;

                    case 0:
                        Toast.makeText(getApplicationContext(), "Erro ao editar!", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Home.vendedor = vendedor;
                        if (!Home.validado) {
                            Intent intent = new Intent(this, Home.class);
                            this.setResult(RESULT_OK, intent);
                        }
                        finish();
                        Toast.makeText(getApplicationContext(), "Editado com sucesso!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    private void sair() {
        Utils.removeFocus(this);

        // Unsaved changes require confirmation first. Answering Sim, or having no changes,
        // continues to verificaLicencaSair.
        if (vendedorEditado()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        verificaLicencaSair();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setNegativeButton("Não", dialogClickListener)
                    .setPositiveButton("Sim", dialogClickListener)
                    .show();
        } else {
            verificaLicencaSair();
        }
    }

    private void verificaLicencaSair() {
        // With Home.validado set, the screen simply closes. Otherwise leaving must be confirmed,
        // and confirming returns RESULT_CANCELED to the caller.
        if (Home.validado) {
            finish();
        } else {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(this, Home.class);
                        this.setResult(RESULT_CANCELED, intent);
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("Para utilizar o upVendas é obrigatório a informação do vendedor. Deseja sair do upVendas?")
                    .setNegativeButton("Não", dialogClickListener)
                    .setPositiveButton("Sim", dialogClickListener)
                    .show();
        }
    }

    private boolean vendedorEditado() {
        // Any difference between the working seller and the baseline, as judged by isIgual, counts
        // as unsaved changes.
        return !vendedorInicio.isIgual(vendedor);
    }

}
