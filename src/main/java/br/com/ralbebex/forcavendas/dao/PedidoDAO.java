/*
 * Stores and queries sales orders in the Pedidos SQLite table, keyed by Documento. The insert,
 * edit and delete methods first call existe and return -2 without touching the table when the key
 * is in the wrong state; otherwise they return the Android insert, update or delete result. Reads
 * go through filtrar or getPedidosPorCliente, which build a LEFT JOIN query against clients,
 * payment forms, payment conditions and order types. cursorToPedido maps each row by fixed column
 * index and loads the order's items through ItensPedidoDAO, which is why the Context is kept.
 * autoIncrementoDocumento proposes the next Documento number.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.filtros.FiltroPedido;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.ArrayList;
import java.util.List;

public class PedidoDAO {
    private SQLiteDatabase database;
    private Context context;

    /**
     * Used only as the projection in existe, where only the row count matters.
     */
    private String[] allColumns = { "Documento",
                                    "CodVendedor",
                                    "ClienteCNPJ_CPF",
                                    "ClienteNome",
                                    "IdFormaRecebimento",
                                    "CodCondPagamento",
                                    "CodTabPreco",
                                    "DtEmissao",
                                    "DtEmbarque",
                                    "IdTipoPedido",
                                    "Observacao",
                                    "Enviado",
    };

    public PedidoDAO(Context context){
        DBupLife dbHelper = new DBupLife(context);
        database = dbHelper.getWritableDatabase();
        this.context = context;
    }

    /**
     * The UNION yields one row holding the company's Incremento with 0, and one row holding 0 with
     * the highest Pedidos.Documento. The outer MAX plus one gives both candidates, and the larger
     * is returned. Example: Incremento 10 and highest Documento 25 give 11 and 26, so the result
     * is 26. With no matching company and no orders, the second value is NULL, getInt reads it as
     * 0, and the result is 1.
     */
    public int autoIncrementoDocumento(String empresaCNPJ){
        // pego o maior incremento ou documento
        String stringSQL = "SELECT MAX(MaxIncremento) + 1 AS NovoIncremento, MAX(MaxDocumento) + 1 AS NovoDocumento " +
                            "FROM   (SELECT  e.Incremento AS MaxIncremento, " +
                                            " 0 AS MaxDocumento " +
                            "        FROM      Empresa e " +
                            "        WHERE   e.CNPJ = ? " +
                            " UNION ALL " +
                            "        SELECT 0 AS MaxIncremento, MAX(p.Documento) AS MaxDocumento " +
                            "        FROM      Pedidos p ) tb_temp ";

        Cursor cursor = database.rawQuery(stringSQL, new String[]{ String.valueOf(empresaCNPJ) });
        // An aggregate query without GROUP BY always produces exactly one row, so moveToFirst
        // succeeds.
        cursor.moveToFirst();
        int incremento = cursor.getInt(0);
        int documento = cursor.getInt(1);
        cursor.close();

        if(documento > incremento){
            incremento = documento;
        }

        return incremento;
    }

    /**
     * True when at least one row has this Documento; the selection is built by strComparePK.
     */
    public boolean existe(long documento){
        Cursor cursor = database.query("Pedidos",
                                        allColumns,
                                        strComparePK(documento),
                                        null, null, null, null);

        boolean existe = false;

        if(cursor.getCount() > 0){
            existe = true;
        }
        cursor.close();

        return existe;
    }

    /**
     * Returns -2 when the Documento is already present, -1 when insert fails, and otherwise the
     * new row id.
     */
    public long inserir(Pedido pedido){
        long retorno;

        if(existe(pedido.getDocumento())){
            retorno = -2;
        }else{
            ContentValues values = putValuesPedidos(pedido);
            retorno  = database.insert("Pedidos", null, values);
        }

        return retorno;
    }

    /**
     * Returns -2 when the order is absent, otherwise the number of rows updated. Every column is
     * rewritten from the Pedido, including the unchanged Documento.
     */
    public int editar(Pedido pedido){
        int retorno;

        if(!existe(pedido.getDocumento())){
            retorno = -2;
        }else{
            ContentValues values = putValuesPedidos(pedido);
            retorno = database.update("Pedidos",
                    values,
                    strComparePK(pedido.getDocumento()),
                    null);
        }

        return retorno;
    }

    /**
     * Returns -2 when the order is absent, otherwise the number of deleted rows.
     */
    public int deletar(long documento){
        int retorno;

        if(!existe(documento)){
            retorno = -2;
        }else {
            retorno = database.delete("Pedidos",
                    strComparePK(documento),
                    null);
        }

        return retorno;
    }

    /**
     * Rewrites only the Enviado column, so edits to other fields of the Pedido are not persisted
     * by this call.
     */
    public int editarEnviado(Pedido pedido){
        int retorno;

        if(!existe(pedido.getDocumento())){
            retorno = -2;
        }else{
            ContentValues values = new ContentValues();
            values.put("Enviado", pedido.getEnviado());

            retorno = database.update("Pedidos",
                    values,
                    strComparePK(pedido.getDocumento()),
                    null);
        }

        return retorno;
    }

    /**
     * Never returns null: an empty Pedido stands for "not found". filtrar adds the Documento
     * condition only when the value is above 0, so a documento of 0 or less returns the first row
     * selected by the other filter fields.
     */
    public Pedido getPedido(long documento){
        Pedido pedido;

        FiltroPedido filtro = new FiltroPedido(true);
        filtro.setDocumento(documento);
        List<Pedido> pedidos = filtrar(filtro);

        if(pedidos.size() > 0){
            pedido = pedidos.get(0);
        }else{
            pedido = new Pedido();
        }

        return pedido;
    }

    /**
     * Each filter field adds an " AND ..." condition only when it is set. The client name is bound
     * as a LIKE parameter, and ids and dates are written into the SQL text. "12/12/1900" is the
     * marker for an unset date. Start dates are cut to their first ten characters with " 00:00:00"
     * appended, and end dates with " 23:59:59" appended, so a range covers whole days.
     */
    public List<Pedido> filtrar(FiltroPedido filtroPedido){
        String sql = "SELECT " +
                "PD.Documento, " +
                "PD.CodVendedor, " +
                "PD.CodTabPreco, " +
                "PD.DtEmissao, " +
                "PD.DtEmbarque, " +
                "PD.Observacao, " +
                "PD.Enviado, " +
                "PD.ClienteCNPJ_CPF, " +
                "PD.ClienteNome, " +
                "CL.*, " +
                "FR.*, " +
                "CP.*, " +
                "TP.* " +
                "FROM Pedidos AS PD " +
                "LEFT JOIN Clientes AS CL ON PD.ClienteCNPJ_CPF = CL.CNPJ_CPF " +
                "LEFT JOIN FormaRecebimento AS FR ON  PD.IdFormaRecebimento = FR.Id " +
                "LEFT JOIN CondicaoPagamento AS CP ON PD.CodCondPagamento = CP.CodCondPagamento " +
                "AND PD.IdFormaRecebimento = CP.CodFormaRecebimento " +
                "LEFT JOIN TiposPedido AS TP ON PD.IdTipoPedido = TP.Id ";

        String where = "";
        List<String> args = new ArrayList<>();

        if(filtroPedido.getDocumento() > 0){
            where = where + " AND PD.Documento = " + filtroPedido.getDocumento();
        }

        if(!filtroPedido.getCliente().getNome().isEmpty()){
            where = where + " AND CL.Nome LIKE ?";
            args.add("%" + filtroPedido.getCliente().getNome() + "%");
        }

        if(filtroPedido.getFormaRecebimento().getId() != 0){
            where = where + " AND FR.Id = " + filtroPedido.getFormaRecebimento().getId();
        }

        // The comparison is textual on the stored strings. It lines up because putValuesPedidos
        // writes DtEmissao and DtEmbarque with the same UtilsDate.dateToStringDAO format.
        if(!filtroPedido.getDtEmissaoString().equals("12/12/1900")) {
            where = where + " AND PD.DtEmissao >= '" + UtilsDate.dateToStringDAO(filtroPedido.getDtEmissao()).substring(0,10) + " 00:00:00'";
        }

        if(!filtroPedido.getDtEmissaoFinalString().equals("12/12/1900")) {
            where = where + " AND PD.DtEmissao <= '" + UtilsDate.dateToStringDAO(filtroPedido.getDtEmissaoFinal()).substring(0,10) + " 23:59:59'";
        }

        if(!filtroPedido.getDtEmbarqueString().equals("12/12/1900")) {
            where = where + " AND PD.DtEmbarque >= '" + UtilsDate.dateToStringDAO(filtroPedido.getDtEmbarque()).substring(0, 10) + " 00:00:00'";
        }

        if(!filtroPedido.getDtEmbarqueFinalString().equals("12/12/1900")) {
            where = where + " AND PD.DtEmbarque <= '" + UtilsDate.dateToStringDAO(filtroPedido.getDtEmbarqueFinal()).substring(0, 10) + " 23:59:59'";
        }

        if(filtroPedido.getTipoPedido().getId() != 0){
            where = where + " AND TP.Id = " + filtroPedido.getTipoPedido().getId();
        }

        // substring(5) drops the leading " AND " (five characters) of the first condition.
        // Example: " AND FR.Id = 3" becomes " WHERE FR.Id = 3".
        if(!where.isEmpty()){
            if(where.substring(0, 4).equals(" AND")){
                where = " WHERE " + where.substring(5);
            }
        }

        sql = sql + where + " ORDER BY PD.DtEmissao DESC ";

        // args holds at most one value, the %name% pattern, matching the single ? that the name
        // condition adds.
        Cursor cursor = database.rawQuery(sql, args.toArray(new String[0]));

        // The finally block closes the cursor even when mapping a row throws.
        try {
            return cursorToPedidos(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * One ItensPedidoDAO is shared across all rows. On an empty cursor, moveToFirst leaves it
     * after the last row, so the loop is skipped and an empty list is returned.
     */
    private ArrayList<Pedido> cursorToPedidos(Cursor cursor){
        ArrayList<Pedido> pedidos = new ArrayList<>();
        Pedido pedido;
        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(context);

        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            pedido = cursorToPedido(cursor, itensPedidoDAO);
            pedidos.add(pedido);
            cursor.moveToNext();
        }

        return pedidos;
    }

    /**
     * ClienteNome keeps a copy of the client's name, so cursorToPedido can still show a name when
     * the client is missing from Clientes. Dates go through dateToStringDAO, the format that
     * filtrar compares against.
     */
    private ContentValues putValuesPedidos(Pedido pedido){
        ContentValues values = new ContentValues();

        values.put("Documento", pedido.getDocumento());
        values.put("CodVendedor", pedido.getCodVendedor());
        values.put("ClienteCNPJ_CPF", pedido.getCliente().getCNPJ_CPF());
        values.put("ClienteNome", pedido.getCliente().getNome());
        values.put("IdFormaRecebimento", pedido.getFormaRecebimento().getId());
        values.put("CodCondPagamento", pedido.getCondicaoPagamento().getCodigo());
        values.put("CodTabPreco", pedido.getCodTabelaPreco());
        values.put("DtEmissao", UtilsDate.dateToStringDAO(pedido.getDtEmissao()));
        values.put("DtEmbarque", UtilsDate.dateToStringDAO(pedido.getDtEmbarque()));
        values.put("IdTipoPedido", pedido.getTipoPedido().getId());
        values.put("Observacao", pedido.getObservacao());
        values.put("Enviado", pedido.getEnviado());

        return values;
    }

    /**
     * Indexes 0 to 8 are the explicitly listed Pedidos columns. CL.* starts at 9 and is read
     * through 27, FR.* occupies 28 and 29, CP.* 30 to 32, and TP.* 33 and 34. Adding, removing or
     * reordering a column in any of those tables shifts every index after it.
     */
    private Pedido cursorToPedido(Cursor cursor, ItensPedidoDAO itensPedidoDAO){
        Pedido pedido = new Pedido();

        pedido.setDocumento(cursor.getLong(0));
        pedido.setCodVendedor(cursor.getLong(1));
        pedido.setCodTabelaPreco(cursor.getString(2));
        pedido.setDtEmissao(UtilsDate.stringToDateDAO(cursor.getString(3)));
        pedido.setDtEmbarque(UtilsDate.stringToDateDAO(cursor.getString(4)));
        pedido.setObservacao(cursor.getString(5));
        pedido.setEnviado(cursor.getInt(6));


        Cliente cliente = new Cliente();
        cliente.setCNPJ_CPF(cursor.getString(7));
        String nomeCliente = cursor.getString(8);

        // A null in column 9, the first Clientes column, is taken as "no joined client". The name
        // then falls back to the stored ClienteNome, or to a fixed placeholder text when that is
        // null too.
        if(cursor.getString(9) == null) {
            if (nomeCliente == null) {
                cliente.setNome("CLIENTE NÃO CADASTRADO");
            } else {
                cliente.setNome(nomeCliente);
            }
        }else{
            // Column 7, the order's own CNPJ_CPF, is kept; only the remaining client fields come
            // from the joined Clientes row.
            cliente.setInscEstadual(cursor.getString(10));
            cliente.setCodPessoa(cursor.getLong(11));
            cliente.setNome(cursor.getString(12));
            cliente.setCEP(cursor.getString(13));
            cliente.setUF(cursor.getString(14));
            cliente.setCidade(cursor.getString(15));
            cliente.setBairro(cursor.getString(16));
            cliente.setLogradouro(cursor.getString(17));
            cliente.setNumero(cursor.getString(18));
            cliente.setComplemento(cursor.getString(19));
            cliente.setTelefone(cursor.getString(20));
            cliente.setCelular(cursor.getString(21));
            cliente.setEmail(cursor.getString(22));
            cliente.setCodTabelaPreco(cursor.getString(23));
            cliente.setLimiteDesc(cursor.getFloat(24));
            cliente.setObservacao(cursor.getString(25));
            cliente.setInfoFinanceiras(cursor.getString(26));
            cliente.setAbateDesc(cursor.getInt(27));
        }

        pedido.setCliente(cliente);

        // When a LEFT JOIN finds no match, getLong reads the NULL ids as 0 and the null
        // descriptions are replaced by empty strings.
        pedido.getFormaRecebimento().setId(cursor.getLong(28));
        pedido.getFormaRecebimento().setDescricao((cursor.getString(29) == null ? "" : cursor.getString(29)));
        pedido.getCondicaoPagamento().setCodigo(cursor.getLong(30));
        pedido.getCondicaoPagamento().setCodFormaRecebimento(cursor.getLong(31));
        pedido.getCondicaoPagamento().setDescricao((cursor.getString(32) == null ? "" : cursor.getString(32)));
        pedido.getTipoPedido().setId(cursor.getLong(33));
        pedido.getTipoPedido().setDescricao((cursor.getString(34) == null ? "" : cursor.getString(34)));

        // This runs one extra items query per order, so a list of N orders costs N + 1 queries.
        pedido.setItens(itensPedidoDAO.getListaPedidosItens(pedido.getDocumento()));

        return pedido;
    }

    /**
     * The key is a long, so it is written into the SQL as a bare number with no quoting or
     * binding.
     */
    private String strComparePK(long primaryKey){
        return  "Documento = " + primaryKey;
    }

    /**
     * Builds the same joined query and filters as filtrar, except that Documento is ignored. Rows
     * are sorted by client name so that cursorToListasPedidosPorCliente receives them grouped by
     * client in name order.
     */
    public List<List<Pedido>> getPedidosPorCliente(FiltroPedido filtroPedido){
        String sql = "SELECT " +
                "PD.Documento, " +
                "PD.CodVendedor, " +
                "PD.CodTabPreco, " +
                "PD.DtEmissao, " +
                "PD.DtEmbarque, " +
                "PD.Observacao, " +
                "PD.Enviado, " +
                "PD.ClienteCNPJ_CPF, " +
                "PD.ClienteNome, " +
                "CL.*, " +
                "FR.*, " +
                "CP.*, " +
                "TP.* " +
                "FROM Pedidos AS PD " +
                "LEFT JOIN Clientes AS CL ON PD.ClienteCNPJ_CPF = CL.CNPJ_CPF " +
                "LEFT JOIN FormaRecebimento AS FR ON  PD.IdFormaRecebimento = FR.Id " +
                "LEFT JOIN CondicaoPagamento AS CP ON PD.CodCondPagamento = CP.CodCondPagamento " +
                "AND PD.IdFormaRecebimento = CP.CodFormaRecebimento " +
                "LEFT JOIN TiposPedido AS TP ON PD.IdTipoPedido = TP.Id ";

        String where = "";
        List<String> args = new ArrayList<>();

        if(!filtroPedido.getCliente().getNome().isEmpty()){
            where = where + " AND CL.Nome LIKE ?";
            args.add("%" + filtroPedido.getCliente().getNome() + "%");
        }

        if(filtroPedido.getFormaRecebimento().getId() != 0){
            where = where + " AND FR.Id = " + filtroPedido.getFormaRecebimento().getId();
        }

        if(!filtroPedido.getDtEmissaoString().equals("12/12/1900")) {
            where = where + " AND PD.DtEmissao >= '" + UtilsDate.dateToStringDAO(filtroPedido.getDtEmissao()).substring(0,10) + " 00:00:00'";
        }

        if(!filtroPedido.getDtEmissaoFinalString().equals("12/12/1900")) {
            where = where + " AND PD.DtEmissao <= '" + UtilsDate.dateToStringDAO(filtroPedido.getDtEmissaoFinal()).substring(0,10) + " 23:59:59'";
        }

        if(!filtroPedido.getDtEmbarqueString().equals("12/12/1900")) {
            where = where + " AND PD.DtEmbarque >= '" + UtilsDate.dateToStringDAO(filtroPedido.getDtEmbarque()).substring(0, 10) + " 00:00:00'";
        }

        if(!filtroPedido.getDtEmbarqueFinalString().equals("12/12/1900")) {
            where = where + " AND PD.DtEmbarque <= '" + UtilsDate.dateToStringDAO(filtroPedido.getDtEmbarqueFinal()).substring(0, 10) + " 23:59:59'";
        }

        if(filtroPedido.getTipoPedido().getId() != 0){
            where = where + " AND TP.Id = " + filtroPedido.getTipoPedido().getId();
        }

        if(!where.isEmpty()){
            if(where.substring(0, 4).equals(" AND")){
                where = " WHERE " + where.substring(5);
            }
        }

        sql = sql + where + " ORDER BY CL.Nome";

        Cursor cursor = database.rawQuery(sql, args.toArray(new String[0]));

        return cursorToListasPedidosPorCliente(cursor);
    }

    /**
     * For each row, the loop scans existing groups and compares CNPJ_CPF against the first order
     * of each group. It appends to the matching group or starts a new one. Example: rows for
     * clients A, A, B give [[A1, A2], [B1]]. Groups keep the order in which each client first
     * appears.
     */
    private List<List<Pedido>> cursorToListasPedidosPorCliente(Cursor cursor){
        List<List<Pedido>> listaPedidosAgrupados = new ArrayList<>();
        Pedido pedido;
        List<Pedido> listaPedidosCliente;
        boolean clienteExiste;
        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(context);

        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            pedido = cursorToPedido(cursor, itensPedidoDAO);
            clienteExiste = false;

            for(List<Pedido> listPedido : listaPedidosAgrupados){
                if(listPedido.get(0).getCliente().getCNPJ_CPF().equals(pedido.getCliente().getCNPJ_CPF())){
                    listPedido.add(pedido);
                    clienteExiste = true;
                    break;
                }
            }

            if(!clienteExiste){
                listaPedidosCliente = new ArrayList<>();
                listaPedidosCliente.add(pedido);
                listaPedidosAgrupados.add(listaPedidosCliente);
            }

            cursor.moveToNext();
        }

        return listaPedidosAgrupados;
    }

    /**
     * Loads the orders selected by a new FiltroPedido(true) and writes back into ClienteNome the
     * name that cursorToPedido resolved. That name is the Clientes name when the join matched,
     * otherwise the stored name, otherwise the placeholder text. The update results are not
     * checked.
     */
    public void gravarNomeClientesV42(){

        List<Pedido> listaPedidos = filtrar(new FiltroPedido(true));

        for (Pedido pedido : listaPedidos) {
            ContentValues values = new ContentValues();
            values.put("ClienteNome", pedido.getCliente().getNome());

            database.update("Pedidos",
                    values,
                    strComparePK(pedido.getDocumento()),
                    null);
        }
    }
}
