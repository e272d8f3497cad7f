/*
 * Keeps payment conditions in the CondicaoPagamento SQLite table, each one identified by the pair
 * of condition code and receipt-form code. existe checks that pair, so inserir, editar and deletar
 * return -2 instead of writing when the row is in the wrong state. getListaCondicaoPagamento lists
 * the conditions of one receipt form. Rows become models by column position through
 * preencheCondicaoPagamento.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.CondicaoPagamento;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;

import java.util.ArrayList;
import java.util.List;

public class CondicaoPagamentoDAO {
    private SQLiteDatabase database;
    /**
     * The index order is read by preencheCondicaoPagamento: 0 is the condition code, 1 the receipt
     * form and 2 the description.
     */
    private String[] allColumns = {"CodCondPagamento", "CodFormaRecebimento", "DescCondPagamento"};

    public CondicaoPagamentoDAO (Context context){
        DBupLife dBupLife = new DBupLife(context);
        database = dBupLife.getWritableDatabase();
    }

    /**
     * Both codes are numbers written into the clause, so no arguments are bound. Returns true when
     * any row matches the pair.
     */
    public boolean existe (long codigo, long codFormaPagamento){
        Cursor cursor = database.query("CondicaoPagamento", allColumns, strComparePK(codigo, codFormaPagamento), null, null, null, null);

        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the new row id (-1 on insert failure), or -2 when the pair already exists.
     * getCodFormaCobranca supplies the CodFormaRecebimento half of the key.
     */
    public long inserir (CondicaoPagamento condicaoPagamento){
        long lReturn = -1;

        if (existe(condicaoPagamento.getCodigo(), condicaoPagamento.getCodFormaCobranca())){
            lReturn = -2;
        } else{
            ContentValues values = putValuesCondicaoPagamento(condicaoPagamento);
            lReturn = database.insert("CondicaoPagamento", null, values);
        }

        return lReturn;
    }

    /**
     * Returns the count of updated rows, or -2 when the pair does not exist.
     */
    public int editar (CondicaoPagamento condicaoPagamento){
        int lReturn = -1;

        if (!existe(condicaoPagamento.getCodigo(), condicaoPagamento.getCodFormaCobranca())){
            lReturn = -2;
        } else{
            ContentValues values = putValuesCondicaoPagamento(condicaoPagamento);
            lReturn = database.update("CondicaoPagamento", values, strComparePK(condicaoPagamento.getCodigo(), condicaoPagamento.getCodFormaCobranca()), null);
        }

        return lReturn;
    }

    /**
     * Returns the count of deleted rows, or -2 when the pair does not exist.
     */
    public int deletar (long codigo, long codFormaPagamento){
        int iReturn = -1;

        if (!existe(codigo, codFormaPagamento)){
            iReturn = -2;
        } else{
            iReturn = database.delete("CondicaoPagamento", strComparePK(codigo, codFormaPagamento), null);
        }

        return iReturn;
    }

    /**
     * Deletes every payment condition and returns how many were removed.
     */
    public int deletar (){
        return database.delete("CondicaoPagamento", null, null);
    }

    /**
     * Returns an empty list for a null receipt form. Otherwise it filters by the form's id, and
     * the result starts with a blank entry placed before the real rows.
     */
    public List<CondicaoPagamento> getListaCondicaoPagamento (FormaRecebimento formaRecebimento){
        List<CondicaoPagamento> listaReturn;
        if (formaRecebimento != null) {
            Cursor cursor = database.query("CondicaoPagamento", allColumns, "CodFormaRecebimento = " + formaRecebimento.getId(), null, null, null, null);

            listaReturn = cursorToListaCondicaoPagamento(cursor);
            cursor.close();
        } else {
            listaReturn = new ArrayList<>();
        }
        return listaReturn;
    }

    private List<CondicaoPagamento> cursorToListaCondicaoPagamento (Cursor cursor){
        List<CondicaoPagamento> listaCondicaoPagamento = new ArrayList<CondicaoPagamento>();

        // A default CondicaoPagamento is always placed first, so a form with two stored conditions
        // gives a list of three.
        listaCondicaoPagamento.add(new CondicaoPagamento());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            CondicaoPagamento condicaoPagamento = preencheCondicaoPagamento(cursor);
            listaCondicaoPagamento.add(condicaoPagamento);
            cursor.moveToNext();
        }

        return listaCondicaoPagamento;
    }

    private ContentValues putValuesCondicaoPagamento (CondicaoPagamento condicaoPagamento){
        ContentValues values = new ContentValues();

        values.put("CodCondPagamento", condicaoPagamento.getCodigo());
        values.put("CodFormaRecebimento", condicaoPagamento.getCodFormaCobranca());
        values.put("DescCondPagamento", condicaoPagamento.getDescricao());

        return values;
    }

    private CondicaoPagamento preencheCondicaoPagamento (Cursor cursor){
        CondicaoPagamento condicaoPagamento = new CondicaoPagamento(cursor.getLong(0), cursor.getLong(1), cursor.getString(2));
        return condicaoPagamento;
    }

    /**
     * Produces, for codes 3 and 1, "CodCondPagamento = 3 AND CodFormaRecebimento = 1 ".
     */
    private String strComparePK (long codCondPag, long codFormaPag){
        return "CodCondPagamento = " + codCondPag + " AND " +
                "CodFormaRecebimento = " + codFormaPag + " ";
    }

    private String strCompareDescricao (String descricao){
        return "DescCondPagamento LIKE '" + descricao + "'";
    }


}
