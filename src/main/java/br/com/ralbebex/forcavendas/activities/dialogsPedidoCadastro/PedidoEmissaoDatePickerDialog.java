package br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import br.com.ralbebex.forcavendas.activities.PedidoCadastro;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks the order's emission date. It must be shown by PedidoCadastro, or the cast in
 * onCreateDialog throws.
 */
public class PedidoEmissaoDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    protected PedidoCadastro pedidoCadastro;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pedidoCadastro = (PedidoCadastro) getActivity();

        // Opens on the order's current date (emission here, shipping in the subclass).
        Calendar c = Calendar.getInstance();
        c.setTime(getData());

        return new DatePickerDialog(pedidoCadastro, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Only the day changes: the time of day is kept, because validaPedido compares the full
     * timestamps of emission and shipping, and a new order's shipping time is never earlier than
     * its emission time.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTime(getData());
        c.set(year, month, day);
        setData(c.getTime());

        pedidoCadastro.atualizaLista();
    }

    protected Date getData() {
        return pedidoCadastro.getPedido().getDtEmissao();
    }

    protected void setData(Date data) {
        pedidoCadastro.getPedido().setDtEmissao(data);
    }
}
