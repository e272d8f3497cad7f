/*
 * Builds two kinds of PDF with the com.lowagie PDF library: a report that lists orders grouped by
 * client with per-client subtotals and a grand total, and a print of one order with its company,
 * client, items and totals. Both generators add a chain of one-row tables to a document so each
 * table looks like one row of a larger grid. They share the private cell factories and the style
 * constants above them, so layout changes belong there. Each generator writes to a fixed file name
 * in UtilsFiles.dirRelatorios, replacing the previous file, and returns its path or null on any
 * failure. The two visualizar methods only start the matching async task with their arguments.
 */
package br.com.ralbebex.forcavendas.util;

import android.content.Context;

import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskGerarImpressaoPedido;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskGerarRelatorios;
import br.com.ralbebex.forcavendas.dao.EmpresasDAO;
import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.Empresa;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.filtros.FiltroPedido;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class Relatorios {

    /**
     * PADDING sets all four sides first and each factory then overrides top and bottom. The OUT
     * values go on the outer edges of a header band and the IN values on the edges where two
     * header tables meet.
     */
    private static final float PADDING = 10f;
    private static final float PADDING_OUT_TOP = 3f;
    private static final float PADDING_OUT_BOTTOM = 6f;
    private static final float PADDING_IN_TOP = 0f;
    private static final float PADDING_IN_BOTTOM = 2f;
    private static final float SIZE_TITLE = 25f;
    private static final float SIZE_CELL_HEADER = 17f;
    private static final float SIZE_CELL = 16f;
    private static final Color COLOR_HEADER = new Color(63, 81, 181);
    private static final Color COLOR_MAIN = new Color(241, 241, 241);
    private static final Color COLOR_PAR= new Color(248, 248, 248);

    /**
     * Header cell whose padding and borders depend on whether it sits in the top or bottom row of
     * a two-table header band, so the band prints as one block. Position is expected to be
     * Rectangle.TOP or Rectangle.BOTTOM; anything other than TOP gets the bottom-row padding. The
     * left- and right-aligned cells are taken to be the first and last columns and also get that
     * side's border. For example, headerCell("X", TOP, ALIGN_LEFT) gets top padding 3, bottom
     * padding 2 and border TOP|LEFT.
     */
    private static PdfPCell headerCell (String text, int position, int align){
        Phrase phrase = new Phrase(text);
        phrase.getFont().setStyle(Font.BOLD);
        phrase.getFont().setSize(SIZE_CELL_HEADER);
        phrase.getFont().setColor(Color.WHITE);

        PdfPCell cell = new PdfPCell(phrase);
        cell.setBackgroundColor(COLOR_HEADER);
        cell.setPadding(PADDING);

        if(position == Rectangle.TOP) {
            cell.setPaddingTop(PADDING_OUT_TOP);
            cell.setPaddingBottom(PADDING_IN_BOTTOM);
        }else{
            cell.setPaddingTop(PADDING_IN_TOP);
            cell.setPaddingBottom(PADDING_OUT_BOTTOM);
        }

        switch (align){
            case Element.ALIGN_LEFT:
                // Position and side are bit flags, so OR-ing them gives both borders.
                cell.setBorder(position | Rectangle.LEFT);
                break;
            case Element.ALIGN_RIGHT:
                cell.setBorder(position | Rectangle.RIGHT);
                break;
            default:
                cell.setBorder(position);
                break;
        }

        cell.setHorizontalAlignment(align);

        return cell;
    }

    /**
     * Same bold white-on-blue look as headerCell, but it always has the full outer padding (3 top,
     * 6 bottom) and top and bottom borders, because a footer stands alone rather than joining
     * another table.
     */
    private static PdfPCell footerCell (String text, int align){
        Phrase phrase = new Phrase(text);
        phrase.getFont().setStyle(Font.BOLD);
        phrase.getFont().setSize(SIZE_CELL_HEADER);
        phrase.getFont().setColor(Color.WHITE);

        PdfPCell cell = new PdfPCell(phrase);
        cell.setBackgroundColor(COLOR_HEADER);
        cell.setPadding(PADDING);

        cell.setPaddingTop(PADDING_OUT_TOP);
        cell.setPaddingBottom(PADDING_OUT_BOTTOM);

        switch (align){
            case Element.ALIGN_LEFT:
                cell.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM | PdfPCell.LEFT);
                break;
            case Element.ALIGN_RIGHT:
                cell.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM | PdfPCell.RIGHT);
                break;
            default:
                cell.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM);
                break;
        }

        cell.setHorizontalAlignment(align);

        return cell;
    }

    /**
     * Plain 16pt text on a light grey background, with the same border rule as footerCell. It is
     * used for client rows, per-client subtotals and the order's date and payment row.
     */
    private static PdfPCell mainCell (String text, int align){
        Phrase phrase = new Phrase(text);
        phrase.getFont().setSize(SIZE_CELL);

        PdfPCell cell = new PdfPCell(phrase);
        cell.setBackgroundColor(COLOR_MAIN);
        cell.setPadding(PADDING);
        cell.setPaddingTop(PADDING_OUT_TOP);
        cell.setPaddingBottom(PADDING_OUT_BOTTOM);

        switch (align){
            case Element.ALIGN_LEFT:
                cell.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM | PdfPCell.LEFT);
                break;
            case Element.ALIGN_RIGHT:
                cell.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM | PdfPCell.RIGHT);
                break;
            default:
                cell.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM);
                break;
        }

        cell.setHorizontalAlignment(align);

        return cell;
    }

    /**
     * Body cell with side borders only, so one-row tables added one after another join without
     * horizontal lines between them. isPar true gives the lighter shade used for banding. False
     * leaves the library's default background.
     */
    private static PdfPCell subCell (String text, int align, boolean isPar){
        Phrase phrase = new Phrase(text);
        phrase.getFont().setSize(SIZE_CELL);

        PdfPCell cell = new PdfPCell(phrase);
        if(isPar)
            cell.setBackgroundColor(COLOR_PAR);
        cell.setPadding(PADDING);
        cell.setPaddingTop(PADDING_OUT_TOP);
        cell.setPaddingBottom(PADDING_OUT_BOTTOM);

        switch (align){
            case Element.ALIGN_LEFT:
                cell.setBorder(PdfPCell.LEFT);
                break;
            case Element.ALIGN_RIGHT:
                cell.setBorder(PdfPCell.RIGHT);
                break;
            default:
                cell.setBorder(PdfPCell.NO_BORDER);
                break;
        }

        cell.setHorizontalAlignment(align);

        return cell;
    }

    /**
     * Each inner list holds the orders of one client, and the client is read from its first order.
     * An empty inner list makes get(0) throw, and the catch below then returns null. An empty
     * outer list still produces a PDF that has only the headers and a TOTAL of 0.
     */
    public static String gerarRelatorioPedido(List<List<Pedido>> listaClientesPedidos){
        Document document = new Document();

        // Fixed file name, so every call overwrites the previous report.
        String path = UtilsFiles.dirRelatorios.getAbsolutePath() +"/Relatorio_Pedido.pdf";
        File f = new File(path);

        if(f.exists())
            f.mkdir();

        try {
            // The writer must be bound to the document before open(), otherwise nothing added is
            // written to the file.
            PdfWriter.getInstance(document, new FileOutputStream(path));

            // Margins are set before open() so that the first page uses them.
            document.setMargins(-50f, -50f, 15f, 10f);
            document.open();

            // A single 3pt blank line that is reused wherever a small vertical gap is needed.
            Paragraph marginVertical = new Paragraph("\n");
            marginVertical.getFont().setSize(3);

            //Titulo do PDF
            Paragraph titulo = new Paragraph("RELATÓRIOS DE PEDIDOS");
            titulo.setAlignment(Element.ALIGN_CENTER);
            titulo.getFont().setSize(SIZE_TITLE);
            titulo.getFont().setStyle(Font.BOLD);

            document.add(titulo);

            //margem do titulo
            Paragraph marginTitle = new Paragraph("\n");
            marginTitle.getFont().setSize(16);
            document.add(marginTitle);

            // The 20:9 widths are repeated in each client table, and 1:1:2 in the order rows and
            // subtotal rows, so that columns line up under the headers. Change them together.
            PdfPTable tableHeader = new PdfPTable(2);
            tableHeader.setWidths(new float[]{ 20f, 9f });

            PdfPCell headerNomeCliente = headerCell("NOME DO CLIENTE", PdfPCell.TOP, Element.ALIGN_LEFT);
            tableHeader.addCell(headerNomeCliente);

            PdfPCell headerDocumentoCliente = headerCell("CNPJ/CPF", PdfPCell.TOP, Element.ALIGN_RIGHT);
            tableHeader.addCell(headerDocumentoCliente);

            document.add(tableHeader);

            // Built with BOTTOM header cells so that it closes the band opened by tableHeader.
            PdfPTable subTableHeader = new PdfPTable(3);
            subTableHeader.setWidths(new float[]{ 1f, 1f, 2f });

            PdfPCell headerDocumentoPedido = headerCell("DOC PEDIDO", PdfPCell.BOTTOM, Element.ALIGN_LEFT);
            subTableHeader.addCell(headerDocumentoPedido);

            PdfPCell headerDtEmissao = headerCell("DT EMISSÃO", PdfPCell.BOTTOM, Element.ALIGN_CENTER);
            subTableHeader.addCell(headerDtEmissao);

            PdfPCell headerVlrPedido = headerCell("VLR(R$)", PdfPCell.BOTTOM, Element.ALIGN_RIGHT);
            subTableHeader.addCell(headerVlrPedido);

            document.add(subTableHeader);
            document.add(marginVertical);

            int qtdPedido;
            // subTotal and qtdPedido are reset for each client. totalFinal keeps adding across all
            // clients.
            float subTotal, totalFinal = 0;

            for(int numClientes=0; numClientes < listaClientesPedidos.size(); numClientes++){

                PdfPTable mainTable = new PdfPTable(2);
                mainTable.setWidths(new float[]{ 20f, 9f });

                Cliente cliente = listaClientesPedidos.get(numClientes).get(0).getCliente();

                PdfPCell nomeCliente = mainCell(cliente.getNome(), Element.ALIGN_LEFT);
                mainTable.addCell(nomeCliente);

                PdfPCell documentoCliente = mainCell(cliente.getCNPJ_CPF_Mask(), Element.ALIGN_RIGHT);
                mainTable.addCell(documentoCliente);

                List<Pedido> pedidos = listaClientesPedidos.get(numClientes);

                document.add(mainTable);

                subTotal = 0;
                qtdPedido = 0;

                for(int numPedidos=0; numPedidos < pedidos.size(); numPedidos++){

                    PdfPTable subTable = new PdfPTable(3);
                    subTable.setWidths(new float[]{ 1f, 1f, 2f });

                    // Shades the 2nd, 4th and later orders. For example, numPedidos=0 gives
                    // (1%2)==0, which is false, so the first row is unshaded, and numPedidos=1 is
                    // shaded.
                    boolean isPar = ((numPedidos+1)%2)==0;

                    Pedido pedido = pedidos.get(numPedidos);

                    PdfPCell documentoPedido = subCell(String.valueOf(pedido.getDocumento()), Element.ALIGN_LEFT, isPar);
                    subTable.addCell(documentoPedido);

                    PdfPCell dtEmissao = subCell(pedido.getDtEmissaoString(), Element.ALIGN_CENTER, isPar);
                    subTable.addCell(dtEmissao);

                    float total = pedido.getTotal();
                    PdfPCell vlrPedido = subCell(MonetaryMask.addMascara(total), Element.ALIGN_RIGHT, isPar);
                    subTable.addCell(vlrPedido);

                    subTotal += total;

                    qtdPedido++;

                    document.add(subTable);
                }

                // The client's subtotal is added only after all of its orders have been summed.
                totalFinal += subTotal;

                PdfPTable tableFooter = new PdfPTable(3);
                tableFooter.setWidths(new float[]{ 1f, 1f, 2f });

                PdfPCell footerSubTotal = mainCell("SUB TOTAL", Element.ALIGN_LEFT);
                tableFooter.addCell(footerSubTotal);

                PdfPCell footerQtdPedidos = mainCell("QTD " + qtdPedido, Element.ALIGN_CENTER);
                tableFooter.addCell(footerQtdPedidos);

                PdfPCell footerSubTotalVlr = mainCell(MonetaryMask.addMascara(subTotal), Element.ALIGN_RIGHT);
                tableFooter.addCell(footerSubTotalVlr);

                document.add(tableFooter);

                document.add(marginVertical);
            }

            // Grand-total band printed once after all clients, with equal-width label and value
            // columns.
            PdfPTable tableFooter = new PdfPTable(2);
            tableFooter.setWidths(new float[]{ 1f, 1f });

            PdfPCell footerTotalFinal = footerCell("TOTAL", Element.ALIGN_LEFT);
            tableFooter.addCell(footerTotalFinal);

            PdfPCell footerVlrTotalFinal = footerCell(MonetaryMask.addMascara(totalFinal), Element.ALIGN_RIGHT);
            tableFooter.addCell(footerVlrTotalFinal);

            document.add(tableFooter);

        } catch (Exception e) {
            // Any exception, such as a missing client, a write error or an empty group, ends
            // generation and is reported by returning null instead of a path.
            System.out.println(e);
            path = null;
        }
        // Outside the try so the document is closed even when generation fails. Then null is
        // returned instead of the path.
        document.close();

        return path;
    }

    public static void visualizarRelatorioPedido(Context mContext, PedidoDAO pedidoDAO, FiltroPedido filtro){
        AsyncTaskGerarRelatorios asyncTask = new AsyncTaskGerarRelatorios(mContext, pedidoDAO, filtro);
        asyncTask.execute();
    }

    /**
     * Prints one order. The sequence is a title with order type and number, then company and
     * client bands, dates and payment terms, four small tables per item, and finally discount and
     * order totals. It writes to a fixed file name and returns its path, or null if anything
     * throws.
     */
    public static String gerarImpressaoPedido(Pedido pedido, Context mContext){
        Document document = new Document();

        String path = UtilsFiles.dirRelatorios.getAbsolutePath() +"/Impressão_Pedido.pdf";

        File f = new File(path);

        if(f.exists())
            f.mkdir();

        try {

            // The company is loaded before the file is opened. A failure here leaves the output
            // stream unopened and returns null.
            EmpresasDAO empresasDAO = new EmpresasDAO(mContext);
            Empresa empresa = empresasDAO.getEmpresa();

            PdfWriter.getInstance(document, new FileOutputStream(path));

            document.setMargins(-50f, -50f, 15f, 10f);
            document.open();

            Paragraph marginVertical = new Paragraph("\n");
            marginVertical.getFont().setSize(3);

            // A null client is only hit when the client band is built. The exception is caught
            // there and null is returned.
            Cliente cliente = pedido.getCliente();

            //Titulo do PDF
            Paragraph titulo = new Paragraph(pedido.getTipoPedido() + " Nº " + String.valueOf(pedido.getDocumento()));
            titulo.setAlignment(Element.ALIGN_CENTER);
            titulo.getFont().setSize(SIZE_TITLE);
            titulo.getFont().setStyle(Font.BOLD);

            document.add(titulo);

            //margem do titulo
            Paragraph marginTitle = new Paragraph("\n");
            marginTitle.getFont().setSize(5);
            document.add(marginTitle);

            PdfPTable tableEmitente = new PdfPTable(2);
            tableEmitente.setWidths(new float[]{ 15f, 15f });

            PdfPCell headerNomeEmpresa = headerCell("EMPRESA: " + empresa.getNome(), PdfPCell.TOP, Element.ALIGN_LEFT);
            tableEmitente.addCell(headerNomeEmpresa);

            PdfPCell headerCNPJEmpresa = headerCell("CNPJ: " + empresa.getCNPJ_Mask(), PdfPCell.TOP, Element.ALIGN_RIGHT);
            tableEmitente.addCell(headerCNPJEmpresa);

            document.add(tableEmitente);

            document.add(marginVertical);
            document.add(marginVertical);

            PdfPTable tableHeader = new PdfPTable(2);
            tableHeader.setWidths(new float[]{ 15f, 20f });

            PdfPCell headerNomeCliente = headerCell("CLIENTE: " + cliente.getNome(), PdfPCell.TOP, Element.ALIGN_LEFT);
            tableHeader.addCell(headerNomeCliente);

            PdfPCell headerDocumentoCliente = headerCell("CNPJ/CPF: " + cliente.getCNPJ_CPF_Mask(), PdfPCell.TOP, Element.ALIGN_RIGHT);
            tableHeader.addCell(headerDocumentoCliente);

            document.add(tableHeader);

            document.add(marginVertical);

            PdfPTable subTableHeader = new PdfPTable(3);
            subTableHeader.setWidths(new float[]{ 1f, 1f, 1f });

            // The three cells carry their labels inside the text, because this table has no
            // separate header.
            PdfPCell headerDtEmissao = mainCell("Dt Emissão: " + pedido.getDtEmissaoString(), Element.ALIGN_LEFT);
            subTableHeader.addCell(headerDtEmissao);

            PdfPCell headerDtEntrega = mainCell("Dt Prev.Entrega: " + pedido.getDtEmbarqueString(), Element.ALIGN_LEFT);
            subTableHeader.addCell(headerDtEntrega);

            PdfPCell headerCondPagto = mainCell("Cond.Pagto: " + pedido.getCondicaoPagamento(), Element.ALIGN_LEFT);
            subTableHeader.addCell(headerCondPagto);

            document.add(subTableHeader);

            // Accumulated from each item's own totals, not recomputed from quantity and unit
            // price. Note that totalDesc sums getDescontoTotal while the item row shows the unit
            // discount.
            Double totalDesc = 0.0d;
            Double totalPedido = 0.0d;
            boolean isPar = false;

            // isPar flips at the start of each item, so the first item is shaded, the second is
            // not, and so on. All four tables of one item share its shade, which keeps the item
            // visually grouped.
            for(ItemPedido item : pedido.getItens()) {
                if (!isPar)
                    isPar = true;
                else
                    isPar = false;


                // Each item prints a label row and a value row for product and total, then a label
                // row and a value row for quantity, unit price and unit discount.
                PdfPTable tabCabProd = new PdfPTable(2);
                tabCabProd.setWidths(new float[]{2f, 2f});

                PdfPCell cabDescricao = subCell("Produto", Element.ALIGN_LEFT, isPar);
                tabCabProd.addCell(cabDescricao);

                PdfPCell cabVlTotal = subCell("Vl.Total", Element.ALIGN_RIGHT, isPar);
                tabCabProd.addCell(cabVlTotal);

                document.add(tabCabProd);

                PdfPTable subTableP = new PdfPTable(2);
                subTableP.setWidths(new float[]{2f, 2f});

                PdfPCell descProduto = subCell(item.getProduto().getDescricao(), Element.ALIGN_LEFT, isPar);
                subTableP.addCell(descProduto);

                PdfPCell vlTotal = subCell(MonetaryMask.addMascara(item.getTotal()), Element.ALIGN_RIGHT, isPar);
                subTableP.addCell(vlTotal);

                document.add(subTableP);

                PdfPTable tabCabItens = new PdfPTable(3);
                tabCabItens.setWidths(new float[]{2f, 2f, 2f});

                PdfPCell cabQtd = subCell("Quantidade", Element.ALIGN_LEFT, isPar);
                tabCabItens.addCell(cabQtd);

                PdfPCell cabVlUnitario = subCell("Vl.Unitario", Element.ALIGN_LEFT, isPar);
                tabCabItens.addCell(cabVlUnitario);

                PdfPCell cabDesconto = subCell("Desconto Unitário", Element.ALIGN_LEFT, isPar);
                tabCabItens.addCell(cabDesconto);

                document.add(tabCabItens);

                PdfPTable subTable = new PdfPTable(3);
                subTable.setWidths(new float[]{2f, 2f, 2f});

                // Quantity is formatted with the same mask as the money values.
                PdfPCell quantidade = subCell(MonetaryMask.addMascara(item.getQuantidade()), Element.ALIGN_CENTER, isPar);
                subTable.addCell(quantidade);

                PdfPCell vlUnitario = subCell(MonetaryMask.addMascara(item.getUnitario()), Element.ALIGN_RIGHT, isPar);
                subTable.addCell(vlUnitario);

                PdfPCell desconto = subCell(MonetaryMask.addMascara(item.getDescontoUnitario()), Element.ALIGN_RIGHT, isPar);
                subTable.addCell(desconto);

                document.add(subTable);

                totalDesc += item.getDescontoTotal();
                totalPedido += item.getTotal();
            }

            // Four equal columns hold the discount label and value followed by the order total
            // label and value.
            PdfPTable tableFooter = new PdfPTable(4);
            tableFooter.setWidths(new float[]{ 1f, 1f, 1f, 1f});

            PdfPCell footerTotalDesc = footerCell("TOTAL DESCONTO", Element.ALIGN_LEFT);
            tableFooter.addCell(footerTotalDesc);

            PdfPCell footerTotalDesconto = footerCell(MonetaryMask.addMascara(totalDesc), Element.ALIGN_RIGHT);
            tableFooter.addCell(footerTotalDesconto);

            PdfPCell footerTotalPedido = footerCell("TOTAL PEDIDO", Element.ALIGN_LEFT);
            tableFooter.addCell(footerTotalPedido);

            PdfPCell footerVlrTotalPedido = footerCell(MonetaryMask.addMascara(totalPedido), Element.ALIGN_RIGHT);
            tableFooter.addCell(footerVlrTotalPedido);

            document.add(tableFooter);

        } catch (Exception e) {
            // Same failure contract as the report: print the exception and return null, with the
            // document closed below.
            System.out.println(e);
            path = null;
        }
        document.close();

        return path;
    }

    /**
     * Returns as soon as the task has been started. The generated path is not passed back through
     * this method.
     */
    public static void visualizarImpressaoPedido(Context mContext, Pedido pedido){
        AsyncTaskGerarImpressaoPedido asyncTask = new AsyncTaskGerarImpressaoPedido(mContext, pedido);
        asyncTask.execute();
    }
}
