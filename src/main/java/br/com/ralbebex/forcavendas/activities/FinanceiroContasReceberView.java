/*
 * Read-only detail screen for one receivable entry received through the launching intent. onCreate
 * binds the EditTexts, reads the entry, sets a fixed title and copies the entry's fields into the
 * text boxes; both the back key and the up arrow just finish the activity.
 */
package br.com.ralbebex.forcavendas.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;

public class FinanceiroContasReceberView extends AppCompatActivity {

    /**
     * Extra key read by setFinanceiroContasReceber; FinanceiroContasReceberClientesLista puts the
     * tapped entry under it.
     */
    public static final String KEY_FINANCEIRO_CONTAS_RECEBER = "FinanceiroContasReceber";

    private ActionBar actionBar;
    private FinanceiroContasReceber financeiroContasReceber;
    private EditText txtCodPessoa;
    private EditText txtNomeCompleto;
    private EditText txtFantasia;
    private EditText txtDtEmissao;
    private EditText txtDtVencimento;
    private EditText txtNroParcela;
    private EditText txtDocumento;
    private EditText txtVlrParcela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setFinanceiroContasReceber();
        setTitle();
        preencheCampos();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through sair so it behaves the same as the up arrow.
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
        switch (id) {
            // The up arrow finishes the screen here, and the item is then still passed to the
            // superclass.
            case android.R.id.home:
                sair();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setContentView(R.layout.financeiro_contas_receber_view);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        txtNomeCompleto = findViewById(R.id.financeiro_contas_receber_view_txt_nome_completo);
        txtDtVencimento = findViewById(R.id.financeiro_contas_receber_view_txt_data_vencimento);
        txtNroParcela = findViewById(R.id.financeiro_contas_receber_view_txt_nro_parcela);
        txtVlrParcela = findViewById(R.id.financeiro_contas_receber_view_txt_vlr_parcela);
        txtDocumento = findViewById(R.id.financeiro_contas_receber_view_txt_documento);
        txtDtEmissao = findViewById(R.id.financeiro_contas_receber_view_txt_data_emissao);
        txtCodPessoa = findViewById(R.id.financeiro_contas_receber_view_txt_cod_pessoa);
        txtFantasia = findViewById(R.id.financeiro_contas_receber_view_txt_fantasia);
    }

    private void setFinanceiroContasReceber() {
        if (getIntent().hasExtra(FinanceiroContasReceberView.KEY_FINANCEIRO_CONTAS_RECEBER)) {
            // If the extra is absent the field stays null, and preencheCampos reads it
            // unconditionally, so callers must always supply this extra.
            this.financeiroContasReceber = (FinanceiroContasReceber)
                    getIntent().getSerializableExtra(FinanceiroContasReceberView.KEY_FINANCEIRO_CONTAS_RECEBER);
        }
    }

    private void preencheCampos() {
        // Dates, parcel number, value and person code come from the model's String getters, so
        // their formatting lives in FinanceiroContasReceber; name, document and fantasia are shown
        // as stored.
        txtNomeCompleto.setText(financeiroContasReceber.getNomePessoa());
        txtDtVencimento.setText(financeiroContasReceber.getDtVencimentoString());
        txtNroParcela.setText(financeiroContasReceber.getNroParcelaString());
        txtVlrParcela.setText(financeiroContasReceber.getVlParcelaString());
        txtDocumento.setText(financeiroContasReceber.getDocumento());
        txtDtEmissao.setText(financeiroContasReceber.getDtEmissaoString());
        txtCodPessoa.setText(financeiroContasReceber.getCodPessoaString());
        txtFantasia.setText(financeiroContasReceber.getFantasia());
    }

    private void setTitle() {
        // The title is a fixed string resource, unlike the client list screen, which uses the
        // client's name.
        actionBar.setTitle(R.string.title_financeiro_contas_receber);
    }

    private void sair() {
        finish();
    }
}
