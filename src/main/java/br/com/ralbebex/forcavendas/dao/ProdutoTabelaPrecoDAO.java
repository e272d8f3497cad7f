/*
 * Keeps per-product prices in the ProdutoTabelaPreco table, where three values together identify a
 * row: price table code, payment condition code and product code. Every keyed operation builds its
 * WHERE clause with strComparePK from those three values. Insert, edit and delete call existe
 * first and return -2 when the check fails. Rows are read back through preencheProdutoTabelaPreco,
 * which relies on the column order of allColumns.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.ProdutoTabelaPreco;

import java.util.ArrayList;
import java.util.List;

public class ProdutoTabelaPrecoDAO {
    private SQLiteDatabase database;
    /**
     * The first three columns form the composite key; VlPreco and LimiteDesc are the stored
     * values.
     */
    private String[] allColumns = {"CodTabPreco", "CodCondPagamento", "TradProduto", "VlPreco", "LimiteDesc"};

    public ProdutoTabelaPrecoDAO(Context context) {
        DBupLife dBupLife = new DBupLife(context);
        database = dBupLife.getWritableDatabase();
    }

    /**
     * True when a row matches all three key values. The cursor is closed in finally even though
     * the method returns from inside the try.
     */
    public boolean existe(String codTabPreco, long codCondPagamento, long tradProduto) {
        String tabela = "ProdutoTabelaPreco";
        Cursor cursor;
        cursor = null;

        try{
        cursor = database.query(tabela,
                allColumns,
                strComparePK(codTabPreco, codCondPagamento, tradProduto),
                null, null, null, null);
        return cursor.getCount() > 0;
        } finally {
            if(cursor != null)
                cursor.close();
        }
    }

    public boolean existe(ProdutoTabelaPreco produtoTabelaPreco) {
        return existe(produtoTabelaPreco.getCodTabPreco(), produtoTabelaPreco.getCodCondPagamento(), produtoTabelaPreco.getTradProduto());
    }

    /**
     * Returns -2 when the key triple is already present. Otherwise returns SQLiteDatabase.insert's
     * result, the new row ID or -1 on failure.
     */
    public long inserir(ProdutoTabelaPreco produtoTabelaPreco) {
        String tabela = "ProdutoTabelaPreco";
        long retorno;

        if (existe(produtoTabelaPreco)) {
            retorno = -2; // ja existe um produtoTabelaPreco com esse ID
        } else {
            ContentValues contentValues = putValuesProdutoTabelaPreco(produtoTabelaPreco);
            retorno = database.insert(tabela, null, contentValues); // ID cadastrado
        }
        return retorno;
    }

    /**
     * Returns -2 for an unknown key triple. Otherwise returns the number of rows updated, with all
     * five columns taken from the object.
     */
    public int editar(ProdutoTabelaPreco produtoTabelaPreco) {
        String tabela = "ProdutoTabelaPreco";
        int retorno;

        if (!existe(produtoTabelaPreco)) {
            retorno = -2; // nao existe um produtoTabelaPreco com esse ID
        } else {

            ContentValues contentValues = putValuesProdutoTabelaPreco(produtoTabelaPreco);
            retorno = database.update(tabela,
                    contentValues,
                    strComparePK(produtoTabelaPreco),
                    null);
        }
        return retorno;
    }

    public int deletar(String codTabPreco, long codCondPagamento, long tradProduto) {
        String tabela = "ProdutoTabelaPreco";
        return !existe(codTabPreco, codCondPagamento, tradProduto) ? -2 : database.delete(tabela, strComparePK(codTabPreco, codCondPagamento, tradProduto), null);
    }

    /**
     * Empties the whole table and returns the number of rows removed.
     */
    public int deletar() {
        String tabela = "ProdutoTabelaPreco";
        return database.delete(tabela, null, null);
    }

    /**
     * Returns null when no row matches the three key values, otherwise the first matching row.
     */
    public ProdutoTabelaPreco getProdutoTabelaPreco(String codTabPreco, long codCondPagamento, long tradProduto) {
        ProdutoTabelaPreco produtoTabelaPreco = null;
        String tabela = "ProdutoTabelaPreco";

        Cursor cursor = database.query(tabela,
                allColumns,
                strComparePK(codTabPreco, codCondPagamento, tradProduto),
                null, null, null, null);

        if (cursor.getCount() > 0) {
            produtoTabelaPreco = cursorToListaProdutoTabelaPreco(cursor).get(0);
        }
        cursor.close();
        return produtoTabelaPreco;
    }

    public List<ProdutoTabelaPreco> getListaProdutoTabelaPreco() {
        String tabela = "ProdutoTabelaPreco";
        Cursor cursor = database.query(tabela,
                allColumns,
                null,
                null, null, null, null);

        try {
            return cursorToListaProdutoTabelaPreco(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads rows from the first to past the last; an empty cursor yields an empty list.
     */
    private List<ProdutoTabelaPreco> cursorToListaProdutoTabelaPreco(Cursor cursor) {
        List<ProdutoTabelaPreco> listaProdutoTabelaPreco = new ArrayList<>();
        ProdutoTabelaPreco produtoTabelaPreco;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            produtoTabelaPreco = preencheProdutoTabelaPreco(cursor);
            listaProdutoTabelaPreco.add(produtoTabelaPreco);
            cursor.moveToNext();
        }
        return listaProdutoTabelaPreco;
    }

    private ContentValues putValuesProdutoTabelaPreco(ProdutoTabelaPreco produtoTabelaPreco) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(allColumns[0], produtoTabelaPreco.getCodTabPreco());
        contentValues.put(allColumns[1], produtoTabelaPreco.getCodCondPagamento());
        contentValues.put(allColumns[2], produtoTabelaPreco.getTradProduto());
        contentValues.put(allColumns[3], produtoTabelaPreco.getVlPreco());
        contentValues.put(allColumns[4], produtoTabelaPreco.getLimiteDesc());
        return contentValues;
    }


    /**
     * Column indexes follow allColumns: 0 is the table code as text, 1 and 2 are the payment
     * condition and product codes as longs, and 3 and 4 are the price and discount limit as
     * floats.
     */
    private ProdutoTabelaPreco preencheProdutoTabelaPreco(Cursor cursor) {
        return new ProdutoTabelaPreco(
                cursor.getString(0),
                cursor.getLong(1),
                cursor.getLong(2),
                cursor.getFloat(3),
                cursor.getFloat(4)
        );
    }

    /**
     * The table code is compared with LIKE on an escaped string, so SQLite's LIKE rules apply and
     * ASCII letters match regardless of case. A null code passes through String.valueOf and
     * becomes the text 'null'. For example, ("A1", 3, 42) gives "CodTabPreco LIKE 'A1' AND
     * CodCondPagamento = 3 AND TradProduto = 42 ".
     */
    private String strComparePK(String codTabPreco, long codCondPagamento, long tradProduto) {
        return allColumns[0] + " LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(codTabPreco)) + " AND " +
                allColumns[1] + " = " + codCondPagamento + " AND " +
                allColumns[2] + " = " + tradProduto + " ";
    }

    private String strComparePK(ProdutoTabelaPreco produtoTabelaPreco) {
        return strComparePK(produtoTabelaPreco.getCodTabPreco(), produtoTabelaPreco.getCodCondPagamento(), produtoTabelaPreco.getTradProduto());
    }

}
