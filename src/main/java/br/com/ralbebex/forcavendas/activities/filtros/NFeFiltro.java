/*
 * Shows a form for filtering electronic invoices and, when the filter button is tapped, turns its
 * fields into an NFeModel kept in the static filtroNFe before opening NFeLista. onCreateView looks
 * up the views, prefills the issue date with today and then attaches the click, focus and text
 * listeners. Typing an invoice number locks every other field, and filtrar then uses the number
 * alone. The filter is built only if the license check on Home's static vendedor and validado
 * passes. Two public methods start background tasks: one downloads using FTP settings read from
 * FTPDAO, the other runs a synchronization.
 */
package br.com.ralbebex.forcavendas.activities.filtros;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.activities.NFeLista;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskBoletoNFeDownload;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskSincronizarNFeBoletos;
import br.com.ralbebex.forcavendas.dao.FTPDAO;
import br.com.ralbebex.forcavendas.masks.CpfCnpjMask;
import br.com.ralbebex.forcavendas.model.FTPModel;
import br.com.ralbebex.forcavendas.model.NFeModel;
import br.com.ralbebex.forcavendas.util.ClasseFTP;
import br.com.ralbebex.forcavendas.util.DateDialog;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NFeFiltro extends Fragment {

    /**
     * Static, so the last filter built is shared by every instance and outlives this fragment; it
     * is null until filtrar first runs.
     */
    private static NFeModel filtroNFe;
    private EditText txtFiltroNroNFe;
    private EditText txtFiltroDtEmissao;
    private EditText txtFiltroNomeEmit;
    private EditText txtFiltroDocEmit;
    private EditText txtFiltroNomeDest;
    private EditText txtFiltroDocDest;
    private FloatingActionButton btnFiltrar;
    private TextView txtViewFiltroNomeEmit, txtViewFiltroDocEmit, txtViewFiltroNomeDest, txtViewFiltroDocDest, txtViewFiltroDtEmissao;

    public NFeFiltro() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nfe_filtro, container, false);

        // init must run first because every later step dereferences the view fields it assigns.
        init(view);
        preencherCampos();
        onClickButtons();
        onClickEditText();
        onFocusChangeListenerEditText();
        textChangedListener();

        return view;
    }

    private void init(View view) {
        btnFiltrar = view.findViewById(R.id.btnNFeFiltrar);
        txtFiltroNroNFe = view.findViewById(R.id.txtFiltroNroNFe);
        txtFiltroDtEmissao = view.findViewById(R.id.txtFiltroDtEmissao);
        txtFiltroNomeEmit = view.findViewById(R.id.txtFiltroNomeEmit);
        txtFiltroDocEmit = view.findViewById(R.id.txtFiltroDocEmit);
        txtFiltroNomeDest = view.findViewById(R.id.txtFiltroNomeDest);
        txtFiltroDocDest = view.findViewById(R.id.txtFiltroDocDest);

        txtViewFiltroDtEmissao = view.findViewById(R.id.txtViewFiltroDtEmissao);
        txtViewFiltroNomeEmit = view.findViewById(R.id.txtViewFiltroNomeEmit);
        txtViewFiltroDocEmit = view.findViewById(R.id.txtViewFiltroDocEmit);
        txtViewFiltroNomeDest = view.findViewById(R.id.txtViewFiltroNomeDest);
        txtViewFiltroDocDest = view.findViewById(R.id.txtViewFiltroDocDest);
    }

    private void textChangedListener() {
        // Both document fields get the CPF/CNPJ mask watcher; filtrar passes their text through
        // Utils.retiraCaracteresEspeciais before storing it.
        txtFiltroDocEmit.addTextChangedListener(CpfCnpjMask.insert(txtFiltroDocEmit));
        txtFiltroDocDest.addTextChangedListener(CpfCnpjMask.insert(txtFiltroDocDest));
        txtFiltroNroNFe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nroNFe = String.valueOf(s);
                boolean livre = nroNFe.isEmpty();
                bloquearCampos(livre);
            }
        });
    }

    private void onClickButtons() {
        btnFiltrar.setOnClickListener(v -> {
            // The null check comes first, so getCPF is never called on a missing vendedor; if any
            // of the three conditions holds, a toast is shown and filtroNFe is left as it was.
            if(Home.vendedor == null || Home.vendedor.getCPF().isEmpty() || !Home.validado){
                Toast.makeText(getActivity(), "Licença inválida!", Toast.LENGTH_LONG).show();
                return;
            }

            // filtrar runs before startActivity, so filtroNFe is already replaced when NFeLista
            // starts; startActivity returns without waiting, so the button is disabled only while
            // this handler runs.
            btnFiltrar.setEnabled(false);
            filtrar();

            Intent intent = new Intent(getActivity(), NFeLista.class);
            startActivity(intent);

            btnFiltrar.setEnabled(true);
        });
    }

    private void onClickEditText() {
        txtFiltroDtEmissao.setOnClickListener(this::abrirDateDialog);
    }

    private void onFocusChangeListenerEditText() {
        txtFiltroDtEmissao.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                abrirDateDialog(v);
            }
        });
    }

    private void preencherCampos() {
        txtFiltroDtEmissao.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
    }

    /**
     * Clearing the number field fires its watcher with an empty string, which re-enables any
     * fields a previous number had locked.
     */
    public void limparCampos() {
        txtFiltroNroNFe.setText("");
        txtFiltroDtEmissao.setText("");
        txtFiltroNomeEmit.setText("");
        txtFiltroDocEmit.setText("");
        txtFiltroNomeDest.setText("");
        txtFiltroDocDest.setText("");
    }

    /**
     *
     * Método para abrir o dateDialog.
     *
     * @param v
     *
     */
    private void abrirDateDialog(View v) {
        // The soft keyboard is hidden before the date picker opens. DateDialog receives the tapped
        // view and the field's current text. getActivity and getFragmentManager require the
        // fragment to be attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtFiltroDtEmissao.getWindowToken(), 0);
        DateDialog dialog = new DateDialog(v, String.valueOf(txtFiltroDtEmissao.getText()));
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        dialog.show(ft, "Data de Emissão");
    }

    /**
     * The labels follow their fields, so the locked state is visible. The number field is not
     * changed here, so the user can still clear it.
     */
    private void bloquearCampos(boolean livre) {
        txtFiltroDtEmissao.setEnabled(livre);
        txtFiltroNomeEmit.setEnabled(livre);
        txtFiltroDocEmit.setEnabled(livre);
        txtFiltroNomeDest.setEnabled(livre);
        txtFiltroDocDest.setEnabled(livre);

        txtViewFiltroDtEmissao.setEnabled(livre);
        txtViewFiltroNomeEmit.setEnabled(livre);
        txtViewFiltroDocEmit.setEnabled(livre);
        txtViewFiltroNomeDest.setEnabled(livre);
        txtViewFiltroDocDest.setEnabled(livre);
    }

    public void baixarGravarNFes() {
        // FTP settings are read from FTPDAO at call time and passed with a new ClasseFTP to the
        // download task. The task runs asynchronously, so this method returns before the download
        // ends.
        ClasseFTP classeFTP = new ClasseFTP();
        FTPDAO ftpDAO = new FTPDAO(getActivity());
        FTPModel ftp = ftpDAO.getFTP();
        new AsyncTaskBoletoNFeDownload(getActivity(), ftp, classeFTP).execute();
    }

    public void sincronizarBanco() {
        new AsyncTaskSincronizarNFeBoletos(getActivity()).execute();
    }

    public void filtrar() {
        // A new NFeModel replaces the previous filter on every call, so nothing from an earlier
        // search carries over.
        filtroNFe = new NFeModel();
        //Verifica se o nro. NFe foi inserido
        String nroNFe = String.valueOf(this.txtFiltroNroNFe.getText());
        // A number takes precedence. When one is present, only it is set, and the other fields are
        // ignored even if they still hold text.
        if(!nroNFe.isEmpty()) {
            // The field takes at most 18 digits (its layout), so the number always fits a long.
            filtroNFe.setNroNFe(Long.parseLong(nroNFe));
        }else {
            //Se todos os campos estiverem em branco, insere a data de hoje automatico.
            if(String.valueOf(this.txtFiltroDtEmissao.getText()).isEmpty()
                    && String.valueOf(this.txtFiltroNomeEmit.getText()).isEmpty()
                    && String.valueOf(this.txtFiltroDocEmit.getText()).isEmpty()
                    && String.valueOf(this.txtFiltroNomeDest.getText()).isEmpty()
                    && String.valueOf(this.txtFiltroDocDest.getText()).isEmpty()){

                // If every criterion is blank, today's date is written into the field, so the
                // filter is never empty, and the next statement reads it back. For example, after
                // limparCampos a tap on Filtrar yields a filter holding only today's date.
                this.txtFiltroDtEmissao.setText(UtilsDate.dateToStringMostrar(new Date()));
            }

            filtroNFe.setDtEmi(String.valueOf(this.txtFiltroDtEmissao.getText()));
            filtroNFe.getEmit().setNome(String.valueOf(this.txtFiltroNomeEmit.getText()));
            filtroNFe.getEmit().setDoc(Utils.retiraCaracteresEspeciais(String.valueOf(this.txtFiltroDocEmit.getText())));
            filtroNFe.getDest().setNome(String.valueOf(this.txtFiltroNomeDest.getText()));
            filtroNFe.getDest().setDoc(Utils.retiraCaracteresEspeciais(String.valueOf(this.txtFiltroDocDest.getText())));
        }
    }

    public static NFeModel getFiltroNFe() {
        // Returns the filter from the most recent filtrar call on any instance, or null if none
        // has run.
        return filtroNFe;
    }

}
