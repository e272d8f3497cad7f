/*
 * Shows an editable form for one Cliente, either a new one or one passed in through the
 * KEY_CLIENTE extra, and saves, deletes or discards it through ClienteDAO. onCreate binds the
 * views, attaches listeners, loads the cliente, fills the UF spinner, sets the title and masks,
 * and then copies the cliente into the fields. Two Cliente objects are kept. clienteInicio holds
 * the state as loaded, and cliente collects edits, which the listeners write field by field.
 * Comparing the two decides whether leaving or starting a new record asks for confirmation. An
 * empty CNPJ_CPF in clienteInicio marks a record not yet saved.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.masks.MaskEditTextChangedListener;
import br.com.ralbebex.forcavendas.masks.TwoMaskEditTextChangedListener;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ClienteCadastro extends AppCompatActivity {
    /**
     * Intent extra key under which a Serializable Cliente is passed in for editing; ClienteLista
     * sets it when a list item is tapped.
     */
    public static final String KEY_CLIENTE = "Cliente";
    /**
     * clienteInicio is the snapshot taken at load time and is never edited afterwards; cliente is
     * the working copy that every field listener writes into.
     */
    private Cliente clienteInicio, cliente;
    /**
     * Holds the txtInscEstadual text from just before the isento box was checked, so that
     * unchecking can restore it; it is reset to empty when a new record starts.
     */
    private String inscricaoEstadual = "";
    private EditText txtCnpjCpf, txtInscEstadual, txtNome, txtCEP, txtCidade, txtBairro, txtLogradouro, txtNumero,
            txtComplemento, txtTelefone, txtCelular, txtEmail, txtTabelaPreco, txtObservacao, txtInfoFinanceiras;
    private CheckBox cBoxIsento, cBoxAbateDesc;
    private Spinner spinnerUF;
    private FloatingActionButton btnConfirmar;
    /**
     * Backing list of the UF spinner; preencheCampos finds positions in it with indexOf, so it
     * must be filled before preencheCampos runs.
     */
    private ArrayList<String> arraySpinner;
    private ClienteDAO clienteDAO;
    private ActionBar actionBar;
    /**
     * Kept from onCreateOptionsMenu so that hideItensMenu can reach the items later, for example
     * from limpar.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listeners are attached before cliente exists, which works because their bodies only
        // read cliente when they fire; the setChecked and setSelection calls inside preencheCampos
        // fire them after setCliente has run.
        init();
        onClickButtons();
        onFocusChangeListenerCampos();

        clienteDAO = new ClienteDAO(this);
        setCliente(true);
        preencheSpinners();
        setTitle();
        // The masks are attached before preencheCampos, so the text it sets goes through the mask
        // listeners like typed text.
        setMask();
        preencheCampos(cliente);
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the home arrow, so unsaved edits trigger the same
        // confirmation.
        sair();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_geral_cadastro, menu);
        this.menu = menu;
        hideItensMenu();
        return true;
    }

    private void hideItensMenu() {
        // Only hides the delete item when the working cliente has no CNPJ_CPF, and nothing here
        // makes it visible again.
        if (cliente != null && cliente.getCNPJ_CPF().isEmpty()) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.item_menu_geral_cadastro_excluir) {
                    item.setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                sair();
                break;
            case R.id.item_menu_geral_cadastro_excluir:
                excluir();
                break;
            case R.id.item_menu_geral_cadastro_novo:
                novo();
                break;
        }

        // Selections are handled above and then still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setContentView(R.layout.cliente_cadastro);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        btnConfirmar = findViewById(R.id.cliente_cadastro_btn_confirmar);
        txtNome = findViewById(R.id.cliente_cadastro_txt_nome);
        txtCnpjCpf = findViewById(R.id.cliente_cadastro_txt_data_vencimento);
        txtInscEstadual = findViewById(R.id.cliente_cadastro_txt_insc_estadual);
        txtCEP = findViewById(R.id.cliente_cadastro_txt_cep);
        txtCidade = findViewById(R.id.cliente_cadastro_txt_cidade);
        txtBairro = findViewById(R.id.cliente_cadastro_txt_bairro);
        txtLogradouro = findViewById(R.id.cliente_cadastro_txt_logradouro);
        txtNumero = findViewById(R.id.cliente_cadastro_txt_nro);
        txtComplemento = findViewById(R.id.cliente_cadastro_txt_complemento);
        txtTelefone = findViewById(R.id.cliente_cadastro_txt_telefone);
        txtCelular = findViewById(R.id.cliente_cadastro_txt_celular);
        txtEmail = findViewById(R.id.cliente_cadastro_txt_email);
        txtTabelaPreco = findViewById(R.id.cliente_cadastro_txt_tabela_preco);
        txtObservacao = findViewById(R.id.cliente_cadastro_txt_observacao);
        txtInfoFinanceiras = findViewById(R.id.cliente_cadastro_txt_info_financeiras);
        cBoxIsento = findViewById(R.id.cliente_cadastro_cbox_isento);
        cBoxAbateDesc = findViewById(R.id.cliente_cadastro_cbox_abate_desc);
        spinnerUF = findViewById(R.id.cliente_cadastro_spinner_UF);

    }

    private void onClickButtons() {
        btnConfirmar.setOnClickListener(v -> gravar());

        cBoxIsento.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking saves the current text so it can be restored later, then locks the field
            // and writes ISENTO into it; unchecking unlocks the field and puts the saved text
            // back.
            if (isChecked) {
                inscricaoEstadual = txtInscEstadual.getText().toString();
                txtInscEstadual.setEnabled(false);
                txtInscEstadual.setText("ISENTO");
            } else {
                txtInscEstadual.setEnabled(true);
                txtInscEstadual.setText(inscricaoEstadual);
            }

            // If the field text reads "ISE.NTO.", it is replaced by ISENTO when checked or cleared
            // when unchecked, so that dotted form never reaches cliente.
            if (txtInscEstadual.getText().toString().equals("ISE.NTO.")) {
                if (isChecked) {
                    txtInscEstadual.setText("ISENTO");
                } else {
                    txtInscEstadual.setText("");
                }
            }
            // The disabled field gets no focus change here, so the result is written into cliente
            // directly instead of through the focus listener.
            cliente.setInscEstadual(txtInscEstadual.getText().toString());
        });

        // The discount flag goes into cliente on every toggle, including the one made by
        // preencheCampos.
        cBoxAbateDesc.setOnCheckedChangeListener((buttonView, isChecked) -> cliente.setAbateDesc(isChecked));
    }

    /**
     * Each field copies its text into cliente only when it loses focus. Callers that read cliente
     * call Utils.removeFocus first, so the field still being edited is copied in too.
     */
    private void onFocusChangeListenerCampos() {
        txtCnpjCpf.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                cliente.setCNPJ_CPF(txtCnpjCpf.getText().toString());
            }
        });

        txtInscEstadual.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                cliente.setInscEstadual(txtInscEstadual.getText().toString());
            }
        });

        txtNome.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtNome);
                cliente.setNome(txtNome.getText().toString());
            }
        });

        txtCEP.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                cliente.setCEP(txtCEP.getText().toString());
            }
        });

        // Unlike the text fields, the UF goes into cliente on every selection, including the
        // programmatic setSelection in preencheCampos.
        spinnerUF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cliente.setUF(spinnerUF.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        txtCidade.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtCidade);
                cliente.setCidade(txtCidade.getText().toString());
            }
        });

        txtBairro.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtBairro);
                cliente.setBairro(txtBairro.getText().toString());
            }
        });

        txtLogradouro.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtLogradouro);
                cliente.setLogradouro(txtLogradouro.getText().toString());
            }
        });

        txtNumero.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                cliente.setNumero(txtNumero.getText().toString());
            }
        });

        txtComplemento.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtComplemento);
                cliente.setComplemento(txtComplemento.getText().toString());
            }
        });

        txtCelular.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // Phone numbers are stored through setCelularRetiraMask and setTelefoneRetiraMask,
                // not the plain setters that the other fields use.
                cliente.setCelularRetiraMask(txtCelular.getText().toString());
            }
        });

        txtTelefone.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                cliente.setTelefoneRetiraMask(txtTelefone.getText().toString());
            }
        });

        txtEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtEmail);
                cliente.setEmail(txtEmail.getText().toString());
            }
        });

        txtTabelaPreco.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtTabelaPreco);
                cliente.setCodTabelaPreco(txtTabelaPreco.getText().toString());
            }
        });

        txtObservacao.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtObservacao);
                cliente.setObservacao(txtObservacao.getText().toString());
            }
        });

        txtInfoFinanceiras.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Utils.trimTextView(txtInfoFinanceiras);
                cliente.setInfoFinanceiras(txtInfoFinanceiras.getText().toString());
            }
        });
    }

    private void preencheCampos(Cliente cliente) {
        // CNPJ_CPF and the inscricao are shown through their _Mask getters, while the other fields
        // show the stored value as is.
        txtCnpjCpf.setText(cliente.getCNPJ_CPF_Mask());
        txtInscEstadual.setText(cliente.getInscEstadual_Mask());
        // An exempt cliente arrives with the box checked and the field locked; checking the box
        // also runs its listener, which saves the text just set as the value to restore.
        boolean isIsento = cliente.getInscEstadual().equalsIgnoreCase("ISENTO");
        cBoxIsento.setChecked(isIsento);
        txtInscEstadual.setEnabled(!isIsento);
        txtNome.setText(cliente.getNome());
        txtCEP.setText(cliente.getCEP());
        txtCidade.setText(cliente.getCidade());
        txtBairro.setText(cliente.getBairro());
        txtLogradouro.setText(cliente.getLogradouro());
        txtNumero.setText(cliente.getNumero());
        txtComplemento.setText(cliente.getComplemento());
        txtTelefone.setText(cliente.getTelefone());
        txtCelular.setText(cliente.getCelular());
        txtEmail.setText(cliente.getEmail());
        cBoxAbateDesc.setChecked(cliente.isAbateDesc());
        txtTabelaPreco.setText(cliente.getCodTabelaPreco());
        txtObservacao.setText(cliente.getObservacao());
        txtInfoFinanceiras.setText(cliente.getInfoFinanceiras());
        // The position is the UF's index in arraySpinner; for example "SP" gives 25 and an empty
        // UF gives 0.
        spinnerUF.setSelection(arraySpinner.indexOf(cliente.getUF()));

    }

    private void preencheSpinners() {
        // The empty first entry lets the spinner show no state selected.
        String[] itensUF = {"", "AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MT", "MS", "MG", "PA", "PB", "PR",
                "PE", "PI", "RJ", "RN", "RS", "RO", "RR", "SC", "SP", "SE", "TO"};

        arraySpinner = new ArrayList<>(Arrays.asList(itensUF));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item,
                R.id.simple_spinner_item_text, arraySpinner);
        spinnerUF.setAdapter(adapter);
    }

    private void setCliente(boolean getExtra) {
        clienteInicio = new Cliente();
        // limpar passes false so the intent extra is ignored and a blank record starts even when
        // the screen was opened for editing.
        if (getExtra && getIntent().hasExtra(KEY_CLIENTE)) {
            cliente = (Cliente) getIntent().getSerializableExtra(KEY_CLIENTE);
            clienteInicio.setCliente(cliente);
            // CNPJ_CPF is locked while editing because clienteInicio's value is what excluir
            // passes to deletar and what marks the record as existing.
            txtCnpjCpf.setEnabled(false);
        } else {
            cliente = new Cliente();
            inscricaoEstadual = "";
            txtCnpjCpf.setEnabled(true);
        }
    }

    private void setTitle() {
        // A new record gets the fixed title; an existing one is titled with the cliente's name.
        if (clienteInicio.getCNPJ_CPF().isEmpty()) {
            actionBar.setTitle(R.string.title_cliente_novo);
        } else {
            actionBar.setTitle(cliente.getNome());
        }
    }

    private void setMask() {
        MaskEditTextChangedListener maskCEP = new MaskEditTextChangedListener
                ("##.###-###", txtCEP);
        txtCEP.addTextChangedListener(maskCEP);

        // Telefone, celular and CNPJ/CPF each get two patterns of different lengths, chosen
        // between by TwoMaskEditTextChangedListener.
        TwoMaskEditTextChangedListener maskTelefone = new TwoMaskEditTextChangedListener
                ("(##) ####-####", "(##) #####-####", txtTelefone);
        txtTelefone.addTextChangedListener(maskTelefone);

        TwoMaskEditTextChangedListener maskCelular = new TwoMaskEditTextChangedListener
                ("(##) ####-####", "(##) #####-####", txtCelular);
        txtCelular.addTextChangedListener(maskCelular);

        TwoMaskEditTextChangedListener maskCnpjCpf = new TwoMaskEditTextChangedListener
                ("###.###.###-##", "##.###.###/####-##", txtCnpjCpf);
        txtCnpjCpf.addTextChangedListener(maskCnpjCpf);

        MaskEditTextChangedListener maskInscEstadual = new MaskEditTextChangedListener
                ("###.###.###.###", txtInscEstadual);
        txtInscEstadual.addTextChangedListener(maskInscEstadual);
    }

    /**
     * Switches the screen to a blank new record: fresh objects, the delete item hidden, the fields
     * cleared through preencheCampos, and the new-record title.
     */
    private void limpar() {
        setCliente(false);
        hideItensMenu();
        preencheCampos(cliente);
        actionBar.setTitle(R.string.title_cliente_novo);
    }

    private void novo() {
        // Focus is cleared first so that the field being edited is in cliente before
        // clienteEditado compares it.
        Utils.removeFocus(this);

        if (clienteEditado()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                // Only the positive button discards; the negative button uses the same listener
                // and does nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    limpar();
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setPositiveButton("Sim", dialogClickListener)
                    .setNegativeButton("Não", dialogClickListener).show();
        } else {
            limpar();
        }
    }

    private void gravar() {
        Utils.removeFocus(this);

        // validaCliente returns an empty string when the cliente is valid, otherwise a message
        // that is shown and stops the save.
        String validacao = cliente.validaCliente();
        if (!validacao.isEmpty()) {
            Toast.makeText(getApplicationContext(), validacao, Toast.LENGTH_SHORT).show();
        } else {
            if (clienteInicio.getCNPJ_CPF().isEmpty()) {
                // inserir's long result is cast to int and read as a code: -2 means the cliente
                // already exists, -1 means a write error, and any other value means success.
                int rowId = (int) clienteDAO.inserir(cliente);
                switch (rowId) {
                    case -2:
                        Toast.makeText(getApplicationContext(), "Cliente existente!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(getApplicationContext(), "Erro ao gravar!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // finish runs before the toast, which uses the application context so it
                        // still shows after the activity closes.
                        finish();
                        Toast.makeText(getApplicationContext(), "Gravado com sucesso!",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                // For an existing record, editar's -2 means not found, 0 means nothing was
                // updated, and any other count means success.
                int rowCount = clienteDAO.editar(cliente);
                switch (rowCount) {
                    case -2:
                        Toast.makeText(getApplicationContext(), "Cliente inexistente!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(getApplicationContext(), "Erro ao editar!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        finish();
                        Toast.makeText(getApplicationContext(), "Editado com sucesso!",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    private void excluir() {
        // Only a record loaded with a CNPJ_CPF can be deleted; a new one gets a message and no
        // dialog.
        if (!clienteInicio.getCNPJ_CPF().isEmpty()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Deletion goes ahead only when verificaPedido returns true; otherwise the
                    // cliente is reported as in use in Pedidos.
                    if (clienteDAO.verificaPedido(clienteInicio.getCNPJ_CPF())) {
                        // Deletes by clienteInicio's CNPJ_CPF, the loaded key, not by the working
                        // copy's value; -2 means not found and 0 means nothing was deleted.
                        int rowCount = clienteDAO.deletar(clienteInicio.getCNPJ_CPF());

                        switch (rowCount) {
                            case -2:
                                Toast.makeText(getApplicationContext(), "Cliente inexistente!",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 0:
                                Toast.makeText(getApplicationContext(), R.string.exclusao_com_erro,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                finish();
                                Toast.makeText(getApplicationContext(), R.string.exclusao_completa,
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Não pode ser excluido! Registro em uso em Pedidos.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("Confirmar exclusão.")
                    .setNegativeButton("Cancelar", dialogClickListener)
                    .setPositiveButton("OK", dialogClickListener).show();
        } else {
            Toast.makeText(getApplicationContext(), "Novo cliente não pode ser excluido!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void sair() {
        // Focus is cleared so the last edit is counted before the comparison decides whether to
        // ask.
        Utils.removeFocus(this);

        if (clienteEditado()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setNegativeButton("Não", dialogClickListener)
                    .setPositiveButton("Sim", dialogClickListener).show();
        } else {
            finish();
        }
    }

    private boolean clienteEditado() {
        // The record counts as edited whenever the working copy differs from the load-time
        // snapshot by isIgual; a new record left blank therefore closes without a prompt if it
        // still equals the fresh snapshot.
        return !clienteInicio.isIgual(cliente);
    }
}
