/*
 * Maintains order types on one screen: a list of saved records from TiposPedidoDAO sits beside an
 * id and description form. Picking a row copies that record into the working object tipoPedido and
 * into tipoPedidoInicio. The description field writes back into tipoPedido when it loses focus.
 * Confirm validates tipoPedido and inserts or edits depending on whether tipoPedidoInicio has an
 * id, and the delete menu item acts on tipoPedidoInicio. After a successful save or delete, novo
 * resets both objects and the list is reloaded.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.adapterListView.TipoPedidoAdapterListView;
import br.com.ralbebex.forcavendas.dao.TiposPedidoDAO;
import br.com.ralbebex.forcavendas.model.TipoPedido;
import br.com.ralbebex.forcavendas.util.Utils;

import java.util.List;

public class TipoPedidoCadastro extends AppCompatActivity {
    private ActionBar actionBar;
    
    private ListView listView;
    
    private EditText txtId, txtDescricao;
    
    /**
     * tipoPedido collects the form's current values. tipoPedidoInicio records which saved record
     * is loaded; an id of 0 means the form holds a new record, for both gravar and excluir.
     */
    private TipoPedido tipoPedido, tipoPedidoInicio;
    private TiposPedidoDAO tiposPedidoDAO;
    
    private FloatingActionButton btnConfirmar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        init();
        
        tiposPedidoDAO = new TiposPedidoDAO(getBaseContext());
        // Must run before preencheCampos, which reads tipoPedido's id.
        setTipoPedido();
        
        onClickButtons();
        onFocusChangeListenerCampos();
        onClickItemListView();
        setTitle();
        preencheCampos();
        atualizaLista();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_geral_cadastro, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        
        if (id == R.id.item_menu_geral_cadastro_excluir) {
            excluir();
        } else if (id == R.id.item_menu_geral_cadastro_novo) {
            novo();
        } else if (id == android.R.id.home) {
            finish();
        }
        
        // Handled items still reach the superclass call, and its result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }
    
    private void init() {
        this.setContentView(R.layout.tipo_pedido_cadastro);
        actionBar = this.getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listaFormasPagamentos);

        btnConfirmar = findViewById(R.id.btn_tipo_pedido_cadastro_confirmar);
        
        txtId = findViewById(R.id.txtId);
        txtDescricao = findViewById(R.id.txtDescricao);
    }
    
    private void onClickButtons() {
        btnConfirmar.setOnClickListener(v -> gravar());
    }
    
    private void onFocusChangeListenerCampos() {
        txtDescricao.setOnFocusChangeListener((v, hasFocus) -> {
            // The trimmed text is copied into tipoPedido only when focus is lost. gravar removes
            // focus first, so the last typed description reaches the object before validation.
            if (!hasFocus) {
                Utils.trimTextView(txtDescricao);
                tipoPedido.setDescricao(String.valueOf(txtDescricao.getText()));
            }
        });
    }
    
    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            
            // tipoPedido is replaced by a new object filled from the selected row, and
            // tipoPedidoInicio is filled from it in turn. A row with id 5 gives tipoPedidoInicio
            // id 5, which switches gravar to the edit path and enables excluir.
            tipoPedido = new TipoPedido();
            tipoPedido.setTipoPedido((TipoPedido) item);
            tipoPedidoInicio.setTipoPedido(tipoPedido);
            
            preencheCampos();
        });
    }
    
    public void atualizaLista() {
        // Each call runs a fresh DAO query and builds a new adapter, so the list shows the latest
        // inserts, edits and deletes.
        List<TipoPedido> lista = tiposPedidoDAO.getListaTiposPedido();
        TipoPedidoAdapterListView adapterListView = new TipoPedidoAdapterListView(getBaseContext(), lista);
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }
    
    private void preencheCampos() {
        // An id of 0 marks an unsaved record, so the field shows the automatic-id string instead
        // of 0.
        if (tipoPedido.getId() != 0) {
            txtId.setText(String.valueOf(tipoPedido.getId()));
        } else {
            txtId.setText(R.string.automatico);
        }
        
        txtDescricao.setText(tipoPedido.getDescricao());
    }
    
    private void setTipoPedido() {
        tipoPedido = new TipoPedido();
        tipoPedidoInicio = new TipoPedido();
    }
    
    private void setTitle() {
        actionBar.setTitle(R.string.title_tipo_pedido);
    }
    
    private void gravar() {
        // Removing focus fires the description focus listener, which commits the typed text into
        // tipoPedido before validar reads it.
        Utils.removeFocus(this);
        Utils.esconderTeclado(this);
        
        String validacao = tipoPedido.validar();
        if (!validacao.isEmpty()) {
            Toast.makeText(getApplicationContext(), validacao, Toast.LENGTH_SHORT).show();
        } else {
            // A new record takes its id from autoIncrementId before insertion, because the rest of
            // the screen treats id 0 as unsaved.
            if (tipoPedidoInicio.getId() == 0) { //Novo registro
                tipoPedido.setId(tiposPedidoDAO.autoIncrementId());
                int rowId = (int) tiposPedidoDAO.inserir(tipoPedido);
                // The insert result is cast to int and matched: -2 is reported as a duplicate
                // type, -1 as a write error, and any other value as success.
                switch (rowId) {
                    case -2:
                        Toast.makeText(getApplicationContext(), "Tipo de Pedido existente!", Toast.LENGTH_SHORT).show();
                        break;
                    
                    case -1:
                        Toast.makeText(getApplicationContext(), "Erro ao gravar!", Toast.LENGTH_SHORT).show();
                        break;
                    
                    default:
                        Toast.makeText(getApplicationContext(), "Gravado com sucesso!", Toast.LENGTH_SHORT).show();
                        atualizaLista();
                        // After success, novo blanks both objects, so the next confirm inserts a
                        // new record instead of editing the saved one.
                        novo();
                        break;
                }
            } else { //Editar registro
                // Editing proceeds only when verificaPedido returns true for the id; otherwise the
                // record is reported as used in orders. The edit result maps -2 to a duplicate, 0
                // to an error and anything else to success.
                if (tiposPedidoDAO.verificaPedido(tipoPedido.getId())) {
                    int rowCount = tiposPedidoDAO.editar(tipoPedido);
                    switch (rowCount) {
                        case -2:
                            Toast.makeText(getApplicationContext(), "Tipo de Pedido existente!", Toast.LENGTH_SHORT).show();
                            break;
    
                        case 0:
                            Toast.makeText(getApplicationContext(), "Erro ao editar!", Toast.LENGTH_SHORT).show();
                            break;
    
                        default:
                            Toast.makeText(getApplicationContext(), "Editado com sucesso!", Toast.LENGTH_SHORT).show();
                            atualizaLista();
                            novo();
                            break;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Não pode ser editado! Registro em uso em Pedidos.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Replaces both objects with blank ones and redraws the fields, which then show the
     * automatic-id text.
     */
    private void novo() {
        setTipoPedido();
        preencheCampos();
    }
    
    private void excluir() {
        // Deletion targets tipoPedidoInicio, the last row picked, not the possibly edited
        // tipoPedido. With id 0 nothing was picked, so only a notice is shown.
        if (tipoPedidoInicio.getId() != 0) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                // Only the positive button acts. Cancel shares this listener but matches no case,
                // so the dialog just closes.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The same verificaPedido guard as in gravar applies. deletar's result
                        // maps -2 to a missing record, 0 to an error and anything else to success,
                        // which clears the form and reloads the list.
                        if (tiposPedidoDAO.verificaPedido(tipoPedidoInicio.getId())) {
                            int rowCount = tiposPedidoDAO.deletar(tipoPedidoInicio.getId());
                            switch (rowCount) {
                                case -2:
                                    Toast.makeText(getApplicationContext(), "Tipo de Pedido inexistente!", Toast.LENGTH_SHORT).show();
                                    break;
        
                                case 0:
                                    Toast.makeText(getApplicationContext(), R.string.exclusao_com_erro, Toast.LENGTH_SHORT).show();
                                    break;
        
                                default:
                                    Toast.makeText(getApplicationContext(), R.string.exclusao_completa, Toast.LENGTH_SHORT).show();
                                    novo();
                                    atualizaLista();
                                    break;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Não pode ser excluido! Registro em uso em Pedidos.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            };
    
            new AlertDialog.Builder(this)
                    .setMessage("Confirmar exclusão.")
                    .setNegativeButton("Cancelar", dialogClickListener)
                    .setPositiveButton("OK", dialogClickListener)
                    .show();
        } else {
            Toast.makeText(getApplicationContext(), "Sem registro para excluir!", Toast.LENGTH_SHORT).show();
        }
    }
}
