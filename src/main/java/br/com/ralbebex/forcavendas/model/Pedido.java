/*
 * Models a sales order and serialises it to an XML file. The order holds its number, seller code,
 * client, item list, payment form, payment condition, price table code, issue and shipping dates,
 * order type, notes and a sent flag. getTotal and toXML both walk the item list to build totals.
 * toXML also reads the logged-in seller and company from Home.vendedor, so that must be set before
 * an export. validaPedido returns the first problem found as a message, or an empty string when
 * the order can be saved. setPedido and isIgual copy and compare orders field by field.
 */
package br.com.ralbebex.forcavendas.model;

import android.annotation.SuppressLint;

import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Pedido implements Serializable {

    protected static final long serialVersionUID = 1;

    /**
     * Order number; toXML pads it to nine digits for both the nPed element and the output file
     * name.
     */
    protected long documento;
    /**
     * Compared against Home.vendedor in toXML to decide which seller data goes into the repr
     * block.
     */
    protected long codVendedor;
    protected Cliente cliente;
    protected List<ItemPedido> itens;
    protected FormaRecebimento formaRecebimento;
    protected CondicaoPagamento condicaoPagamento;
    protected String codTabelaPreco;
    protected Date dtEmissao;
    protected Date dtEmbarque;
    protected TipoPedido tipoPedido;
    protected String observacao;
    /**
     * Exposed both as a boolean and as a 0/1 int through the overloaded accessors below.
     */
    protected boolean enviado;

    /**
     * Every reference field gets a non-null empty object, "" or the current time, so isIgual,
     * validaPedido and toXML can call through them on a freshly created order.
     */
    public Pedido() {
        this.documento = 0;
        this.codVendedor = 0;
        this.cliente = new Cliente();
        this.itens = new ArrayList<>();
        this.formaRecebimento = new FormaRecebimento();
        this.condicaoPagamento = new CondicaoPagamento();
        this.codTabelaPreco = "";
        this.dtEmissao = new Date();
        this.dtEmbarque = new Date();
        this.tipoPedido = new TipoPedido();
        this.observacao = "";
        this.enviado = false;
    }

    /**
     * Arguments are stored as given with no null checks, so the caller's item list and Date
     * objects are shared with this order.
     */
    public Pedido(long documento, long codVendedor, Cliente cliente, List<ItemPedido> itens,
                  FormaRecebimento formaRecebimento, CondicaoPagamento condicaoPagamento,
                  String codTabelaPreco, Date dtEmissao, Date dtEmbarque, TipoPedido tipoPedido,
                  String observacao, boolean enviado) {
        this.documento = documento;
        this.codVendedor = codVendedor;
        this.cliente = cliente;
        this.itens = itens;
        this.formaRecebimento = formaRecebimento;
        this.condicaoPagamento = condicaoPagamento;
        this.codTabelaPreco = codTabelaPreco;
        this.dtEmissao = dtEmissao;
        this.dtEmbarque = dtEmbarque;
        this.tipoPedido = tipoPedido;
        this.observacao = observacao;
        this.enviado = enviado;
    }

    public long getDocumento() {
        return this.documento;
    }

    public void setDocumento(long documento) {
        this.documento = documento;
    }

    public long getCodVendedor() {
        return this.codVendedor;
    }

    public void setCodVendedor(long codVendedor) {
        this.codVendedor = codVendedor;
    }

    public Cliente getCliente() {
        return this.cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public List<ItemPedido> getItens() {
        return this.itens;
    }

    public void setItens(List<ItemPedido> itens) {
        this.itens = itens;
    }

    public FormaRecebimento getFormaRecebimento() {
        return this.formaRecebimento;
    }

    public void setFormaRecebimento(FormaRecebimento formaRecebimento) {
        this.formaRecebimento = formaRecebimento;
    }

    public CondicaoPagamento getCondicaoPagamento() {
        return this.condicaoPagamento;
    }

    public void setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public String getCodTabelaPreco() {
        return this.codTabelaPreco;
    }

    public void setCodTabelaPreco(String codTabelaPreco) {
        this.codTabelaPreco = codTabelaPreco;
    }

    public Date getDtEmissao() {
        return this.dtEmissao;
    }

    /**
     * The display text is produced by UtilsDate from the stored Date; a null date is passed
     * straight through to it.
     */
    public String getDtEmissaoString() {
        return UtilsDate.dateToStringMostrar(getDtEmissao());
    }

    public void setDtEmissao(Date dtEmissao) {
        this.dtEmissao = dtEmissao;
    }

    public Date getDtEmbarque() {
        return this.dtEmbarque;
    }

    public String getDtEmbarqueString() {
        return UtilsDate.dateToStringMostrar(getDtEmbarque());
    }

    public void setDtEmbarque(Date dtEmbarque) {
        this.dtEmbarque = dtEmbarque;
    }

    public TipoPedido getTipoPedido() {
        return this.tipoPedido;
    }

    public void setTipoPedido(TipoPedido tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public String getObservacao() {
        return this.observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * Sums each item's net price (getPrecoLiquido), not getTotal; items 10.5 and 4.5 give 15.0. A
     * null list yields 0.
     */
    public float getTotal() {
        float total = 0;

        if (this.itens != null) {
            for (ItemPedido item : this.itens) {
                total += item.getPrecoLiquido();
            }
        }

        return total;
    }

    public String getTotalString() {
        return MonetaryMask.addMascara(getTotal());
    }

    public boolean isEnviado() {
        return enviado;
    }

    /**
     * Int form for storage: true maps to 1 and false to 0, the inverse of setEnviado(int).
     */
    public int getEnviado() {
        return this.enviado ? 1 : 0;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }

    /**
     * Only the value 1 means sent; 0, 2 or -1 all leave the flag false.
     */
    public void setEnviado(int enviado) {
        this.enviado = enviado == 1;
    }

    /**
     * Number, seller, price table, dates, notes and the 0/1 sent flag are overwritten from the
     * other order. The client, item list and Date objects become shared references. Payment form,
     * payment condition and order type are handed to the setters of this order's existing objects
     * instead of replacing them, so those objects must be non-null here.
     */
    public void setPedido(Pedido pedido) {
        setDocumento(pedido.getDocumento());
        setCodVendedor(pedido.getCodVendedor());
        setCliente(pedido.getCliente());
        setItens(pedido.getItens());
        getFormaRecebimento().setFormaRecebimento(pedido.getFormaRecebimento());
        getCondicaoPagamento().setCondicaoPagamento(pedido.getCondicaoPagamento());
        setCodTabelaPreco(pedido.getCodTabelaPreco());
        setDtEmissao(pedido.getDtEmissao());
        setDtEmbarque(pedido.getDtEmbarque());
        getTipoPedido().setTipoPedido(pedido.getTipoPedido());
        setObservacao(pedido.getObservacao());
        setEnviado(pedido.getEnviado());
    }

    /**
     * The client is compared only by CNPJ_CPF and the order type only by id, and the item list is
     * not compared at all. A null argument gives false; null strings or dates on this order would
     * throw, because equals is called on them.
     */
    public boolean isIgual(Pedido pedido) {
        return pedido != null &&
                this.getDocumento() == pedido.getDocumento() &&
                this.getCodVendedor() == pedido.getCodVendedor() &&
                this.getCliente().getCNPJ_CPF().equals(pedido.getCliente().getCNPJ_CPF()) &&
                this.getFormaRecebimento().isIgual(pedido.getFormaRecebimento()) &&
                this.getCondicaoPagamento().isIgual(pedido.getCondicaoPagamento()) &&
                this.getCodTabelaPreco().equals(pedido.getCodTabelaPreco()) &&
                this.getDtEmissao().equals(pedido.getDtEmissao()) &&
                this.getDtEmbarque().equals(pedido.getDtEmbarque()) &&
                this.getTipoPedido().getId() == pedido.getTipoPedido().getId() &&
                this.getObservacao().equals(pedido.getObservacao()) &&
                this.isEnviado() == pedido.isEnviado();
    }

    @SuppressLint("HardwareIds")
    public File toXML(String diretorio) throws ParserConfigurationException, TransformerException, IOException, SAXException {

        // Quantities and values use four decimals, e.g. 2.5 becomes "2.5000"; the decimal
        // separator follows the device's default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");
        // Dates are written as year-month-day with no time, so two times on the same day give the
        // same text.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root elements
        Document doc = docBuilder.newDocument();
        // The root element holds, in order, ide, repr, emit, dest, one det per item, total, cobr
        // and infCpl.
        Element pedido = doc.createElement("pedido");
        doc.appendChild(pedido);

        // ide - Identificação do Documento
        Element ide = doc.createElement("ide");
        pedido.appendChild(ide);

        //nPed - Número do pedido
        String nroPedido = new DecimalFormat("000000000").format(this.getDocumento());
        // nroPedido has at least nine digits: 42 becomes 000000042, while a ten-digit number is
        // kept whole. It is reused for the file name at the end.
        Element nPed = doc.createElement("nPed");
        nPed.setTextContent(nroPedido);
        ide.appendChild(nPed);

        //dEmi - Data de emissão
        Element dEmi = doc.createElement("dEmi");
        dEmi.setTextContent(dateFormat.format(this.getDtEmissao()));
        ide.appendChild(dEmi);

        //dEmbarque - Data de embarque
        Element dEmbarque = doc.createElement("dEmbarque");
        dEmbarque.setTextContent(dateFormat.format(this.getDtEmbarque()));
        ide.appendChild(dEmbarque);

        //ordemCompra - Ordem de compra
        Element ordemCompra = doc.createElement("ordemCompra");
        // The purchase-order element is always written empty.
        ordemCompra.setTextContent("");
        ide.appendChild(ordemCompra);

        //tipoPedido - Tipo do pedido
        Element tipoPedido = doc.createElement("tipoPedido");
        // The text joins the type id and description with a hyphen, e.g. id 3 and description
        // "Venda" give "3-Venda".
        tipoPedido.setTextContent(this.getTipoPedido().getId() + "-" + this.getTipoPedido().getDescricao());
        ide.appendChild(tipoPedido);

        // repr - Quem esta fazendo o pedido
        Element repr = doc.createElement("repr");
        // When the order belongs to a different seller than Home.vendedor, repr only gets cVend
        // with that seller's code. Otherwise it gets the logged-in seller's CPF, name and phone.
        pedido.appendChild(repr);

        // cVend - Código do vendedor do pedido, quando não é o vendedor logado
        if (Home.vendedor.getCodVendedor() != this.getCodVendedor()) {

            Element reprcVend = doc.createElement("cVend");
            reprcVend.setTextContent(String.valueOf(this.getCodVendedor()));
            repr.appendChild(reprcVend);

        } else {

            // CNPJCPF
            Element reprCNPJCPF = doc.createElement("CNPJCPF");
            reprCNPJCPF.setTextContent(Home.vendedor.getCPF());
            repr.appendChild(reprCNPJCPF);

            // xNome
            Element reprxNome = doc.createElement("xNome");
            reprxNome.setTextContent(Home.vendedor.getNome());
            repr.appendChild(reprxNome);

            // FONE
            Element reprfone = doc.createElement("fone");
            // An empty phone still produces an fone element, just with no text.
            if (!Home.vendedor.getTelefone().isEmpty()) {
                reprfone.setTextContent(Home.vendedor.getTelefone());
            }
            repr.appendChild(reprfone);

        }

        // IMEI
        Element reprIMEI = doc.createElement("IMEI");
        // IMEI is appended empty in both branches.
        repr.appendChild(reprIMEI);

        // emit - Dados da Distribuidora
        Element emit = doc.createElement("emit");
        pedido.appendChild(emit);

        // cnpj
        Element emitCNPJ = doc.createElement("CNPJ");
        // Company data come from the logged-in seller's empresa, not from the order, so they
        // reflect whoever is signed in at export time.
        emitCNPJ.setTextContent(Home.vendedor.getEmpresa().getCNPJ());
        emit.appendChild(emitCNPJ);

        // xNome
        Element emitxNome = doc.createElement("xNome");
        emitxNome.setTextContent(Home.vendedor.getEmpresa().getNome());
        emit.appendChild(emitxNome);

        // IE
        Element emitIE = doc.createElement("IE");
        emitIE.setTextContent(Home.vendedor.getEmpresa().getInscEstadual());
        emit.appendChild(emitIE);

        // dest - Dados do Cliente
        Element dest = doc.createElement("dest");
        pedido.appendChild(dest);

        // A value of exactly 11 characters is tagged CPF; any other length, including empty or a
        // formatted string with punctuation, is tagged CNPJ.
        String clienteCPF_CNPJ = this.getCliente().getCNPJ_CPF();

        //CPF ou CNPJ
        if (clienteCPF_CNPJ.length() == 11) {
            Element destCPF = doc.createElement("CPF");
            destCPF.setTextContent(clienteCPF_CNPJ);

            dest.appendChild(destCPF);
        } else {
            Element destCNPJ = doc.createElement("CNPJ");
            destCNPJ.setTextContent(clienteCPF_CNPJ);

            dest.appendChild(destCNPJ);
        }


        // xNome
        Element destxNome = doc.createElement("xNome");
        destxNome.setTextContent(this.getCliente().getNome());
        dest.appendChild(destxNome);

        // enderDest - Endereço para entrega dos produtos
        Element enderDest = doc.createElement("enderDest");
        dest.appendChild(enderDest);

        // xLgr - Logradouro
        Element destxLgr = doc.createElement("xLgr");
        destxLgr.setTextContent(this.getCliente().getLogradouro());
        enderDest.appendChild(destxLgr);

        // nro - Número do Endereço
        Element destnro = doc.createElement("nro");
        destnro.setTextContent(this.getCliente().getNumero());
        enderDest.appendChild(destnro);

        // xBairro - Nome do Bairro
        Element destxBairro = doc.createElement("xBairro");
        destxBairro.setTextContent(this.getCliente().getBairro());
        enderDest.appendChild(destxBairro);

        // xMun - Nome do Município
        Element destxMun = doc.createElement("xMun");
        destxMun.setTextContent(this.getCliente().getCidade());
        enderDest.appendChild(destxMun);

        // UF - Unidade Federal
        Element destUF = doc.createElement("UF");
        destUF.setTextContent(this.getCliente().getUF());
        enderDest.appendChild(destUF);

        // CEP - Código do CEP
        Element destCEP = doc.createElement("CEP");
        destCEP.setTextContent(this.getCliente().getCEP());
        enderDest.appendChild(destCEP);

        // fone - Telefone
        Element destfone = doc.createElement("fone");
        // The client's mobile number is what fills the fone element here.
        destfone.setTextContent(this.getCliente().getCelular());
        enderDest.appendChild(destfone);

        // email - Endereço de Correio Eletrônico
        Element destemail = doc.createElement("email");
        destemail.setTextContent(this.getCliente().getEmail());
        enderDest.appendChild(destemail);


        // IE - Inscrição Estadual
        Element destIE = doc.createElement("IE");
        // IE goes directly under dest, after the whole address block.
        destIE.setTextContent(this.getCliente().getInscEstadual());
        dest.appendChild(destIE);

        // Itens do pedido
        float vlrTotal = 0;
        // Both totals accumulate only over non-null items and are written into the total element
        // after the loop.
        float pesoTotal = 0;
        for (int i = 0; i < this.getItens().size(); i++) {

            ItemPedido itemPedido = this.getItens().get(i);
            // Null entries are skipped but keep their index, so items [a, null, b] come out with
            // nItem 1 and 3.
            if (itemPedido != null) {

                vlrTotal += itemPedido.getTotal();
                // Weight is unit weight times quantity, e.g. 0.5 and 4 add 2.0.
                pesoTotal += itemPedido.getProduto().getPeso() * itemPedido.getQuantidade();

                // det - Itens do pedido
                Element det = doc.createElement("det");
                det.setAttribute("nItem", String.valueOf(i + 1));
                pedido.appendChild(det);

                // prod
                Element prod = doc.createElement("prod");
                det.appendChild(prod);

                // cProd - Código do Produto
                Element detcProd = doc.createElement("cProd");
                detcProd.setTextContent(String.valueOf(itemPedido.getProduto().getTradutor()));
                prod.appendChild(detcProd);

                // cEAN - Código EAN
                Element detcEAN = doc.createElement("cEAN");
                detcEAN.setTextContent(itemPedido.getProduto().getCodBarras());
                prod.appendChild(detcEAN);

                // xProd - Descrição do produto
                Element detxProd = doc.createElement("xProd");
                detxProd.setTextContent(itemPedido.getProduto().getDescricao());
                prod.appendChild(detxProd);

                // uCom - Unidade
                Element detuCom = doc.createElement("uCom");
                detuCom.setTextContent(itemPedido.getProduto().getUnidade());
                prod.appendChild(detuCom);

                // qCom - Quantidade
                Element detqCom = doc.createElement("qCom");
                detqCom.setTextContent(decimalFormat.format(itemPedido.getQuantidade()));
                prod.appendChild(detqCom);

                // vUnCom - Valor unitário
                Element detvUnCom = doc.createElement("vUnCom");

                // vProd - Valor do produto
                Element detvProd = doc.createElement("vProd");

                // With the client's discount flag set, the discount is folded into the prices. For
                // total 100, quantity 10 and unit discount 1, vProd is 90 and vDesc is written as
                // 0. A quantity of 0 makes the unit-price division give Infinity or NaN rather
                // than throw.
                if (this.getCliente().isAbateDesc()) {
                    detvUnCom.setTextContent(decimalFormat.format(itemPedido.getPrecoLiquido() / itemPedido.getQuantidade()));
                    detvProd.setTextContent(decimalFormat.format(itemPedido.getTotal() - (itemPedido.getQuantidade() * itemPedido.getDescontoUnitario())));
                } else {
                    // Without the flag, gross unit price and item total are written and the
                    // discount goes separately in vDesc.
                    detvUnCom.setTextContent(decimalFormat.format(itemPedido.getUnitario()));
                    detvProd.setTextContent(decimalFormat.format(itemPedido.getTotal()));
                }


                prod.appendChild(detvUnCom);
                prod.appendChild(detvProd);

                // infAdProd - Observação
                Element detinfAdProd = doc.createElement("infAdProd");
                detinfAdProd.setTextContent(itemPedido.getObservacao());
                prod.appendChild(detinfAdProd);


                // vDesc - Valor do desconto
                Element detvDesc = doc.createElement("vDesc");

                // Mirrors the branch above, so each discount is reported either inside the prices
                // or in vDesc, never in both.
                if (this.getCliente().isAbateDesc()) {
                    detvDesc.setTextContent(decimalFormat.format(0));
                } else {
                    detvDesc.setTextContent(decimalFormat.format(itemPedido.getDescontoTotal()));
                }

                prod.appendChild(detvDesc);
            }
        }

        // total - Totalizadores do pedido
        Element total = doc.createElement("total");
        pedido.appendChild(total);

        // vNF - Valor Total dos Produtos
        Element totalvNF = doc.createElement("vNF");
        // vNF is the sum of item getTotal values, whichever discount branch was taken. It is a
        // different sum from the order's getTotal, which adds net prices.
        totalvNF.setTextContent(decimalFormat.format(vlrTotal));
        total.appendChild(totalvNF);

        // pesoL - Peso total
        Element totalpesoL = doc.createElement("pesoL");
        totalpesoL.setTextContent(decimalFormat.format(pesoTotal));
        total.appendChild(totalpesoL);

        // cobr - Dados de cobranca
        Element cobr = doc.createElement("cobr");
        pedido.appendChild(cobr);

        // descFormaCobr - Descrição da forma de recebimento
        Element descFormaCobr = doc.createElement("descFormaCobr");
        descFormaCobr.setTextContent(this.getFormaRecebimento().getDescricao());
        cobr.appendChild(descFormaCobr);

        // codFormaCobr - Forma de Recebimento
        Element codFormaReceb = doc.createElement("codFormaCobr");
        codFormaReceb.setTextContent(String.valueOf(this.getFormaRecebimento().getId()));
        cobr.appendChild(codFormaReceb);

        // codCondPagamento - Condição de pagamento
        Element codCondPagamento = doc.createElement("codCondPagamento");
        codCondPagamento.setTextContent(String.valueOf(this.getCondicaoPagamento().getCodigo()));
        cobr.appendChild(codCondPagamento);

        // infCpl - Observações gerais
        Element infCpl = doc.createElement("infCpl");
        infCpl.setTextContent(this.getObservacao());
        pedido.appendChild(infCpl);

        // The transformer is used with no output properties set.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);

        File dir = new File(diretorio);
        // mkdir creates only the last directory level, so parent directories must already exist;
        // otherwise a FileNotFoundException with no message is thrown.
        if (!dir.exists() && !dir.mkdir()) {
            throw new FileNotFoundException();
        }

        File file = new File(dir, "pedido_" + nroPedido + ".xml");
        // A previous export of the same order number is removed first. If deletion fails, only a
        // console message is printed and the transform still writes to that path.
        if (file.exists() && !file.delete()) {
            System.out.println("Erro ao deletar arquivo do pedido!");
        }

        StreamResult result = new StreamResult(file);
        // Transformer errors propagate to the caller as TransformerException.
        transformer.transform(source, result);

        return file;
    }

    /**
     * Checks run in a fixed order and the first failure wins: client document, payment form id,
     * order type id, then dates. Shipping earlier than issue fails by milliseconds, so a shipping
     * time one second before the issue time is rejected even on the same day. An empty string
     * means valid.
     */
    public String validaPedido() {
        String erro;

        if (this.getCliente().getCNPJ_CPF().isEmpty()) {
            erro = "Selecione um Cliente!";
        } else if (this.getFormaRecebimento().getId() == 0) {
            erro = "Selecione uma Forma de Pagamento!";
        } else if (this.getTipoPedido().getId() == 0) {
            erro = "Selecione um Tipo de Pedido!";
        } else if (this.getDtEmbarque().getTime() < this.getDtEmissao().getTime()) {
            erro = "Data de previsão deve ser maior ou igual a data de emissão!";
        } else {
            erro = "";
        }

        return erro;
    }

    /**
     * Exact, case-sensitive match on the order type description; "outros" or "Outros " give false.
     */
    public boolean usaST(){
        return this.getTipoPedido().getDescricao().equals("Outros");
    }

}
