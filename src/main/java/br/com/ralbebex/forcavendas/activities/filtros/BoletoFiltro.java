/*
 * Collects boleto search criteria in a fragment, builds a BoletoModel from them into a static
 * field exposed through getFiltroBoleto, and then opens BoletoLista. onCreateView inflates the
 * layout and runs init, preencherCampos and the listener setup in that order, because every later
 * step uses the views that init looks up. Two further public methods start background work: one
 * runs AsyncTaskBoletoNFeDownload with the FTP settings read through FTPDAO, and the other runs
 * AsyncTaskSincronizarNFeBoletos.
 */
package br.com.ralbebex.forcavendas.activities.filtros;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.BoletoLista;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskBoletoNFeDownload;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskSincronizarNFeBoletos;
import br.com.ralbebex.forcavendas.dao.FTPDAO;
import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.model.FTPModel;
import br.com.ralbebex.forcavendas.util.ClasseFTP;
import br.com.ralbebex.forcavendas.util.DateDialog;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.Date;

public class BoletoFiltro extends Fragment {

    private FloatingActionButton btnFiltrar;
    private EditText txtNossoNro;
    private EditText txtNomeSacado;
    private EditText txtNroDocumento;
    private EditText txtDtDocumento;
    private EditText txtDtVencimento;

    /**
     * Static, so the last filter built outlives this fragment instance and is shared with every
     * caller of getFiltroBoleto; it stays null until filtrar first runs.
     */
    private static BoletoModel filtroBoleto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boleto_filtro, container, false);

        init(view);
        preencherCampos();
        onClickButtons();
        onClickEditText();
        onFocusChangeListenerEditText();

        return view;
    }

    private void init(View view) {
        btnFiltrar = view.findViewById(R.id.btn_boleto_filtro_filtrar);
        txtNossoNro = view.findViewById(R.id.txt_boleto_filtro_nosso_nro);
        txtNomeSacado = view.findViewById(R.id.txt_boleto_filtro_nome_sacado);
        txtNroDocumento = view.findViewById(R.id.txt_boleto_filtro_nro_documento);
        txtDtDocumento = view.findViewById(R.id.txt_boleto_filtro_dt_documento);
        txtDtVencimento = view.findViewById(R.id.txt_boleto_filtro_dt_vencimento);
    }

    private void onClickButtons() {
        btnFiltrar.setOnClickListener(v -> {
            // Stops with a toast unless a seller is loaded, has a non-empty CPF and Home.validado
            // is true; in that case no filter is built and no list opens.
            if(Home.vendedor == null || Home.vendedor.getCPF().isEmpty() || !Home.validado){
                Toast.makeText(getActivity(), "Licença inválida!", Toast.LENGTH_LONG).show();
                return;
            }
            // The button is disabled while the filter is built and the list activity is requested,
            // and is enabled again once startActivity returns.
            btnFiltrar.setEnabled(false);
            filtrar();
            Intent intent = new Intent(getActivity(), BoletoLista.class);
            startActivity(intent);
            btnFiltrar.setEnabled(true);
        });
    }

    private void onClickEditText() {
        // Each date field passes itself to DateDialog, so the picked date is written into that
        // same field.
        txtDtDocumento.setOnClickListener(v -> DateDialog.abrirDateDialog(getActivity(), v, txtDtDocumento, "Data do Documento"));
        txtDtVencimento.setOnClickListener(v -> DateDialog.abrirDateDialog(getActivity(), v, txtDtVencimento, "Data de Vencimento"));
    }

    /**
     * The focus listeners handle the first tap on an unfocused date field, which gives it focus
     * instead of firing the click listener, so the picker opens either way.
     */
    private void onFocusChangeListenerEditText() {
        txtDtDocumento.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(getActivity(), v, txtDtDocumento, "Data do Documento");
            }
        });

        txtDtVencimento.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DateDialog.abrirDateDialog(getActivity(), v, txtDtVencimento, "Data de Vencimento");
            }
        });
    }

    /**
     * Only the two date fields are cleared here; the text fields are left untouched.
     */
    private void preencherCampos() {
        txtDtDocumento.setText("");
        txtDtVencimento.setText("");
    }

    public void limparCampos() {
        txtNossoNro.setText("");
        txtNroDocumento.setText("");
        txtNomeSacado.setText("");
        txtDtDocumento.setText("");
        txtDtVencimento.setText("");
    }

    /**
     * Reads the stored FTP configuration and starts the download task with it; the call returns at
     * once, because AsyncTask.execute runs the work in the background.
     */
    public void baixarGravarBoletos() {
        ClasseFTP classeFTP = new ClasseFTP();
        FTPDAO ftpDAO = new FTPDAO(getActivity());
        FTPModel ftp = ftpDAO.getFTP();

        new AsyncTaskBoletoNFeDownload(getActivity(), ftp, classeFTP).execute();
    }

    public void sincronizarBanco() {
        new AsyncTaskSincronizarNFeBoletos(getActivity()).execute();
    }

    public void filtrar() {
        // Always replaces the static filter with a fresh BoletoModel, so no value from an earlier
        // search carries over.
        filtroBoleto = new BoletoModel();

        // With every field blank, the document date is set to today both on screen and in the
        // filter, so an empty form yields a filter with today's document date.
        if (String.valueOf(txtNossoNro.getText()).isEmpty() && String.valueOf(txtNomeSacado.getText()).isEmpty() &&
                String.valueOf(txtNroDocumento.getText()).isEmpty() && String.valueOf(txtDtDocumento.getText()).isEmpty() &&
                    String.valueOf(txtDtVencimento.getText()).isEmpty()){
            txtDtDocumento.setText(UtilsDate.dateToStringMostrar(new Date()));
        }

        String nossoNro = String.valueOf(txtNossoNro.getText());
        filtroBoleto.setNossoNro(nossoNro);
        filtroBoleto.getSacado().setNome(String.valueOf(txtNomeSacado.getText()));
        filtroBoleto.setNroDocumento(String.valueOf(txtNroDocumento.getText()));

        String dtDocumento = txtDtDocumento.getText().toString();
        // A blank date is stored as the fixed value 12/12/1900 instead of null; for example,
        // filling only the due date gives a document date of 12/12/1900 and the chosen due date.
        if (dtDocumento.isEmpty()) dtDocumento = "12/12/1900";
        filtroBoleto.setDtDocumento(UtilsDate.stringToDateMostrar(dtDocumento));

        String dtVencimento = txtDtVencimento.getText().toString();
        if (dtVencimento.isEmpty()){
            dtVencimento = "12/12/1900";
        }
        filtroBoleto.setDtVencimento(UtilsDate.stringToDateMostrar(dtVencimento));
    }

    /**
     * Returns the filter from the latest filtrar call, or null if none has run yet.
     */
    public static BoletoModel getFiltroBoleto(){
        return filtroBoleto;
    }
}
