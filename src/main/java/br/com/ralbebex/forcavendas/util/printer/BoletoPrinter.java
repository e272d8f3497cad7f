package br.com.ralbebex.forcavendas.util.printer;

import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.printer.device.ImpressoraBluetooth;

/**
 * Prints the boleto on the Bluetooth receipt printer, 48 columns a line, from the bank header to
 * the bar code. The boleto must be complete (BoletoModel.completeBoletoByXML) for the masks,
 * cedente, sacado and display fields. Empty fields are left out.
 */
public class BoletoPrinter {

    private static final int COLUNAS = 48;
    private static final String SEPARADOR = "------------------------------------------------";

    private BoletoModel boleto;
    private ImpressoraBluetooth mobilePrinter;

    public BoletoPrinter(BoletoModel boleto) {
        this.boleto = boleto;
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

    public void printBoleto() {
        imprimir(boleto.getNomeBanco() + " | " + boleto.getNroBancoStr());
        imprimir(boleto.getLinhaDigitavel());
        imprimir(SEPARADOR);
        imprimirCampo("Local de pagamento", boleto.getLocalPagamento());
        imprimirCampo("", boleto.getLocalOpcionalPagamento());
        imprimirCampo("Vencimento", boleto.getDtVencimentoString());
        imprimirCampo("Cedente", boleto.getNomeCedente());
        imprimirCampo("Agência/Código cedente", completarMascara(String.valueOf(boleto.getCodAgencia()),
                boleto.getMascaras().getCodAgencia()) + " / " + boleto.getCodCedenteStr());
        imprimirCampo("Conta corrente", boleto.getNroContaCorrenteStr());
        imprimirCampo("Data do documento", boleto.getDtDocumentoString());
        imprimirCampo("Nº do documento", boleto.getNroDocumento());
        imprimirCampo("Espécie doc.", boleto.getEspecieDoc());
        imprimirCampo("Aceite", boleto.getAceite());
        imprimirCampo("Data processamento", boleto.getDtProcessamento());
        imprimirCampo("Uso do banco", boleto.getUsoDoBanco());
        imprimirCampo("CIP", boleto.getCip());
        imprimirCampo("Carteira", boleto.getCarteira());
        imprimirCampo("Espécie", boleto.getEspecieMoeda());
        imprimirCampo("Quantidade", boleto.getQtdDocumento());
        imprimirCampo("Nosso número", completarMascara(boleto.getNossoNro(), boleto.getMascaras().getNossoNro()));
        imprimirCampo("(=) Valor do documento", Utils.floatToStringMoeda(boleto.getVlrDocumento()));
        imprimirCampo("(-) Desconto/Abatimento", boleto.getDesconto());
        imprimirCampo("(-) Outras deduções", boleto.getDeducoes());
        imprimirCampo("(+) Mora/Multa", boleto.getMulta());
        imprimirCampo("(+) Outros acréscimos", boleto.getAcrescimos());
        imprimirCampo("(=) Valor cobrado", boleto.getValorCobrado());
        imprimir("Instruções:");
        for (String instrucao : boleto.getInstrucoesCedente()) {
            imprimirCampo("", instrucao);
        }
        imprimir(SEPARADOR);
        imprimirCampo("Sacado", boleto.getSacado().getNome());
        imprimirCampo("CNPJ/CPF", boleto.getSacado().getDoc());
        imprimir(boleto.getSacado().getEndereco() + ", " + boleto.getSacado().getBairro());
        imprimir(boleto.getSacado().getCidade() + " - " + boleto.getSacado().getEstado());
        imprimir(SEPARADOR);
        imprimirCampo("Autenticação mecânica", boleto.getAutentificacao());
        imprimirCampo("", boleto.getFichaCompensacao());
        mobilePrinter.imprimirCodigoBarras(boleto.getCodBarras());
        mobilePrinter.avancarPapel(3);
    }

    /**
     * Zeros on the left up to the mask's digit count and a dash where the mask has one, so "123"
     * with mask "0000-0" gives "0012-3". A value longer than the mask is kept as it is.
     */
    private String completarMascara(String valor, String mascara) {
        int tam = mascara.replace("-", "").length();
        if (valor.length() > tam)
            return valor;
        valor = String.format("%" + tam + "s", valor).replace(' ', '0');
        int traco = mascara.indexOf('-');
        return traco < 0 ? valor : valor.substring(0, traco) + "-" + valor.substring(traco);
    }

    /**
     * "rotulo: valor", or valor alone when rotulo is empty; nothing when valor is empty.
     */
    private void imprimirCampo(String rotulo, String valor) {
        if (!valor.isEmpty())
            imprimir(rotulo.isEmpty() ? valor : rotulo + ": " + valor);
    }

    /**
     * Text longer than a line is continued on the next ones, broken at the last space that fits
     * (so the groups of the linha digitável stay whole), or at the line's end when there is none.
     */
    private void imprimir(String texto) {
        while (texto.length() > COLUNAS) {
            int corte = texto.lastIndexOf(' ', COLUNAS);
            if (corte <= 0)
                corte = COLUNAS;
            mobilePrinter.imprimirTexto(texto.substring(0, corte));
            texto = texto.substring(corte).trim();
        }
        if (!texto.isEmpty())
            mobilePrinter.imprimirTexto(texto);
    }
}
