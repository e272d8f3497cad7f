/*
 * Feeds a ListView with one row per boleto, showing payer name, document number, "nosso número",
 * due date and document amount. getView inflates the row layout only when no recycled view is
 * offered, stores its text views in an ItemSuporte kept as the view's tag, and on later calls just
 * reads that tag and rebinds the texts. The adapter keeps the list it was given, not a copy.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.util.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class BoletoAdapterListView extends BaseAdapter {
    private List<BoletoModel> listaBoletos;
    private LayoutInflater mInflater;

    public BoletoAdapterListView(Context context, List<BoletoModel> boletos) {
        listaBoletos = boletos;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listaBoletos.size();
    }

    @Override
    public Object getItem(int position) {
        return listaBoletos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemSuporte itemHolder;
        // A null convertView means no row can be reused, so the lookups run once per inflated row
        // rather than on every bind.
        if (view == null) {

            view = mInflater.inflate(R.layout.boleto_lista_item, null);
            itemHolder = new ItemSuporte();
            itemHolder.txtNomeSacado = view.findViewById(R.id.txt_view_boleto_list_item_nome_sacado);
            itemHolder.txtNroDocumento = view.findViewById(R.id.txt_view_boleto_list_item_nro_documento);
            itemHolder.txtNossoNro = view.findViewById(R.id.txt_view_boleto_list_item_nosso_nro);
            itemHolder.txtDtVencimento = view.findViewById(R.id.txt_view_boleto_list_item_dt_vencimento);
            itemHolder.txtVlrDocumento = view.findViewById(R.id.txt_view_boleto_list_item_vlr_doc);

            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemSuporte) view.getTag();
        }

        BoletoModel boleto = listaBoletos.get(position);

        itemHolder.txtNomeSacado.setText(boleto.getSacado().getNome());
        itemHolder.txtNroDocumento.setText(String.valueOf(boleto.getNroDocumento()));
        // The "nosso número" text is passed through Utils.retiraZeroEsquerda before display, and
        // the due date is shown as day/month/four-digit year.
        itemHolder.txtNossoNro.setText(Utils.retiraZeroEsquerda(boleto.getNossoNro()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        itemHolder.txtDtVencimento.setText(dateFormat.format(boleto.getDtVencimento()));
        // The currency format follows the device's default locale, and only the literal "R$" is
        // removed, so under pt-BR 1234.5 becomes "R$ 1.234,50" and then "1.234,50" with the
        // separator after the symbol still in front; under other locales their own symbol stays.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        itemHolder.txtVlrDocumento.setText(nf.format(boleto.getVlrDocumento()).replace("R$", ""));

        return view;
    }

    private class ItemSuporte{
        TextView txtNomeSacado, txtNroDocumento, txtNossoNro, txtDtVencimento, txtVlrDocumento;
    }
}
