/*
 * Screen that shows one boleto passed in by intent and lets the user print it. After binding views
 * it works in a fixed order: it reads the boleto from the intent and completes it from XML, then
 * looks up the related NFe when the document number contains "NF", then fills the text fields. The
 * options menu shows an NFe entry only when that lookup found a record, and selecting it either
 * opens the NFe screen or goes back, depending on the "Anterior" extra. Printing runs in an async
 * task that receives this activity, and public getters and setters expose the boleto and printer.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskBoletoImprimir;
import br.com.ralbebex.forcavendas.dao.NFeDAO;
import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.model.NFeModel;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsActionBar;
import br.com.ralbebex.forcavendas.util.printer.BoletoPrinter;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class BoletoImprimir extends AppCompatActivity {

    /**
     * Intent extra keys. The list screen puts the boleto under KEY_BOLETO, and KEY_ANTERIOR, when
     * given, sets anteriorLista.
     */
    public static final String KEY_BOLETO = "Boleto";
    public static final String KEY_ANTERIOR = "Anterior";
    /**
     * True unless the caller passed KEY_ANTERIOR as false; it decides what the NFe menu item does.
     */
    private boolean anteriorLista;
    private Button btnBoletoImprimir;
    private TextView txtNomeSacado, txtDocSacado, txtEnderecoSacado, txtCidadeSacado, txtLinhaDigitavel,
            txtCodBarras, txtNroDocumento, txtNossoNro, txtVlrDocumento;
    private BoletoPrinter boletoPrinter;
    private BoletoModel boleto;
    private NFeModel nfe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init(){
        setContentView(R.layout.boleto_imprimir);

        btnBoletoImprimir = findViewById(R.id.btn_boleto_imprimir_imprimir);
        txtNomeSacado = findViewById(R.id.txt_view_boleto_imprimir_nome_sacado);
        txtDocSacado = findViewById(R.id.txt_view_boleto_imprimir_cnpj_cpf_sacado);
        txtEnderecoSacado = findViewById(R.id.txt_view_boleto_imprimir_endereco_sacado);
        txtCidadeSacado = findViewById(R.id.txt_view_boleto_imprimir_cidade_sacado);
        txtLinhaDigitavel = findViewById(R.id.txt_view_boleto_imprimir_linha_digitavel);
        txtCodBarras = findViewById(R.id.txt_view_boleto_imprimir_codigo_barras);
        txtNroDocumento = findViewById(R.id.txt_view_boleto_imprimir_nro_documento);
        txtNossoNro = findViewById(R.id.txt_view_boleto_imprimir_nosso_nro);
        txtVlrDocumento = findViewById(R.id.txt_view_boleto_imprimir_vlr_documento);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inicializarObjetos();

    }

    /**
     * The order matters: the NFe lookup needs the boleto read first, and filling the fields needs
     * both the boleto and the listener setup done in init.
     */
    public void inicializarObjetos(){
        onClickListenerButtons();
        preencheBoletoModel();
        preencheNFeModel();
        preencherCampos();
    }

    private void onClickListenerButtons() {
        btnBoletoImprimir.setOnClickListener(v -> imprimirBoleto());
    }

    @SuppressWarnings("deprecation")
    public void imprimirBoleto() {
        enabledButtons(false);
        // This activity is passed in both argument slots, once as a context and once as the
        // BoletoImprimir whose public boleto and printer accessors are defined below.
        new AsyncTaskBoletoImprimir(this, BoletoImprimir.this).execute();
        enabledButtons(true);
    }

    @SuppressWarnings("deprecation")
    public void enabledButtons(boolean enabled) {
        btnBoletoImprimir.setEnabled(enabled);
        btnBoletoImprimir.setClickable(enabled);
    }

    private void preencheBoletoModel() {
        // Without the extra the boleto stays null, and the NFe lookup and field filling both skip
        // their work on a null boleto, so the fields stay empty.
        if (getIntent().hasExtra(KEY_BOLETO)) {

            Intent intent = getIntent();

            boleto = (BoletoModel) intent.getSerializableExtra(KEY_BOLETO);
            // If the XML completion throws, the trace is printed and the boleto read from the
            // intent is kept as it was.
            try {
                boleto = BoletoModel.completeBoletoByXML(boleto);
            } catch (ParserConfigurationException | IOException | SAXException e) {
                e.printStackTrace();
            }
            // Defaults to true when the extra is absent, as when BoletoLista opens this screen
            // without setting it.
            anteriorLista = intent.getBooleanExtra(KEY_ANTERIOR, true);
        } else {
            boleto = null;
        }
    }

    private void preencheNFeModel(){
        NFeDAO nfeDAO = new NFeDAO(BoletoImprimir.this);
        // Example: document number "NF123" becomes 123 and is looked up. "NF12A" throws
        // NumberFormatException, which is printed and leaves nfe null. replace removes every "NF",
        // so "NF1NF2" parses as 12.
        if (boleto != null && boleto.getNroDocumento().contains("NF")){
            try{
                long nroNFe = Long.valueOf(boleto.getNroDocumento().replace("NF", ""));
                nfe = nfeDAO.getNFePorNroNFe(nroNFe);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

    private void preencherCampos(){
        if (boleto != null){
            txtNomeSacado.setText(boleto.getSacado().getNome());
            txtDocSacado.setText(boleto.getSacado().getDoc());
            txtEnderecoSacado.setText(boleto.getSacado().getEndereco() + ", " + boleto.getSacado().getBairro());
            txtCidadeSacado.setText(boleto.getSacado().getCidade() + " - " + boleto.getSacado().getEstado());
            txtLinhaDigitavel.setText(boleto.getLinhaDigitavel());
            txtCodBarras.setText(boleto.getCodBarras());
            txtNroDocumento.setText(boleto.getNroDocumento());
            txtNossoNro.setText(String.valueOf(boleto.getNossoNro()));
            txtVlrDocumento.setText(Utils.floatToStringMoeda(Float.valueOf(boleto.getVlrDocumento())));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imprimir_boleto, menu);
        // The NFe item is hidden when no NFe was found, or when the boleto's document number is
        // empty.
        if (nfe == null){
            UtilsActionBar.mostrarItem(menu, R.id.menu_btn_nfe, false);
        }
        else{
            if (boleto.getNroDocumento().isEmpty()){
                UtilsActionBar.mostrarItem(menu, R.id.menu_btn_nfe, false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == R.id.menu_btn_imprimir){
            imprimirBoleto();
        }
        else if(id == R.id.menu_btn_nfe){
            // When anteriorLista is true, the NFe screen is opened with this NFe and "Anterior"
            // set to false. When it is false, the item simply goes back through onBackPressed.
            if (anteriorLista){
                Intent intent = new Intent(getApplicationContext(), NFeImprimir.class);
                intent.putExtra("NFe", nfe);
                intent.putExtra("Anterior", false);
                startActivity(intent);
            }
            else{
                onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * boletoPrinter is assigned only through setBoletoPrinter; nothing else in this class sets it.
     */
    public BoletoPrinter getBoletoPrinter() {
        return boletoPrinter;
    }

    public void setBoletoPrinter(BoletoPrinter boletoPrinter) {
        this.boletoPrinter = boletoPrinter;
    }

    public BoletoModel getBoleto() {
        return boleto;
    }

    public void setBoleto(BoletoModel boleto) {
        this.boleto = boleto;
    }
}
