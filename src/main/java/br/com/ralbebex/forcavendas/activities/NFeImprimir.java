/*
 * Displays one NFe passed in as a serializable extra, completed from its XML, with its header
 * fields, its item list and a print action. After the NFe, the matching boleto is looked up by the
 * NFe number, and the boleto menu item is shown only when one with a non-empty document number
 * exists. Printing is handed to AsyncTaskNFeImprimir, which receives this activity, and the
 * printer object is kept through the getter and setter below. The "Anterior" extra decides whether
 * the boleto item opens BoletoImprimir or just goes back.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.adapterListView.NFeItensAdapterListView;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskNFeImprimir;
import br.com.ralbebex.forcavendas.dao.BoletoDAO;
import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.model.NFeModel;
import br.com.ralbebex.forcavendas.util.UtilsActionBar;
import br.com.ralbebex.forcavendas.util.printer.NfePrinterA7;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NFeImprimir extends AppCompatActivity {

    public static final String KEY_NFE = "NFe";
    public static final String KEY_ANTERIOR = "Anterior";

    private Button btnNfeImprimir;

    private ListView listView;
    private TextView txtNroNFe;
    private TextView txtChave;
    private TextView txtSerie;
    private TextView txtEmit;
    private TextView txtDest;

    private NFeModel nfe;
    private BoletoModel boleto;
    private boolean anteriorLista;

    private BoletoDAO boletoDAO;

    private NfePrinterA7 nfeprinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The layout must be set before the findViewById calls and before inicializarObjetos fills the
     * views.
     */
    public void init() {
        setContentView(R.layout.nfe_imprimir);

        btnNfeImprimir = findViewById(R.id.btnNFeImprimir);
        txtNroNFe = findViewById(R.id.txtNroNFe);
        txtChave = findViewById(R.id.txtChave);
        txtSerie = findViewById(R.id.txtSerie);
        txtEmit = findViewById(R.id.txtEmitente);
        txtDest = findViewById(R.id.txtDestinatario);
        listView = findViewById(R.id.listNFeItens);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inicializarObjetos();
    }

    public void inicializarObjetos() {
        // The NFe has to be loaded first: the boleto lookup, the fields and the list all read it.
        // The boleto has to be set before onCreateOptionsMenu, which runs after onCreate and reads
        // it.
        preencheNFeModel();
        preencheBoletoModel();
        preencherCampos();
        preencheListView();
    }

    /**
     * Overload that takes the clicked View; it ignores the view and delegates.
     */
    public void imprimirNFe(View v) {
        imprimirNFe();
    }

    public void imprimirNFe() {
        enabledButtons(false);
        new AsyncTaskNFeImprimir(this, this).execute();
        enabledButtons(true);
    }

    public void enabledButtons(boolean enabled) {
        // Toggles enabled and clickable together so the button state stays consistent.
        btnNfeImprimir.setEnabled(enabled);
        btnNfeImprimir.setClickable(enabled);
    }

    private void preencheNFeModel() {
        if (this.getIntent().hasExtra(KEY_NFE)) {
            Intent i = this.getIntent();

            nfe = (NFeModel) i.getSerializableExtra(KEY_NFE);
            try {
                // If parsing the XML fails, the exception is printed and nfe keeps the object
                // deserialized from the intent.
                nfe = NFeModel.completeNFeByXML(nfe);
            } catch (ParserConfigurationException | IOException | SAXException e) {
                e.printStackTrace();
            }

            // A missing extra counts as true, so a screen that passes only the NFe, such as
            // NFeLista, gets the BoletoImprimir path.
            anteriorLista = i.getBooleanExtra(KEY_ANTERIOR, true);
        } else {
            // With no extra, nfe stays null: no boleto is looked up, preencherCampos leaves the
            // text fields untouched and the item list stays empty.
            nfe = null;
        }
    }

    public void preencheBoletoModel() {
        boletoDAO = new BoletoDAO(this);
        // Matches by the NFe number as text, e.g. NFe 1234 looks up document "1234". With no NFe
        // there is no boleto either.
        if (nfe != null)
            boleto = boletoDAO.getBoletoPorNroDocumento(String.valueOf(nfe.getNroNFe()));
    }

    private void preencherCampos() {
        if (nfe != null) {
            txtNroNFe.setText(String.valueOf(nfe.getNroNFe()));
            txtChave.setText(nfe.getChaveNFe());
            txtSerie.setText(String.valueOf(nfe.getSerie()));
            txtEmit.setText(nfe.getEmit().getNome());
            txtDest.setText(nfe.getDest().getNome());
        }
    }

    private void preencheListView() {
        if (nfe == null)
            return;
        NFeItensAdapterListView adapterListView = new NFeItensAdapterListView(getApplicationContext(), nfe.getItens());
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imprimir_nfe, menu);
        // Hides the boleto item when no boleto was found or its document number is empty, e.g. a
        // boleto whose number is "".
        if (boleto == null) {
            UtilsActionBar.mostrarItem(menu, R.id.menu_btn_boleto, false);
        } else {
            if (boleto.getNroDocumento().isEmpty()) {
                UtilsActionBar.mostrarItem(menu, R.id.menu_btn_boleto, false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_btn_imprimir) {
            btnNfeImprimir.setEnabled(false);
            imprimirNFe();
            btnNfeImprimir.setEnabled(true);
        } else if (id == R.id.menu_btn_boleto) {
            // True opens BoletoImprimir with "Anterior" set to false; false goes back instead of
            // opening another boleto screen.
            if (anteriorLista) {
                Intent i = new Intent(getApplicationContext(), BoletoImprimir.class);
                i.putExtra("Boleto", boleto);
                i.putExtra("Anterior", false);
                startActivity(i);
            }else {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only assigned through setNfeprinter in this activity; it is null until then.
     */
    public NfePrinterA7 getNfeprinter() {
        return nfeprinter;
    }

    public void setNfeprinter(NfePrinterA7 nfeprinter) {
        this.nfeprinter = nfeprinter;
    }

    public NFeModel getNfe() {
        return nfe;
    }

    public void setNfe(NFeModel nfe) {
        this.nfe = nfe;
    }
}
