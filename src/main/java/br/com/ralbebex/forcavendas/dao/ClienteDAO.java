/*
 * Reads and writes customer rows in the local SQLite Clientes table, keyed by CNPJ_CPF, through a
 * writable database opened in the constructor. existe guards inserir, editar and deletar, so each
 * returns -2 without touching the table when the key is in the wrong state. putValuesCliente maps
 * a model to columns, and cursorToListaClientes maps rows back by the index order of allColumns.
 * The class also provides lookups by CodPessoa, a filtered search sorted by name, a city list
 * headed by "TODAS", and a check against the Pedidos table.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.Cliente;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClienteDAO {
    private SQLiteDatabase database;
    /**
     * cursorToListaClientes reads by index from 0 (CNPJ_CPF) to 18 (InfoFinanceiras). Every query
     * here selects exactly these columns in this order, which keeps that mapping valid.
     */
    private String[] allColumns = {"CNPJ_CPF", "InscEstadual", "CodPessoa", "Nome", "CEP", "UF", "Cidade", "Bairro",
            "Logradouro", "Numero", "Complemento", "Telefone", "Celular", "Email", "CodTabPreco", "AbateDesc",
            "LimiteDesc", "Observacao", "InfoFinanceiras"};

    public ClienteDAO(Context context) {
        DBupLife dBupLife = new DBupLife(context);
        database = dBupLife.getWritableDatabase();
    }

    /**
     * Returns true when any Clientes row matches the document through the single bound placeholder
     * of strComparePK.
     */
    public boolean existe(String CNPJ_CPF) {
        String[] colunas = {"CNPJ_CPF"};
        Cursor cursor = database.query("Clientes", colunas, strComparePK(CNPJ_CPF), argsComparePK(CNPJ_CPF), null, null, null);

        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns true when no Pedidos row has this document in ClienteCNPJ_CPF, and false when at
     * least one does, because moveToFirst is false only for an empty result.
     */
    public boolean verificaPedido(String CNPJ_CPF) {
        String[] colunas = {"Documento", "ClienteCNPJ_CPF"};
        Cursor cursor = database.query("Pedidos", colunas, "ClienteCNPJ_CPF LIKE ?", new String[]{String.valueOf(CNPJ_CPF)}, null, null, null);

        try {
            return !cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the new row id (-1 if the insert fails), or -2 without writing when the document
     * already exists.
     */
    public long inserir(Cliente cliente) {
        long lReturn = -1;

        if (existe(cliente.getCNPJ_CPF())) {
            lReturn = -2;
        } else {
            ContentValues values = putValuesCliente(cliente);
            lReturn = database.insert("Clientes", null, values);
        }

        return lReturn;
    }

    /**
     * Returns the count of updated rows, or -2 when no row has the document. The starting -1 is
     * replaced on both branches.
     */
    public int editar(Cliente cliente) {
        int lReturn = -1;

        if (!existe(cliente.getCNPJ_CPF())) {
            lReturn = -2;
        } else {
            ContentValues values = putValuesCliente(cliente);
            lReturn = database.update("Clientes", values, strComparePK(cliente.getCNPJ_CPF()), argsComparePK(cliente.getCNPJ_CPF()));
        }

        return lReturn;
    }

    /**
     * Returns the count of deleted rows, or -2 when no row has the document.
     */
    public int deletar(String CNPJ_CPF) {
        int iReturn = -1;
        if (!existe(CNPJ_CPF)) {
            iReturn = -2;
        } else {
            iReturn = database.delete("Clientes", strComparePK(CNPJ_CPF), argsComparePK(CNPJ_CPF));
        }
        return iReturn;
    }

    /**
     * Removes every customer row and returns how many were deleted.
     */
    public int deletar() {
        //deleting main table
        return database.delete("Clientes", null, null);
    }

    /**
     * Returns the first row that matches the document, or null when none does.
     */
    public Cliente getCliente(String CNPJ_CPF) {
        Cliente clienteReturn = null;
        Cursor cursor = database.query("Clientes", allColumns, strComparePK(CNPJ_CPF), argsComparePK(CNPJ_CPF), null, null, null);

        if (cursor.getCount() > 0) {
            clienteReturn = cursorToListaClientes(cursor).get(0);
        }
        cursor.close();

        return clienteReturn;
    }

    /**
     * retorna objeto cliente pelo codPessoa; se não existir, retorna um novo cliente com esse codPessoa
     */
    public Cliente getCliente(long codPessoa) {
        Cliente clienteReturn = null;
        Cursor cursor = null;

        try {
            // codPessoa is a long, so it is written directly into the clause and no arguments are
            // bound.
            String criterios = "CodPessoa = " + codPessoa;
            cursor = database.query("Clientes", allColumns, criterios, null, null, null, null);

            if (cursor.getCount() > 0) {
                clienteReturn = cursorToListaClientes(cursor).get(0);
            } else {
                clienteReturn = new Cliente();
                clienteReturn.setCodPessoa(codPessoa);
            }
        } finally {
            // The cursor stays null if the query throws, and this check prevents a second
            // exception inside finally.
            if (cursor != null) {
                cursor.close();
            }
        }

        return clienteReturn;

    }

    /**
     * Combines up to three optional filters with AND and returns the matches sorted by Nome. A
     * model with all three fields empty returns every customer. Those fields must not be null,
     * since isEmpty is called on them.
     */
    public List<Cliente> filtrar(Cliente cliente) {
        String criterios = "";
        List<String> argumentos = new ArrayList<String>();

        if (!cliente.getNome().isEmpty()) {
            criterios = criterios + " AND Nome LIKE ?";
            // The name is uppercased and wrapped for a contains match, so "silva" becomes
            // "%SILVA%".
            argumentos.add("%" + cliente.getNome().toUpperCase() + "%");
        }

        if (!cliente.getCNPJ_CPF().isEmpty()) {
            // The document uses exact equality here, unlike the LIKE used in existe.
            criterios = criterios + " AND CNPJ_CPF = ?";
            argumentos.add(cliente.getCNPJ_CPF());
        }

        // "Todas" in any letter case, such as the "TODAS" entry from cursorToListaCidades, means
        // no city filter.
        if (!cliente.getCidade().isEmpty() && !cliente.getCidade().equalsIgnoreCase("Todas")) {
            criterios = criterios + " AND Cidade LIKE ?";
            argumentos.add("%" + cliente.getCidade() + "%");
        }

        // Each clause starts with " AND ", so dropping five characters turns " AND Nome LIKE ?"
        // into " WHERE Nome LIKE ?".
        if (!criterios.isEmpty() && criterios.substring(0, 4).equals(" AND")) {
            criterios = " WHERE " + criterios.substring(5);
        }

        // Arrays.toString gives "[CNPJ_CPF, InscEstadual, ...]". Stripping the brackets leaves a
        // comma-separated column list in the same order as allColumns.
        String selectQuery = " SELECT " + Arrays.toString(allColumns).replace("[", "").replace("]", "") + " FROM Clientes" + criterios + " ORDER BY Nome ASC";

        Cursor cursor = database.rawQuery(selectQuery, argumentos.toArray(new String[0]));
        try {
            return cursorToListaClientes(cursor);
        } finally {
            cursor.close();
        }
    }

    public List<String> getListaCidades() {
        // Grouping by Cidade yields each non-empty city once.
        String selectQuery = "SELECT Cidade FROM Clientes WHERE Cidade <> '' GROUP BY Cidade";

        Cursor cursor = database.rawQuery(selectQuery, null);
        return cursorToListaCidades(cursor);
    }

    /**
     * Walks from the first row until past the last. With no rows, isAfterLast is true at once and
     * the list stays empty. The cursor is left open, so the caller closes it.
     */
    private List<Cliente> cursorToListaClientes(Cursor cursor) {
        List<Cliente> clienteArrayList = new ArrayList<Cliente>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Cliente cliente = new Cliente();

            cliente.setCNPJ_CPF(cursor.getString(0));
            cliente.setInscEstadual(cursor.getString(1));
            cliente.setCodPessoa(cursor.getLong(2));
            cliente.setNome(cursor.getString(3));
            cliente.setCEP(cursor.getString(4));
            cliente.setUF(cursor.getString(5));
            cliente.setCidade(cursor.getString(6));
            cliente.setBairro(cursor.getString(7));
            cliente.setLogradouro(cursor.getString(8));
            cliente.setNumero(cursor.getString(9));
            cliente.setComplemento(cursor.getString(10));
            cliente.setTelefone(cursor.getString(11));
            cliente.setCelular(cursor.getString(12));
            cliente.setEmail(cursor.getString(13));
            cliente.setCodTabelaPreco(cursor.getString(14));
            cliente.setAbateDesc(cursor.getInt(15));
            cliente.setLimiteDesc(cursor.getFloat(16));
            cliente.setObservacao(cursor.getString(17));
            cliente.setInfoFinanceiras(cursor.getString(18));
            clienteArrayList.add(cliente);
            cursor.moveToNext();
        }

        return clienteArrayList;
    }

    private List<String> cursorToListaCidades(Cursor cursor) {
        List<String> listaCidades = new ArrayList<String>();

        cursor.moveToFirst();
        // "TODAS" is always the first entry, even when no city exists, so the returned list is
        // never empty.
        listaCidades.add("TODAS");
        while (!cursor.isAfterLast()) {
            String cidade = cursor.getString(0);
            listaCidades.add(cidade);
            cursor.moveToNext();
        }

        return listaCidades;
    }

    /**
     * The keys match the names in allColumns, so a row written here reads back at the same
     * indices.
     */
    private ContentValues putValuesCliente(Cliente cliente) {
        ContentValues values = new ContentValues();

        values.put("CNPJ_CPF", cliente.getCNPJ_CPF());
        values.put("InscEstadual", cliente.getInscEstadual());
        values.put("CodPessoa", cliente.getCodPessoa());
        values.put("Nome", cliente.getNome());
        values.put("CEP", cliente.getCEP());
        values.put("UF", cliente.getUF());
        values.put("Cidade", cliente.getCidade());
        values.put("Bairro", cliente.getBairro());
        values.put("Logradouro", cliente.getLogradouro());
        values.put("Numero", cliente.getNumero());
        values.put("Complemento", cliente.getComplemento());
        values.put("Telefone", cliente.getTelefone());
        values.put("Celular", cliente.getCelular());
        values.put("Email", cliente.getEmail());
        values.put("CodTabPreco", cliente.getCodTabelaPreco());
        values.put("AbateDesc", cliente.getAbateDesc());
        values.put("LimiteDesc", cliente.getLimiteDesc());
        values.put("Observacao", cliente.getObservacao());
        values.put("InfoFinanceiras", cliente.getInfoFinanceiras());

        return values;
    }

    /**
     * The clause has one placeholder, and its value comes only from argsComparePK, so callers
     * always pass both together.
     */
    private String strComparePK(String CNPJ_CPF) {
        return "CNPJ_CPF LIKE ?";
    }

    // Bound value for the placeholder in strComparePK
    private String[] argsComparePK(String CNPJ_CPF) {
        return new String[]{String.valueOf(CNPJ_CPF)};
    }
}
