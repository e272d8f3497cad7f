/*
 * Maintenance screen for payment-receipt methods: one form with an ID and a description above a
 * list of all stored methods. Two objects drive it: formaRecebimento holds what the form is
 * editing, and formaRecebimentoInicio records which stored record was loaded, with id 0 meaning a
 * new record. Tapping a row loads that record into both; the confirm button inserts or edits
 * depending on formaRecebimentoInicio, and the menu deletes, clears the form or closes. Every
 * successful write reloads the list from FormaRecebimentoDAO and resets the form through novo.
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
import br.com.ralbebex.forcavendas.adapterListView.FormaRecebimentoAdapterListView;
import br.com.ralbebex.forcavendas.dao.FormaRecebimentoDAO;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;
import br.com.ralbebex.forcavendas.util.Utils;

import java.util.List;

public class FormaRecebimentoCadastro extends AppCompatActivity {

    private ActionBar actionBar;
    private FloatingActionButton btnConfirmar;
    private EditText txtId;
    private EditText txtDescricao;

    /**
     * The record being edited; the description field writes into it on focus loss, and gravar
     * validates and saves it.
     */
    private FormaRecebimento formaRecebimento;
    /**
     * Record loaded from the list; its id alone decides insert versus edit in gravar and whether
     * excluir has anything to delete.
     */
    private FormaRecebimento formaRecebimentoInicio;
    private FormaRecebimentoDAO formaRecebimentoDAO;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The DAO must exist before atualizaLista runs at the end of onCreate.
        this.formaRecebimentoDAO = new FormaRecebimentoDAO(getBaseContext());
        // Must run before preencheCampos(), which reads formaRecebimento.
        setFormaPagamento();
        onClickButtons();
        onFocusChangeListenerCampos();
        onClickItemListView();
        setTitle();
        preencheCampos();
        atualizaLista();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_geral_cadastro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_menu_geral_cadastro_excluir) {
            excluir();
        } else if (id == R.id.item_menu_geral_cadastro_novo) {
            novo();
        } else if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setContentView(R.layout.forma_recebimento_cadastro);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        listView = findViewById(R.id.forma_recebimento_lista);
        btnConfirmar = findViewById(R.id.forma_recebimento_btn_confirmar);
        txtId = findViewById(R.id.forma_recebimento_txt_id);
        txtDescricao = findViewById(R.id.forma_recebimento_txt_descricao);
    }

    private void onClickButtons() {
        btnConfirmar.setOnClickListener(v -> gravar());
    }

    private void onFocusChangeListenerCampos() {
        txtDescricao.setOnFocusChangeListener((v, hasFocus) -> {
            // The typed description reaches formaRecebimento only here, trimmed, when the field
            // loses focus; text still in a focused field is not yet in the model.
            if (!hasFocus) {
                Utils.trimTextView(txtDescricao);
                formaRecebimento.setDescricao(String.valueOf(txtDescricao.getText()));
            }
        });
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object o = parent.getItemAtPosition(position);
            // A new object is filled from the tapped row, and formaRecebimentoInicio is filled
            // from it in turn; gravar and excluir read the latter's id to tell a stored record
            // from a new one.
            formaRecebimento = new FormaRecebimento();
            formaRecebimento.setFormaRecebimento((FormaRecebimento) o);
            formaRecebimentoInicio.setFormaRecebimento(formaRecebimento);
            preencheCampos();
        });
    }

    public void atualizaLista() {
        List<FormaRecebimento> lista = formaRecebimentoDAO.getListaFormasPagamento();
        FormaRecebimentoAdapterListView adapterListView = new FormaRecebimentoAdapterListView(getBaseContext(), lista);
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void preencheCampos() {
        // Id 0 marks a record not yet stored, so the field shows the automatic string resource; a
        // real id is assigned only when gravar inserts.
        if (formaRecebimento.getId() != 0) {
            txtId.setText(String.valueOf(formaRecebimento.getId()));
        } else {
            txtId.setText(R.string.automatico);
        }
        txtDescricao.setText(formaRecebimento.getDescricao());
    }

    private void setFormaPagamento() {
        // Replaces both objects with new instances; novo calls this to drop the current selection,
        // and onCreate calls it for the initial blank form.
        this.formaRecebimento = new FormaRecebimento();
        this.formaRecebimentoInicio = new FormaRecebimento();
    }

    private void setTitle() {
        actionBar.setTitle(R.string.title_forma_recebimento);
    }

    private void gravar() {
        // Focus is removed and the keyboard hidden before validar reads formaRecebimento, whose
        // description is copied from txtDescricao only on focus loss.
        Utils.removeFocus(this);
        Utils.esconderTeclado(this);

        String validacao;
        int nRows;

        validacao = formaRecebimento.validar();

        // A non-empty string from validar is the message to show; an empty one means the record
        // may be saved.
        if (!validacao.isEmpty()) {
            Toast.makeText(getApplicationContext(), validacao, Toast.LENGTH_SHORT).show();
        } else {
            // Inserir
            if (formaRecebimentoInicio.getId() == 0) {
                // The new id is taken from the DAO right before inserting; inserir returns -1 for
                // a failed insert, -2 for a duplicate description and any other value for success.
                formaRecebimento.setId(formaRecebimentoDAO.autoIncrementId());
                nRows = (int) formaRecebimentoDAO.inserir(formaRecebimento);
                switch (nRows) {
                    case -1:
                        Toast.makeText(getApplicationContext(), "Erro ao gravar!", Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        Toast.makeText(getApplicationContext(), "Forma de Pagamento existente!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Registro inserido com sucesso
                        Toast.makeText(getApplicationContext(), "Gravado com sucesso!", Toast.LENGTH_SHORT).show();
                        atualizaLista();
                        // novo clears the form after a successful insert, so the next confirm
                        // starts from a blank form instead of this record.
                        novo();
                        break;
                }
            } else {
                // Editing proceeds only when verificaPedido returns true for this id; false means
                // the record is in use in orders and is left unchanged.
                if (formaRecebimentoDAO.verificaPedido(formaRecebimento.getId())) {
                    // Editar
                    nRows = formaRecebimentoDAO.editar(formaRecebimento);
                    // editar returns -2 when the record does not exist, -3 for a duplicate, 0 when
                    // no row was updated, and any other value for success.
                    switch (nRows) {
                        case -2:
                            Toast.makeText(getApplicationContext(), "Forma de Pagamento inexistente!", Toast.LENGTH_SHORT).show();
                            break;
                        case -3:
                            Toast.makeText(getApplicationContext(), "Forma de Pagamento existente!", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            Toast.makeText(getApplicationContext(), "Erro ao editar!", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // Registro editado com sucesso
                            atualizaLista();
                            Toast.makeText(getApplicationContext(), "Editado com sucesso!", Toast.LENGTH_SHORT).show();
                            novo();
                            break;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Não pode ser editado! Registro em uso em Pedidos.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void novo() {
        setFormaPagamento();
        preencheCampos();
    }

    private void excluir() {
        // Only a record loaded from the list can be deleted; the id test uses
        // formaRecebimentoInicio, not the form object.
        if (formaRecebimentoInicio.getId() != 0) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                // Only the positive button acts; Cancel shares this listener but matches no case,
                // so the dialog simply closes.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        long nRows;
                        if (formaRecebimentoDAO.verificaPedido(formaRecebimento.getId())) {
                            // deletar returns -2 when the record does not exist, 0 when no row was
                            // deleted, and any other value for success.
                            nRows = formaRecebimentoDAO.deletar(formaRecebimentoInicio.getId());
                            if (nRows == -2) {
                                Toast.makeText(getApplicationContext(), "Forma de Pagamento inexistente!", Toast.LENGTH_SHORT).show();
                            } else if (nRows == 0) {
                                Toast.makeText(getApplicationContext(), R.string.exclusao_com_erro, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.exclusao_completa, Toast.LENGTH_SHORT).show();
                                // After a successful delete the form is reset before the list is
                                // reloaded, so the deleted record is no longer selected.
                                novo();
                                atualizaLista();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Não pode ser excluido! Registro em uso em Pedidos.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Confirmar exclusão.")
                    .setNegativeButton("Cancelar", dialogClickListener)
                    .setPositiveButton("OK", dialogClickListener)
                    .show();
        } else {
            Toast.makeText(getApplicationContext(), "Sem registro para excluir!", Toast.LENGTH_SHORT).show();
        }
    }
}
