/*
 * Activity where the user sets filters for the order report: client name, two date ranges (emissão
 * and embarque), payment method and order type. onCreate binds the views and listeners and creates
 * the two DAOs. Every onResume reloads both spinners, reads the last saved filter from
 * PedidoLista's static holder and writes it back into the fields. The search button builds a new
 * FiltroPedido from the fields, stores it back in PedidoLista so the next visit restores it, and
 * opens the report through Relatorios. Empty dates travel as 12/12/1900 and are shown as blank
 * text when the fields are refilled.
 */
package br.com.ralbebex.forcavendas.activities.filtros;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.PedidoLista;
import br.com.ralbebex.forcavendas.arrayAdapter.FormaRecebimentoArrayAdapter;
import br.com.ralbebex.forcavendas.arrayAdapter.TipoPedidoArrayAdapter;
import br.com.ralbebex.forcavendas.dao.FormaRecebimentoDAO;
import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.dao.TiposPedidoDAO;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;
import br.com.ralbebex.forcavendas.model.TipoPedido;
import br.com.ralbebex.forcavendas.model.filtros.FiltroPedido;
import br.com.ralbebex.forcavendas.util.DateDialog;
import br.com.ralbebex.forcavendas.util.Relatorios;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.List;

public class PedidoRelatorioFiltro extends AppCompatActivity {

    private ActionBar actionBar;
    private FloatingActionButton btnPesquisar;
    private EditText txtNomeCliente;
    private EditText txtDtEmissaoInicio, txtDtEmissaoFinal;
    private EditText txtDtEmbarqueInicio, txtDtEmbarqueFinal;
    private Spinner spinnerFormaRecebimento;
    /**
     * Last filter applied. It is loaded from PedidoLista in onResume and replaced by a fresh
     * object on each search; preencheCampos leaves the fields alone while it is null.
     */
    private FiltroPedido filtroPedidoRelatorio;
    private FormaRecebimentoDAO formaRecebimentoDAO;
    private Spinner spinnerTipoPedido;
    private TiposPedidoDAO tiposPedidoDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run first because it calls setContentView and binds the views that the
        // listener setup below dereferences.
        init();
        onClickButtons();
        onClickEditText();
        onFocusChangeListenerEditText();
        setTitle();

        // The DAOs are created here, before the first onResume, which needs them in
        // preencherSpinners.
        formaRecebimentoDAO = new FormaRecebimentoDAO(this);
        tiposPedidoDAO = new TiposPedidoDAO(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: the saved filter is fetched before it is read, and the spinners are
        // refilled before preencheCampos searches their items for the saved payment method and
        // order type.
        preencherSpinners();
        setPedidoFiltro();
        preencheCampos();
    }

    @Override
    public void onBackPressed() {
        // Back and the up arrow both just finish the activity. The filter is saved only by a
        // search, so edits made without searching are dropped.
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
        switch (id) {
            // The up arrow enabled in init arrives as android.R.id.home.
            case android.R.id.home:
                sair();
                break;
            case R.id.item_menu_filtrar_limpar:
                limpar();
                break;
        }
        // Every item, handled or not, still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setContentView(R.layout.pedido_relatorio_filtrar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        btnPesquisar = findViewById(R.id.pedido_filtrar_btn_pesquisar);
        txtNomeCliente = findViewById(R.id.pedido_filtrar_txt_nome_cliente);
        txtDtEmissaoInicio = findViewById(R.id.pedido_filtrar_txt_data_emissao_inicio);
        txtDtEmissaoFinal = findViewById(R.id.pedido_filtrar_txt_data_emissao_final);
        txtDtEmbarqueInicio = findViewById(R.id.pedido_filtrar_txt_data_embarque_inicio);
        txtDtEmbarqueFinal = findViewById(R.id.pedido_filtrar_txt_data_embarque_final);
        spinnerFormaRecebimento = findViewById(R.id.pedido_filtrar_spinner_forma_pagamento);
        spinnerTipoPedido = findViewById(R.id.pedido_filtrar_spinner_tipo_pedido);
    }

    private void onClickButtons() {
        btnPesquisar.setOnClickListener(v -> filtrar());
    }

