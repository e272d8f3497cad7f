/*
 * Shows a modal client filter with name, CNPJ/CPF and a city spinner filled from ClienteDAO. On
 * Pesquisar it passes a Cliente holding those values to the owning ListaFiltrarActivity through
 * filtrar and then closes. The constructor must run init first, because findViewById only finds
 * views after setContentView, and it must set the activity and the DAO before preencheSpinner,
 * which uses both. show reloads the city list each time the dialog opens.
 */
package br.com.ralbebex.forcavendas.activities.filtros;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.model.Cliente;

import java.util.List;

public class FiltroClientesDialog extends Dialog {

    private Button btnPesquisar;
    private Button btnCancelar;
    private ImageButton btnLimpar;
    private EditText txtNome;
    private EditText txtCnpjCpf;
    private Spinner spinnerCidades;

    private ClienteDAO clienteDAO;
    /**
     * One instance is reused: each search overwrites its fields and passes the same object to
     * filtrar.
     */
    private Cliente cliente;
    private ListaFiltrarActivity listaFiltrarActivity;

    public FiltroClientesDialog(@NonNull ListaFiltrarActivity listaFiltrarActivity) {
        super(listaFiltrarActivity);

        init();
        onClickButtons();

        this.listaFiltrarActivity = listaFiltrarActivity;
        clienteDAO = new ClienteDAO(listaFiltrarActivity);
        cliente = new Cliente();

        preencheSpinner();
    }

    private void init() {
        setContentView(R.layout.cliente_filtrar);
        // Taps outside the dialog are ignored, so it closes only through its buttons or back.
        setCanceledOnTouchOutside(false);

        btnPesquisar = findViewById(R.id.cliente_filtrar_btn_pesquisar);
        btnCancelar = findViewById(R.id.cliente_filtrar_btn_cancelar);
        btnLimpar = findViewById(R.id.cliente_filtrar_btn_limpar);

        txtNome = findViewById(R.id.cliente_filtrar_txt_nome);
        txtCnpjCpf = findViewById(R.id.cliente_filtrar_txt_CnpjCpf);
        spinnerCidades = findViewById(R.id.cliente_filtrar_spinner_cidade);
    }

    @Override
    public void show() {
        super.show();
        // Reloading here picks up cities stored after the dialog was constructed.
        preencheSpinner();
    }

    private void onClickButtons() {
        btnPesquisar.setOnClickListener((v) -> {
            cliente.setNome(String.valueOf(txtNome.getText()));
            cliente.setCNPJ_CPF(String.valueOf(txtCnpjCpf.getText()));
            // When the city list is empty, the spinner has no selected item, and String.valueOf
            // turns that null into the text "null".
            cliente.setCidade(String.valueOf(spinnerCidades.getSelectedItem()));
            listaFiltrarActivity.filtrar(cliente);
            dismiss();
        });

        btnCancelar.setOnClickListener((v) -> dismiss());

        btnLimpar.setOnClickListener((v) -> limpar());
    }

    private void preencheSpinner() {
        List<String> arraySpinner = clienteDAO.getListaCidades();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(listaFiltrarActivity,
                R.layout.simple_spinner_item, R.id.simple_spinner_item_text, arraySpinner);

        spinnerCidades.setAdapter(adapter);
    }

    private void limpar() {
        txtCnpjCpf.setText("");
        txtNome.setText("");
        // Returns the spinner to its first city entry.
        spinnerCidades.setSelection(0);
    }
}
