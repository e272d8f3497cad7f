/*
 * Shows the settings menu as a list of six entries and opens the matching screen or dialog when
 * one is tapped. onCreateView inflates the list layout, createListView fills it through
 * CadastrosAdapterListView, and onClickItemListView maps each tapped position to an action. The
 * order of entries in createListView must match the positions in the click switch. The host
 * activity must be Home, since the click handler casts getActivity to it.
 */
package br.com.ralbebex.forcavendas.activities;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.dialogsGeral.DialogSincronizar;
import br.com.ralbebex.forcavendas.adapterListView.CadastrosAdapterListView;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskLimparBanco;
import br.com.ralbebex.forcavendas.util.UtilsActionBar;

import java.util.ArrayList;

/**
 *
 *Tela das config
 */
public class ConfiguracoesLista extends Fragment {

    private ListView listView;
    /**
     * Created on the first tap of the sync entry and kept, so later taps show the same dialog
     * instance again.
     */
    private DialogSincronizar dialogSincronizar;

    public ConfiguracoesLista() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list, container, false);

        listView = view.findViewById(R.id.simple_list_view);
        createListView();
        onClickItemListView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds two parallel lists, labels and icons, adding to both at the same index so entry i
     * pairs label i with icon i. For example, index 1 holds the Sincronizar label with the sync
     * icon. The adapter receives both lists and shows them in that order.
     */
    public void createListView() {
        ArrayList<String> itensArrayList = new ArrayList<>();
        ArrayList<Integer> imagensArrayList = new ArrayList<>();

        int i = 0;
        itensArrayList.add(i, "Parâmetros");
        imagensArrayList.add(i, R.drawable.ic_cor_config);
        i++;
        itensArrayList.add(i, "Sincronizar");
        imagensArrayList.add(i, R.drawable.ic_cor_sincronizar);
        i++;
        itensArrayList.add(i, "FTP");
        imagensArrayList.add(i, R.drawable.ic_cor_ftp);
        i++;
        itensArrayList.add(i, "Visualizar arquivo de Log");
        imagensArrayList.add(i, R.drawable.ic_cor_log);
        i++;
        itensArrayList.add(i, "Backup");
        imagensArrayList.add(i, R.drawable.ic_cor_db);
        i++;
        itensArrayList.add(i, "Limpar registros");
        imagensArrayList.add(i, R.drawable.ic_cor_limpar);

        CadastrosAdapterListView adapterListView = new CadastrosAdapterListView(getActivity(), itensArrayList, imagensArrayList);

        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void onClickItemListView() {
        // Positions 0 to 5 follow the insertion order in createListView, so reordering the entries
        // there means reordering these cases too.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Home home = (Home) getActivity();
            UtilsActionBar.hideItensMenu(home.getBarMenu(),position >= 0);

            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), ParametrosConfig.class));
                    break;
                case 1:
                    // The dialog is built lazily with the activity as its context and reused
                    // afterwards.
                    if (dialogSincronizar == null) {
                        dialogSincronizar = new DialogSincronizar(getActivity());
                    }
                    dialogSincronizar.show();
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), FTPConfig.class));
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), LogLista.class));
                    break;
                case 4:
                    startActivity(new Intent(getActivity(), BackupConfig.class));
                    break;
                // Clearing records needs the user to type CONFIRMAR exactly, with matching case
                // and no extra spaces. Any other text only shows a retry toast and leaves the
                // dialog open for another attempt.
                case 5:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View viewClearDB = getActivity().getLayoutInflater().inflate(R.layout.dialog_limpar_banco, null);
                    final EditText txtConfirmacao = viewClearDB.findViewById(R.id.txt_confirmacao);
                    Button btnOK = viewClearDB.findViewById(R.id.btn_ok);
                    Button btnCancelar = viewClearDB.findViewById(R.id.btn_cancelar);
                    builder.setView(viewClearDB);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    btnCancelar.setOnClickListener(v -> dialog.dismiss());
                    btnOK.setOnClickListener(v -> {
                        if (String.valueOf(txtConfirmacao.getText()).equals("CONFIRMAR")) {
                            dialog.dismiss();
                            // The dialog is dismissed before the clearing starts, and AsyncTask
                            // runs the clearing off the UI thread.
                            new AsyncTaskLimparBanco(getActivity()).execute();
                        } else {
                            Toast.makeText(viewClearDB.getContext(), "Tente novamente!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        });
    }
}
