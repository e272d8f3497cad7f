/*
 * Reloads the accounts-receivable list for FinanceiroContasReceberLista. onPreExecute hides the
 * list behind a progress bar. doInBackground filters records through FinanceiroContasReceberDAO
 * using the screen's filter and reports through publishProgress: codes 0 to 2 set the empty
 * message and the filter summary line, and code 3 installs the adapter. onPostExecute hides the
 * progress bar and shows the list again.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.FinanceiroContasReceberLista;
import br.com.ralbebex.forcavendas.adapterListView.FinanceiroContasReceberAdapterListView;
import br.com.ralbebex.forcavendas.dao.FinanceiroContasReceberDAO;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.filtros.FiltroFinanceiroContasReceber;

import java.util.List;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskFinanceiroContasReceberAtualizaLista extends AsyncTask<Void, Object, Integer> {

    private Context context;
    private FinanceiroContasReceberLista financeiroContasReceberLista;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txtListaVazia;
    /**
     * Shows the text summary of the active filters, taken from getFiltros; onPreExecute does not
     * hide it, so the previous run's summary stays visible until a code replaces it.
     */
    private TextView txtFiltros;
    private FinanceiroContasReceberDAO financeiroContasReceberDAO;

    public AsyncTaskFinanceiroContasReceberAtualizaLista(Context context, FinanceiroContasReceberLista financeiroContasReceberLista) {
        this.financeiroContasReceberLista = financeiroContasReceberLista;
        this.context = context;
        this.listView = financeiroContasReceberLista.getListView();
        this.progressBar = financeiroContasReceberLista.getProgressBar();
        this.txtListaVazia = financeiroContasReceberLista.getTxtListaVazia();
        this.txtFiltros = financeiroContasReceberLista.getTxtFiltros();
        this.financeiroContasReceberDAO = new FinanceiroContasReceberDAO(context);
    }

    @Override
    protected void onPreExecute() {
        this.listView.setVisibility(View.GONE);
        this.txtListaVazia.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Creates a blank filter and stores it on the screen, so later runs and the screen share
        // the same object.
        if (this.financeiroContasReceberLista.getFinanceiroContasReceberFiltro() == null) {
            this.financeiroContasReceberLista.setFinanceiroContasReceberFiltro(new FiltroFinanceiroContasReceber());
        }

        FiltroFinanceiroContasReceber financeiroContasReceberFiltro = this.financeiroContasReceberLista.getFinanceiroContasReceberFiltro();
        List<FinanceiroContasReceber> listaFinanceiroContasRecebers = this.financeiroContasReceberDAO.filtrar(financeiroContasReceberFiltro);

        if (listaFinanceiroContasRecebers.isEmpty()) {
            // The filter counts as unused when the person name, trade name and document are empty
            // and all four date strings still equal the fixed string compared here. An empty
            // result in that state means there are no records at all (code 0); otherwise the
            // filter matched nothing (code 1).
            if (financeiroContasReceberFiltro.getNomePessoa().isEmpty() && financeiroContasReceberFiltro.getFantasia().isEmpty() && financeiroContasReceberFiltro.getDtEmissaoString().equals("12/12/1900") && financeiroContasReceberFiltro.getDtEmissaoFinalString().equals("12/12/1900") && financeiroContasReceberFiltro.getDtVencimentoString().equals("12/12/1900") && financeiroContasReceberFiltro.getDtVencimentoFinalString().equals("12/12/1900") && financeiroContasReceberFiltro.getDocumento().isEmpty()) {
                this.publishProgress(0);
            } else {
                // Codes 1 and 2 carry the summary string as their second value; code 0 sends none
                // because nothing is filtered.
                this.publishProgress(1, financeiroContasReceberFiltro.getFiltros());
            }
        } else {
            this.publishProgress(2, financeiroContasReceberFiltro.getFiltros());
        }

        // An adapter is sent even for an empty list, so rows from an earlier search are cleared;
        // the ListView is changed only on the UI thread.
        this.publishProgress(3, new FinanceiroContasReceberAdapterListView(context, listaFinanceiroContasRecebers));
        return 0;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        switch ((int) values[0]) {
            case 0:
                this.txtListaVazia.setText(R.string.financeiro_contas_receber_lista_vazia_1);
                this.txtListaVazia.setVisibility(View.VISIBLE);
                // Nothing is filtered, so the summary line is hidden.
                this.txtFiltros.setVisibility(View.GONE);
                break;
            case 1:
                this.txtListaVazia.setText(R.string.financeiro_contas_receber_lista_vazia_2);
                this.txtListaVazia.setVisibility(View.VISIBLE);

                String filtros = (String) values[1];
                // An empty summary hides the line instead of showing a blank row.
                if (filtros.isEmpty()) {
                    this.txtFiltros.setVisibility(View.GONE);
                } else {
                    this.txtFiltros.setText(filtros);
                    this.txtFiltros.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                this.txtListaVazia.setVisibility(View.GONE);
                // Same handling as code 1, but the empty message is hidden because records were
                // found.
                filtros = (String) values[1];
                if (filtros.isEmpty()) {
                    this.txtFiltros.setVisibility(View.GONE);
                } else {
                    this.txtFiltros.setText(filtros);
                    this.txtFiltros.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                FinanceiroContasReceberAdapterListView adapterListView = (FinanceiroContasReceberAdapterListView) values[1];
                this.listView.setAdapter(adapterListView);
                this.listView.setCacheColorHint(Color.TRANSPARENT);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The list is shown even when empty; in that case the empty message and the summary sit
        // above it.
        this.progressBar.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }
}
