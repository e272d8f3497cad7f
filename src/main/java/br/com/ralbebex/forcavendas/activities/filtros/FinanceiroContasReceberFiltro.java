/*
 * Lets the user edit a receivables filter and returns it to the calling activity as a result. The
 * caller may pass an existing FiltroFinanceiroContasReceber under
 * KEY_FINANCEIRO_CONTAS_RECEBER_FILTRO; onResume reads it and copies it into the fields. Pesquisar
 * builds a new filter from the fields, puts it under the same key in the result intent with
 * RESULT_OK and finishes. Back and the up arrow just finish without a result, and the menu clear
 * action only empties the fields. Blank dates are carried in both directions as the fixed value
 * 12/12/1900.
 */
package br.com.ralbebex.forcavendas.activities.filtros;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.model.filtros.FiltroFinanceiroContasReceber;
import br.com.ralbebex.forcavendas.util.DateDialog;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsDate;

public class FinanceiroContasReceberFiltro extends AppCompatActivity {

    /**
     * The same extra key is used for the incoming filter and for the outgoing result, so the
     * caller reads and writes one name.
     */
    public static final String KEY_FINANCEIRO_CONTAS_RECEBER_FILTRO = "FiltroFinanceiroContasReceber";

    private ActionBar actionBar;
    /**
     * Holds the filter received from the intent until Pesquisar replaces it with one built from
     * the fields.
     */
    private FiltroFinanceiroContasReceber filtroFinanceiroContasReceber;

