/*
 * Reads and writes device license rows in the remote table upVENDASLicencas, identified by IMEI,
 * through the MySQL helper created in the constructor. The constructor passes SQLException and
 * ClassNotFoundException on to the caller, while the query methods catch SQLException, print it
 * and return a default: null, false or an empty object. insertUpdate checks for the IMEI first and
 * then either updates every column or inserts a full row, with values in the order of allColumns.
 */
package br.com.ralbebex.forcavendas.dao;

import br.com.ralbebex.forcavendas.bancoDeDados.MySQL;
import br.com.ralbebex.forcavendas.model.LicencaMySQL;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class LicencaDAO_MySQL {

    private final MySQL mySQL;
    /**
     * putValuesLicenca and rsToLicencaMySQL both follow this order by position, the ResultSet
     * reads being 1-based.
     */
    private String[] allColumns = {"IMEI", "EmpresaCNPJ", "EmpresaNome", "ReprCPF", "ReprNome", "ReprEmail", "DtCriacao", "DtBase", "DiasValidade", "Licenca1", "Licenca2", "DtUltimaLeituraOnLine"};

    public LicencaDAO_MySQL() throws SQLException, ClassNotFoundException {

        mySQL = new MySQL();

    }

    /**
     * Returns the database server's current time from NOW(), or null if the query throws.
     */
    public Date getDtMySQL(){

        Timestamp dtMySQL = null;
        try {
            ResultSet rs = mySQL.query("SELECT NOW()");
            rs.first();
            dtMySQL = rs.getTimestamp(1);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dtMySQL;

    }

    public boolean existe(String IMEI) {

        boolean result = false;
        ResultSet rs;

        try {
            rs = mySQL.query("upVENDASLicencas", new String[]{"IMEI"}, strComparePK(IMEI));
            // Only whether a first row exists matters; its content is not read.
            result = rs.next();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;

    }

    public boolean insertUpdate(LicencaMySQL licenca){

        boolean result = false;
        Object[] valores = putValuesLicenca(licenca);

        try {
            // If existe hits an SQLException it reports false, so this path then attempts an
            // insert.
            if(existe(licenca.getIMEI())){
                result = mySQL.update("upVENDASLicencas", allColumns, valores, strComparePK(licenca.getIMEI()));
            }
            else {
                result = mySQL.insert("upVENDASLicencas", valores);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;

    }

    public LicencaMySQL getLicencaMySQL(String IMEI){

        LicencaMySQL licencaMySQL = null;
        ResultSet rs;

        try {

            rs = mySQL.query("upVENDASLicencas", allColumns, strComparePK(IMEI));
            licencaMySQL = rsToLicencaMySQL(rs);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return licencaMySQL;

    }



    private Object[] putValuesLicenca(LicencaMySQL licenca){

        // Order must stay aligned with allColumns, since the update pairs names and values by
        // position and the insert is given no column names.
        Object[] valores = { licenca.getIMEI(), licenca.getEmpresaCNPJ(), licenca.getEmpresaNome(), licenca.getReprCPF(), licenca.getReprNome(), licenca.getReprEmail(), licenca.getDtCriacao(), licenca.getDtBase(), licenca.getDiasValidade(), licenca.getLicenca1(), licenca.getLicenca2(), licenca.getDtUltimaLeituraOnline() };
        return valores;

    }

    /**
     * Returns an empty LicencaMySQL, not null, when no row matches or reading fails after
     * construction.
     */
    private LicencaMySQL rsToLicencaMySQL(ResultSet rs) {

        LicencaMySQL licencaMySQL = null;

        try {
            licencaMySQL = new LicencaMySQL();
            if(rs.first()){
                licencaMySQL.setIMEI(rs.getString(1));
                licencaMySQL.setEmpresaCNPJ(rs.getString(2));
                licencaMySQL.setEmpresaNome(rs.getString(3));
                licencaMySQL.setReprCPF(rs.getString(4));
                licencaMySQL.setReprNome(rs.getString(5));
                licencaMySQL.setReprEmail(rs.getString(6));
                licencaMySQL.setDtCriacao(rs.getDate(7));
                licencaMySQL.setDtBase(rs.getDate(8));
                licencaMySQL.setDiasValidade(rs.getInt(9));
                licencaMySQL.setLicenca1(rs.getString(10));
                licencaMySQL.setLicenca2(rs.getString(11));
                licencaMySQL.setDtUltimaLeituraOnline(rs.getDate(12));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return licencaMySQL;

    }



    /**
     * String.valueOf turns a null IMEI into the text null before escaping.
     */
    private String strComparePK(String IMEI) { return "IMEI LIKE '" + escapeLike(String.valueOf(IMEI)) + "'"; }

    /**
     * Makes the IMEI match literally under LIKE: % and _ get a backslash prefix, single quotes are
     * doubled to stay inside the quoted literal, and one backslash becomes four, because MySQL
     * string literals and LIKE patterns each consume one level of backslash escaping.
     */
    private String escapeLike(String valor) {
        return valor.replace("\\", "\\\\\\\\")
                .replace("%", "\\%")
                .replace("_", "\\_")
                .replace("'", "''");
    }



}
