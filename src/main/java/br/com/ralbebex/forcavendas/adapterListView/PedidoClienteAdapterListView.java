/*
 * Adapts a list of Cliente records to rows with the client name on one line and an
 * address-and-document summary on the other. Rows reuse ItemSuporte holders stored as view tags.
 * The summary is built field by field, and each empty field is skipped together with its
 * separator.
 */
package br.com.ralbebex.forcavendas.adapterListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.model.Cliente;

import java.util.List;

public class PedidoClienteAdapterListView extends BaseAdapter {

	private List<Cliente>itensClientes;
	private LayoutInflater mInflater; 

	public PedidoClienteAdapterListView(Context context, List<Cliente> itensClientes){
		this.itensClientes = itensClientes;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return itensClientes.size();
	}

	@Override
	public Object getItem(int position) {
		return itensClientes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSuporte itemHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pedido_cliente_tab_clientes_item, null);
			itemHolder = new ItemSuporte();
			itemHolder.txtNome = convertView.findViewById(R.id.pedido_cliente_tab_clientes_item_txt_nome);
			itemHolder.txtInfo = convertView.findViewById(R.id.pedido_cliente_tab_clientes_item_txt_info);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemSuporte)convertView.getTag();
		}

		Cliente cliente = itensClientes.get(position);

		itemHolder.txtNome.setText(cliente.getNome());
		
		// Each non-empty field adds its text and separator. For example, "Rua A", "10", an empty
		// district, "Recife", "PE" and "50000-000" give "Rua A, 10, Recife - PE - 50000-000 ",
		// followed by the masked document in parentheses. Every getter here must return a non-null
		// string, since isEmpty is called on it.
		String informacoes = "";
		
		informacoes += cliente.getLogradouro().isEmpty() ? "" : cliente.getLogradouro() + ", ";
		informacoes += cliente.getNumero().isEmpty() ? "" : cliente.getNumero() + ", " ;
		informacoes += cliente.getBairro().isEmpty() ? "" : cliente.getBairro() + ", " ;
		informacoes += cliente.getCidade().isEmpty() ? "" : cliente.getCidade() + " - " ;
		informacoes += cliente.getUF().isEmpty() ? "" : cliente.getUF() + " - " ;
		informacoes += cliente.getCEP().isEmpty() ? "" : cliente.getCEP() + " " ;
		// Emptiness is checked on the raw CNPJ/CPF value, while the text shown is the masked form.
		informacoes += cliente.getCNPJ_CPF().isEmpty() ? "" : "(" + cliente.getCNPJ_CPF_Mask() + ")" ;
		
		itemHolder.txtInfo.setText(informacoes);
		
		return convertView;
	}

	private class ItemSuporte {
		TextView txtNome;
		TextView txtInfo;
	}	

}