    private FloatingActionButton btnPesquisar;
    private EditText txtNomeCompleto;
    private EditText txtFantasia;
    private EditText txtDtEmissaoInicio;
    private EditText txtDtEmissaoFinal;
    private EditText txtDtVencimentoInicio;
    private EditText txtDtVencimentoFinal;
    private EditText txtDocumento;
    private EditText txtCodVendedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run before the listener setup because it calls setContentView and looks up
        // every view the later steps use; setTitle relies on the action bar that init stores.
        init();
        onClickButtons();
        onClickEditText();
        onFocusChangeListenerEditText();
        setTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only at creation, so the fields are refilled from the intent's
        // filter each time the activity returns to the front, replacing edits not yet submitted.
        setFiltro();
        preencheCampos();
    }

    @Override
    public void onBackPressed() {
        // Back leaves without calling setResult, so the caller receives RESULT_CANCELED and no
        // filter.
        sair();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtrar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like back, and the clear item empties the fields but keeps the
        // screen open; both cases still fall through to the superclass handler.
        switch (id){
            case android.R.id.home:
                sair();
                break;
            case R.id.item_menu_filtrar_limpar:
                limpar();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setContentView(R.layout.financeiro_contas_receber_filtrar);

        actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        btnPesquisar = findViewById(R.id.financeiro_contas_receber_filtrar_btn_pesquisar);
        txtNomeCompleto = findViewById(R.id.financeiro_contas_receber_filtrar_txt_nome_completo);
        txtFantasia = findViewById(R.id.financeiro_contas_receber_filtrar_txt_fantasia);
        txtDtEmissaoInicio = findViewById(R.id.financeiro_contas_receber_filtrar_txt_data_emissao_inicio);
        txtDtEmissaoFinal = findViewById(R.id.financeiro_contas_receber_filtrar_txt_data_emissao_final);
        txtDtVencimentoInicio = findViewById(R.id.financeiro_contas_receber_filtrar_txt_data_vencimento_inicio);
        txtDtVencimentoFinal = findViewById(R.id.financeiro_contas_receber_filtrar_txt_data_vencimento_final);
        txtDocumento = findViewById(R.id.financeiro_contas_receber_filtrar_txt_documento);
        txtCodVendedor = findViewById(R.id.financeiro_contas_receber_filtrar_txt_cod_vendedor);
    }

    private void onClickButtons() {
        btnPesquisar.setOnClickListener(v -> filtrar());
    }

    private void onClickEditText() {
        txtDtEmissaoInicio.setOnClickListener(v -> DateDialog.abrirDateDialog(this, v, txtDtEmissaoInicio, "DataEmissaoInício"));
        txtDtEmissaoFinal.setOnClickListener(v -> DateDialog.abrirDateDialog(this, v, txtDtEmissaoFinal, "DataEmissaoFinal"));
        txtDtVencimentoInicio.setOnClickListener(v -> DateDialog.abrirDateDialog(this, v, txtDtVencimentoInicio, "DataVencimentoInicio"));
        txtDtVencimentoFinal.setOnClickListener(v -> DateDialog.abrirDateDialog(this, v, txtDtVencimentoFinal, "DataVencimentoFinal"));
    }

    /**
     * The focus listeners handle the first tap on an unfocused date field, which gives it focus
     * instead of firing the click listener, so the picker opens either way.
     */
    private void onFocusChangeListenerEditText() {
        txtDtEmissaoInicio.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(this, v, txtDtEmissaoInicio, "DataEmissaoInicio");
            }
        });

        txtDtEmissaoFinal.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(this, v, txtDtEmissaoFinal, "DataEmissaoFinal");
            }
        });

        txtDtVencimentoInicio.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(this, v, txtDtVencimentoInicio, "DataVencimentoInicio");
            }
        });

        txtDtVencimentoFinal.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(this, v, txtDtVencimentoFinal, "DataVencimentoFinal");
            }
        });
    }

    private void preencheCampos() {
        // Nothing is filled when no filter came in the intent, and the layout's empty fields stay
        // as they are.
        if(filtroFinanceiroContasReceber != null) {
            txtNomeCompleto.setText(filtroFinanceiroContasReceber.getNomePessoa());
            txtFantasia.setText(filtroFinanceiroContasReceber.getFantasia());
            // The value 12/12/1900 that filtrar writes for a blank date is shown as an empty field
            // again, so a filter saved with a blank emission start reopens blank.
            if (filtroFinanceiroContasReceber.getDtEmissaoString().equals("12/12/1900")) {
                txtDtEmissaoInicio.setText("");
            } else {
                txtDtEmissaoInicio.setText(filtroFinanceiroContasReceber.getDtEmissaoString());
            }
            if (filtroFinanceiroContasReceber.getDtEmissaoFinalString().equals("12/12/1900")) {
                txtDtEmissaoFinal.setText("");
            } else {
                txtDtEmissaoFinal.setText(filtroFinanceiroContasReceber.getDtEmissaoFinalString());
            }
            if (filtroFinanceiroContasReceber.getDtVencimentoString().equals("12/12/1900")) {
                txtDtVencimentoInicio.setText("");
            } else {
                txtDtVencimentoInicio.setText(filtroFinanceiroContasReceber.getDtVencimentoString());
            }
            if (filtroFinanceiroContasReceber.getDtVencimentoFinalString().equals("12/12/1900")) {
                txtDtVencimentoFinal.setText("");
            } else {
                txtDtVencimentoFinal.setText(filtroFinanceiroContasReceber.getDtVencimentoFinalString());
            }
            txtDocumento.setText(filtroFinanceiroContasReceber.getDocumento());
            txtCodVendedor.setText(filtroFinanceiroContasReceber.getCodVendedorString());
        }
    }

    private void setTitle(){
        if(actionBar != null) {
            actionBar.setTitle("Filtrar contas à receber");
        }
    }

    private void setFiltro() {
        // Leaves the field unchanged when the extra is absent, so on a first open without one
        // preencheCampos finds null and fills nothing.
        if (getIntent().hasExtra(KEY_FINANCEIRO_CONTAS_RECEBER_FILTRO)) filtroFinanceiroContasReceber = (FiltroFinanceiroContasReceber) getIntent().getSerializableExtra(KEY_FINANCEIRO_CONTAS_RECEBER_FILTRO);
    }

    private void filtrar() {
        // Starts from a new object rather than editing the received filter, so the returned filter
        // depends only on what is on screen.
        filtroFinanceiroContasReceber = new FiltroFinanceiroContasReceber();
        filtroFinanceiroContasReceber.setNomePessoa(txtNomeCompleto.getText().toString());
        filtroFinanceiroContasReceber.setFantasia(txtFantasia.getText().toString());

        String strDtEmissao = txtDtEmissaoInicio.getText().toString();
        // Each blank date becomes 12/12/1900 before parsing, so none of the four dates is left
        // unset, and preencheCampos maps the value back to blank.
        if (strDtEmissao.isEmpty()) strDtEmissao = "12/12/1900";
        filtroFinanceiroContasReceber.setDtEmissao(UtilsDate.stringToDateMostrar(strDtEmissao));

        String strDtEmissaoFinal = txtDtEmissaoFinal.getText().toString();
        if (strDtEmissaoFinal.isEmpty()) strDtEmissaoFinal = "12/12/1900";
        filtroFinanceiroContasReceber.setDtEmissaoFinal(UtilsDate.stringToDateMostrar(strDtEmissaoFinal));

        String strDtVencimento = txtDtVencimentoInicio.getText().toString();
        if (strDtVencimento.isEmpty()) strDtVencimento = "12/12/1900";
        filtroFinanceiroContasReceber.setDtVencimento(UtilsDate.stringToDateMostrar(strDtVencimento));

        String strDtVencimentoFinal = txtDtVencimentoFinal.getText().toString();
        if (strDtVencimentoFinal.isEmpty()) strDtVencimentoFinal = "12/12/1900";
        filtroFinanceiroContasReceber.setDtVencimentoFinal(UtilsDate.stringToDateMostrar(strDtVencimentoFinal));

        String strDocumento = txtDocumento.getText().toString();
        // A blank document is not written, which leaves the new filter's own default for that
        // field.
        if (!strDocumento.isEmpty()) {
            filtroFinanceiroContasReceber.setDocumento(strDocumento);
        }

        String strVendedor = txtCodVendedor.getText().toString();
        // Numeric text is parsed, so "15" gives 15L; any text that Utils.isNumeric rejects is
        // stored as 0.
        if (Utils.isNumeric(strVendedor)) {
            filtroFinanceiroContasReceber.setCodVendedor(Long.parseLong(strVendedor));
        }else{
            filtroFinanceiroContasReceber.setCodVendedor(0L);
        }

        // The intent only carries the result back; naming Home as its target does not start Home,
        // because setResult hands the intent to the activity that started this one for a result.
        Intent intent = new Intent(this, Home.class);
        intent.putExtra(KEY_FINANCEIRO_CONTAS_RECEBER_FILTRO, filtroFinanceiroContasReceber);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clears the screen only; the held filter and any result stay unchanged until Pesquisar is
     * pressed.
     */
    private void limpar() {
        txtNomeCompleto.setText("");
        txtFantasia.setText("");
        txtDtEmissaoInicio.setText("");
        txtDtEmissaoFinal.setText("");
        txtDtVencimentoInicio.setText("");
        txtDtVencimentoFinal.setText("");
        txtDocumento.setText("");
        txtCodVendedor.setText("");
    }

    private void sair() {
        finish();
    }
}
