/*
 * Lets the user pick the order's receipt method and then a payment term that depends on it, and
 * writes both into the order held by PedidoCadastro. The constructor loads all receipt methods
 * once and fills the first spinner, while the term spinner starts with terms loaded for a blank
 * FormaRecebimento. show then selects the order's current method, which fires the method listener;
 * the listener reloads the terms for that method and selects the order's current term. Confirming
 * compares the choices and the recomputed price-table code with the values captured when the
 * spinners were filled, stores the edited flag, and asks the screen to save and refresh.
 */
package br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.PedidoCadastro;
import br.com.ralbebex.forcavendas.arrayAdapter.CondicaoPagamentoArrayAdapter;
import br.com.ralbebex.forcavendas.arrayAdapter.FormaRecebimentoArrayAdapter;
import br.com.ralbebex.forcavendas.dao.CondicaoPagamentoDAO;
import br.com.ralbebex.forcavendas.dao.FormaRecebimentoDAO;
import br.com.ralbebex.forcavendas.model.CondicaoPagamento;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;
import br.com.ralbebex.forcavendas.model.ProdutoTabelaPreco;

import java.util.ArrayList;
import java.util.List;

public class PedidoCadastroFormaRecebimentoDialog extends Dialog
{
    private Button btnConfirmar;
    private Button btnCancelar;
    private Spinner spinnerFormaRecebimento;
    private Spinner spinnerCondicaoPagamento;
    private PedidoCadastro pedidoCadastro;
    /**
     * The order's receipt method and payment term as they stood before any confirm; used on
     * confirm to detect edits.
     */
    private FormaRecebimento formaRecebimentoInicio;
    private CondicaoPagamento condicaoPagamentoInicio;

    private List<FormaRecebimento> listaFormasRecebimento;
    private List<CondicaoPagamento> listaCondicaoPagamento;
    /**
     * The latest spinner selections, set only by the item-selected listeners; null until a
     * listener has fired.
     */
    private FormaRecebimento formaRecebimento;
    private CondicaoPagamento condicaoPagamento;

    public PedidoCadastroFormaRecebimentoDialog(@NonNull PedidoCadastro pedidoCadastro)
    {
        super(pedidoCadastro);

        init();
        onClickButtons();
        setListenersSpinners();

        // pedidoCadastro must be assigned before the DAO and the fill methods below run, because
        // they all read it.
        this.pedidoCadastro = pedidoCadastro;

        FormaRecebimentoDAO formaRecebimentoDAO = new FormaRecebimentoDAO(this.pedidoCadastro);
        listaFormasRecebimento = formaRecebimentoDAO.getListaFormasPagamento();

        this.listaCondicaoPagamento = new ArrayList<>();

        setTitle();
        preencheFormaRecebimento();
        // A blank FormaRecebimento is passed because no method is selected yet; the term list for
        // a real method is loaded once the method spinner reports a selection.
        preencheCondicaoPagamento(new FormaRecebimento());
    }

    @Override
    public void show()
    {
        // The spinners are positioned after the dialog is shown, so each show resyncs them with
        // the order's current method.
        super.show();
        preencheCampos();
    }

    private void init(){
        setContentView(R.layout.pedido_cadastro_dialog_forma_recebimento);
        setCanceledOnTouchOutside(false);
        btnConfirmar = findViewById(R.id.pedidosDialog_btnConfirmar);
        btnCancelar = findViewById(R.id.pedidosDialog_btnCancelar);
        spinnerFormaRecebimento = findViewById(R.id.pedidosDialog_spinnerFormaRecebimento);
        spinnerCondicaoPagamento = findViewById(R.id.pedidosDialog_spinnerCondicaoPagamento);
    }

