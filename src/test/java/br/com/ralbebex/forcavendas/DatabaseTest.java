/*
 * Checks DBupLife's three ways of opening the app database: creating it, upgrading an existing
 * file step by step, and rebuilding a file too old to upgrade. Each test opens the database with
 * getWritableDatabase, then checks that the version is 46. It also checks the version DBupLife
 * reports through getDatabaseOldVersion, the columns added by the later steps and the rows seeded
 * into the tables. assertColunas and contar are the shared read-only checks.
 */
package br.com.ralbebex.forcavendas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.dao.ClienteDAO;
import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.Pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DBupLife on Robolectric's SQLite: a new file, a step-by-step upgrade from version 41 and the
 * rebuild of a file older than 34.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Columns added by the steps for 42 to 46, as {table, column}. */
    private static final String[][] COLUNAS_42_A_46 = {{"Pedidos", "ClienteNome"}, {"FTP", "DirBackup"},
            {"Clientes", "AbateDesc"}, {"Produtos", "BaseCalcICMSSub"}, {"ItensPedidos", "PrecoComST"},
            {"ItensPedidos", "BaseST"}, {"FinanceiroContasReceber", "CodVendedor"},
            {"ParametrosConfig", "SincronizarProdutosVlUnitario"}};

    @Test
    public void criaBancoNovo() {
        SQLiteDatabase db = new DBupLife(ctx).getWritableDatabase();

        assertEquals(46, db.getVersion());
        assertEquals(34, DBupLife.getDatabaseOldVersion());
        assertColunas(db, COLUNAS_42_A_46);
        assertColunas(db, new String[][]{{"ItensPedidos", "DescricaoProduto"}, {"Pedidos", "Enviado"},
                {"FinanceiroContasReceber", "NomeCompleto"}, {"NFe", "dirXML"}, {"Boleto", "nroDomumento"}});
        // The six payment forms and five order types are seeded at creation, which is why DaoTest
        // can read 'Boleto' and 'Pedido' without inserting them.
        assertEquals(6, contar(db, "FormaRecebimento"));
        assertEquals(5, contar(db, "TiposPedido"));
    }

    @Test
    public void atualizaDaVersao41() {
        // A version 41 file: the current schema without the columns of steps 42 to 46
        Cliente cliente = new Cliente();
        cliente.setCNPJ_CPF("111.444.777-35");
        cliente.setNome("JOAO DA SILVA");
        // Rows are inserted through the DAOs while the schema is current, so the order already
        // exists when the columns are dropped.
        new ClienteDAO(ctx).inserir(cliente);
        Pedido pedido = new Pedido();
        pedido.setDocumento(7);
        pedido.setCliente(cliente);
        new PedidoDAO(ctx).inserir(pedido);
        DBupLife helper = new DBupLife(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Dropping these columns and setting version 41 turns the file back into one that needs
        // steps 42 to 46.
        for (String[] c : COLUNAS_42_A_46)
            db.execSQL("ALTER TABLE " + c[0] + " DROP COLUMN " + c[1]);
        db.setVersion(41);
        // Closing this helper lets the next one reopen the file, read version 41 and run the
        // upgrade.
        helper.close();

        db = new DBupLife(ctx).getWritableDatabase();
        assertEquals(46, db.getVersion());
        assertEquals(41, DBupLife.getDatabaseOldVersion());
        assertColunas(db, COLUNAS_42_A_46);

        // Home follows an upgrade from 35..41 with this, filling the new ClienteNome column
        new PedidoDAO(ctx).gravarNomeClientesV42();
        Cursor cursor = db.rawQuery("SELECT ClienteNome FROM Pedidos WHERE Documento = ?", new String[]{"7"});
        cursor.moveToFirst();
        assertEquals("JOAO DA SILVA", cursor.getString(0));
    }

    @Test
    public void recriaBancoAnteriorA34() {
        // Opened through Context, not DBupLife, under the same file name, so the helper finds an
        // existing file at version 30.
        SQLiteDatabase antigo = ctx.openOrCreateDatabase(DBupLife.getDatabaseNameString(), 0, null);
        antigo.execSQL("CREATE TABLE Clientes (CNPJ_CPF TEXT PRIMARY KEY, Nome TEXT)");
        antigo.execSQL("INSERT INTO Clientes VALUES (?, ?)", new Object[]{"11144477735", "JOAO"});
        antigo.setVersion(30);
        antigo.close();

        SQLiteDatabase db = new DBupLife(ctx).getWritableDatabase();
        assertEquals(46, db.getVersion());
        assertEquals(30, DBupLife.getDatabaseOldVersion());
        // The old client row is gone, which shows the file was recreated rather than upgraded from
        // 30.
        assertEquals(0, contar(db, "Clientes"));
        assertColunas(db, COLUNAS_42_A_46);
        assertEquals(6, contar(db, "FormaRecebimento"));
    }

    private static void assertColunas(SQLiteDatabase db, String[][] colunas) {
        for (String[] c : colunas)
            assertTrue(c[0] + "." + c[1], db.rawQuery("SELECT * FROM " + c[0] + " LIMIT 0", null).getColumnIndex(c[1]) >= 0);
    }

    private static int contar(SQLiteDatabase db, String tabela) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tabela, null);
        cursor.moveToFirst();
        return cursor.getInt(0);
    }
}
