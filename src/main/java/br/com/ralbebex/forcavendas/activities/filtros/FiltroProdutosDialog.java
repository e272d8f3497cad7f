/*
 * Shows a modal product filter with a description, a tradutor field and a group spinner filled
 * from ProdutoDAO. On Pesquisar it passes a new Produto to the owning ListaFiltrarActivity through
 * filtrar and then closes. init has to come first because the views exist only after
 * setContentView, and preencheSpinner must follow the assignment of the activity and the DAO it
 * reads. Each call to show reloads the group list.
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
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.model.Produto;

import java.util.List;

public class FiltroProdutosDialog extends Dialog {

    private Button btnPesquisar;
    private Button btnCancelar;
    private ImageButton btnLimpar;
    private EditText txtDescricao;
    private EditText txtTradutor;
    private Spinner spinnerGrupos;

    private ProdutoDAO produtoDAO;
    private ListaFiltrarActivity listaFiltrarActivity;

    public FiltroProdutosDialog(@NonNull ListaFiltrarActivity listaFiltrarActivity) {
        super(listaFiltrarActivity);

        init();
        onClickButtons();

        this.listaFiltrarActivity = listaFiltrarActivity;
        produtoDAO = new ProdutoDAO(listaFiltrarActivity);

        preencheSpinner();
    }

    private void init() {
        setContentView(R.layout.produto_filtrar);
        // Outside taps are ignored, so the filter closes only through its buttons or back.
        setCanceledOnTouchOutside(false);

        btnPesquisar = findViewById(R.id.produto_filtrar_btn_pesquisar);
        btnCancelar = findViewById(R.id.produto_filtrar_btn_cancelar);
        btnLimpar = findViewById(R.id.produto_filtrar_btn_limpar);

        txtDescricao = findViewById(R.id.produto_filtrar_txt_descricao);
        txtTradutor = findViewById(R.id.produto_filtrar_txt_tradutor);
        spinnerGrupos = findViewById(R.id.produto_filtrar_spinner_grupos);
    }

    @Override
    public void show() {
        super.show();
        // Reloading on every show picks up groups stored after the dialog was built.
        preencheSpinner();
    }

    private void onClickButtons() {
        btnPesquisar.setOnClickListener((v) -> {
            // A fresh Produto for each search, so values from an earlier search never reach the
            // next one.
            Produto produto = new Produto();

            produto.setDescricao(txtDescricao.getText().toString());
            produto.setGrupo(spinnerGrupos.getSelectedItem().toString());

            String strTradutor = txtTradutor.getText().toString();
            // An empty tradutor leaves that field unset on the Produto; otherwise the text is
            // parsed as a long, so "120" becomes 120L.
            if(!strTradutor.isEmpty()) {
                produto.setTradutor(Long.valueOf(strTradutor));
            }

            listaFiltrarActivity.filtrar(produto);
            dismiss();
        });

        btnCancelar.setOnClickListener((v) -> dismiss());

        btnLimpar.setOnClickListener((v) -> limpar());
    }

    private void preencheSpinner() {
        List<String> arraySpinner = produtoDAO.getListaGrupos();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(listaFiltrarActivity,
                R.layout.simple_spinner_item, R.id.simple_spinner_item_text, arraySpinner);

        spinnerGrupos.setAdapter(adapter);
    }

    private void limpar() {
        txtDescricao.setText("");
        txtTradutor.setText("");
        // Resets the group spinner to its first entry.
        spinnerGrupos.setSelection(0);
    }
}
