/*
 * Lists one client's receivable installments, one per row, as "document/installment", installment
 * value and due date. getView reuses rows through an ItemSuporte stored in the view's tag, fills
 * the three texts, then compares the due date with the current moment through
 * UtilsDate.data1Menor. When that helper reports the due date as earlier, all three texts take the
 * vencido color; otherwise they take colorPrimaryDark.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.Date;
import java.util.List;

public class FinanceiroContasReceberClienteAdapterListView extends BaseAdapter {
    private List<FinanceiroContasReceber> itensFinanceiroContasReceber;
    private LayoutInflater mInflater;

    public FinanceiroContasReceberClienteAdapterListView(Context context, List<FinanceiroContasReceber> itensFinanceiroContasReceber) {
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
        return position;
    }

    /**
     * The lint warning is muted because the document text is built by string concatenation rather
     * than from a resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemSuporte itemHolder;
        if (view == null) {

            view = mInflater.inflate(R.layout.financeiro_contas_receber_cliente_lista_item, null);
            itemHolder = new ItemSuporte();
            itemHolder.txtDoc = view.findViewById(R.id.financeiro_contas_receber_cliente_lista_item_txt_documento);
            itemHolder.txtVlParc = view.findViewById(R.id.financeiro_contas_receber_cliente_lista_item_txt_vl_parcela);
            itemHolder.txtDtVencimento = view.findViewById(R.id.financeiro_contas_receber_cliente_lista_item_txt_data_vencimento);

            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemSuporte) view.getTag();
        }

        FinanceiroContasReceber financeiroContasReceber = itensFinanceiroContasReceber.get(position);
        // Document and installment are joined with a slash, so document "123" with installment "2"
        // shows as "123/2".
        itemHolder.txtDoc.setText(financeiroContasReceber.getDocumento()+"/"+financeiroContasReceber.getNroParcelaString());
        itemHolder.txtVlParc.setText(financeiroContasReceber.getVlParcelaString());
        itemHolder.txtDtVencimento.setText(financeiroContasReceber.getDtVencimentoString());

        // The current time is taken on each bind, so a row's overdue state is worked out again
        // whenever it scrolls back into view; how finely the dates are compared is up to
        // UtilsDate.data1Menor.
        boolean vencido = UtilsDate.data1Menor(financeiroContasReceber.getDtVencimento(), new Date());
        // Both branches set every color because rows are recycled; without the else, a reused row
        // that had shown an overdue entry would keep the vencido color for one that is not due
        // yet.
        if(vencido){
            itemHolder.txtDoc.setTextColor(ContextCompat.getColor(view.getContext(), R.color.vencido));
            itemHolder.txtVlParc.setTextColor(ContextCompat.getColor(view.getContext(), R.color.vencido));
            itemHolder.txtDtVencimento.setTextColor(ContextCompat.getColor(view.getContext(), R.color.vencido));
        } else {
            itemHolder.txtDoc.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryDark));
            itemHolder.txtVlParc.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryDark));
            itemHolder.txtDtVencimento.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryDark));
        }

        return view;
    }

    private class ItemSuporte{
        TextView txtDoc, txtVlParc, txtDtVencimento;
    }
}
