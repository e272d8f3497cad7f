/*
 * Manages payment methods in the FormaRecebimento table, each with a numeric Id and a Descricao.
 * autoIncrementId proposes the next Id from the current maximum. existe checks either Id or
 * Descricao and guards insert, edit and delete, which return negative codes on a conflict.
 * verificaPedido checks the Pedidos table for orders that still use a payment method. The list
 * readers map rows to FormaRecebimento objects or to plain descriptions.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.FormaRecebimento;

import java.util.ArrayList;
import java.util.List;

public class FormaRecebimentoDAO {

    private SQLiteDatabase database;
    private String[] allColumns = {"Id","Descricao"};

    public FormaRecebimentoDAO(Context context) {
        DBupLife dbRalbeBexHelper = new DBupLife(context);
        database = dbRalbeBexHelper.getWritableDatabase();
    }
    public int autoIncrementId(){
        // MAX always returns exactly one row, so the getCount branch always runs. On an empty
        // table the value is NULL, which SQLite's cursor reads as 0, giving Id 1. With a maximum
        // of 4, the result is 5.
        Cursor cursor = database.rawQuery("SELECT MAX(Id) FROM FormaRecebimento",null);
        int id = 1;
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            id = cursor.getInt(0);
            id++;
        }
        return id;
    }
    public boolean existe(long id){
        Cursor cursor = database.query("FormaRecebimento",allColumns,strComparePK(id),null,null,null,null);
        try {
            if(cursor.getCount() > 0)
                return true;
            return false;
        } finally {
            cursor.close();
        }
    }

    public boolean existe(String descricao){
        Cursor cursor = database.query("FormaRecebimento",allColumns,strCompareDescricao(descricao),null,null,null,null);
        try {
            if(cursor.getCount() > 0)
                return true;
            return false;
        } finally {
            cursor.close();
        }
    }

    public boolean verificaPedido(long id){
        // Returns true when no order in Pedidos uses this Id, meaning the payment method is not
        // referenced.
        Cursor cursor = database.query("Pedidos",new String[]{"Documento","IdFormaRecebimento"},"IdFormaRecebimento = " + id,null,null,null,null);
        if(cursor.getCount() > 0)
            return false;
        return true;
    }

    public long inserir(FormaRecebimento formaPagamento){

        // Rejects the insert with -2 when either the Id or the description already exists. The
        // description is compared with LIKE, so it ignores ASCII case.
        if(existe(formaPagamento.getId()) || existe(formaPagamento.getDescricao()))
            return -2;
        ContentValues values = putValuesFormaPagamento(formaPagamento);
        return database.insert("FormaRecebimento",null,values);
    }

    /**
     * Returns -2 when the Id is absent, -3 when another row already has the Descricao, otherwise
     * the number of rows updated.
     */
    public int editar(FormaRecebimento formaPagamento){
        if(!existe(formaPagamento.getId()))
            return -2;
        // Bound arguments handle quoting here. Excluding the row's own Id lets an edit keep its
        // current description.
        if(DatabaseUtils.queryNumEntries(database, "FormaRecebimento", "Descricao LIKE ? AND Id <> ?",
                new String[]{formaPagamento.getDescricao(), String.valueOf(formaPagamento.getId())}) > 0)
            return -3;
        ContentValues values = putValuesFormaPagamento(formaPagamento);
        return database.update("FormaRecebimento",values,strComparePK(formaPagamento.getId()),null);
    }

    public int deletar(long id){
        if(!existe(id))
            return -2;
        return database.delete("FormaRecebimento",strComparePK(id),null);
    }

    public int deletar(){
        return database.delete("FormaRecebimento",null,null);
    }

    public FormaRecebimento getFormaPagamento(long id){
        Cursor cursor = database.query("FormaRecebimento", allColumns,strComparePK(id),null,null,null,null);
        // moveToFirst is repeated inside cursorToListaFormasPagamento. When nothing matches, the
        // method returns null instead of an object.
        cursor.moveToFirst();
        FormaRecebimento formaRecebimento = null;
        if(cursor.getCount() > 0){
            formaRecebimento = cursorToListaFormasPagamento(cursor).get(0);
        }
        return formaRecebimento;
    }

    public List<FormaRecebimento> getListaFormasPagamento(){
        Cursor cursor = database.query("FormaRecebimento", allColumns,null,null,null,null,null);
        return  cursorToListaFormasPagamento(cursor);
    }

    public List<String> getListDescricaoFormaPagamento(){
        Cursor cursor = database.query("FormaRecebimento",new String[]{"Descricao"},null,null,null,null,null);
        return cursorToListaStringFormaPagamento(cursor);
    }

    //A partir daqui sao métodos chamados de dentro da classe DAO
    private List<FormaRecebimento> cursorToListaFormasPagamento(Cursor cursor){
        List<FormaRecebimento> listaFormaRecebimento = new ArrayList<>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            // Column 0 is Id and column 1 is Descricao, following allColumns.
            FormaRecebimento formaRecebimento = new FormaRecebimento(cursor.getInt(0),cursor.getString(1));
            listaFormaRecebimento.add(formaRecebimento);
            cursor.moveToNext();
        }
        return listaFormaRecebimento;
    }
    /**
     * An empty string goes first in the list, before any description. With rows "Dinheiro" and
     * "Cheque", the result is "", "Dinheiro", "Cheque"; with no rows, it holds only "".
     */
    private List<String>cursorToListaStringFormaPagamento(Cursor cursor){
        List<String> lista = new ArrayList<>();
        String descricao = "";
        cursor.moveToFirst();
        lista.add(descricao);
        while (!cursor.isAfterLast()){
            descricao = cursor.getString(0);
            lista.add(descricao);
            cursor.moveToNext();
        }
        return lista;

    }
    private ContentValues putValuesFormaPagamento(FormaRecebimento formaRecebimento){
        ContentValues values = new ContentValues();
        values.put("Id",Long.valueOf(formaRecebimento.getId()));
        values.put("Descricao",formaRecebimento.getDescricao());
        return values;
    }
    private String strComparePK(long id){
        return  "Id = "+id;
    }

    private String strCompareDescricao(String descricao){
        // Quotes are escaped, and the LIKE has no wildcards, so the whole description must match,
        // ignoring ASCII case.
        return "Descricao LIKE '"+escaparAspas(descricao)+"'";
    }

    // Duplica as aspas simples para uso seguro dentro de literais SQL
    private static String escaparAspas(String valor){
        return valor == null ? null : valor.replace("'", "''");
    }
}
