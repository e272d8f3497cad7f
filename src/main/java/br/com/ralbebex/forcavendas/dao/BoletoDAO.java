/*
 * Stores and reads boleto rows in the local SQLite table Boleto, through a writable database
 * opened in the constructor. A row is identified by five columns together: bank number, checking
 * account, agency, cedente code and nossoNro. strComparePK and argsComparePK build that match, and
 * existe uses it so inserir, editar and inserirOuEditar can choose between insert and update.
 * putValuesTabelaBoleto maps a model to columns, turning dates into text with UtilsDate, while
 * getBoletoPorNroDocumento and filtrar read rows back by column position.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.ArrayList;
import java.util.List;

public class BoletoDAO {
    private SQLiteDatabase database;
    /**
     * Index order matters: getBoletoPorNroDocumento reads these columns by position 0 to 10, so
     * this array and the setters there must stay aligned.
     */
    private String[] allColumns = {"nroBanco", "nroContaCorrente", "codAgencia",
            "codCedente", "nossoNro", "nomeSacado", "nroDomumento", "vlrDocumento",
            "dtDocumento", "dtVencimento", "dirXML"};

    /**
     * The database handle is kept for the whole lifetime of the object, and every method below
     * shares it.
     */
    public BoletoDAO(Context context) {
        DBupLife dBupLife = new DBupLife(context);
        database = dBupLife.getWritableDatabase();
    }

    /**
     * Returns true when at least one row matches the five-part key of the boleto. Only nroBanco is
     * fetched because just the count is needed, and the finally closes the cursor even though the
     * return happens inside try.
     */
    public boolean existe(BoletoModel boleto) {
        String[] columns = {"nroBanco"};
        Cursor cursor = database.query("Boleto", columns, strComparePK(boleto), argsComparePK(boleto), null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the new row id from insert, which is -1 on failure, or -2 without writing when a row
     * with the same key already exists.
     */
    public long inserir(BoletoModel boleto) {
        long lReturn = -1;
        if (existe(boleto)) {
            lReturn = -2;
        } else {
            lReturn = database.insert("Boleto", null, putValuesTabelaBoleto(boleto));
        }
        return lReturn;
    }

    /**
     * Returns the number of rows updated, or 2 without writing when no row has this key. The
     * starting value of 1 is replaced on both branches.
     */
    public int editar(BoletoModel boleto) {
        int lReturn = 1;
        if (!existe(boleto)) {
            lReturn = 2;
        } else {
            lReturn = database.update("Boleto", putValuesTabelaBoleto(boleto), strComparePK(boleto), argsComparePK(boleto));
        }
        return lReturn;
    }

    /**
     * Upsert that builds the ContentValues once for either branch. The number returned is a row id
     * (or -1) when a row was inserted and an affected-row count when one was updated, so its
     * meaning depends on which branch ran.
     */
    public long inserirOuEditar(BoletoModel boleto) {
        long lReturn;
        ContentValues values = putValuesTabelaBoleto(boleto);

        if (!existe(boleto)) {
            lReturn = database.insert("Boleto", null, values);
        } else {
            lReturn = database.update("Boleto", values, strComparePK(boleto), argsComparePK(boleto));
        }
        return lReturn;
    }

    public BoletoModel getBoletoPorNroDocumento(String nroDocumento) {
        BoletoModel boleto = null;
        // The argument is prefixed with "NF", so passing "123" matches a stored value of "NF123".
        // With no wildcard, LIKE compares the whole value. Only the first matching row is read,
        // and the method returns null when none match.
        Cursor cursor = database.query("Boleto", allColumns, "nroDomumento LIKE ?", new String[]{"NF" + nroDocumento}, null, null, null);
        // With zero rows moveToFirst simply returns false, and the count check below skips the
        // read.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            boleto = new BoletoModel();
            boleto.setNroBanco(cursor.getLong(0));
            boleto.setNroContaCorrente(cursor.getLong(1));
            boleto.setCodAgencia(cursor.getLong(2));
            boleto.setCodCedente(cursor.getLong(3));
            boleto.setNossoNro(cursor.getString(4));
            boleto.getSacado().setNome(cursor.getString(5));
            boleto.setNroDocumento(cursor.getString(6));
            boleto.setVlrDocumento(cursor.getFloat(7));
            boleto.setDtDocumento(UtilsDate.stringToDateDAO(cursor.getString(8)));
            boleto.setDtVencimento(UtilsDate.stringToDateDAO(cursor.getString(9)));
            boleto.setDirXML(cursor.getString(10));
        }
        cursor.close();

        return boleto;
    }

    /**
     * Builds the WHERE clause from the non-empty fields of the filter model, joined with AND, and
     * returns every matching row. With no criteria the whole table is returned. The text fields
     * are read with isEmpty, so they must not be null.
     */
    public List<BoletoModel> filtrar(BoletoModel boletoFiltro) {
        List<BoletoModel> listaBoletos;
        String criterios = "";
        List<String> argumentos = new ArrayList<String>();

        //Filtro - Nosso número
        String nossoNro = boletoFiltro.getNossoNro();
        if (!nossoNro.isEmpty()) {
            criterios = criterios + " AND nossoNro LIKE ?";
            // Prefix match: "12" becomes "12%", which matches "123" but not "012".
            argumentos.add(nossoNro + "%");
        }

        //Filtro - Nome do sacado
        String nomeSacado = boletoFiltro.getSacado().getNome();
        if (!nomeSacado.isEmpty()) {
            criterios = criterios + " AND nomeSacado LIKE ?";
            argumentos.add(nomeSacado + "%");
        }

        //Filtro - Número do documento
        String nroDocumento = boletoFiltro.getNroDocumento();
        if (!nroDocumento.isEmpty()) {
            criterios = criterios + " AND nroDomumento LIKE ?";
            // Contains match on the document number, so "45" matches "NF1045".
            argumentos.add("%" + nroDocumento + "%");
        }

        //Filtro - Data do documento
        if (!boletoFiltro.getDtDocumentoString().equals("12/12/1900")) {
            criterios = criterios + " AND dtDocumento >= '" + UtilsDate.dateToStringDAO(boletoFiltro.getDtDocumento()).substring(0, 10) + " 00:00:00'" +
                    " AND dtDocumento <= '" + UtilsDate.dateToStringDAO(boletoFiltro.getDtDocumento()).substring(0, 10) + " 23:59:59'";
        }
        //Filtro - Data de vencimento
        if (!boletoFiltro.getDtVencimentoString().equals("12/12/1900")) {
            criterios = criterios + " AND dtVencimento >= '" + UtilsDate.dateToStringDAO(boletoFiltro.getDtVencimento()).substring(0, 10) + " 00:00:00'" +
                    " AND dtVencimento <= '" + UtilsDate.dateToStringDAO(boletoFiltro.getDtVencimento()).substring(0, 10) + " 23:59:59'";
        }

        // Every clause begins with " AND ", which is five characters, so dropping them turns " AND
        // nossoNro LIKE ?" into "nossoNro LIKE ?". An empty string gets no WHERE.
        if (criterios.length() > 5) {
            criterios = " WHERE " + criterios.substring(5);
        }

        System.out.println(criterios);

        // Arguments are bound in the order their clauses were appended, matching the ?
        // placeholders. The date bounds are inline and use no argument. SELECT * means the indices
        // below follow the table's column order.
        Cursor cursor = database.rawQuery("SELECT * FROM Boleto" + criterios, argumentos.toArray(new String[0]));

        cursor.moveToFirst();
        listaBoletos = new ArrayList<BoletoModel>();

        // The count guard keeps the do-while from reading a row when the result is empty.
        if (cursor.getCount() != 0) {
            do {

                BoletoModel boleto = new BoletoModel();
                boleto.setNroBanco(cursor.getLong(0));
                boleto.setNroContaCorrente(cursor.getLong(1));
                boleto.setCodAgencia(cursor.getLong(2));
                boleto.setCodCedente(cursor.getLong(3));
                boleto.setNossoNro(cursor.getString(4));
                boleto.getSacado().setNome(cursor.getString(5));
                boleto.setNroDocumento(cursor.getString(6));
                boleto.setVlrDocumento(cursor.getFloat(7));
                boleto.setDtDocumento(UtilsDate.stringToDateDAO(cursor.getString(8)));
                boleto.setDtVencimento(UtilsDate.stringToDateDAO(cursor.getString(9)));
                boleto.setDirXML(cursor.getString(10));
                listaBoletos.add(boleto);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return listaBoletos;
    }

    /**
     * The keys must match the column names in allColumns. Dates are stored as dateToStringDAO
     * text, which the date ranges in filtrar compare as strings.
     */
    private ContentValues putValuesTabelaBoleto(BoletoModel boleto) {
        ContentValues values = new ContentValues();

        values.put("nroBanco", boleto.getNroBanco());
        values.put("nroContaCorrente", boleto.getNroContaCorrente());
        values.put("codAgencia", boleto.getCodAgencia());
        values.put("codCedente", boleto.getCodCedente());
        values.put("nossoNro", boleto.getNossoNro());
        values.put("nomeSacado", boleto.getSacado().getNome());
        values.put("nroDomumento", boleto.getNroDocumento());
        values.put("vlrDocumento", boleto.getVlrDocumento());
        values.put("dtDocumento", UtilsDate.dateToStringDAO(boleto.getDtDocumento()));
        values.put("dtVencimento", UtilsDate.dateToStringDAO(boleto.getDtVencimento()));
        values.put("dirXML", boleto.getDirXML());

        return values;
    }

    /**
     * The four numeric key parts are written into the clause, and only nossoNro is bound as a
     * placeholder, so this must always be paired with argsComparePK.
     */
    private String strComparePK(BoletoModel boleto) {
        return "nroBanco = " + boleto.getNroBanco() + " AND " +
                "nroContaCorrente = " + boleto.getNroContaCorrente() + " AND " +
                "codAgencia = " + boleto.getCodAgencia() + " AND " +
                "codCedente = " + boleto.getCodCedente() + " AND " +
                "nossoNro LIKE ?";
    }

    // Bound value for the nossoNro placeholder in strComparePK
    private String[] argsComparePK(BoletoModel boleto) {
        return new String[]{String.valueOf(boleto.getNossoNro())};
    }
}
