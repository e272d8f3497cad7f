/*
 * Wraps one JDBC connection to a MySQL server and builds SELECT, DELETE, INSERT and UPDATE
 * statements by joining table names, column lists and clause strings into SQL text. The
 * constructor opens the connection, and every later call runs on it. toSQL and toValueSQL turn
 * Java values into SQL literals for insert and update, while where and order-by clauses are passed
 * through exactly as given. The string constants name the license table and its columns for
 * callers.
 */
package br.com.ralbebex.forcavendas.bancoDeDados;

import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import com.mysql.jdbc.Connection;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class MySQL {

    /**
     * Opened once in the constructor and shared by every statement built afterwards.
     */
    private final Connection connection;

    public static final String TABLE_UP_VENDAS_LICENCAS         = "upVENDASLicencas";
    public static final String UP_VENDAS_LICENCAS_IMEI          = "IMEI";
    public static final String UP_VENDAS_LICENCAS_LICENCA1      = "Licenca1";
    public static final String UP_VENDAS_LICENCAS_LICENCA2      = "Licenca2";
    public static final String UP_VENDAS_LICENCAS_EMPRESA_CNPJ  = "EmpresaCNPJ";
    public static final String UP_VENDAS_LICENCAS_EMPRESA_NOME  = "EmpresaNome";
    public static final String UP_VENDAS_LICENCAS_REPR_CPF      = "ReprCPF";
    public static final String UP_VENDAS_LICENCAS_REPR_NOME     = "ReprNome";
    public static final String UP_VENDAS_LICENCAS_REPR_EMAIL    = "ReprEmail";
    public static final String UP_VENDAS_LICENCAS_DT_BASE       = "DtBase";
    public static final String UP_VENDAS_LICENCAS_DIAS_VALIDADE = "DiasValidade";
    public static final String UP_VENDAS_LICENCAS_DT_ULTIMA_LEITURA_ONLINE   = "DtUltimaLeituraOnLine";
    public static final String UP_VENDAS_LICENCAS_DT_CRIACAO    = "DtCriacao";


    public MySQL() throws ClassNotFoundException, SQLException {

            // Loading the driver class registers it with DriverManager; the cast below needs that
            // driver's own Connection type.
            Class.forName("com.mysql.jdbc.Driver");

            // The system property forcavendas.licenca.url replaces the default address when it is
            // set.
            String url = System.getProperty("forcavendas.licenca.url", "jdbc:mysql://db.example/appdb");
            String usr = "DB_USER";
            String pwd = "DB_PASSWORD";

            this.connection = (Connection) DriverManager.getConnection(url, usr, pwd);
    }

    public ResultSet query(String query) throws SQLException {

        // execute() is used instead of executeQuery(), so getResultSet() returns null when the
        // text does not produce rows.
        PreparedStatement statement = this.connection.prepareStatement(query);
        statement.execute();

        return statement.getResultSet();
    }

    public ResultSet query(String table, String[] columns) throws SQLException {

        String query = "SELECT " + Utils.arrayToString(columns) + " FROM " + table;
        return this.query(query);

    }

    public ResultSet query(String table, String[] columns, String whereClause) throws SQLException {

        String query = "SELECT " + Utils.arrayToString(columns) + " FROM " + table + " WHERE " + whereClause;
        return this.query(query);
    }

    public ResultSet query(String table, String[] columns, String whereClause, String orderBy) throws SQLException {

        String query = "SELECT " + Utils.arrayToString(columns) + " FROM " + table + " WHERE " + whereClause + " ORDER BY " + orderBy;
        return this.query(query);

    }

    /**
     * Each column is prefixed with its table name in place, so the caller's arrays stay changed
     * after the call. The join matches the left and right columns at the same index: with tables L
     * and R, index 0 of {"Id","Nome"} and {"Id","X"} gives "ON L.Id = R.Id".
     */
    public ResultSet queryLeftJoin(String tableLeft, String tableRight, String[] columnsLeft, String[] columnsRight, int indexColumnMatched, String whereClause) throws SQLException {

        for (int i = 0; i < columnsLeft.length; i++ ) {
            columnsLeft[i] = tableLeft + "." + columnsLeft[i];
        }

        for (int i = 0; i < columnsRight.length; i++ ) {
            columnsRight[i] = tableRight + "." + columnsRight[i];
        }

        String query = "SELECT " + Utils.arrayToString(columnsLeft) + ", " + Utils.arrayToString(columnsRight) + " FROM " + tableLeft + " LEFT JOIN " + tableRight + " ON " + columnsLeft[indexColumnMatched] + " = " + columnsRight[indexColumnMatched] + " WHERE " + whereClause + ";";
        return this.query(query);
    }

    public boolean delete(String table, String whereClause) throws SQLException {

        String update = "DELETE FROM " + table + " WHERE " + whereClause;
        PreparedStatement statement = this.connection.prepareStatement(update);
        // execute() returns false when the first result is an update count, so a DELETE normally
        // yields false even when rows are removed.
        return statement.execute();
    }

    public boolean insert(String table, Object[] values) throws SQLException {

        // Values are listed without column names, so they must follow the table's column order and
        // count.
        String sql = "INSERT INTO " + table + " VALUES (" + this.toSQL(values) + ")";
        PreparedStatement statement = this.connection.prepareStatement(sql);
        return statement.execute();
    }

    public boolean update(String table, String[] columns, Object[] values, String clause) throws SQLException {

        String sql = "UPDATE " + table + " SET " + this.toSQL(columns, values) + " WHERE " + clause;
        PreparedStatement statement = this.connection.prepareStatement(sql);
        return statement.execute();
    }

    private String toSQL(Object[] values) {

        String sql = "";
        if (values.length > 0) {
            sql = this.toValueSQL(values[0]);
            for (int i = 1; i < values.length; i++) {
                sql += ", " + this.toValueSQL(values[i]);
            }
        }
        return sql;
    }

    /**
     * Columns and values pair by index and the loop follows values.length, so columns needs at
     * least that many entries. For example, {"A","B"} with {"x", 3} gives "A = 'x', B = 3".
     */
    private String toSQL(String[] columns, Object[] values) {

        String sql = "";
        if (values.length > 0) {
            sql = columns[0] + " = " + this.toValueSQL(values[0]);
            for (int i = 1; i < values.length; i++) {
                sql += ", " + columns[i] + " = " + this.toValueSQL(values[i]);
            }
        }
        return sql;
    }

    private String toValueSQL(Object value){

        // Only String, Integer and Date are converted; null and any other type, such as Long,
        // become NULL.
        String sql = "NULL";
        if (value != null) {
            // Backslashes are doubled before quotes are escaped. In the other order, the backslash
            // added before each quote would itself be doubled, so it's would become 'it\\'s' and
            // the quote would end the literal.
            if (value instanceof String ) {
                // Escapa barras e aspas para o literal SQL
                sql = "'" + value.toString().replace("\\", "\\\\").replace("'", "\\'") + "'";
            } else if (value instanceof Integer) {
                sql = value.toString();
            } else if (value instanceof Date ) {
                // Dates are quoted in the text form that UtilsDate.dateToStringDAO produces.
                sql = "'" + UtilsDate.dateToStringDAO((Date) value) + "'";
            }
        }
        return sql;

    }



}
