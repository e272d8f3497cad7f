/*
 * Manages salesperson records in the Vendedor table, keyed by CPF. It offers a reader for the
 * first stored row and a filter by name and CPF. Insert, edit and delete first check existe on the
 * CPF and return -2 without writing when the check fails. Reads go through cursorToVendedor, which
 * maps columns by their position in allColumns and yields an empty Vendedor when the cursor has no
 * rows.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.Vendedor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VendedorDAO {

    private SQLiteDatabase database;
    /**
     * Column order shared by projections, ContentValues keys and cursorToVendedor's indexes. Index
     * 0, CPF, is the key.
     */
    private String[] allColumns = {"CPF", "CodVendedor", "Nome", "Telefone", "Email", "Observacao"};

    public VendedorDAO(Context context) {
        DBupLife dBupLife = new DBupLife(context);
        database = dBupLife.getWritableDatabase();
    }

    /**
     * True when the table holds at least one row, whatever its CPF.
     */
    public boolean existeRegistro() {
        String tabela = "Vendedor";
        Cursor cursor = database.query(tabela, new String[]{"CodVendedor"}, null, null, null, null, null);
        return (cursor.getCount() > 0);
    }

    /**
     * The CPF is matched with LIKE on an escaped string via strComparePK, so only the row count of
     * matches decides the result.
     */
    public boolean existe(String vendedorCPF) {
        String tabela = "Vendedor";
        Cursor cursor = database.query(tabela,
                new String[]{"CodVendedor"},
                strComparePK(vendedorCPF),
                null, null, null, null);
        return cursor.getCount() > 0;
    }

    /**
     * Returns -2 when the CPF is already stored. Otherwise returns the insert result, the row ID
     * or -1 on failure.
     */
    public long inserir(Vendedor vendedor) {
        String tabela = "Vendedor";
        long retorno;

        if (existe(vendedor.getCPF())) {
            retorno = -2; // já existe um REGISTRO com esse ID
        } else {
            ContentValues contentValues = putValuesVendedor(vendedor);
            retorno = database.insert(tabela, null, contentValues); // ID cadastrado
        }
        return retorno;
    }

    /**
     * Returns -2 for an unknown CPF, otherwise the number of rows updated with every column from
     * the object.
     */
    public int editar(Vendedor vendedor) {
        String tabela = "Vendedor";
        int retorno;

        if (!existe(vendedor.getCPF())) {
            retorno = -2; // nao existe uma linha com esse ID
        } else {
            ContentValues contentValues = putValuesVendedor(vendedor);
            retorno = database.update(tabela, contentValues, strComparePK(vendedor.getCPF()), null);
        }
        return retorno;
    }

    /**
     * Returns -2 for an unknown CPF, otherwise the number of rows deleted.
     */
    public int deletar(String vendedorCPF) {
        String tabela = "Vendedor";
        return !existe(vendedorCPF) ? -2 : database.delete(tabela, strComparePK(vendedorCPF), null);
    }

    /**
     * Returns the first row the query yields. With no rows, a new, unfilled Vendedor is returned
     * instead of null.
     */
    public Vendedor getVendedor() {
        String tabela = "Vendedor";
        Vendedor vendedor = null;

        Cursor cursor = database.query(tabela,
                allColumns,
                null,
                null, null, null, null);
        cursor.moveToFirst();
        vendedor = cursorToVendedor(cursor);

        return vendedor;
    }

    /**
     * Nome matches anywhere through LIKE with % on both sides, while CPF must be equal. An empty
     * field adds no criterion. The leading " AND" is swapped for " WHERE ", so " AND Nome LIKE
     * '%abc%'" becomes " WHERE Nome LIKE '%abc%'".
     */
    public List<Vendedor> filtrar(Vendedor filtro) {
        String criterios = "";
        if (!filtro.getNome().isEmpty())
            criterios += " AND Nome LIKE " + DatabaseUtils.sqlEscapeString("%" + filtro.getNome() + "%");

        if (!filtro.getCPF().isEmpty())
            criterios += " AND CPF = " + DatabaseUtils.sqlEscapeString(filtro.getCPF());

        if (!criterios.isEmpty())
            criterios = criterios.substring(0, 4).equals(" AND") ? " WHERE " + criterios.substring(5) : criterios;

        // Arrays.toString gives "[CPF, CodVendedor, Nome, Telefone, Email, Observacao]"; removing
        // the brackets leaves a comma-separated column list for the SELECT.
        String sql = " SELECT " + Arrays.toString(allColumns).replace("[", "").replace("]", "") + " FROM Vendedor" + criterios + " ORDER BY Nome ASC";
        Cursor cursor = database.rawQuery(sql, null);
        return cursorToListaVendedores(cursor);
    }

    private List<Vendedor> cursorToListaVendedores(Cursor cursor) {
        List<Vendedor> vendedorArrayList = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Vendedor vendedor = cursorToVendedor(cursor);
            vendedorArrayList.add(vendedor);
            cursor.moveToNext();
        }
        return vendedorArrayList;
    }

    // Reads the row at the cursor's current position
    private Vendedor cursorToVendedor(Cursor cursor) {
        Vendedor vendedor = new Vendedor();
        // The guard returns an empty Vendedor for an empty cursor instead of reading columns from
        // a row that does not exist.
        if (cursor.getCount() > 0) {
            vendedor.setCPF(cursor.getString(0));
            vendedor.setCodVendedor(cursor.getLong(1));
            vendedor.setNome(cursor.getString(2));
            vendedor.setTelefone(cursor.getString(3));
            vendedor.setEmail(cursor.getString(4));
            vendedor.setObservacao(cursor.getString(5));
        }

        return vendedor;
    }

    private ContentValues putValuesVendedor(Vendedor vendedor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(allColumns[0], vendedor.getCPF());
        contentValues.put(allColumns[1], vendedor.getCodVendedor());
        contentValues.put(allColumns[2], vendedor.getNome());
        contentValues.put(allColumns[3], vendedor.getTelefone());
        contentValues.put(allColumns[4], vendedor.getEmail());
        contentValues.put(allColumns[5], vendedor.getObservacao());
        return contentValues;
    }

    /**
     * String.valueOf turns a null CPF into the text 'null' before escaping, and LIKE applies
     * SQLite's pattern rules to the value, with ASCII letters matching regardless of case.
     */
    private String strComparePK(String vendedorCPF) {
        return allColumns[0] + " LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(vendedorCPF));
    }
}
