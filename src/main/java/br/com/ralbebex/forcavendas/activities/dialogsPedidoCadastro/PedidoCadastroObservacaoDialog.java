/*
 * Edits the free-text observation of the order held by PedidoCadastro. show loads the order's
 * current observation into the text field. Confirming copies the field's text back to the order
 * and refreshes the screen's list, while cancelling closes without touching the order.
 */
package br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.EditText;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.PedidoCadastro;

public class PedidoCadastroObservacaoDialog extends Dialog
{
    private Button btnConfirmar;
    private Button btnCancelar;
    private EditText txtObservacao;
    private PedidoCadastro pedidoCadastro;

    public PedidoCadastroObservacaoDialog(@NonNull PedidoCadastro pedidoCadastro)
    {
        super(pedidoCadastro);

        init();
        onClickButtons();

        this.pedidoCadastro = pedidoCadastro;

        setTitle();
    }

    @Override
    public void show()
    {
        super.show();
        // The field is refilled on every show, so reopening the dialog discards unconfirmed typing
        // and shows the stored text.
        preencheCampos();
    }

    private void init(){
        setContentView(R.layout.pedido_cadastro_dialog_observacao);
        setCanceledOnTouchOutside(false);
        btnConfirmar = findViewById(R.id.pedidosDialog_btnConfirmar);
        btnCancelar = findViewById(R.id.pedidosDialog_btnCancelar);
        txtObservacao = findViewById(R.id.txtObservacao);
    }

    private void onClickButtons(){
        btnConfirmar.setOnClickListener(v -> {
            // Whatever is in the field is stored, including an empty string if the field was
            // cleared.
            pedidoCadastro.getPedido().setObservacao(txtObservacao.getText().toString());

            pedidoCadastro.atualizaLista();

            dismiss();
        });

        btnCancelar.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void preencheCampos(){
        txtObservacao.setText(pedidoCadastro.getPedido().getObservacao());
    }

    private void setTitle()
    {
        setTitle("Informe a Observação");
    }
}
