/*
 * Feeds a ListView with one row per receivable entry, showing person name, installment number and
 * installment value. All three texts come ready-formatted from the model's getters, so this
 * adapter does no formatting of its own. The row layout is inflated only when no recycled view is
 * offered, its text views are stored in an ItemSuporte kept as the tag, and recycled rows just
 * rebind.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;

import java.util.List;

public class FinanceiroContasReceberAdapterListView extends BaseAdapter {
    private List<FinanceiroContasReceber> itensFinanceiroContasReceber;
    private LayoutInflater mInflater;

    public FinanceiroContasReceberAdapterListView(Context context, List<FinanceiroContasReceber> itensFinanceiroContasReceber) {
        this.itensFinanceiroContasReceber = itensFinanceiroContasReceber;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itensFinanceiroContasReceber.size();
    }

    @Override
    public Object getItem(int position) {
        return itensFinanceiroContasReceber.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemSuporte itemHolder;
        if (view == null) {

            view = mInflater.inflate(R.layout.financeiro_contas_receber_lista_item, null);
            itemHolder = new ItemSuporte();
            itemHolder.txtNomeCliente = view.findViewById(R.id.financeiro_contas_receber_lista_item_txt_cliente);
            // The view looked up as a quantity field is filled with getNroParcelaString, the
            // installment number text, in the bind step below.
            itemHolder.txtQtd = view.findViewById(R.id.financeiro_contas_receber_lista_item_txt_quantidade);
            itemHolder.txtVlTotal = view.findViewById(R.id.financeiro_contas_receber_lista_item_txt_vl_total);

            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemSuporte) view.getTag();
        }

        FinanceiroContasReceber financeiroContasReceber = itensFinanceiroContasReceber.get(position);
        // Each text is set on every bind, so a recycled row never keeps values from the entry it
        // showed before.
        itemHolder.txtNomeCliente.setText(financeiroContasReceber.getNomePessoa());
        itemHolder.txtQtd.setText(financeiroContasReceber.getNroParcelaString());
        itemHolder.txtVlTotal.setText(financeiroContasReceber.getVlParcelaString());


        return view;
    }

    private class ItemSuporte{
        TextView txtNomeCliente, txtQtd, txtVlTotal;
    }
}
