/*
 * Drives the settings flows end to end under Robolectric. Each test opens Home through the
 * statically imported helpers, reaches a screen by tile or list position, and acts on its widgets.
 * It then checks the outcome through toasts, the DAOs or a fresh activity built from the stored
 * state. The backup test depends on its own order: the backup written first is the file that the
 * later restore and the first-run restore read back.
 */
package br.com.ralbebex.forcavendas;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import br.com.ralbebex.forcavendas.activities.BackupConfig;
import br.com.ralbebex.forcavendas.activities.EmpresaCadastro;
import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.activities.LogLista;
import br.com.ralbebex.forcavendas.activities.ParametrosConfig;
import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.dao.ParametrosDAO;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.Parametros;
import br.com.ralbebex.forcavendas.util.UtilsFiles;
import br.com.ralbebex.forcavendas.util.upLog;

import static br.com.ralbebex.forcavendas.RecordsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings, from Home's Configurações tile: parameters, logs, backup, restore and wipe; and About
 * and Sair from the drawer and the tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Makes every AsyncTask run synchronously on the calling thread, so the backup, restore and
     * wipe tasks finish inside the click that starts them.
     */
    @Before
    public void antes() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Opens the settings list from Home's tile. The tests pick entries by position (0 parameters,
     * 3 logs, 4 backup, 5 wipe), so reordering that list breaks them.
     */
    private static ListView configuracoes(Home home) {
        clicar(home, R.id.home_fragment_btn_config);
        return lista(home, R.id.simple_list_view);
    }

    /** Types the confirmation word into the dialog on screen and presses its OK. */
    private static void confirmarCom(String palavra) {
        // Takes the most recent dialog, so this must be called right after the action that opens
        // the confirmation dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_confirmacao)).setText(palavra);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    @Test
    public void parametros() {
        Home home = home(true);
        item(configuracoes(home), 0);
        ParametrosConfig tela = aberta(home, ParametrosConfig.class);
        // Turns on product sync and its unit-value option; the DAO read that follows shows each
        // switch click is stored at once, with no separate save step.
        clicar(tela, R.id.parametros_config_switch_produtos);
        clicar(tela, R.id.parametros_config_switch_produto_vlUnitario);
        Parametros parametros = new ParametrosDAO(home).pegar();
        assertTrue(parametros.isSincronizarProdutos() && parametros.isSincronizarProdutosVlUnitario());
        // Receivables sync was never touched, so it must still be off.
        assertFalse(parametros.isSincronizarFinanceiroContasReceber());

        // A fresh ParametrosConfig loads the stored parameters back into its switches, which shows
        // the state outlives the screen.
        tela = Robolectric.buildActivity(ParametrosConfig.class).setup().get();
        assertTrue(((Switch) tela.findViewById(R.id.parametros_config_switch_produtos)).isChecked());
        assertFalse(((Switch) tela.findViewById(R.id.parametros_config_switch_financeiro_contas_receber)).isChecked());
    }

    @Test
    public void logs() {
        Home home = home(true);
        ListView configuracoes = configuracoes(home);
        item(configuracoes, 3);
        LogLista tela = aberta(home, LogLista.class);
        // With no log written yet, the screen shows the empty-list message instead of entries.
        assertEquals(home.getString(R.string.log_lista_vazia), ((TextView) tela.findViewById(R.id.log_lista_txt_lista_vazia)).getText().toString());

        // A single log entry yields exactly one list item, and that item is the log file itself.
        upLog.escrever(SettingsTest.class, "Sincronização concluída");
        // Reopens from the same settings list, so a new LogLista instance is read.
        item(configuracoes, 3);
        tela = aberta(home, LogLista.class);
        ListView lista = lista(tela, R.id.log_lista_list_view);
        assertEquals(1, lista.getCount());
        assertEquals(UtilsFiles.getArquivoLog(), lista.getItemAtPosition(0));
    }

    @Test
    public void backupRestauracaoELimpeza() {
        Home home = home(true);
        ListView configuracoes = configuracoes(home);
        item(configuracoes, 4);
        BackupConfig backup = aberta(home, BackupConfig.class);
        // The backup writes DBupLIFE.db into UtilsFiles.dirBackups, the file that both restores
        // below read.
        clicar(backup, R.id.backup_config_btn_backup);
        assertEquals("Backup concluido!", toast());
        assertTrue(new File(UtilsFiles.dirBackups, "DBupLIFE.db").isFile());

        ClienteDAO clienteDAO = new ClienteDAO(home);
        Cliente cliente = new Cliente();
        cliente.setCNPJ_CPF(CPF);
        cliente.setNome("MARIA");
        // This client is inserted after the backup, so it exists only in the live database; its
        // absence after the restore proves the backup was copied back.
        clienteDAO.inserir(cliente);
        clicar(backup, R.id.backup_config_btn_restore);
        // The confirmation is case-sensitive: the lowercase word is refused with a retry toast and
        // the uppercase one proceeds.
        confirmarCom("restaurar");
        assertEquals("Tente novamente!", toast());
        confirmarCom("RESTAURAR");
        assertEquals("Restauração concluida!", toast());
        assertNull(new ClienteDAO(home).getCliente(CPF));

        // Inserted again so the wipe has a row to remove.
        new ClienteDAO(home).inserir(cliente);
        item(configuracoes, 5);
        // The wipe follows the same rule, and only the uppercase word is accepted.
        confirmarCom("confirmar");
        assertEquals("Tente novamente!", toast());
        confirmarCom("CONFIRMAR");
        assertEquals("Banco limpo com sucesso.", toast());
        assertNull(new ClienteDAO(home).getCliente(CPF));

        // A new device: no database yet, the backup file in upBackups; the first run restores it.
        RuntimeEnvironment.getApplication().deleteDatabase(DBupLife.getDatabaseNameString());
        Home inicio = Robolectric.buildActivity(Home.class).setup().get();
        EmpresaCadastro empresa = aberta(inicio, EmpresaCadastro.class);
        // The restore menu item offers the backup file found on the device, and its name appears
        // in the dialog message.
        menu(empresa, R.id.item_menu_empresa_restore);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_restaurar_banco_inicio_txt_view_mensagem)).getText().toString().contains("DBupLIFE.db"));
        dialog.findViewById(R.id.dialog_restaurar_banco_inicio_btn_restaurar).performClick();
        idle();
        assertEquals("Restauração concluida. Reinicie o aplicativo!", toast());
        // After the first-run restore the screen finishes, and the company from the backup can be
        // read again; CNPJ comes from the statically imported fixtures.
        assertTrue(empresa.isFinishing());
        assertEquals(CNPJ, new EmpresasDAO(home).getEmpresa().getCNPJ());
    }

    @Test
    public void sobreESair() {
        Home home = home(false);
        home.onNavigationItemSelected(home.getNavigationView().getMenu().findItem(R.id.nav_info));
        Dialog sobre = ShadowDialog.getLatestDialog();
        // The About dialog shows the app's version name, expected here as "1.0".
        assertEquals("1.0", ((TextView) sobre.findViewById(R.id.home_informacoes_txt_versao)).getText().toString());
        // The exit tile finishes Home.
        clicar(home, R.id.home_fragment_btn_sair);
        assertTrue(home.isFinishing());
    }
}
