/*
 * Lets the user edit an order filter (FiltroPedido) and returns it to the calling activity as a
 * result. The activity may be opened with a serialized FiltroPedido under KEY_PEDIDO_FILTRO.
 * onResume fills both spinners from the DAOs with a blank first entry, reads that extra and copies
 * its values into the fields. Pesquisar builds a new FiltroPedido from the fields, stores the
 * string 12/12/1900 for any empty date, sets the filter as a RESULT_OK extra under the same key
 * and finishes. Back and the home arrow finish without a result, and the clear menu item only
 * resets the fields.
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
import android.widget.Spinner;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.arrayAdapter.FormaRecebimentoArrayAdapter;
import br.com.ralbebex.forcavendas.arrayAdapter.TipoPedidoArrayAdapter;
import br.com.ralbebex.forcavendas.dao.FormaRecebimentoDAO;
import br.com.ralbebex.forcavendas.dao.TiposPedidoDAO;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;
import br.com.ralbebex.forcavendas.model.TipoPedido;
import br.com.ralbebex.forcavendas.model.filtros.FiltroPedido;
import br.com.ralbebex.forcavendas.util.DateDialog;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.List;

public class PedidoFiltro extends AppCompatActivity {

    /**
     * The same key names both the incoming filter extra read by setFiltro and the outgoing result
     * extra written by filtrar.
     */
    public static final String KEY_PEDIDO_FILTRO = "FiltroPedido";

    private ActionBar actionBar;
    private FloatingActionButton btnPesquisar;
    private EditText txtDocumento, txtNomeCliente, txtDtEmissaoInicio, txtDtEmissaoFinal,
            txtDtEmbarqueInicio, txtDtEmbarqueFinal;
    private Spinner spinnerFormaRecebimento, spinnerTipoPedido;
    /**
     * Null until setFiltro finds the extra or filtrar runs; onResume uses null to decide whether
     * to load and show a filter.
     */
    private FiltroPedido filtroPedido;

    private FormaRecebimentoDAO formaRecebimentoDAO;
    private TiposPedidoDAO tiposPedidoDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init calls setContentView, so it must precede the listener methods, which use the views
        // it looks up.
        init();
        onClickButtons();
        onClickEditText();
        onFocusChangeListenerEditText();
        setTitle();

        // The DAOs are created here because onResume, which follows onCreate, needs them in
        // preencherSpinners.
        formaRecebimentoDAO = new FormaRecebimentoDAO(this);
        tiposPedidoDAO = new TiposPedidoDAO(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters. setFiltro loads the filter and the spinners are filled before
        // preencheCampos searches them. Once the received filter is shown, a later resume keeps
        // what the user has edited since.
        if (filtroPedido == null) {
            preencherSpinners();
            setFiltro();
            preencheCampos();
        }
    }

    @Override
    public void onBackPressed() {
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

        // The home arrow and the clear item are both handled here, and super still receives the
        // item; its return value is passed on.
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

    private void init(){
        setContentView(R.layout.pedido_filtrar);

        actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        btnPesquisar = findViewById(R.id.pedido_filtrar_btn_pesquisar);

        txtDocumento = findViewById(R.id.pedido_filtrar_txt_documento);
        txtNomeCliente = findViewById(R.id.pedido_filtrar_txt_nome_cliente);
        txtDtEmissaoInicio = findViewById(R.id.pedido_filtrar_txt_data_emissao_inicio);
        txtDtEmissaoFinal = findViewById(R.id.pedido_filtrar_txt_data_emissao_final);
        txtDtEmbarqueInicio = findViewById(R.id.pedido_filtrar_txt_data_embarque_inicio);
        txtDtEmbarqueFinal = findViewById(R.id.pedido_filtrar_txt_data_embarque_final);

        spinnerFormaRecebimento = findViewById(R.id.pedido_filtrar_spinner_forma_pagamento);
        spinnerTipoPedido = findViewById(R.id.pedido_filtrar_spinner_tipo_pedido);
    }

    private void onClickButtons(){

        btnPesquisar.setOnClickListener(v -> filtrar());
    }

    private void onClickEditText(){
        // A click opens the picker on a date field that already has focus. The focus listeners
        // below cover the first tap on a field, which gives it focus instead of firing a click.
        txtDtEmissaoInicio.setOnClickListener(v -> DateDialog.abrirDateDialog(this, v, txtDtEmissaoInicio ,"DataEmissaoInício"));
        txtDtEmissaoFinal.setOnClickListener(v -> DateDialog.abrirDateDialog(this, v, txtDtEmissaoFinal ,"DataEmissaoFinal"));
        txtDtEmbarqueInicio.setOnClickListener(v -> DateDialog.abrirDateDialog(this, v, txtDtEmbarqueInicio,"DataEmbarqueInício"));
        txtDtEmbarqueFinal.setOnClickListener(v -> DateDialog.abrirDateDialog(this, v, txtDtEmbarqueFinal,"DataEmbarqueFinal"));
    }

    private void onFocusChangeListenerEditText(){
        txtDtEmissaoInicio.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                DateDialog.abrirDateDialog(this, v, txtDtEmissaoInicio, "DataEmissaoInicio");
            }
        });

        txtDtEmissaoFinal.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                DateDialog.abrirDateDialog(this, v, txtDtEmissaoFinal, "DataEmissaoFinal");
            }
        });

        txtDtEmbarqueInicio.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                DateDialog.abrirDateDialog(this, v, txtDtEmbarqueInicio, "DataEmbarqueInicio");
            }
        });

        txtDtEmbarqueFinal.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                DateDialog.abrirDateDialog(this, v, txtDtEmbarqueFinal, "DataEmbarqueFinal");
            }
        });
    }

    /**
     * Each list gets an empty model at position 0 as the no-choice entry, so a DAO list [A, B] is
     * shown as [blank, A, B]. limpar relies on that position.
     */
    private void preencherSpinners(){
        //Forma de Pagamento
        List<FormaRecebimento> listaFormaRecebimentos = this.formaRecebimentoDAO.getListaFormasPagamento();
        listaFormaRecebimentos.add(0, new FormaRecebimento());
        FormaRecebimentoArrayAdapter formaRecebimentoArrayAdapter = new FormaRecebimentoArrayAdapter(this, listaFormaRecebimentos);
        spinnerFormaRecebimento.setAdapter(formaRecebimentoArrayAdapter);

        //Tipo Pedido
        List<TipoPedido> listaTipoPedido = this.tiposPedidoDAO.getListaTiposPedido();
        listaTipoPedido.add(0, new TipoPedido());
        TipoPedidoArrayAdapter tipoPedidoArrayAdapter = new TipoPedidoArrayAdapter(this, listaTipoPedido);
        spinnerTipoPedido.setAdapter(tipoPedidoArrayAdapter);
    }

    /**
     * Reverses filtrar: a documento of 0 and the 12/12/1900 dates are shown as empty fields, so a
     * round trip through this screen keeps blank criteria blank.
     */
    private void preencheCampos(){
        if(filtroPedido == null)
            return;

        if(filtroPedido.getDocumento() == 0){
            txtDocumento.setText("");
        }else{
            txtDocumento.setText(String.valueOf(this.filtroPedido.getDocumento()));
        }

        txtNomeCliente.setText(this.filtroPedido.getCliente().getNome());

        if(filtroPedido.getDtEmissaoString().equals("12/12/1900")){
            txtDtEmissaoInicio.setText("");
        }else{
            txtDtEmissaoInicio.setText(this.filtroPedido.getDtEmissaoString());
        }

        if(filtroPedido.getDtEmissaoFinalString().equals("12/12/1900")){
            txtDtEmissaoFinal.setText("");
        }else{
            txtDtEmissaoFinal.setText(this.filtroPedido.getDtEmissaoFinalString());
        }

        if(filtroPedido.getDtEmbarqueString().equals("12/12/1900")){
            txtDtEmbarqueInicio.setText("");
        }else{
            txtDtEmbarqueInicio.setText(this.filtroPedido.getDtEmbarqueString());
        }

        if(filtroPedido.getDtEmbarqueFinalString().equals("12/12/1900")){
            txtDtEmbarqueFinal.setText("");
        }else{
            txtDtEmbarqueFinal.setText(this.filtroPedido.getDtEmbarqueFinalString());
        }

        //Seta a forma de pagamento no spinner
        for (int i = 0 ; i < spinnerFormaRecebimento.getCount() ; i++){
            if(filtroPedido.getFormaRecebimento().isIgual((FormaRecebimento) spinnerFormaRecebimento.getItemAtPosition(i))){
                spinnerFormaRecebimento.setSelection(i);
                break;
            }
        }

        //Seta o tipo de pedido no spinner
        for (int i = 0 ; i < spinnerTipoPedido.getCount() ; i++){
            if(filtroPedido.getTipoPedido().isIgual((TipoPedido) spinnerTipoPedido.getItemAtPosition(i))){
                spinnerTipoPedido.setSelection(i);
                break;
            }
        }
    }

    private void setTitle(){
        if(actionBar != null){
            actionBar.setTitle("Filtrar pedidos");
        }
    }

    private void setFiltro(){
        // Without the extra, filtroPedido stays null and preencheCampos returns at once, leaving
        // the fields empty.
        if(getIntent().hasExtra(KEY_PEDIDO_FILTRO)){
            this.filtroPedido = (FiltroPedido) getIntent().getSerializableExtra(KEY_PEDIDO_FILTRO);
        }
    }

    private void filtrar() {
        // A new object is built on each search, so values from the received filter that the user
        // cleared do not survive.
        this.filtroPedido = new FiltroPedido();

        String strDocumento = this.txtDocumento.getText().toString();
        if(!strDocumento.isEmpty()) {
            // An empty document leaves the FiltroPedido default, which preencheCampos shows as
            // blank when it is 0. Long.valueOf throws NumberFormatException for text that is not a
            // number within long range.
            this.filtroPedido.setDocumento(Long.valueOf(strDocumento));
        }

        this.filtroPedido.getCliente().setNome(this.txtNomeCliente.getText().toString());
        // The selected item may be the blank entry at position 0, which is stored as it is.
        this.filtroPedido.setFormaRecebimento((FormaRecebimento) this.spinnerFormaRecebimento.getSelectedItem());

        String strDtEmissao = this.txtDtEmissaoInicio.getText().toString();
        if(strDtEmissao.isEmpty()){
            // An empty field is stored as the date 12/12/1900 rather than null, and preencheCampos
            // compares the getter's string with the same text to show it as blank again. The three
            // dates below follow the same pattern.
            strDtEmissao = "12/12/1900";
        }
        this.filtroPedido.setDtEmissao(UtilsDate.stringToDateMostrar(strDtEmissao));

        String strDtEmissaoFinal = this.txtDtEmissaoFinal.getText().toString();
        if(strDtEmissaoFinal.isEmpty()){
            strDtEmissaoFinal = "12/12/1900";
        }
        this.filtroPedido.setDtEmissaoFinal(UtilsDate.stringToDateMostrar(strDtEmissaoFinal));

        String strDtEmbarque = this.txtDtEmbarqueInicio.getText().toString();
        if(strDtEmbarque.isEmpty()){
            strDtEmbarque = "12/12/1900";
        }
        this.filtroPedido.setDtEmbarque(UtilsDate.stringToDateMostrar(strDtEmbarque));

        String strDtEmbarqueFinal = this.txtDtEmbarqueFinal.getText().toString();
        if(strDtEmbarqueFinal.isEmpty()){
            strDtEmbarqueFinal = "12/12/1900";
        }
        this.filtroPedido.setDtEmbarqueFinal(UtilsDate.stringToDateMostrar(strDtEmbarqueFinal));

        this.filtroPedido.setTipoPedido((TipoPedido) this.spinnerTipoPedido.getSelectedItem());

        // Home is only the class named in the result intent. setResult does not start it; the
        // intent just carries the filter back to the activity that started this one for a result.
        Intent intent = new Intent(this, Home.class);
        intent.putExtra(KEY_PEDIDO_FILTRO, this.filtroPedido);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Resets the form only; filtroPedido and the result stay unchanged until Pesquisar is tapped.
     */
    private void limpar(){
        txtDocumento.setText("");
        txtNomeCliente.setText("");
        txtDtEmissaoInicio.setText("");
        txtDtEmissaoFinal.setText("");
        txtDtEmbarqueInicio.setText("");
        txtDtEmbarqueFinal.setText("");
        // Position 0 is the blank entry added in preencherSpinners.
        spinnerFormaRecebimento.setSelection(0);
        spinnerTipoPedido.setSelection(0);
    }

    private void sair() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no filter
        // extra.
        finish();
    }
}
