/*
 * Fragment that lists receivables and, when a row is tapped, loads all receivables of that row's
 * client and opens them in FinanceiroContasReceberClientesLista. Loading runs through
 * AsyncTaskFinanceiroContasReceberAtualizaLista, which receives this fragment; the public getters
 * give access to its list view, progress bar, empty-list text, filter text and current filter. The
 * filter field is shared state: filtrar replaces it and reloads, and abrirFiltro hands it to the
 * filter screen.
 */
package br.com.ralbebex.forcavendas.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.filtros.FinanceiroContasReceberFiltro;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskFinanceiroContasReceberAtualizaLista;
import br.com.ralbebex.forcavendas.dao.FinanceiroContasReceberDAO;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.filtros.FiltroFinanceiroContasReceber;

import java.io.Serializable;
import java.util.List;

public class FinanceiroContasReceberLista extends Fragment {

    private ListView listView;
    private ProgressBar progressBar;
    private FinanceiroContasReceberDAO financeiroContasReceberDAO;

    private TextView txtListaVazia;
    private TextView txtFiltros;

    private FiltroFinanceiroContasReceber financeiroContasReceberFiltro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.financeiro_contas_receber_lista, container, false);

        // The DAO is created before the click listener is attached, since the listener queries it
        // on every tap.
        financeiroContasReceberDAO = new FinanceiroContasReceberDAO(getActivity());

        listView = view.findViewById(R.id.financeiro_contas_receber_lista_list_view);
        progressBar = view.findViewById(R.id.financeiro_contas_receber_lista_progress_bar);
        txtListaVazia = view.findViewById(R.id.financeiro_contas_receber_lista_txt_lista_vazia);
        txtFiltros = view.findViewById(R.id.financeiro_contas_receber_lista_txt_filtros);

        onClickItemListView();
        // The first load starts as soon as the view is built, with whatever filter is stored at
        // that moment, which is null until one is assigned.
        atualizaLista();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called on creation and by filtrar; each call builds a fresh task with the host activity and
     * this fragment.
     */
    public void atualizaLista() {
        (new AsyncTaskFinanceiroContasReceberAtualizaLista(getActivity(), this)).execute();
    }

    private void onClickItemListView() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object o = parent.getItemAtPosition(position);
            FinanceiroContasReceber financeiroContasReceber = (FinanceiroContasReceber) o;
            // Only the client code of the tapped row is used: the DAO returns every receivable of
            // that client, which becomes the list on the next screen and the source of its title.
            List<FinanceiroContasReceber> lista = financeiroContasReceberDAO.getPorClientes(financeiroContasReceber.getCodPessoa());
            Intent intent = new Intent(getActivity(), FinanceiroContasReceberClientesLista.class);
            // The cast selects the Serializable overload of putExtra; the list object returned by
            // the DAO has to be serializable itself for this to succeed.
            intent.putExtra(FinanceiroContasReceberClientesLista.KEY_FINANCEIRO_CONTAS_RECEBER_LISTA, (Serializable) lista);
            getActivity().startActivity(intent);
        });
    }

    /**
     * Replaces the stored filter and reloads; passing null leaves no filter stored for the next
     * load.
     */
    public void filtrar(FiltroFinanceiroContasReceber financeiroContasReceberFiltro) {
        this.financeiroContasReceberFiltro = financeiroContasReceberFiltro;
        atualizaLista();
    }

    public void abrirFiltro() {
        Intent intent = new Intent(getActivity(), FinanceiroContasReceberFiltro.class);
        // The current filter, possibly null, travels under the key
        // "FiltroFinanceiroContasReceber", which the filter screen has to read with the same
        // string.
        intent.putExtra("FiltroFinanceiroContasReceber", financeiroContasReceberFiltro);
        // The request is started from the host activity, so the result arrives in that activity's
        // onActivityResult with Home.REQUEST_FINANCEIRO_CONTAS_RECEBER, not in this fragment.
        getActivity().startActivityForResult(intent, Home.REQUEST_FINANCEIRO_CONTAS_RECEBER);
    }

    /*******************************************************************************************************************
     *   GETTERS
     ******************************************************************************************************************/
    public ListView getListView() {
        return listView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTxtListaVazia() {
        return txtListaVazia;
    }

    public TextView getTxtFiltros() {
        return txtFiltros;
    }

    public FiltroFinanceiroContasReceber getFinanceiroContasReceberFiltro() {
        return financeiroContasReceberFiltro;
    }

    /*******************************************************************************************************************
     *   SETTERS
     ******************************************************************************************************************/

    public void setFinanceiroContasReceberFiltro(FiltroFinanceiroContasReceber financeiroContasReceberFiltro) {
        // Unlike filtrar, this only stores the filter and does not reload the list.
        this.financeiroContasReceberFiltro = financeiroContasReceberFiltro;
    }
}
