/*
 * Reads and writes the ParametrosConfig table, which holds three synchronization flags. Each save
 * method first counts rows with existeRegistro: when the table is empty it inserts a row,
 * otherwise it updates with no WHERE clause, so every existing row receives the same values. pegar
 * reads only the first row the query returns and falls back to a fresh Parametros when there is
 * none. The database handle is opened writable once in the constructor and reused by every call on
 * the object.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.Parametros;

public class ParametrosDAO {
    private SQLiteDatabase database;

    /**
     * The order of these names fixes the cursor indexes 0, 1 and 2 that pegar reads, so reordering
     * them changes which setter gets which flag.
     */
    private String[] allColumns = { "SincronizarProdutos",
            "SincronizarFinanceiroContasReceber",
            "SincronizarProdutosVlUnitario"};

    public ParametrosDAO(Context context) {
        DBupLife dbHelper = new DBupLife(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * SELECT COUNT(*) returns one row even for an empty table, so the result hinges on the count
     * value: 0 gives false, any positive count gives true.
     */
    private boolean existeRegistro() {
        String selectQuery = "SELECT COUNT(*) FROM ParametrosConfig ";
        boolean existe = false;
        Cursor cursor      = database.rawQuery(selectQuery, null);

        if (cursor.moveToNext()){
            if (cursor.getInt(0) > 0)
                existe = true;
        }
        cursor.close();

        return existe;
    }

    /**
     * Writes all three flags at once. insert signals failure with -1, while update returns the
     * number of rows changed, so 0 changed rows is also reported as false.
     */
    public boolean salvar(Parametros parametros) {
        boolean resultado = true;
        long veio = 0;
        ContentValues values = setContentValue(parametros);

        if(!existeRegistro()){
            veio = database.insert("ParametrosConfig", null, values);

            if (veio == -1)
                resultado = false;
        }
        else{
            // A null whereClause makes the update apply to all rows of ParametrosConfig rather
            // than to one chosen row.
            veio = database.update("ParametrosConfig", values,null, null);

            if (veio <= 0)
                resultado = false;
        }

        return resultado;
    }

    /**
     * Writes only SincronizarProdutos. If no row exists yet, the inserted row sets just this
     * column and leaves the other two unset. A boolean put into ContentValues is stored by Android
     * SQLite as 1 or 0, which pegar reads back with getInt.
     */
    public boolean salvarSincronizarProdutos(boolean sincronizarProdutos) {
        boolean resultado = true;
        long veio = 0;
        ContentValues values = new ContentValues();
        values.put("SincronizarProdutos", sincronizarProdutos);

        if(!existeRegistro()){
            veio = database.insert("ParametrosConfig", null, values);

            if (veio == -1)
                resultado = false;
        }
        else{
            veio = database.update("ParametrosConfig", values, null, null);
            if (veio <= 0)
                resultado = false;
        }

        return resultado;
    }

    /**
     * Same insert-or-update pattern as salvarSincronizarProdutos, but it touches only the
     * SincronizarFinanceiroContasReceber column.
     */
    public boolean salvarSincronizarFinanceiroContasReceber(boolean sincronizar) {
        boolean resultado = true;
        long veio = 0;
        ContentValues values = new ContentValues();
        values.put("SincronizarFinanceiroContasReceber", sincronizar);

        if(!existeRegistro()){
            veio = database.insert("ParametrosConfig", null, values);

            if (veio == -1)
                resultado = false;
        }
        else{
            veio = database.update("ParametrosConfig", values, null, null);
            if (veio <= 0)
                resultado = false;
        }

        return resultado;
    }

    /**
     * Same insert-or-update pattern, touching only the SincronizarProdutosVlUnitario column.
     */
    public boolean salvarSincronizarProdutosVlUnitario(boolean sincronizarProdutosVlUnitario) {
        boolean resultado = true;
        long veio = 0;
        ContentValues values = new ContentValues();
        values.put("SincronizarProdutosVlUnitario", sincronizarProdutosVlUnitario);

        if(!existeRegistro()){
            veio = database.insert("ParametrosConfig", null, values);

            if (veio == -1)
                resultado = false;
        }
        else{
            veio = database.update("ParametrosConfig", values, null, null);
            if (veio <= 0)
                resultado = false;
        }

        return resultado;
    }

    public Parametros pegar() {
        Parametros parametros = new Parametros();

        // Prints the schema version to standard output; the value is not used in the result.
        System.out.print(database.getVersion());

        Cursor cursor = database.query("ParametrosConfig",
                allColumns, null, null, null, null, null);

        // Only the first row is mapped. On an empty table the returned Parametros keeps whatever
        // its constructor set.
        if (cursor.moveToNext()){
                parametros.setSincronizarProdutos(cursor.getInt(0));
                parametros.setSincronizarFinanceiroContasReceber(cursor.getInt(1));
                parametros.setSincronizarProdutosVlUnitario(cursor.getInt(2));
        }
        cursor.close();

        return parametros;
    }

    /**
     * Keys must match the column names in allColumns so that salvar and pegar address the same
     * columns.
     */
    private ContentValues setContentValue(Parametros parametros){
        ContentValues values = new ContentValues();
        values.put("SincronizarProdutos", parametros.getSincronizarProdutos());
        values.put("SincronizarFinanceiroContasReceber", parametros.getSincronizarFinanceiroContasReceber());
        values.put("SincronizarProdutosVlUnitario", parametros.getSincronizarProdutosVlUnitario());

        return values;
    }

}
