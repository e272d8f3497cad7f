/*
 * Stores receivable installments, one row per client code, document and installment number, and
 * reads them back in two forms. existe checks that composite key before each insert, edit or keyed
 * delete, and those calls return -2 when the check fails. filtrar builds a WHERE clause from the
 * filter and returns one summary per client: the total and the count of installments.
 * getPorClientes returns the full rows for one client, ordered by due date. Dates go through
 * UtilsDate both when stored and when filtered, so the text comparisons in filtrar line up with
 * the stored values.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.filtros.FiltroFinanceiroContasReceber;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.ArrayList;
import java.util.List;

public class FinanceiroContasReceberDAO {


    private SQLiteDatabase database;
    /**
     * cursorToListaFinanceiroContasReceber reads columns by position in this order, and
     * getPorClientes selects with this array.
     */
    private String[] allColumns = {"CodPessoa","Documento","NroParcela","NomeCompleto","Fantasia","DtEmissao","DtVencimento","VlParcela","CodVendedor"};

    public FinanceiroContasReceberDAO(Context context) {
        DBupLife dbRalbeBexHelper = new DBupLife(context);
        database = dbRalbeBexHelper.getWritableDatabase();
    }

    /**
     * Selects every column only to count the rows that match the composite key.
     */
    public boolean existe(long codPessoa, String documento,int nroParcela){
        Cursor cursor = database.query("FinanceiroContasReceber",allColumns,strComparePK(codPessoa,documento,nroParcela),null,null,null,null);
        try {
            if(cursor.getCount() > 0)
                return true;
            return false;
        } finally {
            cursor.close();
        }
    }
    /**
     * Returns -2 on a duplicate key, otherwise the row id from insert, or -1 on failure.
     */
    public long inserir(FinanceiroContasReceber financeiroContasReceber){
        if(existe(financeiroContasReceber.getCodPessoa(),financeiroContasReceber.getDocumento(),financeiroContasReceber.getNroParcela()))
            return -2;
        ContentValues values = putValuesFinanceiroContasReceber(financeiroContasReceber);
        return database.insert("FinanceiroContasReceber",null,values);
    }

    public int editar(FinanceiroContasReceber financeiroContasReceber){
        if(!existe(financeiroContasReceber.getCodPessoa(),financeiroContasReceber.getDocumento(),financeiroContasReceber.getNroParcela()))
            return -2;
        ContentValues values = putValuesFinanceiroContasReceber(financeiroContasReceber);
        return database.update("FinanceiroContasReceber",values,strComparePK(financeiroContasReceber.getCodPessoa(),financeiroContasReceber.getDocumento(),financeiroContasReceber.getNroParcela()),null);
    }

    public int deletar(long codPessoa, String documento,int nroParcela){
        if(!existe(codPessoa,documento,nroParcela))
            return -2;
        return database.delete("FinanceiroContasReceber",strComparePK(codPessoa,documento,nroParcela),null);
    }

    /**
     * Removes every row, with no existence check, and returns how many were deleted.
     */
    public int deletar(){
        return database.delete("FinanceiroContasReceber",null,null);
    }

    public List<FinanceiroContasReceber> filtrar(FiltroFinanceiroContasReceber filtro){
        /*
            Definindo as condições do SELECT de acordo com os campos do filtro
        */
        String criterios = "";
        if(!filtro.getNomePessoa().isEmpty())
            criterios += " AND NomeCompleto LIKE '%"+escaparAspas(filtro.getNomePessoa())+"%'";
        if(!filtro.getFantasia().isEmpty())
            criterios += " AND Fantasia LIKE '%" + escaparAspas(filtro.getFantasia())+"%'";
        // A date whose string form is "12/12/1900" counts as unset and adds no condition.
        if(!filtro.getDtEmissaoString().equals("12/12/1900"))
            criterios += " AND DtEmissao >= '" + UtilsDate.dateToStringDAO(filtro.getDtEmissao()).substring(0,10) + " 00:00:00'";
        if(!filtro.getDtEmissaoFinalString().equals("12/12/1900"))
            criterios += " AND DtEmissao <= '" + UtilsDate.dateToStringDAO(filtro.getDtEmissaoFinal()).substring(0,10) + " 23:59:59'";
        if(!filtro.getDtVencimentoString().equals("12/12/1900"))
            criterios += " AND DtVencimento >= '" + UtilsDate.dateToStringDAO(filtro.getDtVencimento()).substring(0,10) + " 00:00:00'";
        if(!filtro.getDtVencimentoFinalString().equals("12/12/1900"))
            criterios += " AND DtVencimento <= '" + UtilsDate.dateToStringDAO(filtro.getDtVencimentoFinal()).substring(0,10) + " 23:59:59'";
        // No wildcards are added, so the document must match the whole value, ignoring ASCII case.
        if(!filtro.getDocumento().isEmpty())
            criterios += " AND Documento LIKE '"+escaparAspas(filtro.getDocumento())+"'";
        // A seller code of 0 means any seller.
        if(filtro.getCodVendedor() != 0)
            criterios += " AND CodVendedor = "+filtro.getCodVendedor();
        // Removing " AND " leaves the first condition. No leading space is needed, because the
        // FROM clause that follows already ends with a space.
        if(!criterios.isEmpty() && criterios.substring(0,4).equals(" AND"))
            criterios = "WHERE " +criterios.substring(5);

        // Montando o SELECT final, com as colunas e condições definidas acima
        String columnsSubstring = "CodPessoa ";
        // The inner query lists once each client that has at least one installment matching the
        // filter.
        String selectQuerySubstring = "SELECT "+columnsSubstring+"FROM FinanceiroContasReceber "+criterios+" GROUP BY CodPessoa ";

        String columns1 = "CR.CodPessoa, CR.NomeCompleto, CR.Fantasia " ;
        String columns2 = ", SUM(CR.VlParcela), COUNT(CR.CodPessoa) ";
        // This local variable hides the field of the same name, and columns1 doubles as the GROUP
        // BY list.
        String allColumns = columns1 + columns2;
        String columnsGroupBy = columns1;

        // The join brings back all installments of each matching client, not only those that
        // matched. For example, client 7 has three installments of 100 and only one falls in the
        // date range. The subquery yields 7, the join yields three rows, and the result is SUM 300
        // with COUNT 3.
        String selectQuery = "SELECT "+allColumns+"FROM ("+ selectQuerySubstring + ") SB LEFT JOIN FinanceiroContasReceber CR  ON SB.CodPessoa = CR.CodPessoa GROUP BY "+ columnsGroupBy +"ORDER BY NomeCompleto ";
        // Executando o SELECT montado
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Montando e retornando a lista de contas a receber encontradas
        return cursorToListaFinanceiroContasReceberFiltro(cursor);
    }

    public List<FinanceiroContasReceber> getPorClientes(Cliente cliente){
        // Uses only the client's CodPessoa.
        return getPorClientes(cliente.getCodPessoa());

    }

    public List<FinanceiroContasReceber> getPorClientes(long codPessoa){
        String selectQuery = "SELECT " + Utils.arrayToString(allColumns) + " FROM FinanceiroContasReceber WHERE CodPessoa = "  + codPessoa +  " ORDER BY DtVencimento ";
        Cursor cursor = database.rawQuery(selectQuery, null);
        return cursorToListaFinanceiroContasReceber(cursor);
    }

    /**
     * The columns here are the summary columns from filtrar. SUM is stored in VlParcela and COUNT
     * in NroParcela, so these objects carry totals and not single installments.
     */
    private List<FinanceiroContasReceber> cursorToListaFinanceiroContasReceberFiltro(Cursor cursor){
        List<FinanceiroContasReceber> listaFinanceiroContasRecebers = new ArrayList<>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            FinanceiroContasReceber financeiroContasReceber = new FinanceiroContasReceber();
            financeiroContasReceber.setCodPessoa(cursor.getLong(0));
            financeiroContasReceber.setNomePessoa(cursor.getString(1));
            financeiroContasReceber.setFantasia(cursor.getString(2));
            financeiroContasReceber.setVlParcela(cursor.getDouble(3));
            financeiroContasReceber.setNroParcela(cursor.getInt(4));
            listaFinanceiroContasRecebers.add(financeiroContasReceber);
            cursor.moveToNext();
        }
        return  listaFinanceiroContasRecebers;
    }

    private List<FinanceiroContasReceber> cursorToListaFinanceiroContasReceber(Cursor cursor){
        List<FinanceiroContasReceber> listaFinanceiroContasRecebers = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FinanceiroContasReceber financeiroContasReceber = new FinanceiroContasReceber();
            financeiroContasReceber.setCodPessoa(cursor.getLong(0));
            financeiroContasReceber.setDocumento(cursor.getString(1));
            financeiroContasReceber.setNroParcela(cursor.getInt(2));
            financeiroContasReceber.setNomePessoa(cursor.getString(3));
            financeiroContasReceber.setFantasia(cursor.getString(4));
            // The stored date text is parsed back with the same UtilsDate format that
            // putValuesFinanceiroContasReceber used to write it.
            financeiroContasReceber.setDtEmissao(UtilsDate.stringToDateDAO(cursor.getString(5)));
            financeiroContasReceber.setDtVencimento(UtilsDate.stringToDateDAO(cursor.getString(6)));
            financeiroContasReceber.setVlParcela(cursor.getDouble(7));
            financeiroContasReceber.setCodVendedor(cursor.getLong(8));
            listaFinanceiroContasRecebers.add(financeiroContasReceber);
            cursor.moveToNext();
        }
        return  listaFinanceiroContasRecebers;
    }



    private ContentValues putValuesFinanceiroContasReceber(FinanceiroContasReceber financeiroContasReceber){
        ContentValues values = new ContentValues();
        values.put("CodPessoa",financeiroContasReceber.getCodPessoa());
        values.put("Documento",financeiroContasReceber.getDocumento());
        values.put("NroParcela",financeiroContasReceber.getNroParcela());
        values.put("NomeCompleto",financeiroContasReceber.getNomePessoa());
        values.put("Fantasia",financeiroContasReceber.getFantasia());
        // Dates are stored as the text from dateToStringDAO, and filtrar compares them with
        // strings built by the same function.
        values.put("DtEmissao",UtilsDate.dateToStringDAO(financeiroContasReceber.getDtEmissao()));
        values.put("DtVencimento",UtilsDate.dateToStringDAO(financeiroContasReceber.getDtVencimento()));
        values.put("VlParcela",financeiroContasReceber.getVlParcela());
        values.put("CodVendedor",financeiroContasReceber.getCodVendedor());
        return values;
    }

    private String strComparePK(long codPessoa,String documento,int nroParcela){
        // The trailing space is harmless inside a WHERE clause, and only the document text needs
        // quote escaping because the other two keys are numbers.
        return "CodPessoa = "+codPessoa+ " AND Documento = '" +escaparAspas(documento)+ "' AND NroParcela = "+nroParcela+" ";
    }

    // Duplica as aspas simples para uso seguro dentro de literais SQL
    private static String escaparAspas(String valor){
        return valor == null ? null : valor.replace("'", "''");
    }
}
