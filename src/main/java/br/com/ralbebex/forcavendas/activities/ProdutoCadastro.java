/*
 * Edits one product in a form: either a new one, or one passed in the launching Intent under
 * KEY_PRODUTO. Two Produto objects are kept. produto is the working copy, updated field by field
 * as each input loses focus or the spinner changes. produtoInicio is the baseline: its tradutor
 * decides between inserting and updating, and isIgual compares it with produto to detect unsaved
 * changes. Saving validates produto and calls ProdutoDAO, and deleting first checks whether an
 * order item uses the product. Leaving, or starting a new product, asks for confirmation when the
 * two objects differ.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.masks.DecimalMask;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ProdutoCadastro extends AppCompatActivity {

    /**
     * Intent extra key. Its value is read with getSerializableExtra and cast to Produto, so
     * callers must put a Produto under it.
     */
    public static final String KEY_PRODUTO = "Produto";

    private FloatingActionButton btnConfirmar;

    private EditText txtDescricao;
    /**
     * Display only: no listener writes this field back into produto, because the code is assigned
     * through the DAO when saving.
     */
    private EditText txtTradutor;
    private EditText txtUnidade;
    private EditText txtPeso;
    private EditText txtGrupo;
    private EditText txtCodBarras;
    private EditText txtEstoque;
    private EditText txtPreco;
    private EditText txtCusto;
    private EditText txtDescMax;
    private EditText txtBaseCalcICMSSub;
    private Spinner spinnerSituacao;
    private EditText txtObservacao;

    /**
     * Working copy bound to the form. Every listener set in onFocusChangeListenerCampos writes
     * into it, and gravar validates and saves it.
     */
    private Produto produto;
    /**
     * Baseline for change detection. A tradutor of 0 here marks the record as new, so gravar
     * inserts and preencheCampos shows the code as automatic.
     */
    private Produto produtoInicio;

    private ProdutoDAO produtoDAO;

    private ActionBar actionBar;
    /**
     * Kept from onCreateOptionsMenu so that hideItensMenu can reach the delete item later, when
     * limpar runs.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must come first: it sets the layout and looks up every view that the listener setup
        // below dereferences.
        init();

        onClickButtons();
        onFocusChangeListenerCampos();

        produtoDAO = new ProdutoDAO(this);

        // Must run before setTitle and preencheCampos, which both read produto and produtoInicio.
        setProdutos();

        // The adapter has to be set before preencheCampos calls setSelection, because positions 0
        // and 1 refer to its ATIVO and INATIVO entries.
        preencheSpinner();

        setTitle();

        preencheCampos(produto);

    }

    @Override
    public void onBackPressed() {
        // Routed through sair so the back key gets the same unsaved-changes prompt as the up
        // button.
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

        // A tradutor of 0 means the product has not been saved, so there is nothing to delete. The
        // loop only hides the item; nothing in this class makes it visible again.
        if (produto != null && produto.getTradutor() == 0){

            for(int i = 0; i < menu.size(); i++){
                MenuItem item = menu.getItem(i);

                if (item.getItemId() == R.id.item_menu_geral_cadastro_excluir){
                    item.setVisible(false);
                }

            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled action still falls through to the superclass call, and that call's result
        // is returned.
        switch (item.getItemId()){
            case android.R.id.home:
                sair();
                break;
            case R.id.item_menu_geral_cadastro_novo:
                novo();
                break;
            case R.id.item_menu_geral_cadastro_excluir:
                excluir();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setContentView(R.layout.produto_cadastro);
        actionBar = getSupportActionBar();

        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        btnConfirmar = findViewById(R.id.btn_produto_cadastro_confirmar);

        txtDescricao = findViewById(R.id.txtDescricao);
        txtTradutor = findViewById(R.id.txtTradutor);
        txtUnidade = findViewById(R.id.txtUnidade);
        txtPeso = findViewById(R.id.txtPeso);
        txtGrupo = findViewById(R.id.txtGrupo);
        txtCodBarras = findViewById(R.id.txtCodBarras);
        txtEstoque = findViewById(R.id.txtEstoque);
        txtPreco = findViewById(R.id.txtPreco);
        txtCusto = findViewById(R.id.txtCusto);
        txtDescMax = findViewById(R.id.txtDescMax);
        txtBaseCalcICMSSub = findViewById(R.id.txtBaseCalcICMSSub);
        txtObservacao = findViewById(R.id.produos_cadastro_txtObservacao);
        spinnerSituacao = findViewById(R.id.txtSituacao);
    }

    private void onClickButtons() {
        // Saving is reached only through this button; the menu offers new and delete.
        btnConfirmar.setOnClickListener(v -> gravar());
    }

    private void onFocusChangeListenerCampos() {

        // Text fields share one pattern: on focus loss the text is trimmed in place and copied
        // into produto. A field still being typed in is therefore not yet in produto, which is why
        // gravar, novo and sair remove focus before reading it.
        txtDescricao.setOnFocusChangeListener((v, hasFocus) -> {

            if (!hasFocus){
                Utils.trimTextView(txtDescricao);
                produto.setDescricao(String.valueOf(txtDescricao.getText()));
            }

        });

        txtUnidade.setOnFocusChangeListener((v, hasFocus) -> {

            if (!hasFocus){
                Utils.trimTextView(txtUnidade);
                produto.setUnidade(String.valueOf(txtUnidade.getText()));
            }

        });

        // Masked fields run the mask's own focus handler first. They then strip the mask with
        // retiraMascara and store the result narrowed to float.
        txtPeso.setOnFocusChangeListener(new DecimalMask(txtPeso) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);

                if (!hasFocus){
                    produto.setPeso((float) DecimalMask.retiraMascara(txtPeso.getText().toString()));
                }

            }
        });

        txtGrupo.setOnFocusChangeListener((v, hasFocus) -> {

            if (!hasFocus){
                Utils.trimTextView(txtGrupo);
                produto.setGrupo(String.valueOf(txtGrupo.getText()));
            }

        });

        txtCodBarras.setOnFocusChangeListener((v, hasFocus) -> {

            if (!hasFocus){
                Utils.trimTextView(txtCodBarras);
                produto.setCodBarras(String.valueOf(txtCodBarras.getText()));
            }

        });

        txtEstoque.setOnFocusChangeListener(new DecimalMask(txtEstoque) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);

                if (!hasFocus){
                    produto.setEstoque((float) DecimalMask.retiraMascara(txtEstoque.getText().toString()));
                }

            }
        });

        // Price and cost are parsed with MonetaryMask; the other numeric fields use DecimalMask.
        txtPreco.setOnFocusChangeListener(new MonetaryMask(txtPreco) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);

                if (!hasFocus){
                    produto.setPreco((float) MonetaryMask.retiraMascara(txtPreco.getText().toString()));
                }

            }
        });

        txtCusto.setOnFocusChangeListener(new MonetaryMask(txtCusto) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);

                if (!hasFocus){
                    produto.setCusto((float) MonetaryMask.retiraMascara(txtCusto.getText().toString()));
                }

            }
        });

        txtDescMax.setOnFocusChangeListener(new DecimalMask(txtDescMax) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);

                if (!hasFocus){
                    produto.setDescMax((float) DecimalMask.retiraMascara(txtDescMax.getText().toString()));
                }

            }
        });

        txtBaseCalcICMSSub.setOnFocusChangeListener(new DecimalMask(txtBaseCalcICMSSub) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);

                if (!hasFocus){
                    produto.setBaseCalcICMSSub((float) DecimalMask.retiraMascara(txtBaseCalcICMSSub.getText().toString()));
                }

            }
        });

        // situacao becomes true only when the selected text is ATIVO. Selecting position 1
        // (INATIVO) therefore stores false.
        spinnerSituacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                produto.setSituacao(String.valueOf(spinnerSituacao.getSelectedItem()).equals("ATIVO"));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtObservacao.setOnFocusChangeListener((v, hasFocus) -> {

            if (!hasFocus){
                Utils.trimTextView(txtObservacao);
                produto.setObservacao(String.valueOf(txtObservacao.getText()));
            }

        });

    }

    private void preencheCampos(Produto produto) {

        // The choice uses produtoInicio, not the argument. For an unsaved record the code is shown
        // as automatic, because gravar takes it from the DAO at insert time.
        if (produtoInicio.getTradutor() == 0){
            txtTradutor.setText("Automático");
        } else {
            txtTradutor.setText(produto.getTradutorString());
        }
        txtDescricao.setText(produto.getDescricao());
        txtUnidade.setText(produto.getUnidade());
        txtPeso.setText(produto.getPesoString());
        txtGrupo.setText(produto.getGrupo());
        txtCodBarras.setText(produto.getCodBarras());
        txtEstoque.setText(produto.getEstoqueString());
        txtPreco.setText(produto.getPrecoMonetario());
        txtCusto.setText(produto.getCustoMonetario());
        txtDescMax.setText(produto.getDescMaxString());
        txtBaseCalcICMSSub.setText(produto.getBaseCalcICMSSubMonetario());
        txtObservacao.setText(produto.getObservacao());

        // Spinner index 0 is ATIVO and 1 is INATIVO, matching the order in preencheSpinner. A true
        // situacao selects 0, and anything else selects 1.
        int posicaoSituacao = 1;
        if (produto.isSituacao()){
            posicaoSituacao = 0;
        }

        spinnerSituacao.setSelection(posicaoSituacao);
    }

    private void preencheSpinner() {

        ArrayList<String> arraySpinner = new ArrayList<>(Arrays.asList(
                "ATIVO",
                "INATIVO"
        ));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, R.id.simple_spinner_item_text, arraySpinner);
        spinnerSituacao.setAdapter(adapter);
    }

    private void setProdutos() {

        // For a new product the baseline stays a default Produto. produtoEditado then compares the
        // form against that default object.
        produtoInicio = new Produto();

        if (getIntent().hasExtra(KEY_PRODUTO)){
            // An existing product comes from the extra. produtoInicio, a separate object, is
            // filled from it through setProduto for later comparison.
            produto = (Produto) getIntent().getSerializableExtra(KEY_PRODUTO);
            produtoInicio.setProduto(produto);
        } else {
            produto = new Produto();
        }

    }

    private void setTitle() {

        // An unsaved product gets the generic new-product title; a saved one is titled with its
        // description.
        if (produto.getTradutor() == 0){
            actionBar.setTitle(R.string.title_produto_novo);
        } else {
            actionBar.setTitle(produto.getDescricao());
        }

    }

    private void limpar(){
        // Resets the screen to a blank new product. Both objects are replaced with default Produto
        // instances, so produtoEditado is false again and the next gravar inserts.
        produtoInicio = new Produto();

        produto = new Produto();

        hideItensMenu();

        preencheCampos(produto);

        actionBar.setTitle(R.string.title_produto_novo);
    }

    private void novo() {

        Utils.removeFocus(this);

        // Confirmation is asked only when the form differs from the baseline. Choosing No leaves
        // the form untouched.
        if (produtoEditado()){

            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    limpar();
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setPositiveButton("Sim", dialogClickListener)
                    .setNegativeButton("Não", dialogClickListener)
                    .show();
        } else {
            limpar();
        }
    }

    private void gravar() {

        // Removing focus lets the field being edited commit its text into produto before
        // validation reads it.
        Utils.removeFocus(this);

        // validaProduto returns an empty string when the product is valid, and a message
        // otherwise; the message is shown as-is.
        String validacao = produto.validaProduto();

        if (!validacao.isEmpty()){

            Toast.makeText(getApplicationContext(), validacao, Toast.LENGTH_SHORT).show();

        } else {
            // New versus existing is decided by the baseline, not by produto, because produto's
            // tradutor is overwritten just below.
            if (produtoInicio.getTradutor() == 0){

                // The code is assigned before inserting. If the insert then fails, produtoInicio
                // still holds 0, so the next save takes this branch again and asks the DAO for a
                // code anew.
                produto.setTradutor(produtoDAO.autoIncrementoTradutor());

                int rowId = (int) produtoDAO.inserir(produto);

                // inserir result: -2 is reported as an existing product, -1 as a write error, and
                // any other value as success.
                switch (rowId) {
                    case -2:
                        Toast.makeText(getApplicationContext(), "Produto existente!", Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(getApplicationContext(), "Erro ao gravar!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // finish only schedules the close. The toast uses the application context,
                        // so it still shows after this screen goes away.
                        finish();
                        Toast.makeText(this.getApplicationContext(), "Gravado com sucesso!", Toast.LENGTH_SHORT).show();
                        break;
                }

            } else {
                int rowCount = produtoDAO.editar(produto);

                // editar result: -2 means no such record, 0 means no row was changed, and anything
                // else is success.
                switch (rowCount){
                    case -2:
                        Toast.makeText(getApplicationContext(), "Produto inexistente!", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(this.getApplicationContext(), "Erro ao editar!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        finish();
                        Toast.makeText(this.getApplicationContext(), "Editado com sucesso!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

    }

    private void excluir() {

        // produto's code decides whether a saved record exists. The DAO calls below use
        // produtoInicio's code instead.
        if (produto.getTradutor() != 0){
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if(which == DialogInterface.BUTTON_POSITIVE){

                    // Deletion goes ahead only when verificaItemPedido returns true. False is
                    // reported as the product being used by an order item.
                    if (produtoDAO.verificaItemPedido(produtoInicio.getTradutor())){

                        int rowCount = produtoDAO.deletar(produtoInicio.getTradutor());

                        // deletar result follows the editar convention: -2 means missing, 0 means
                        // nothing deleted, and anything else means success.
                        switch (rowCount){
                            case -2:
                                Toast.makeText(this.getApplicationContext(), "Produto inexistente!", Toast.LENGTH_SHORT).show();
                                break;
                            case 0:
                                Toast.makeText(getApplicationContext(), R.string.exclusao_com_erro, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                finish();
                                Toast.makeText(getApplicationContext(), R.string.exclusao_completa, Toast.LENGTH_SHORT).show();
                                break;
                        }

                    } else {

                        Toast.makeText(
                                getApplicationContext(),
                                "Não pode ser excluido! Registro em uso em Item Pedido.",
                                Toast.LENGTH_SHORT
                        ).show();

                    }

                }
            };

            // Cancel and OK share the listener; only the positive button acts.
            new AlertDialog.Builder(this)
                    .setMessage("Confirmar exclusão.")
                    .setNegativeButton("Cancelar", dialogClickListener)
                    .setPositiveButton("OK", dialogClickListener)
                    .show();
        } else {
            Toast.makeText(getApplicationContext(), "Sem registro para excluir!", Toast.LENGTH_SHORT).show();
        }

    }

    private void sair() {

        Utils.removeFocus(this);

        // Leaves immediately when nothing changed; otherwise only Sim closes the screen.
        if (produtoEditado()){
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    finish();
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setNegativeButton("Não", dialogClickListener)
                    .setPositiveButton("Sim", dialogClickListener)
                    .show();
        } else{
            finish();
        }

    }

    private boolean produtoEditado() {

        // True when Produto.isIgual reports the working copy differs from the baseline. This
        // drives the confirmation prompts in novo and sair.
        return !produtoInicio.isIgual(produto);

    }

}
