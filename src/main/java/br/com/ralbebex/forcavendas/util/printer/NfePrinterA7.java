package br.com.ralbebex.forcavendas.util.printer;

import br.com.ralbebex.forcavendas.model.NFeEmpresaModel;
import br.com.ralbebex.forcavendas.model.NFeItemModel;
import br.com.ralbebex.forcavendas.model.NFeModel;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.printer.device.ImpressoraBluetooth;

/**
 * Prints a simplified DANFE of the NFe on the Bluetooth receipt printer, 48 columns a line. The
 * NFe must be complete (NFeModel.completeNFeByXML) for addresses, series and items.
 */
public class NfePrinterA7 {

    private static final int COLUNAS = 48;
    private static final String SEPARADOR = "------------------------------------------------";

    private NFeModel nfe;
    private ImpressoraBluetooth mobilePrinter;

    public NfePrinterA7(NFeModel nfe) {
        this.nfe = nfe;
    }

    /**
     * Connects to the paired printer. Returns false when there is none.
     */
    public boolean connect(boolean seguro) {
        mobilePrinter = ImpressoraBluetooth.conectar(seguro);
        return mobilePrinter != null;
    }

    public void disconnect() {
        mobilePrinter.desconectar();
    }

    public ImpressoraBluetooth getMobilePrinter() {
        return mobilePrinter;
    }

    public void printNFe() {
        imprimir("DANFE SIMPLIFICADO");
        imprimir("NF-e: " + nfe.getNroNFe() + "  Série: " + nfe.getSerie());
        imprimir("Emissão: " + nfe.getDtEmi());
        imprimir("Saída/Entrada: " + nfe.getDtSaiEnt() + " " + nfe.getHrSaiEnt());
        imprimir("Natureza da operação: " + nfe.getNatOp());
        imprimir("Chave de acesso:");
        imprimir(nfe.getChaveNFe());
        imprimir(SEPARADOR);
        imprimirEmpresa("EMITENTE", nfe.getEmit());
        imprimir(SEPARADOR);
        imprimirEmpresa("DESTINATÁRIO", nfe.getDest());
        imprimir(SEPARADOR);
        imprimir("PRODUTOS");
        for (NFeItemModel item : nfe.getItens()) {
            imprimir(item.getDescProd());
            // 2.0 prints "2" and 2.5 prints "2,5", as in the item list.
            String qtd = String.valueOf(item.getQtd()).replace(".", ",");
            if (qtd.endsWith(",0"))
                qtd = qtd.substring(0, qtd.length() - 2);
            imprimirColunas("  " + qtd + " " + item.getUnd() + " x " + Utils.floatToStringMoeda(item.getVlrUnt()),
                    Utils.floatToStringMoeda(item.getVlrTot()));
        }
        imprimir(SEPARADOR);
        imprimirColunas("VALOR TOTAL DOS PRODUTOS", Utils.floatToStringMoeda(nfe.getVlrTot()));
        mobilePrinter.avancarPapel(3);
    }

    private void imprimirEmpresa(String titulo, NFeEmpresaModel empresa) {
        imprimir(titulo);
        imprimir(empresa.getNome());
        imprimir("CNPJ/CPF: " + Utils.addMascaraCNPJ_CPF(empresa.getDoc()) + "  IE: " + empresa.getIE());
        imprimir(empresa.getLgr());
        imprimir(empresa.getMun() + " - " + empresa.getUF() + "  CEP: " + empresa.getCEP());
        imprimir("Fone: " + empresa.getFone());
    }

    /**
     * Text longer than a line is continued on the next ones.
     */
    private void imprimir(String texto) {
        for (int i = 0; i < texto.length(); i += COLUNAS) {
            mobilePrinter.imprimirTexto(texto.substring(i, Math.min(texto.length(), i + COLUNAS)));
        }
    }

    /**
     * esquerda on the left and direita on the right of one line, or on two lines when both do not
     * fit.
     */
    private void imprimirColunas(String esquerda, String direita) {
        if (esquerda.length() + direita.length() < COLUNAS) {
            imprimir(String.format("%-" + (COLUNAS - direita.length()) + "s%s", esquerda, direita));
        } else {
            imprimir(esquerda);
            imprimir(String.format("%" + COLUNAS + "s", direita));
        }
    }
}
