/*
 * Presents a dialog of six data groups to synchronize and starts a background synchronization for
 * the groups that are ticked. The constructor binds the views first, then wires the buttons, then
 * pre-ticks clients and products, so the listeners and the setChecked calls find non-null fields.
 * Clearing unticks every box and cancelling closes the dialog. Synchronizing refuses to run when
 * nothing is ticked; otherwise it hands the six flags to AsyncTaskSincronizarGeral and leaves the
 * dialog open.
 */
package br.com.ralbebex.forcavendas.activities.dialogsGeral;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskSincronizarGeral;

public class DialogSincronizar extends Dialog {

    private CheckBox cBoxClientes;
    private CheckBox cBoxProdutos;
    private CheckBox cBoxFinanceiroContasReceber;
    private CheckBox cBoxFormaRecebimento;
    private CheckBox cBoxCondicaoPagamento;
    private CheckBox cBoxTabelaPrecos;
    private Button btnSincronizar;
    private Button btnCancelar;
    private ImageButton btnLimpar;

    /**
     * init must run before anything else, because every checkbox and button field stays null until
     * init looks it up in the inflated layout.
     */
    public DialogSincronizar(Context context) {
        super(context);
        init();
        setOnClickButtons();
        // Only these two boxes are ticked here; the other four keep whatever state the layout
        // gives them.
        cBoxClientes.setChecked(true);
        cBoxProdutos.setChecked(true);
    }

    private void init(){
        setContentView(R.layout.dialog_sincronizar);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        cBoxClientes = findViewById(R.id.sincronizar_cb_clientes);
        cBoxProdutos = findViewById(R.id.sincronizar_cb_produtos);
        cBoxFinanceiroContasReceber = findViewById(R.id.sincronizar_cb_financeiro_contas_receber);
        cBoxFormaRecebimento = findViewById(R.id.sincronizar_cb_forma_recebimento);
        cBoxCondicaoPagamento = findViewById(R.id.sincronizar_cb_condicao_pagamento);
        cBoxTabelaPrecos = findViewById(R.id.sincronizar_cb_tabela_preco);
        btnSincronizar = findViewById(R.id.sincronizar_btn_sincronizar);
        btnCancelar = findViewById(R.id.sincronizar_btn_cancelar);
        btnLimpar = findViewById(R.id.sincronizar_btn_limpar);

        setTitle("Sincronizar");
    }

    private void setOnClickButtons(){
        btnLimpar.setOnClickListener(v -> {
            limpar();
        });

        btnCancelar.setOnClickListener(v -> {
            dismiss();
        });

        btnSincronizar.setOnClickListener(v -> {
            // With all six boxes unticked, a toast asks for at least one item and no task is
            // created.
            if (cBoxClientes.isChecked() == false &&
                    cBoxProdutos.isChecked() == false &&
                    cBoxFinanceiroContasReceber.isChecked() == false &&
                    cBoxFormaRecebimento.isChecked() == false &&
                    cBoxCondicaoPagamento.isChecked() == false &&
                    cBoxTabelaPrecos.isChecked() == false) {
                Toast.makeText(getContext(), "Selecione pelo menos 1 item!", Toast.LENGTH_LONG).show();
                return;
            }

            // The flags are passed by position in the order clients, products, receivables,
            // receipt methods, payment terms, price tables, so this order must match the task
            // constructor's parameters. Each click creates and executes a new task, and the dialog
            // stays open.
            AsyncTaskSincronizarGeral task = new AsyncTaskSincronizarGeral(getContext(),
                    cBoxClientes.isChecked(),
                    cBoxProdutos.isChecked(),
                    cBoxFinanceiroContasReceber.isChecked(),
                    cBoxFormaRecebimento.isChecked(),
                    cBoxCondicaoPagamento.isChecked(),
                    cBoxTabelaPrecos.isChecked());
            task.execute();
        });
    }

    /**
     * Puts all six boxes in one state; limpar calls it with false.
     */
    private void setCheckedAll(boolean selected){
        cBoxClientes.setChecked(selected);
        cBoxProdutos.setChecked(selected);
        cBoxFinanceiroContasReceber.setChecked(selected);
        cBoxFormaRecebimento.setChecked(selected);
        cBoxCondicaoPagamento.setChecked(selected);
        cBoxTabelaPrecos.setChecked(selected);
    }

    private void limpar(){
        setCheckedAll(false);
    }
}
