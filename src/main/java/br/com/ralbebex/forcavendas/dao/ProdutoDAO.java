package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProdutoDAO {
    private SQLiteDatabase database;
    /**
     * Column names in the order used both for SELECT projections and for ContentValues keys. Index
     * 0 is the key column Tradutor, which strComparePK reads.
     */
    private String[] allColumns = {"Tradutor",
            "Descricao",
            "Unidade",
            "Peso",
            "Grupo",
            "CodBarras",
            "Estoque",
            "Preco",
            "Custo",
            "DescMax",
            "BaseCalcICMSSub",
            "Situacao",
            "Observacao"};

    public ProdutoDAO(Context context) {
        DBupLife dBupLife = new DBupLife(context);
        database = dBupLife.getWritableDatabase();
    }

    /**
     * Returns one above the highest stored Tradutor, so with codes 3, 7 and 41 in the table the
     * next code is 42.
     */
    public int autoIncrementoTradutor() {
        String tabela = "Produtos";
        String strResultSet = "MAX(Tradutor)";
        String sql = "SELECT " + strResultSet + " FROM " + tabela;

        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0) + 1;
            } else {
                return 1;
            }
        } finally {
            cursor.close();
        }

    }

    /**
     * True when a row with this Tradutor exists. Only the row count is used, so the projection and
     * the ordering do not change the result.
     */
    public boolean existe(long tradutor) {
        String tabela = "Produtos";
        Cursor cursor = database.query(tabela,
                allColumns,
                strComparePK(tradutor),
                null, null, null, "Descricao");
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns true when no ItensPedidos row references this product code, and false as soon as at
     * least one order item uses it.
     */
    public boolean verificaItemPedido(long tradutor) {
        String tabela = "ItensPedidos";
        String colunaFiltrada = "TradutorProduto";
        Cursor cursor = database.query(tabela, new String[]{colunaFiltrada},
                colunaFiltrada + " = " + tradutor,
                null, null, null, null);
        try {
            return (cursor.getCount() <= 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns -2 when the code is already taken. Otherwise returns the result of
     * SQLiteDatabase.insert, which is the new row ID or -1 on failure.
     */
    public long inserir(Produto produto) {
        String tabela = "Produtos";
        long retorno;

        if (existe(produto.getTradutor())) {
            retorno = -2; // ja existe um produto com esse ID
        } else {
            ContentValues contentValues = putValuesProduto(produto);
            retorno = database.insert(tabela, null, contentValues); // ID cadastrado
        }
        return retorno;
    }

    /**
     * Returns -2 when no row has the product's code, otherwise the number of rows updated. Every
     * column, Tradutor included, is rewritten from the object.
     */
    public int editar(Produto produto) {
        String tabela = "Produtos";
        int retorno;

        if (!existe(produto.getTradutor())) {
            retorno = -2; // nao existe um produto com esse ID
        } else {
            ContentValues contentValues = putValuesProduto(produto);
            retorno = database.update(tabela, contentValues, strComparePK(produto.getTradutor()), null);
        }
        return retorno;
    }

    /**
     * Returns -2 for an unknown code, otherwise the count of deleted rows.
     */
    public int deletar(long tradutor) {
        String tabela = "Produtos";
        return !existe(tradutor) ? -2 : database.delete(tabela, strComparePK(tradutor), null);
    }

    /**
     * Removes every product row and returns how many were deleted.
     */
    public int deletar() {
        String tabela = "Produtos";
        return database.delete(tabela, null, null);
    }

    /**
     * Never returns null. When no row matches, it returns a new Produto that carries only the
     * requested code and is marked excluded, so callers can recognise a missing product by its
     * excluded flag.
     */
    public Produto getProduto(long tradutor) {
        String tabela = "Produtos";
        Cursor cursor = null;
        List<Produto> listaProdutos = null;
        Produto produto;

        try {
            cursor = database.query(tabela, allColumns, strComparePK(tradutor), null, null, null, null);

            if (cursor != null && cursor.moveToNext())
                listaProdutos = cursorToListaProdutos(cursor);
            if (listaProdutos != null && listaProdutos.size() > 0)
                produto = cursorToListaProdutos(cursor).get(0);
            else {
                produto = new Produto();
                produto.setTradutor(tradutor);
                produto.setExcluido(true);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return produto;
    }

    public List<Produto> getListaProdutos() {
        String tabela = "Produtos";
        Cursor cursor = database.query(tabela,
                allColumns,
                null,
                null, null, null, null);
        return cursorToListaProdutos(cursor);
    }

    public List<Produto> filtrar(Produto filtro) {
        String criterios = "";

        if (filtro.getTradutor() > 0)
            criterios += " AND Tradutor = " + filtro.getTradutor();

        if (filtro.getDescricao().length() != 0)
            criterios += " AND Descricao LIKE " + DatabaseUtils.sqlEscapeString("%" + filtro.getDescricao() + "%");

        if (!filtro.getGrupo().equalsIgnoreCase("Todos"))
            criterios += " AND Grupo LIKE " + DatabaseUtils.sqlEscapeString("%" + filtro.getGrupo() + "%");

        // Turns the first " AND" into " WHERE ". For " AND Tradutor = 7 AND Grupo LIKE '%X%'",
        // substring(5) drops " AND " and the result is " WHERE Tradutor = 7 AND Grupo LIKE '%X%'".
        // With no criteria the query has no WHERE and returns all products.
        if (!criterios.isEmpty())
            criterios = criterios.substring(0, 4).equals(" AND") ? " WHERE " + criterios.substring(5) : criterios;

        String sql = " SELECT " + Utils.arrayToString(allColumns) + " FROM Produtos" + criterios + " ORDER BY Descricao ASC";
        Cursor cursor = database.rawQuery(sql, null);
        return cursorToListaProdutos(cursor);
    }

    /**
     * Uses the same criteria as filtrar but selects only Tradutor and Descricao. The returned
     * products therefore carry just code and description, and this method sets none of their other
     * fields.
     */
    public List<Produto> filtrarTradDesc(Produto filtro) {
        String criterios = "";

        if (filtro.getTradutor() > 0)
            criterios += " AND Tradutor = " + filtro.getTradutor();

        if (filtro.getDescricao().length() != 0)
            criterios += " AND Descricao LIKE " + DatabaseUtils.sqlEscapeString("%" + filtro.getDescricao() + "%");

        if (!filtro.getGrupo().equalsIgnoreCase("Todos"))
            criterios += " AND Grupo LIKE " + DatabaseUtils.sqlEscapeString("%" + filtro.getGrupo() + "%");

        if (!criterios.isEmpty())
            criterios = criterios.substring(0, 4).equals(" AND") ? " WHERE " + criterios.substring(5) : criterios;

        String sql = " SELECT Tradutor, Descricao FROM Produtos" + criterios + " ORDER BY Descricao ASC ;";
        Cursor cursor = database.rawQuery(sql, null);

        List<Produto> listaProdutos = new ArrayList<>();
        Produto produto;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            produto = new Produto();

            produto.setTradutor(cursor.getInt(0));
            produto.setDescricao(cursor.getString(1));

            listaProdutos.add(produto);
            cursor.moveToNext();

        }
        return listaProdutos;
    }

    public List<String> getListaGrupos() {
        String sql = " SELECT Grupo FROM Produtos WHERE Grupo <> '' GROUP BY Grupo";
        Cursor cursor = database.rawQuery(sql, null);
        return cursorToListaGrupos(cursor);
    }

    private List<String> cursorToListaGrupos(Cursor cursor) {
        ArrayList<String> listaGrupos = new ArrayList<>();
        String grupo;

        cursor.moveToFirst();
        grupo = "TODOS";
        listaGrupos.add(grupo);

        while (!cursor.isAfterLast()) {
            grupo = cursor.getString(0);
            listaGrupos.add(grupo);
            cursor.moveToNext();
        }
        return listaGrupos;
    }

    /**
     * Walks the cursor from its first row to past the last, mapping columns by their position in
     * allColumns. An empty cursor gives an empty list.
     */
    private List<Produto> cursorToListaProdutos(Cursor cursor) {
        List<Produto> listaProdutos = new ArrayList<>();
        Produto produto;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            produto = new Produto();

            produto.setTradutor(cursor.getInt(0));
            produto.setDescricao(cursor.getString(1));
            produto.setUnidade(cursor.getString(2));
            produto.setPeso(cursor.getFloat(3));
            produto.setGrupo(cursor.getString(4));
            produto.setCodBarras(cursor.getString(5));
            produto.setEstoque(cursor.getFloat(6));
            produto.setPreco(cursor.getFloat(7));
            produto.setCusto(cursor.getFloat(8));
            produto.setDescMax(cursor.getFloat(9));
            produto.setBaseCalcICMSSub(cursor.getFloat(10));
            // Situacao is stored inverted: a stored 0 sets situacao to true and any other value
            // sets it to false, matching putValuesProduto.
            produto.setSituacao(cursor.getInt(11) == 0);
            produto.setObservacao(cursor.getString(12));

            listaProdutos.add(produto);
            cursor.moveToNext();
        }
        return listaProdutos;
    }

    private ContentValues putValuesProduto(Produto produto) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(allColumns[0], produto.getTradutor());
        contentValues.put(allColumns[1], produto.getDescricao());
        contentValues.put(allColumns[2], produto.getUnidade());
        contentValues.put(allColumns[3], produto.getPeso());
        contentValues.put(allColumns[4], produto.getGrupo());
        contentValues.put(allColumns[5], produto.getCodBarras());
        contentValues.put(allColumns[6], produto.getEstoque());
        contentValues.put(allColumns[7], produto.getPreco());
        contentValues.put(allColumns[8], produto.getCusto());
        contentValues.put(allColumns[9], produto.getDescMax());
        contentValues.put(allColumns[10], produto.getBaseCalcICMSSub());

        // Writes 0 when isSituacao is true and 1 when it is false, the reverse of a plain boolean
        // mapping, so cursorToListaProdutos reads 0 back as true.
        int value;
        if (produto.isSituacao())
            value = 0;
        else
            value = 1;

        contentValues.put(allColumns[11], value);
        contentValues.put(allColumns[12], produto.getObservacao());
        return contentValues;
    }

    /**
     * Builds the WHERE text "Tradutor = <code>", for example "Tradutor = 15". The code is a long,
     * so it is written as a number without quotes.
     */
    private String strComparePK(long tradutor) {
        return allColumns[0] + " = " + tradutor;
    }
}
