/*
 * Stores and reads order line items in the local SQLite table ItensPedidos, where a row is
 * identified by the pair of item Id and order document number. Each instance opens a writable
 * database through DBupLife and keeps a ProdutoDAO, so reading items can attach the full product
 * record found by its TradutorProduto code. Writes build their values in putValuesPedidosItens and
 * reads map rows back in cursorToPedidosItens, and both must agree with the column order in
 * allColumns. Insert, edit and delete-by-document check for the row first and return -2 when that
 * check fails, without touching the table.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItensPedidoDAO {

    private SQLiteDatabase database;
    /**
     * Position in this array fixes the indices read in cursorToPedidosItens: 0 is Id, 2
     * TradutorProduto, 3 DescricaoProduto, 13 Observacao. Adding or moving a name means updating
     * those getters too.
     */
    private String[] allColumns = {"Id", "DocumentoPedido", "TradutorProduto", "DescricaoProduto", "Quantidade", "Unitario", "Total", "DescontoPorcentagem", "Desconto", "DescontoUnitario", "PrecoLiquido", "BaseST", "PrecoComST", "Observacao"};
    private ProdutoDAO produtoDAO;


    public ItensPedidoDAO(Context context) {

        DBupLife dbupLife = new DBupLife(context);
        this.database = dbupLife.getWritableDatabase();
        produtoDAO = new ProdutoDAO(context);

    }



    /**
     * Computes the next item Id as one more than the largest Id stored across all orders, not per
     * order; with Ids 3 and 7 present it returns 8. MAX is an aggregate, so the query yields one
     * row and the count check passes even on an empty table.
     */
    public long autoIncrementId(){

        long id; Cursor c;

        c =  database.rawQuery("SELECT MAX(Id) FROM ItensPedidos", null);

        if(c.getCount() > 0){
            c.moveToFirst();
            id = c.getInt(0) + 1;
        }
        else{
            id = 1;
        }

        return id;

    }



    // TABELA ItensPedidos
    public boolean existe(long[] PK) {

        // PK must hold the item Id at index 0 and the order document at index 1, the order
        // strComparePK expects.
        Cursor c = database.query("ItensPedidos", allColumns, strComparePK(PK), null, null, null, null);
        return c.getCount() > 0;

    }

    public boolean existe(long documento){

        // True when the order has at least one item row.
        Cursor c = database.query("ItensPedidos", allColumns, strCompareDocumento(documento), null, null, null, null);
        return c.getCount() > 0;

    }

    /**
     * Returns -2 if an item with the same Id and document already exists; otherwise the rowid from
     * SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long inserir(ItemPedido itemPedido){

        long id;
        long[] PK = {itemPedido.getId(), itemPedido.getDocumento()};

        if(existe(PK))
            id = -2;
        else{
            ContentValues values = putValuesPedidosItens(itemPedido);
            id = database.insert("ItensPedidos", null, values);
        }

        return id;

    }

    /**
     * Returns -2 when no row matches the item's Id and document, otherwise the number of rows
     * updated. Every column, including both key columns, is rewritten from the item.
     */
    public int editar(ItemPedido itemPedido){

        int afetados;
        long[] PK = {itemPedido.getId(), itemPedido.getDocumento()};

        if(!existe(PK))
            afetados = -2;
        else {
            ContentValues values = putValuesPedidosItens(itemPedido);
            afetados = database.update("ItensPedidos", values, strComparePK(PK), null);
        }

        return afetados;

    }

    /**
     * Deletes without an existence check, so a missing item returns 0 rather than the -2 used by
     * the other methods.
     */
    public int delete(ItemPedido itemPedido) {

        long[] PK = {itemPedido.getId(), itemPedido.getDocumento()};
        return database.delete("ItensPedidos", strComparePK(PK), null);

    }

    /**
     * Returns -2 when the order has no items, otherwise the number of item rows removed.
     */
    public int delete(long documento) {

        if (!existe(documento))
            return -2;
        else
            return database.delete("ItensPedidos", strCompareDocumento(documento), null);

    }

    /**
     * Returns an empty list when the order has no items.
     */
    public List<ItemPedido> getListaPedidosItens(long documento) {
        Cursor cursor = database.query("ItensPedidos", allColumns, strCompareDocumento(documento), null, null, null, null);
        return cursorToPedidosItens(cursor);
    }

    // Soma as quantidades do produto vendidas ao cliente nos últimos 30 dias, ignorando o item informado
    public int getQtdUnidadesVendidasCliente(long documento, long idItem, String docCliente, long tradutorProduto) {

        //Calcula datas em escopo para a busca
        Date dtBase = UtilsDate.getDtAtual();
        int qtdDias = 30;
        Date dtInicio = UtilsDate.subtraiData(dtBase, qtdDias, 0, 0); //Pega data de corte/início do escopo

        // A trailing midnight time is removed so each bound can get its own time in the query:
        // 00:00:00 on the start day and 23:59:59 on the end day, which makes the whole current day
        // count.
        String strDtInicio = UtilsDate.dateToStringDAO(dtInicio); strDtInicio = strDtInicio.replace(" 00:00:00", "");
        String strDtFinal = UtilsDate.dateToStringDAO(dtBase); strDtFinal = strDtFinal.replace(" 00:00:00", "");

        // COALESCE turns an empty match into 0, so the query always returns exactly one row. The
        // last condition skips the item being edited, matched by its order and item ids.
        String strSQL = "SELECT COALESCE(SUM(IP.Quantidade), 0) FROM Pedidos PD " +
                "INNER JOIN ItensPedidos IP ON PD.Documento = IP.DocumentoPedido " +
                "WHERE " +
                "     PD.ClienteCNPJ_CPF = ? AND " +
                "       PD.DtEmissao >= '" + strDtInicio + " 00:00:00' AND " +
                "       PD.DtEmissao <= '" + strDtFinal +  " 23:59:59'  AND " +
                "       IP.TradutorProduto = " + tradutorProduto + " AND " +
                "       NOT (IP.DocumentoPedido = ? AND IP.Id = ?) ";

        // docCliente, documento and idItem bind to the three placeholders in that order, while
        // tradutorProduto is concatenated into the text as a number.
        Cursor cursor = database.rawQuery(strSQL, new String[]{String.valueOf(docCliente), String.valueOf(documento), String.valueOf(idItem)});
        cursor.moveToFirst();

        try {
            // The finally block closes the cursor once the sum is read, even if getInt throws.
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }

    }



    // TABELA ItensPedidos
    private List<ItemPedido> cursorToPedidosItens(Cursor cursor) {
        // An empty cursor leaves this list empty, so callers get an empty list rather than null.
        List<ItemPedido> itemPedidoArrayList = new ArrayList<ItemPedido>();
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
            while(!cursor.isAfterLast()) {
                ItemPedido itemPedido = new ItemPedido();
                itemPedido.setId(cursor.getLong(0));
                itemPedido.setDocumento(cursor.getLong(1));

                // Each row triggers its own ProdutoDAO lookup by the stored TradutorProduto code.
                itemPedido.setProduto(produtoDAO.getProduto(cursor.getLong(2)));
                //Se o produto foi excluído, pega a descrição que foi salva no item
                // (descrição no momento da gravação do item).
                if(itemPedido.getProduto().isExcluido()){
                    itemPedido.getProduto().setDescricao(cursor.getString(3));
                }

                // Numeric columns are read as float, so quantities and prices are held at float
                // precision.
                itemPedido.setQuantidade(cursor.getFloat(4));
                itemPedido.setUnitario(cursor.getFloat(5));
                itemPedido.setTotal(cursor.getFloat(6));
                itemPedido.setDescontoPorcentagem(cursor.getFloat(7));
                itemPedido.setDescontoValor(cursor.getFloat(8));
                itemPedido.setDescontoUnitario(cursor.getFloat(9));
                itemPedido.setPrecoLiquido(cursor.getFloat(10));
                itemPedido.setVlBaseCalcICMSST(cursor.getFloat(11));
                itemPedido.setPrecoComST(cursor.getFloat(12));
                itemPedido.setObservacao(cursor.getString(13));
                itemPedidoArrayList.add(itemPedido);
                cursor.moveToNext();
            }
        }
        return itemPedidoArrayList;
    }

    /**
     * Keys match allColumns so a written row reads back through the same indices. Id and
     * DocumentoPedido are included, so an update also rewrites the key columns with the item's own
     * values.
     */
    private ContentValues putValuesPedidosItens(ItemPedido itemPedido){

        ContentValues values = new ContentValues();
        values.put("Id", itemPedido.getId());
        values.put("DocumentoPedido", itemPedido.getDocumento());
        values.put("TradutorProduto", itemPedido.getProduto().getTradutor());
        values.put("DescricaoProduto", itemPedido.getProduto().getDescricao()); // Salva DescricaoProduto para controle do produto excluído
        values.put("Quantidade", itemPedido.getQuantidade());
        values.put("Unitario", itemPedido.getUnitario());
        values.put("Total", itemPedido.getTotal());
        values.put("DescontoPorcentagem", itemPedido.getDescontoPorcentagem());
        values.put("Desconto", itemPedido.getDescontoValor());
        values.put("DescontoUnitario", itemPedido.getDescontoUnitario());
        values.put("PrecoLiquido", itemPedido.getPrecoLiquido());
        values.put("BaseST", itemPedido.getVlBaseCalcICMSST());
        values.put("PrecoComST", itemPedido.getPrecoComST());
        values.put("Observacao", itemPedido.getObservacao());
        return values;

    }

    private String strCompareDocumento(long documento) { return "DocumentoPedido = " + documento; }

    /**
     * Values are concatenated as plain numbers: PK[0] is compared with Id and PK[1] with
     * DocumentoPedido.
     */
    private String strComparePK(long[] PK) { return "Id = " + PK[0] + " AND DocumentoPedido = " + PK[1]; }



}
