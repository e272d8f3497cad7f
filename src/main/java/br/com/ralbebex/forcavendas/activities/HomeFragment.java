/*
 * Home screen that turns each tile, an image button plus its surrounding layout, into a shortcut
 * for an entry of the host activity's navigation drawer. onCreateView inflates the layout, caches
 * the host as Home and its drawer menu, finds every view, then wires listeners through
 * onClickButtons. Each click fetches a MenuItem by position and passes it to
 * Home.onNavigationItemSelected, so tiles and drawer share one handling path. The sync tile
 * instead opens a dialog created on first use and reused afterwards.
 */
package br.com.ralbebex.forcavendas.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.dialogsGeral.DialogSincronizar;

public class HomeFragment extends Fragment {

    /**
     * Drawer menu of the host; listeners index into it by position, so reordering the drawer items
     * changes where every tile leads.
     */
    private Menu navigationMenu;
    /**
     * Host activity, cast once; the fragment must be attached to a Home or the cast throws
     * ClassCastException.
     */
    private Home home;
    /**
     * Null until the first sync click; shared by both sync listeners so repeated clicks show the
     * same dialog instance.
     */
    private DialogSincronizar dialogSincronizar;

    private ImageButton btnPedidos;
    private ImageButton btnCliente;
    private ImageButton btnProdutos;
    private ImageButton btnCadastros;
    private ImageButton btnFinanceiroContasReceber;
    private ImageButton btnSync;
    private ImageButton btnNFe;
    private ImageButton btnBoletos;
    private ImageButton btnConfig;
    private ImageButton btnSair;

    private LinearLayout layPedidos;
    private LinearLayout layCliente;
    private LinearLayout layProdutos;
    private LinearLayout layCadastros;
    private LinearLayout layFinanceiroContasReceber;
    private LinearLayout laySync;
    private LinearLayout layNFe;
    private LinearLayout layBoletos;
    private LinearLayout layConfig;
    private LinearLayout laySair;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_fragment, container , false);
        home = ((Home)getActivity());
        // Read after the cast so the listeners can later reuse the same Menu without asking the
        // activity again.
        navigationMenu = home.getNavigationView().getMenu();

        btnPedidos = view.findViewById(R.id.home_fragment_btn_pedidos);
        btnCliente = view.findViewById(R.id.home_fragment_btn_clientes);
        btnProdutos = view.findViewById(R.id.home_fragment_btn_produtos);
        btnCadastros = view.findViewById(R.id.home_fragment_btn_cadastros);
        btnFinanceiroContasReceber = view.findViewById(R.id.home_fragment_btn_financeiro_contas_receber);
        btnSync = view.findViewById(R.id.home_fragment_btn_sync);
        btnNFe = view.findViewById(R.id.home_fragment_btn_nfe);
        btnBoletos = view.findViewById(R.id.home_fragment_btn_boletos);
        btnConfig = view.findViewById(R.id.home_fragment_btn_config);
        btnSair = view.findViewById(R.id.home_fragment_btn_sair);

        layPedidos = view.findViewById(R.id.home_fragment_lay_pedidos);
        layCliente = view.findViewById(R.id.home_fragment_lay_clientes);
        layProdutos = view.findViewById(R.id.home_fragment_lay_produtos);
        layCadastros = view.findViewById(R.id.home_fragment_lay_cadastros);
        layFinanceiroContasReceber = view.findViewById(R.id.home_fragment_lay_financeiro_contas_receber);
        laySync = view.findViewById(R.id.home_fragment_lay_sync);
        layNFe = view.findViewById(R.id.home_fragment_lay_nfe);
        layBoletos = view.findViewById(R.id.home_fragment_lay_boletos);
        layConfig = view.findViewById(R.id.home_fragment_lay_config);
        laySair = view.findViewById(R.id.home_fragment_lay_sair);

        // Must run after all findViewById calls; any id missing from the layout yields null and
        // setOnClickListener then throws NullPointerException.
        onClickButtons();

        return view;
    }

    /**
     * Each button and its layout get identical actions, so a tap on either the icon or its row
     * behaves the same.
     */
    private void onClickButtons(){
        btnPedidos.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(1)));
        btnCliente.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(2)));
        btnProdutos.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(3)));
        // Positions are not in screen order: cadastros maps to item 5 while the financial tile
        // maps to item 4.
        btnCadastros.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(5)));
        btnFinanceiroContasReceber.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(4)));
        btnSync.setOnClickListener(view -> {
            // Created lazily with the current activity as context, and kept for later shows.
            if(dialogSincronizar==null) {
                dialogSincronizar = new DialogSincronizar(getActivity());
            }
            dialogSincronizar.show();
        });
        btnNFe.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(6)));
        btnBoletos.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(7)));
        // Item 8 is expected to hold a submenu; its entry 0 is used for config and entry 2 for
        // sair, so a null getSubMenu result would throw here.
        btnConfig.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(8).getSubMenu().getItem(0)));
        btnSair.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(8).getSubMenu().getItem(2)));

        // Same mapping as the buttons above; keep both blocks in step when indexes change.
        layPedidos.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(1)));
        layCliente.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(2)));
        layProdutos.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(3)));
        layCadastros.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(5)));
        layFinanceiroContasReceber.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(4)));
        laySync.setOnClickListener(view -> {
            if(dialogSincronizar==null) {
                dialogSincronizar = new DialogSincronizar(getActivity());
            }
            dialogSincronizar.show();
        });
        layNFe.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(6)));
        layBoletos.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(7)));
        layConfig.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(8).getSubMenu().getItem(0)));
        laySair.setOnClickListener(view -> home.onNavigationItemSelected(navigationMenu.getItem(8).getSubMenu().getItem(2)));
    }
}
