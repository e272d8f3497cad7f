/*
 * Saves the app's license record in the local SQLite table Licenca and reads it back into a
 * Licenca object. inserirEditar chooses between update and insert by checking whether the record's
 * Id exists, and getLicenca reads only the first row, whatever its Id. Dates are written as text
 * with UtilsDate.dateToStringDAO and parsed back with stringToDateDAO, so both calls must use the
 * same format.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.Licenca;
import br.com.ralbebex.forcavendas.util.UtilsDate;

public class LicencaDAO {

    private SQLiteDatabase database;
    /**
     * cursorToLicenca reads columns by their position in this array.
     */
    private String[] allColumns = { "Id", "DtBase", "DiasValidade", "DiasValidadeCrypt", "Licenca1", "Licenca2", "QtdAberturaOffline", "DtUltimaLeituraOnLine", "DtUltimaLeituraOnLineCrypt", "DtUltimoAcesso", "DtUltimoAcessoCrypt"};

    public LicencaDAO(Context context) {

        DBupLife dbupLife = new DBupLife(context);
        this.database = dbupLife.getWritableDatabase();

    }


    // TABELA Licenca
    public boolean existe() {

        // True if the table holds any row at all, regardless of Id.
        Cursor c = database.query("Licenca", new String[]{"Id"}, null, null, null, null, null);
        return c.getCount() > 0;

    }

    public boolean existe(int id){

        Cursor c = database.query("Licenca", new String[]{"Id"}, strComparePK(id),null,null,null,null);
        return c.getCount() > 0;

    }

    /**
     * The return value depends on the branch: after an update it is the number of rows changed,
     * after an insert the new rowid or -1 on failure, so the number alone does not tell which path
     * ran.
     */
    public long inserirEditar(Licenca licenca){

        long id;
        ContentValues values = putValuesLicenca(licenca);

        if(existe(licenca.getId()))
            id = database.update("Licenca", values, strComparePK(licenca.getId()), null);
        else
            id = database.insert("Licenca", null, values);

        return id;

    }

    /**
     * Returns -2 when no row has this id, otherwise the number of rows deleted.
     */
    public int deletar(int id){

        if(!existe(id))
            return -2;
        else
            return database.delete("Licenca", strComparePK(id), null);

    }

    /**
     * Takes the first row the query returns; with several rows the others are ignored.
     */
    public Licenca getLicenca() {

        Cursor cursor = database.query("Licenca", allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        return cursorToLicenca(cursor);

    }



    // TABELA Licenca
    private Licenca cursorToLicenca(Cursor cursor) {
        Licenca l = new Licenca();
        // With an empty table the Licenca comes back with its default field values rather than
        // null.
        if(cursor.getCount() > 0){
            l.setId(cursor.getInt(0));
            l.setDtBase(UtilsDate.stringToDateDAO(cursor.getString(1)));
            l.setDiasValidade(cursor.getInt(2));
            l.setDiasValidadeCrypt(cursor.getString(3));
            l.setLicenca1(cursor.getString(4));
            l.setLicenca2(cursor.getString(5));
            l.setQtdAberturasOfline(cursor.getInt(6));
            l.setDtUltimaLeituraOnline(UtilsDate.stringToDateDAO(cursor.getString(7)));
            l.setDtUltimaLeituraOnlineCrypt(cursor.getString(8));
            l.setDtUltimoAcesso(UtilsDate.stringToDateDAO(cursor.getString(9)));
            l.setDtUltimoAcessoCrypt(cursor.getString(10));
        }
        return l;
    }

    private ContentValues putValuesLicenca(Licenca l){

        ContentValues values = new ContentValues();
        values.put("Id", l.getId());
        values.put("DtBase", UtilsDate.dateToStringDAO(l.getDtBase()));
        values.put("DiasValidade", l.getDiasValidade());
        values.put("DiasValidadeCrypt", l.getDiasValidadeCrypt());
        values.put("Licenca1", l.getLicenca1());
        values.put("Licenca2", l.getLicenca2());
        values.put("QtdAberturaOffline", l.getQtdAberturasOfline());
        values.put("DtUltimaLeituraOnLine", UtilsDate.dateToStringDAO(l.getDtUltimaLeituraOnline()));
        values.put("DtUltimaLeituraOnLineCrypt", l.getDtUltimaLeituraOnlineCrypt());
        values.put("DtUltimoAcesso", UtilsDate.dateToStringDAO(l.getDtUltimoAcesso()));
        values.put("DtUltimoAcessoCrypt", l.getDtUltimoAcessoCrypt());
        return values;

    }

    private String strComparePK(int id) {

        // The id is written inside quotes, so it is compared as text.
        return "Id = '" + id + "'";

    }

}