    private void onClickButtons(){
        btnConfirmar.setOnClickListener(v -> {
            // editado becomes true if the method, the term or the derived price-table code differs
            // from its starting value. For example, keeping the same method and term with an
            // unchanged code leaves it false.
            boolean editado = false;

            // With no method selected, nothing on the order changes and the dialog just closes.
            if(formaRecebimento != null){
                if (formaRecebimento.isIgual(formaRecebimentoInicio) == false)
                    editado = true;

                pedidoCadastro.getPedido().setFormaRecebimento(formaRecebimento);

                if(condicaoPagamento != null) {
                    if (condicaoPagamento.isIgual(condicaoPagamentoInicio) == false)
                        editado = true;
                    pedidoCadastro.getPedido().setCondicaoPagamento(condicaoPagamento);
                }

                // The old code is kept, and the new code is computed from the order only after the
                // new method and term are set on it, so the comparison shows whether the choice
                // moved the order to another price table.
                String ultimoCodTabelaPreco = pedidoCadastro.getPedido().getCodTabelaPreco();
                pedidoCadastro.getPedido().setCodTabelaPreco(ProdutoTabelaPreco.getCodTabelaPreco(pedidoCadastro.getPedido()));

                if(ultimoCodTabelaPreco.equals(pedidoCadastro.getPedido().getCodTabelaPreco()) == false)
                    editado = true;

                // The flag is handed to the screen first; the screen then saves the receipt data
                // and refreshes its list, in that order.
                pedidoCadastro.setRecebimentoEditado(editado);
                pedidoCadastro.gravarRecebimento();
                pedidoCadastro.atualizaLista();
            }

            dismiss();
        });

        btnCancelar.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void setListenersSpinners(){
        spinnerFormaRecebimento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips an empty adapter, so getSelectedItem is not read when there is nothing to
                // select.
                if(spinnerFormaRecebimento.getCount() > 0){
                    formaRecebimento = (FormaRecebimento) spinnerFormaRecebimento.getSelectedItem();
                    if(formaRecebimento != null){
                        // Changing the method replaces the term spinner's adapter with the terms
                        // for that method, then tries to reselect the order's current term.
                        preencheCondicaoPagamento(formaRecebimento);
                        selecionaSpinnerCondicao();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerCondicaoPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(spinnerCondicaoPagamento.getCount() > 0) {
                    condicaoPagamento = (CondicaoPagamento) spinnerCondicaoPagamento.getSelectedItem();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void preencheFormaRecebimento(){
        FormaRecebimentoArrayAdapter formaRecebimentoArrayAdapter = new FormaRecebimentoArrayAdapter(pedidoCadastro, listaFormasRecebimento);
        spinnerFormaRecebimento.setAdapter(formaRecebimentoArrayAdapter);

        // Captured here from the order, before the user has confirmed anything.
        formaRecebimentoInicio = pedidoCadastro.getPedido().getFormaRecebimento();
    }

    /**
     * Each call queries the terms for the given method and swaps in a new adapter.
     * listaCondicaoPagamento is replaced so that selecionaSpinnerCondicao searches the list now
     * shown. condicaoPagamentoInicio is re-read every time, but it stays the pre-dialog term
     * because the order is only written on confirm.
     */
    private void preencheCondicaoPagamento(FormaRecebimento formaRecebimento){
        CondicaoPagamentoDAO condicaoPagamentoDAO = new CondicaoPagamentoDAO(pedidoCadastro);
        listaCondicaoPagamento = condicaoPagamentoDAO.getListaCondicaoPagamento(formaRecebimento);

        CondicaoPagamentoArrayAdapter condicaoPagamentoArrayAdapter = new CondicaoPagamentoArrayAdapter(pedidoCadastro, listaCondicaoPagamento);
        spinnerCondicaoPagamento.setAdapter(condicaoPagamentoArrayAdapter);

        condicaoPagamentoInicio = pedidoCadastro.getPedido().getCondicaoPagamento();
    }

    private void preencheCampos()
    {
        // Linear search with isIgual: the first match wins, and if nothing matches the spinner
        // keeps its current position.
        for(int i = 0; i < listaFormasRecebimento.size(); i++){
            if(listaFormasRecebimento.get(i).isIgual(pedidoCadastro.getPedido().getFormaRecebimento())){
                spinnerFormaRecebimento.setSelection(i);
                break;
            }
        }
    }

    private void selecionaSpinnerCondicao(){
        // Index i lines up with the adapter position because the adapter was built from this same
        // list.
        for(int i = 0; i < listaCondicaoPagamento.size(); i++){
            if(listaCondicaoPagamento.get(i).isIgual(pedidoCadastro.getPedido().getCondicaoPagamento())){
                spinnerCondicaoPagamento.setSelection(i);
                break;
            }
        }
    }

    /**
     * The call passes a string, so it resolves to Dialog.setTitle(CharSequence) and does not
     * recurse into this no-argument overload.
     */
    private void setTitle()
    {
        setTitle("Informe a Forma de Recebimento");
    }


}
