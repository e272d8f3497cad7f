/*
 * Lets the user choose the type of the order held by PedidoCadastro from a spinner. The
 * constructor loads all order types once through TiposPedidoDAO and binds them to the spinner.
 * show then moves the spinner to the order's current type, and the item-selected listener keeps
 * tipoPedido in step with the spinner. Confirming writes tipoPedido to the order and refreshes the
 * screen's list; cancelling changes nothing.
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
import br.com.ralbebex.forcavendas.arrayAdapter.TipoPedidoArrayAdapter;
import br.com.ralbebex.forcavendas.dao.TiposPedidoDAO;
import br.com.ralbebex.forcavendas.model.TipoPedido;

import java.util.List;

public class PedidoCadastroTipoPedidoDialog extends Dialog
{
    private Button btnConfirmar;
    private Button btnCancelar;
    private Spinner spinnerTipoPedido;
    private PedidoCadastro pedidoCadastro;

    private List<TipoPedido> listaTiposPedido;
    /**
     * The last type reported by the spinner listener; null until the listener first fires.
     */
    private TipoPedido tipoPedido;

    public PedidoCadastroTipoPedidoDialog(@NonNull PedidoCadastro pedidoCadastro)
    {
        super(pedidoCadastro);

        init();
        onClickButtons();
        setListenersSpinners();

        // Assigned before the DAO and the adapter are built, because both are given
        // pedidoCadastro.
        this.pedidoCadastro = pedidoCadastro;

        TiposPedidoDAO tiposPedidoDAO = new TiposPedidoDAO(this.pedidoCadastro);
        listaTiposPedido = tiposPedidoDAO.getListaTiposPedido();

        setTitle();
        preencheTipoPedido();
    }

    @Override
    public void show()
    {
        super.show();
        // Runs on every show, so the spinner is realigned with the order's type each time the
        // dialog opens.
        preencheCampos();
    }

    private void init(){
        setContentView(R.layout.pedido_cadastro_dialog_tipo_pedido);
        setCanceledOnTouchOutside(false);
        btnConfirmar = findViewById(R.id.pedido_cadastro_dialog_tipo_pedido_btn_confirmar);
        btnCancelar = findViewById(R.id.pedido_cadastro_dialog_tipo_pedido_btn_cancelar);
        spinnerTipoPedido = findViewById(R.id.pedido_cadastro_dialog_tipo_pedido_spinner);
    }

    private void onClickButtons(){
        btnConfirmar.setOnClickListener(v -> {
            // A null tipoPedido means the spinner never reported a selection; the order is then
            // left as is, and the dialog still closes.
            if(tipoPedido != null) {
                pedidoCadastro.getPedido().setTipoPedido(tipoPedido);
                pedidoCadastro.atualizaLista();
            }
            dismiss();
        });

        btnCancelar.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void setListenersSpinners(){
        spinnerTipoPedido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getSelectedItem is read only when the adapter has items.
                if(spinnerTipoPedido.getCount() > 0) {
                    tipoPedido = (TipoPedido) spinnerTipoPedido.getSelectedItem();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void preencheTipoPedido(){
        TipoPedidoArrayAdapter tipoPedidoArrayAdapter = new TipoPedidoArrayAdapter(pedidoCadastro, listaTiposPedido);
        spinnerTipoPedido.setAdapter(tipoPedidoArrayAdapter);
    }

    private void preencheCampos()
    {
        // Selects the first entry that isIgual matches to the order's type; positions line up
        // because the adapter was built from this same list. With no match the spinner keeps its
        // current position, and tipoPedido holds whichever item that is once the listener fires.
        for(int i = 0; i < listaTiposPedido.size(); i++){
            if(listaTiposPedido.get(i).isIgual(pedidoCadastro.getPedido().getTipoPedido())){
                spinnerTipoPedido.setSelection(i);
                break;
            }
        }
    }

    private void setTitle()
    {
        setTitle("Informe o Tipo do Pedido:");
    }


}
