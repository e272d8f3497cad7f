package br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro;

import java.util.Date;

/**
 * Picks the order's shipping date, as PedidoEmissaoDatePickerDialog picks the emission date.
 */
public class PedidoEmbarqueDatePickerDialog extends PedidoEmissaoDatePickerDialog {

    @Override
    protected Date getData() {
        return pedidoCadastro.getPedido().getDtEmbarque();
    }

    @Override
    protected void setData(Date data) {
        pedidoCadastro.getPedido().setDtEmbarque(data);
    }
}
