/*
 * Reads and writes the company records in the Empresa table, one row per CNPJ. The constructor
 * opens a writable database through DBupLife, and every method then queries it directly. Writes
 * first check whether the CNPJ exists and return -2 when that check fails. Reads map cursor rows
 * to Empresa objects through cursorToEmpresa, which depends on the column order in allColumns.
 * Text is placed inside SQL literals only after escaparAspas doubles its single quotes.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.Empresa;
import br.com.ralbebex.forcavendas.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmpresasDAO {

    private SQLiteDatabase database;
    /**
     * cursorToEmpresa reads columns by position in this order, from CNPJ at 0 to Observacao at 10.
     * Both getEmpresa and filtrar select with this array, so a reorder or a new column must be
     * matched in cursorToEmpresa and putValuesEmpresas.
     */
    private String[] allColumns = {"CNPJ","InscEstadual","CodPessoa","Nome","Email","Logotipo","Incremento","CasasDecimaisQtd","CasasDecimaisVlrUnit","TabPrecoPadrao","Observacao"};

    public EmpresasDAO(Context context){
        DBupLife dbLife = new DBupLife(context);
        database = dbLife.getWritableDatabase();
    }

    public boolean existe(){
        // Returns true when the table has any row at all, whatever its CNPJ.
        Cursor cursor = database.query("Empresa",new String[]{"CodPessoa"},null,null,null,null,null);
        if(cursor.getCount() > 0)
            return true;
        return false;
    }

    public boolean existe(String CNPJ){
        Cursor cursor = database.query("Empresa",new String[]{"CodPessoa"},strComparePK(CNPJ),null,null,null,null);
        try {
            if(cursor.getCount() > 0)
                return true;
            return false;
        } finally {
            cursor.close();
        }
    }
    /**
     * Returns -2 when a row with the same CNPJ already exists. Otherwise it returns what
     * SQLiteDatabase.insert gives: the new row id, or -1 on failure.
     */
    public long inserir(Empresa empresa){
        if(existe(empresa.getCNPJ()))
            return -2;
        ContentValues values = putValuesEmpresas(empresa);
        return database.insert("Empresa",null,values);
    }
    /**
     * Returns -2 when no row matches the CNPJ, otherwise the number of rows updated; the CNPJ
     * itself is the key and is written back unchanged.
     */
    public int editar(Empresa empresa){
        if(!existe(empresa.getCNPJ()))
            return -2;
        ContentValues values = putValuesEmpresas(empresa);
        return database.update("Empresa",values,strComparePK(empresa.getCNPJ()),null);
    }
    public int deletar(String CNPJ){
        if(!existe(CNPJ))
            return -2;
        return database.delete("Empresa",strComparePK(CNPJ),null);
    }

    /**
     * Returns the first company when ordered by Nome. On an empty table the cursor has no rows,
     * and cursorToEmpresa returns a blank Empresa instead of failing.
     */
    public Empresa getEmpresa(){
        Cursor cursor = database.query("Empresa",allColumns,null,null,null,null,"Nome");
        cursor.moveToFirst();
        return cursorToEmpresa(cursor);
    }

    /*
       Busca e retorna uma lista de Empresas de acordo com os parâmetros definidos no filtro
    */
    public List<Empresa> filtrar(Empresa empresa) {
        /*
            Definindo as condições do SELECT de acordo com os campos do filtro
        */
        String criterios = "";
        // An empty filter field adds no condition, and each field that is set becomes a substring
        // match.
        if (!empresa.getCNPJ().isEmpty())
            criterios += " AND CNPJ LIKE '%" + escaparAspas(empresa.getCNPJ()) + "%'";
        if (!empresa.getInscEstadual().isEmpty())
            criterios += " AND InscEstadual LIKE '%" + escaparAspas(empresa.getInscEstadual()) + "%'";
        if (!empresa.getNome().isEmpty())
            criterios += " AND Nome LIKE '%" + escaparAspas(empresa.getNome()) + "%'";
        // Every condition starts with " AND", and substring(5) removes " AND ". For example, CNPJ
        // "12" and Nome "Sul" give " AND CNPJ LIKE '%12%' AND Nome LIKE '%Sul%'", which becomes "
        // WHERE CNPJ LIKE '%12%' AND Nome LIKE '%Sul%'". When all three fields are empty, no WHERE
        // is added and every row comes back.
        if (!criterios.isEmpty() && criterios.substring(0, 4).equals(" AND"))
            criterios = " WHERE " + criterios.substring(5);
        // Montando o SELECT final, com as colunas e condições definidas acima
        String selectQuery = " SELECT " + Utils.arrayToString(allColumns) + " FROM Empresa" + criterios + " ORDER BY CNPJ ASC";
        // Executando o SELECT montado
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Montando e retornando a lista de Empresas encontradas
        try {
            return cursorToListaEmpresas(cursor);
        } finally {
            cursor.close();
        }
    }

    //A partir daqui são métodos chamados de dentro da classe DAO
    private List<Empresa> cursorToListaEmpresas(Cursor cursor) {
        List<Empresa> empresaArrayList = new ArrayList<>();
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop does not run
        // and the list is empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Empresa empresa = cursorToEmpresa(cursor);
            empresaArrayList.add(empresa);
            cursor.moveToNext();
        }
        return empresaArrayList;
    }

    /*
        A partir do cursor informado, devolve a empresa criada
     */
    private Empresa cursorToEmpresa(Cursor cursor){
        Empresa empresa = new Empresa();
        // With zero rows there is no current row to read, so the guard returns an Empty Empresa
        // with default fields.
        if(cursor.getCount() > 0){
            empresa.setCNPJ(cursor.getString(0));
            empresa.setInscEstadual(cursor.getString(1));
            empresa.setCodPessoa(cursor.getLong(2));
            empresa.setNome(cursor.getString(3));
            empresa.setEmail(cursor.getString(4));
            empresa.setLogotipo(cursor.getString(5));
            empresa.setIncremento(cursor.getLong(6));
            empresa.setCasasDecimaisQtd(cursor.getInt(7));
            empresa.setCasasDecimaisVlrUnit(cursor.getInt(8));
            empresa.setTabPrecoPadrao(cursor.getString(9));
            empresa.setObservacao(cursor.getString(10));
        }
        return empresa;
    }

    /*
        A partir do objeto informado, devolve o contrato montado para poder ser enviado para o Banco
     */
    private ContentValues putValuesEmpresas(Empresa empresa){
        ContentValues values = new ContentValues();
        values.put("CNPJ",empresa.getCNPJ());
        values.put("InscEstadual",empresa.getInscEstadual());
        values.put("CodPessoa",empresa.getCodPessoa());
        values.put("Nome",empresa.getNome());
        values.put("Email",empresa.getEmail());
        values.put("Logotipo",empresa.getLogotipo());
        values.put("Incremento",empresa.getIncremento());
        values.put("CasasDecimaisQtd",empresa.getCasasDecimaisQtd());
        values.put("CasasDecimaisVlrUnit",empresa.getCasasDecimaisVlrUnit());
        values.put("TabPrecoPadrao",empresa.getTabPrecoPadrao());
        values.put("Observacao",empresa.getObservacao());
        return values;
    }

    /*
        Monta a condição de comparação pela chave primária (CNPJ)
    */
    private String strComparePK(String CNPJ){
        // LIKE without wildcards matches the whole value, and in SQLite it ignores ASCII letter
        // case.
        return "CNPJ LIKE '"+escaparAspas(CNPJ)+"'";
    }

    // Duplica as aspas simples para uso seguro dentro de literais SQL
    private static String escaparAspas(String valor){
        // Doubling quotes keeps a value such as O'Brien inside its literal as 'O''Brien'; null is
        // returned unchanged.
        return valor == null ? null : valor.replace("'", "''");
    }


}
