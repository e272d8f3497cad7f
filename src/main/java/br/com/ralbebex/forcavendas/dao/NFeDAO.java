/*
 * Keeps a local SQLite table NFe of invoice summaries, one row per NFeModel, identified by its id
 * string. Writes build their values in putValuesTabelaNFe and first call isExistente to choose
 * between insert and update. The lookup by invoice number and filtrar read rows back by column
 * position into new NFeModel objects. filtrar builds an optional WHERE clause from whichever
 * filter fields are set and returns the matches ordered by recipient name.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.NFeModel;

import java.util.ArrayList;
import java.util.List;

public class NFeDAO {

    private SQLiteDatabase database; // banco de dados

    public NFeDAO(Context context) {
        DBupLife dbupLife = new DBupLife(context);
        this.database = dbupLife.getWritableDatabase();
    }

    /* Método que retorna true se registro já existe no banco de dados! */
    private boolean isExistente(String id) {
        // The id is bound as a parameter rather than concatenated into the text.
        String query = "SELECT id FROM NFe WHERE id = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(id)});
        return cursor.getCount() > 0;
    }

    /* Insert tabela NFe */
    public long insertNFe(NFeModel nfe){
        // Result is -2 for a duplicate id; otherwise the rowid from insert, which is -1 if the
        // insert fails.
        long ret = 0;
        if (false == isExistente(nfe.getId())) {
            ContentValues values = putValuesTabelaNFe(nfe);
            ret = database.insert("NFe",null, values);
        } else {
            ret = -2;
        }
        return ret;
    }

    /* Update tabela NFe */
    public boolean updateNFe(NFeModel nfe) {
        // Returns true whenever the id exists, whatever the update itself reports.
        boolean ret = false;
        if (true == isExistente(nfe.getId())) {
            ContentValues values = putValuesTabelaNFe(nfe);
            database.update("NFe", values, "id = ?", new String[]{String.valueOf(nfe.getId())});
            ret = true;
        }
        return ret;
    }

    /* Insert ou Update tabela NFe */
    public boolean insertOrUpdateNFe(NFeModel nfe) {
        // Always returns true, even when the insert or update changed no row.
        ContentValues values = putValuesTabelaNFe(nfe);
        if (false == isExistente(nfe.getId())) {
            database.insert("NFe",null, values);
        } else {
            database.update("NFe", values, "id = ?", new String[]{String.valueOf(nfe.getId())});
        }
        return true;
    }

    /* Retorna a NFe que possui o número da Nota fiscal informado */
    public NFeModel getNFePorNroNFe(long nroNFe){
        // SELECT * is read by position, assuming the table's columns run id, chave, nroNFe,
        // dtEmissao, nomeEmit, docEmit, nomeDest, docDest, vlrTot, dirXML. Only the first matching
        // row is used, and null comes back when none match.
        String query = "SELECT * FROM NFe WHERE nroNFe = " + nroNFe;
        Cursor cursor = database.rawQuery(query,null);
        cursor.moveToFirst();
        NFeModel nfe = null;
        if (cursor.getCount() > 0) {
            nfe = new NFeModel();
            nfe.setId(cursor.getString(0));
            nfe.setChaveNFe(cursor.getString(1));
            nfe.setNroNFe(cursor.getLong(2));
            nfe.setDtEmi(cursor.getString(3));
            nfe.getEmit().setNome(cursor.getString(4));
            nfe.getEmit().setDoc(cursor.getString(5));
            nfe.getDest().setNome(cursor.getString(6));
            nfe.getDest().setDoc(cursor.getString(7));
            nfe.setVlrTot(cursor.getFloat(8));
            nfe.setDirXML(cursor.getString(9));
        }
        return nfe;
    }

    /* Filtra registros da tabela */
    public List<NFeModel> filtrar(NFeModel filtroNFe) {

        // Each set filter appends " AND condition", and args grows in the same order as the
        // placeholders added, so each value binds to its own condition.
        String filtro = "";
        List<String> args = new ArrayList<String>();

        //Número NFe
        long nroNFe = filtroNFe.getNroNFe();
        // A number of 0 means the invoice number is not filtered.
        if (0 != nroNFe) {
            filtro += " AND nroNFe = " + String.valueOf(nroNFe);
        }

        //DtEmi (Data Emissão)
        String dtEmissao = filtroNFe.getDtEmi();
        // An empty string disables a filter; these getters must return non-null strings, or
        // isEmpty throws.
        if (!dtEmissao.isEmpty()) {
            filtro += " AND dtEmissao = ?";
            args.add(dtEmissao);
        }

        //Nome Emitente
        String nomeEmit = filtroNFe.getEmit().getNome();
        if (!nomeEmit.isEmpty()) {
            filtro += " AND nomeEmit LIKE ?";
            // Text fields match by prefix, so a filter of "Ab" matches "Abc" and "Abd".
            args.add(nomeEmit + "%");
        }

        //Documento Emitente
        String docEmit = filtroNFe.getEmit().getDoc();
        if (!docEmit.isEmpty()) {
            filtro += " AND docEmit LIKE ?";
            args.add(docEmit + "%");
        }

        //Nome Destinatário
        String nomeDest = filtroNFe.getDest().getNome();
        if (!nomeDest.isEmpty()) {
            filtro += " AND nomeDest LIKE ?";
            args.add(nomeDest + "%");
        }

        //Documento Destinatário
        String docDest = filtroNFe.getDest().getDoc();
        if (!docDest.isEmpty()) {
            filtro += " AND docDest LIKE ?";
            args.add(docDest + "%");
        }

        // The leading " AND " is five characters, so " AND nroNFe = 10 AND nomeEmit LIKE ?"
        // becomes " WHERE nroNFe = 10 AND nomeEmit LIKE ?". With no filter set the string stays
        // empty and the query has no WHERE.
        if (filtro.length() > 5)
            filtro = " WHERE " + filtro.substring(5);

        System.out.println(filtro);

        String query = "SELECT * FROM NFe" +
                filtro +
                " ORDER BY nomeDest";

        Cursor cursor = database.rawQuery(query, args.toArray(new String[0]));

        cursor.moveToFirst();
        List<NFeModel> listaNFe = new ArrayList<NFeModel>();

        // moveToFirst already ran, so the do-while reads the first row before advancing; the count
        // check keeps an empty result from being read.
        if (cursor.getCount() != 0) {
            do {
                NFeModel nfe = new NFeModel();
                nfe.setId(cursor.getString(0));
                nfe.setChaveNFe(cursor.getString(1));
                nfe.setNroNFe(cursor.getLong(2));
                nfe.setDtEmi(cursor.getString(3));
                nfe.getEmit().setNome(cursor.getString(4));
                nfe.getEmit().setDoc(cursor.getString(5));
                nfe.getDest().setNome(cursor.getString(6));
                nfe.getDest().setDoc(cursor.getString(7));
                nfe.setVlrTot(cursor.getFloat(8));
                nfe.setDirXML(cursor.getString(9));
                listaNFe.add(nfe);
            } while (cursor.moveToNext());
        }

        return listaNFe;
    }

    /* Obtém valores a serem inseridos no banco */
    private ContentValues putValuesTabelaNFe(NFeModel nfe) {
        // These names must match the table's columns, and the positional reads above assume this
        // same sequence.
        ContentValues values = new ContentValues();
        values.put("id"         ,nfe.getId());
        values.put("chave"      ,nfe.getChaveNFe());
        values.put("nroNFe"     ,nfe.getNroNFe());
        values.put("dtEmissao"  ,nfe.getDtEmi());
        values.put("nomeEmit"   ,nfe.getEmit().getNome());
        values.put("docEmit"    ,nfe.getEmit().getDoc());
        values.put("nomeDest"   ,nfe.getDest().getNome());
        values.put("docDest"    ,nfe.getDest().getDoc());
        values.put("vlrTot"     ,nfe.getVlrTot());
        values.put("dirXML"     ,nfe.getDirXML());
        return values;
    }

}
