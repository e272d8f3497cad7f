/*
 * Maintains order types in the TiposPedido table, each an Id and a Descricao, and checks whether
 * the Pedidos table still refers to a type. inserir rejects a type whose Id or description is
 * already stored, and editar rejects any description already stored. Descriptions are matched with
 * LIKE through strCompareDescricao, so the comparison follows SQLite LIKE rules rather than plain
 * equality.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.TipoPedido;

import java.util.ArrayList;
import java.util.List;

public class TiposPedidoDAO {
    private SQLiteDatabase database;
    private String[] allColumns = {"Id", "Descricao"};

    public TiposPedidoDAO(Context context) {
        DBupLife dBupLife = new DBupLife(context);
        database = dBupLife.getWritableDatabase();
    }

    /**
     * Returns the highest Id plus one, for example 6 when the largest stored Id is 5.
     */
    public int autoIncrementId() {
        String tabela = "TiposPedido";
        String colunaAutoIncremento = "Id";
        String strResultSet = "MAX(" + colunaAutoIncremento + ")";
        String sql = "SELECT " + strResultSet + " FROM " + tabela;

        Cursor cursor = database.rawQuery(sql, null);
        int retorno;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            retorno = cursor.getInt(0) + 1;
        } else {
            retorno = 1;
        }
        return retorno;
    }

    /**
     * moveToFirst returns false on an empty cursor, so the result tells whether any row has this
     * Id.
     */
    public boolean existe(long id) {
        String tabela = "TiposPedido";
        Cursor cursor;
        cursor = database.query(tabela,
                allColumns,
                strComparePK(id),
                null, null, null, null);
        return cursor.moveToFirst();
    }

    /**
     * With LIKE, ASCII letters match regardless of case, so "venda" is found when "Venda" is
     * stored.
     */
    public boolean existe(String Descricao) {
        String tabela = "TiposPedido";
        Cursor cursor;
        cursor = database.query(tabela,
                allColumns,
                strCompareDescricao(Descricao),
                null, null, null, null);
        return cursor.moveToFirst();
    }

    /**
     * True when no order in Pedidos uses this type Id, false when at least one does.
     */
    public boolean verificaPedido(long id) {
        String tabela = "Pedidos";
        String colunaFiltrada = "IdTipoPedido";

        Cursor cursor = database.query(tabela,
                new String[]{"Documento", colunaFiltrada},
                colunaFiltrada + " = " + id,
                null, null, null, null);

        return !(cursor.moveToFirst());
    }

    /**
     * Returns -2 when either the Id or the description is already taken. Otherwise returns the
     * insert result, the row ID or -1 on failure.
     */
    public long inserir(TipoPedido tipoPedido) {
        String tabela = "TiposPedido";
        long retorno;

        if(existe(tipoPedido.getId()) || existe(tipoPedido.getDescricao())){
            retorno = -2;
        }else {
            ContentValues contentValues = putValuesTipoPedido(tipoPedido);
            retorno = database.insert(tabela, null, contentValues); // ID cadastrado
        }
        return retorno;
    }

    /**
     * Only the description is checked. A match in any row, the edited one included, returns -2, so
     * an edit goes through only with a description not stored yet. The Id is not checked here, so
     * an unknown Id updates nothing and returns 0.
     */
    public int editar(TipoPedido tipoPedido) {
        String tabela = "TiposPedido";
        int retorno;

        if (existe(tipoPedido.getDescricao())) {
            retorno = -2; // já existe uma descrição
        } else {
            ContentValues contentValues = putValuesTipoPedido(tipoPedido);
            retorno = database.update(tabela, contentValues, strComparePK(tipoPedido.getId()), null);
        }
        return retorno;
    }

    /**
     * Returns -2 for an unknown Id, otherwise the number of rows deleted.
     */
    public int deletar(long idTipoPedido) {
        String tabela = "TiposPedido";
        return !existe(idTipoPedido) ? -2 : database.delete(tabela, strComparePK(idTipoPedido), null);
    }

    /**
     * Returns null when no row has this Id.
     */
    public TipoPedido getTipoPedido(long id) {
        String tabela = "TiposPedido";
        TipoPedido tipoPedido = null;

        Cursor cursor = database.query(tabela,
                allColumns,
                strComparePK(id),
                null, null, null, null);

        cursor.moveToFirst();

        if (cursor.getCount() > 0)
            tipoPedido = cursorToListaTiposPedido(cursor).get(0);
        return tipoPedido;
    }

    public List<TipoPedido> getListaTiposPedido() {
        String tabela = "TiposPedido";
        Cursor cursor = database.query(tabela,
                allColumns,
                null,
                null, null, null, null);
        return cursorToListaTiposPedido(cursor);
    }

    public List<String> getListaDescricaoTipoPedido() {
        String tabela = "TiposPedido";
        Cursor cursor = database.query(tabela,
                new String[]{"Descricao"},
                null,
                null, null, null, null);
        return cursorToListaDescricaoTipoPedido(cursor);
    }

    private List<TipoPedido> cursorToListaTiposPedido(Cursor cursor) {
        List<TipoPedido> listaTiposPedido = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TipoPedido tipoPedido = new TipoPedido(cursor.getInt(0), cursor.getString(1));
            listaTiposPedido.add(tipoPedido);
            cursor.moveToNext();
        }
        return listaTiposPedido;
    }

    /**
     * An empty string is always placed first, before the stored descriptions, so the list is never
     * empty.
     */
    private List<String> cursorToListaDescricaoTipoPedido(Cursor cursor) {
        List<String> lista = new ArrayList<>();
        cursor.moveToFirst();
        lista.add("");

        while (!cursor.isAfterLast()) {
            String descricao = cursor.getString(0);
            lista.add(descricao);
            cursor.moveToNext();
        }
        return lista;
    }

    private ContentValues putValuesTipoPedido(TipoPedido tipoPedido) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(allColumns[0], tipoPedido.getId());
        contentValues.put(allColumns[1], tipoPedido.getDescricao());
        return contentValues;
    }


    /**
     * Ids are numbers, so the clause is unquoted, for example "Id = 4".
     */
    private String strComparePK(long id) {
        return allColumns[0] + " = " + id;
    }

    private String strCompareDescricao(String descricao) {
        return allColumns[1] + " LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(descricao));
    }

}