    private void onClickEditText() {
        // Tapping a date field opens the date picker bound to that field; the last argument is
        // passed to DateDialog as is.
        txtDtEmissaoInicio.setOnClickListener(v -> DateDialog.abrirDateDialog(PedidoRelatorioFiltro.this, v, txtDtEmissaoInicio, "DataEmissaoInício"));
        txtDtEmissaoFinal.setOnClickListener(v -> DateDialog.abrirDateDialog(PedidoRelatorioFiltro.this, v, txtDtEmissaoFinal, "DataEmissaoFinal"));
        txtDtEmbarqueInicio.setOnClickListener(v -> DateDialog.abrirDateDialog(PedidoRelatorioFiltro.this, v, txtDtEmbarqueInicio, "DataEmbarqueInício"));
        txtDtEmbarqueFinal.setOnClickListener(v -> DateDialog.abrirDateDialog(PedidoRelatorioFiltro.this, v, txtDtEmbarqueFinal, "DataEmbarqueFinal"));
    }

    private void onFocusChangeListenerEditText() {
        // The focus listeners open the same picker when a field gains focus, so the picker also
        // appears when focus arrives without a click.
        txtDtEmissaoInicio.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(PedidoRelatorioFiltro.this, v, txtDtEmissaoInicio, "DataEmissaoInicio");
            }
        });

        txtDtEmissaoFinal.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(PedidoRelatorioFiltro.this, v, txtDtEmissaoFinal, "DataEmissaoFinal");
            }
        });

        txtDtEmbarqueInicio.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(PedidoRelatorioFiltro.this, v, txtDtEmbarqueInicio, "DataEmbarqueInicio");
            }
        });

        txtDtEmbarqueFinal.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(PedidoRelatorioFiltro.this, v, txtDtEmbarqueFinal, "DataEmbarqueFinal");
            }
        });
    }

    private void preencherSpinners() {
        //Preenche Spinner Forma Recebimento
        List<FormaRecebimento> listaFormaRecebimentos = formaRecebimentoDAO.getListaFormasPagamento();
        // A blank FormaRecebimento is inserted at index 0 as the empty choice, and limpar relies
        // on its position. The list is fetched anew from the DAO on each onResume, so the blank
        // entry is added once to each fresh list.
        listaFormaRecebimentos.add(0, new FormaRecebimento());
        FormaRecebimentoArrayAdapter formaRecebimentoArrayAdapter = new FormaRecebimentoArrayAdapter(this, listaFormaRecebimentos);
        spinnerFormaRecebimento.setAdapter(formaRecebimentoArrayAdapter);

        //Preenche Spinner de Tipo de Pedido
        final List<TipoPedido> listaTipoPedido = tiposPedidoDAO.getListaTiposPedido();
        listaTipoPedido.add(0, new TipoPedido());
        TipoPedidoArrayAdapter tipoPedidoArrayAdapter = new TipoPedidoArrayAdapter(this, listaTipoPedido);
        spinnerTipoPedido.setAdapter(tipoPedidoArrayAdapter);
    }

    private void preencheCampos() {
        if (filtroPedidoRelatorio != null) {
            txtNomeCliente.setText(filtroPedidoRelatorio.getCliente().getNome());
            // filtrar stores an empty date as 12/12/1900, so that value is shown as blank and any
            // other date string is shown as is. Example: an empty start date is saved as
            // 12/12/1900 and reappears as an empty field.
            if (filtroPedidoRelatorio.getDtEmissaoString().equals("12/12/1900")) {
                txtDtEmissaoInicio.setText("");
            } else {
                txtDtEmissaoInicio.setText(filtroPedidoRelatorio.getDtEmissaoString());
            }
            if (filtroPedidoRelatorio.getDtEmissaoFinalString().equals("12/12/1900")) {
                txtDtEmissaoFinal.setText("");
            } else {
                txtDtEmissaoFinal.setText(filtroPedidoRelatorio.getDtEmissaoFinalString());
            }

            if (filtroPedidoRelatorio.getDtEmbarqueString().equals("12/12/1900")) {
                txtDtEmbarqueInicio.setText("");
            } else {
                txtDtEmbarqueInicio.setText(filtroPedidoRelatorio.getDtEmbarqueString());
            }

            if (filtroPedidoRelatorio.getDtEmbarqueFinalString().equals("12/12/1900")) {
                txtDtEmbarqueFinal.setText("");
            } else {
                txtDtEmbarqueFinal.setText(filtroPedidoRelatorio.getDtEmbarqueFinalString());
            }

            int i;
            // Selects the first spinner item that isIgual to the saved one. If none matches, the
            // spinner keeps its current selection.
            for (i = 0; i < spinnerFormaRecebimento.getCount(); i++) {
                if (filtroPedidoRelatorio.getFormaRecebimento().isIgual((FormaRecebimento) spinnerFormaRecebimento.getItemAtPosition(i))) {
                    spinnerFormaRecebimento.setSelection(i);
                    break;
                }
            }

            for (i = 0; i < spinnerTipoPedido.getCount(); i++) {
                if (filtroPedidoRelatorio.getTipoPedido().isIgual((TipoPedido) spinnerTipoPedido.getItemAtPosition(i))) {
                    spinnerTipoPedido.setSelection(i);
                    break;
                }
            }
        }
    }

    private void setTitle() {
        if (actionBar != null) {
            actionBar.setTitle("Gerar relatório de pedidos");
        }
    }

    private void setPedidoFiltro() {
        // Reads the static filter that filtrar writes, so the fields keep their values when this
        // screen is left and reopened.
        filtroPedidoRelatorio = PedidoLista.getFiltroPedidoRelatorio();
    }

    private void filtrar() {
        // A new FiltroPedido is built on every search instead of editing the previous one.
        // getCliente is used directly, so the code relies on a new FiltroPedido already holding a
        // client.
        filtroPedidoRelatorio = new FiltroPedido();
        filtroPedidoRelatorio.getCliente().setNome(txtNomeCliente.getText().toString());
        // The selected item goes in as is, and that is the blank entry when index 0 is selected.
        filtroPedidoRelatorio.setFormaRecebimento((FormaRecebimento) spinnerFormaRecebimento.getSelectedItem());
        String strDtEmissao = txtDtEmissaoInicio.getText().toString();
        // An empty date field becomes 12/12/1900 before parsing, which is the value preencheCampos
        // maps back to blank. Non-empty text goes to UtilsDate.stringToDateMostrar unchanged.
        if (strDtEmissao.isEmpty()) {
            strDtEmissao = "12/12/1900";
        }
        filtroPedidoRelatorio.setDtEmissao(UtilsDate.stringToDateMostrar(strDtEmissao));

        String strDtEmissaoFinal = txtDtEmissaoFinal.getText().toString();
        if (strDtEmissaoFinal.isEmpty()) {
            strDtEmissaoFinal = "12/12/1900";
        }
        filtroPedidoRelatorio.setDtEmissaoFinal(UtilsDate.stringToDateMostrar(strDtEmissaoFinal));

        String strDtEmbarque = txtDtEmbarqueInicio.getText().toString();
        if (strDtEmbarque.isEmpty()) {
            strDtEmbarque = "12/12/1900";
        }
        filtroPedidoRelatorio.setDtEmbarque(UtilsDate.stringToDateMostrar(strDtEmbarque));

        String strDtEmbarqueFinal = txtDtEmbarqueFinal.getText().toString();
        if (strDtEmbarqueFinal.isEmpty()) {
            strDtEmbarqueFinal = "12/12/1900";
        }
        filtroPedidoRelatorio.setDtEmbarqueFinal(UtilsDate.stringToDateMostrar(strDtEmbarqueFinal));

        filtroPedidoRelatorio.setTipoPedido((TipoPedido) spinnerTipoPedido.getSelectedItem());
        // Saved before the report opens, so the next onResume of this screen restores these
        // values.
        PedidoLista.setFiltroPedidoRelatorio(filtroPedidoRelatorio);

        Relatorios.visualizarRelatorioPedido(this, new PedidoDAO(this), filtroPedidoRelatorio);
    }

    private void limpar() {
        // Clears only the widgets. The filter saved in PedidoLista stays unchanged until the next
        // search.
        txtNomeCliente.setText("");
        txtDtEmissaoInicio.setText("");
        txtDtEmissaoFinal.setText("");
        txtDtEmbarqueInicio.setText("");
        txtDtEmbarqueFinal.setText("");
        // Index 0 is the blank entry added in preencherSpinners.
        spinnerFormaRecebimento.setSelection(0);
        spinnerTipoPedido.setSelection(0);
    }

    private void sair() {
        finish();
    }

}
