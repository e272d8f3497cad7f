/*
 * Fragment showing a fixed menu of seven registration sections, each a label with an icon. It must
 * be hosted by Home, since it casts its activity to that class and reuses that activity's
 * navigation drawer menu. Taps on the first three rows are forwarded to Home as if the matching
 * drawer item were chosen, while the other rows start their own activities.
 */
package br.com.ralbebex.forcavendas.activities;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.adapterListView.CadastrosAdapterListView;

import java.util.ArrayList;

public class CadastrosLista extends Fragment {

    private Home home;
    private ListView listView;
    private Menu navigationMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.simple_list, container, false);

        // The cast throws ClassCastException if the fragment is placed in any other activity.
        home = ((Home) getActivity());

        navigationMenu = home.getNavigationView().getMenu();

        listView = view.findViewById(R.id.simple_list_view);

        createListView();
        onClickItemListView();

        return view;
    }

    public void createListView(){
        // The two arrays are parallel: label i uses icon i, so both must keep the same length and
        // order.
        String[] itens = {"Pedidos","Clientes","Produtos","Formas de Pagamento","Tipos de Pedido","Empresa","Vendedor"};
        int[] imagens = {R.drawable.ic_cor_pedidos,
                R.drawable.ic_cor_clientes,
                R.drawable.ic_cor_produtos,
                R.drawable.ic_cor_formas_recebimento,
                R.drawable.ic_cor_tipos_pedido,
                R.drawable.ic_cor_empresa,
                R.drawable.ic_cor_vendedor};

        ArrayList<String> itensArrayList = new ArrayList<>();
        ArrayList<Integer> imagensArrayList = new ArrayList<>();

        // Copies each entry at its own index, seven times over. Adding or removing a section means
        // changing this sequence as well as both arrays, or an index runs past an array end.
        int i = 0;
        itensArrayList.add(i, itens[i]);
        imagensArrayList.add(i, imagens[i]);

        i++;
        itensArrayList.add(i, itens[i]);
        imagensArrayList.add(i, imagens[i]);

        i++;
        itensArrayList.add(i, itens[i]);
        imagensArrayList.add(i, imagens[i]);

        i++;
        itensArrayList.add(i, itens[i]);
        imagensArrayList.add(i, imagens[i]);

        i++;
        itensArrayList.add(i, itens[i]);
        imagensArrayList.add(i, imagens[i]);

        i++;
        itensArrayList.add(i, itens[i]);
        imagensArrayList.add(i, imagens[i]);

        i++;
        itensArrayList.add(i, itens[i]);
        imagensArrayList.add(i, imagens[i]);

        CadastrosAdapterListView adapterListView = new CadastrosAdapterListView(getActivity(), itensArrayList, imagensArrayList);

        listView.setAdapter(adapterListView);
        // A transparent cache colour hint stops a solid colour being drawn behind the rows while
        // the list scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void onClickItemListView(){
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Row positions are offset by one from the drawer items: row 0 selects menu item
                // 1, row 1 selects item 2 and row 2 selects item 3.
                switch (position){
                    case 0:
                        home.onNavigationItemSelected(navigationMenu.getItem(1));
                        break;
                    case 1:
                        home.onNavigationItemSelected(navigationMenu.getItem(2));
                        break;
                    case 2:
                        home.onNavigationItemSelected(navigationMenu.getItem(3));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), FormaRecebimentoCadastro.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), TipoPedidoCadastro.class));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), EmpresaCadastro.class));
                        break;
                    case 6:
                        // The seller screen opens only when a seller is loaded, has a company, and
                        // that company's CNPJ is non-empty; otherwise a toast reports that no
                        // company was given. Each check guards the next, so this order avoids a
                        // null dereference.
                        if (Home.vendedor != null && Home.vendedor.getEmpresa() != null && !Home.vendedor.getEmpresa().getCNPJ().isEmpty()){
                            startActivity(new Intent(getActivity(), VendedorCadastro.class));
                        }
                        else{
                            Toast.makeText(getActivity(), "Nenhuma empresa informada!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            });
    }

}
