/*
 * Edits three synchronization flags with switches: products, accounts receivable and product unit
 * value. The flags are loaded once from ParametrosDAO.pegar into a Parametros object. Each switch
 * change updates that object and saves that flag through the DAO right away, so leaving only
 * closes the screen.
 */
package br.com.ralbebex.forcavendas.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Switch;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.dao.ParametrosDAO;
import br.com.ralbebex.forcavendas.model.Parametros;

public class ParametrosConfig extends AppCompatActivity {

    private Parametros parametros;
    private ParametrosDAO parametrosDAO;

    private ActionBar actionBar;
    private Switch switchProdutos;
    private Switch switchFinanceiroContasReceber;
    private Switch switchProdutosVlUnitario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Listeners are registered before preencheCampos, so a setChecked that changes a switch
        // also fires its listener and writes the loaded value back through the DAO.
        setOnCheckedChangeListeners();
        // Must run before preencheCampos and before any listener fires, because both use
        // parametros and parametrosDAO.
        setParametros();
        setTitle();
        preencheCampos();
    }

    @Override
    public void onBackPressed() {
        sair();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                sair();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setContentView(R.layout.parametros_config);

        actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        switchProdutos = findViewById(R.id.parametros_config_switch_produtos);
        switchFinanceiroContasReceber = findViewById(R.id.parametros_config_switch_financeiro_contas_receber);
        switchProdutosVlUnitario = findViewById(R.id.parametros_config_switch_produto_vlUnitario);
    }

    private void setOnCheckedChangeListeners() {

        switchProdutos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            parametros.setSincronizarProdutos(isChecked);
            parametrosDAO.salvarSincronizarProdutos(isChecked);
        });

        switchFinanceiroContasReceber.setOnCheckedChangeListener((buttonView, isChecked) -> {
            parametros.setSincronizarFinanceiroContasReceber(isChecked);
            parametrosDAO.salvarSincronizarFinanceiroContasReceber(isChecked);
        });

        switchProdutosVlUnitario.setOnCheckedChangeListener((buttonView, isChecked) -> {
            parametros.setSincronizarProdutosVlUnitario(isChecked);
            parametrosDAO.salvarSincronizarProdutosVlUnitario(isChecked);
        });

    }

    private void setParametros() {
        parametrosDAO = new ParametrosDAO(this);
        parametros = parametrosDAO.pegar();
    }

    private void setTitle() {
        actionBar.setTitle("Parâmetros");
    }

    private void preencheCampos() {
        switchProdutos.setChecked(parametros.isSincronizarProdutos());
        switchFinanceiroContasReceber.setChecked(parametros.isSincronizarFinanceiroContasReceber());
        switchProdutosVlUnitario.setChecked(parametros.isSincronizarProdutosVlUnitario());
    }

    private void sair() {
        // Closes without a result; the flags were already saved on each toggle.
        finish();
    }

}
