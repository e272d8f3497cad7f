/*
 * Screen for creating, editing or deleting one item of an order. onCreate builds the views, loads
 * the parameters, builds the working itemPedido from the intent extras, sets its minimum price and
 * discount cap, then attaches masks and text watchers and fills the fields. Each edit of quantity,
 * unit price or a discount is written into itemPedido, and fazerCalculo followed by
 * preencheCamposCalculo recomputes and shows the derived totals. itemPedidoInicio is a baseline
 * taken with setItemPedido; isIgual against it decides whether saving calls the DAO and whether
 * leaving asks for confirmation. Saving validates the item and then inserts it or edits it through
 * ItensPedidoDAO before closing.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.dao.ItensPedidoDAO;
import br.com.ralbebex.forcavendas.dao.ParametrosDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoTabelaPrecoDAO;
import br.com.ralbebex.forcavendas.masks.DecimalMask;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.model.Parametros;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.Produto;
import br.com.ralbebex.forcavendas.model.ProdutoTabelaPreco;
import br.com.ralbebex.forcavendas.util.Utils;

import java.text.DecimalFormat;

/**
 * Activity opened with intent extras: "Produto" for a new item, KEY_ITEM_PEDIDO plus
 * KEY_ITEM_INDEX for an existing one, KEY_LISTA_ITENS_PEDIDO for the order, and an optional
 * "Bloqueado" flag.
 */
public class ItensPedidoItemAdicionar extends AppCompatActivity {

    public static final String KEY_ITEM_INDEX = "Item";
    /**
     * This extra carries the whole Pedido, not a list; setObjetos casts it to Pedido.
     */
    public static final String KEY_LISTA_ITENS_PEDIDO = "ItensPedido";
    public static final String KEY_ITEM_PEDIDO = "ItemPedido";

    public static final String TXT_ABATE_DESC = "O valor do desconto será abatido no valor unitário";

    private FloatingActionButton btnConfirmar;
    private ActionBar actionBar;
    private TextView titleUnitario, titlePrecoComST, titleDesconto;
    private TextView txtInformacoes, txtQtdVendido, txtAbateDesc, txtMensagemST;
    private EditText txtDescricao, txtQuantidade, txtUnitario, txtDescontoPorcentagem, txtDescontoValor, txtDescontoUnitario;
    private EditText txtDescontoTotal, txtPrecoLiq, txtTotal, txtObservacao, txtPrecoComST;

    /**
     * Order that owns the item. It provides the document, client, price table code, payment
     * condition and whether ST applies.
     */
    private Pedido pedido;
    /**
     * Working copy changed by every text watcher and saved by gravar.
     */
    private ItemPedido itemPedido;
    /**
     * Baseline for itemPedidoEditado. It is set again in setObjetos and in preencheCampos, so it
     * holds the state last loaded into the fields.
     */
    private ItemPedido itemPedidoInicio;
    private Parametros parametros;
    /**
     * Position of the item in the order. It is only used for the title, where it is shown counted
     * from one.
     */
    private int index;
    private ProdutoTabelaPreco produtoTabelaPreco = null;
    private boolean novo;
    private boolean bloqueado;
    /**
     * Maximum total discount in percent. It is filled by setLimiteDesc and passed to the
     * validation in gravar.
     */
    private float limiteDesc = 0;
    private ProdutoTabelaPrecoDAO produtoTabelaPrecoDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private ParametrosDAO parametrosDAO;

    @Override
    public void onBackPressed() { this.sair(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        produtoTabelaPrecoDAO = new ProdutoTabelaPrecoDAO( this );
        itensPedidoDAO = new ItensPedidoDAO(this);
        parametrosDAO = new ParametrosDAO(this);
        parametros = parametrosDAO.pegar();
        setObjetos();
        onClickButtons();
        onFocusChangeListener();
        setTextChangedListener();
        setTitle();
        preencheCampos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.menu_item_pedido, menu );

        // A new item cannot be deleted. A blocked item can be neither deleted nor cleared. Because
        // this is an else-if, a new item that is also blocked only loses the delete entry.
        if( novo ) {
            for( int i = 0; i < menu.size(); i++ ) {
                MenuItem item = menu.getItem(i);
                if( item.getItemId() == R.id.menu_item_pedido_cadastro_excluir ) {
                    item.setVisible( false );
                }
            }
        } else if( bloqueado ) {
            for( int i = 0; i < menu.size(); i++ ) {
                MenuItem item = menu.getItem(i);
                if( item.getItemId() == R.id.menu_item_pedido_cadastro_excluir ) {
                    item.setVisible( false );
                }

                if( item.getItemId() == R.id.menu_item_pedido_cadastro_limpar ) {
                    item.setVisible( false );
                }
            }
        }

        return( true );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The item is handled here and the call still falls through to the superclass, whose
        // result is returned.
        switch ( id ) {
            case R.id.menu_item_pedido_cadastro_limpar: {
                this.limpar();
                break;
            }
            case R.id.menu_item_pedido_cadastro_excluir: {
                this.excluir();
                break;
            }
            case android.R.id.home: {
                this.sair();
                break;
            }
        }

        return( super.onOptionsItemSelected(menuItem) );
    }

    private void init() {
        setContentView(R.layout.itens_pedido_adicionar);

        this.actionBar = getSupportActionBar();

        if( this.actionBar != null ) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.btnConfirmar = findViewById(R.id.itens_pedido_adicionar_btn_confirmar);
        this.txtDescricao = findViewById(R.id.titleNomeDoProduto);
        this.txtQuantidade = findViewById( R.id.txtQuantidade );
        this.txtUnitario = findViewById( R.id.txtUnitario );
        this.txtTotal = findViewById( R.id.txtTotal );
        this.txtDescontoPorcentagem = findViewById(R.id.txtDesconto);
        this.txtDescontoValor = findViewById( R.id.txtDescontoValor );
        this.txtDescontoUnitario = findViewById( R.id.txtDescontoUnitario );
        this.txtDescontoTotal = findViewById( R.id.txtDescontoTotal );
        this.txtAbateDesc = findViewById( R.id.itens_pedido_adicionar_txt_abate_desc );
        this.txtPrecoLiq = findViewById( R.id.txtPrecoLiquido );
        this.txtPrecoComST = findViewById( R.id.txtPrecoComST );
        this.txtObservacao = findViewById( R.id.txtObservacao );
        this.txtQtdVendido = findViewById( R.id.txtQtdVendido );
        this.txtInformacoes = findViewById( R.id.txtInformacoes );
        this.titleUnitario = findViewById( R.id.titleUnitario );
        this.titleDesconto = findViewById(R.id.titleDesconto);
        this.titlePrecoComST = findViewById(R.id.titlePrecoComST);
        this.txtMensagemST = findViewById(R.id.itens_pedido_adicionar_txt_mensagem_st);
        // A null key listener stops typing in the total and net price fields, while the code can
        // still set their text.
        this.txtTotal.setKeyListener(null);
        this.txtPrecoLiq.setKeyListener(null);
    }

    private void onClickButtons() {
        this.btnConfirmar.setOnClickListener(v -> gravar());
    }

    private void onFocusChangeListener() {
        // Quantity and percentage use the decimal mask, and the three money fields use the
        // monetary mask. Only these five fields get mask focus listeners.
        this.txtQuantidade.setOnFocusChangeListener( new DecimalMask( this.txtQuantidade ) );
        this.txtUnitario.setOnFocusChangeListener( new MonetaryMask( this.txtUnitario ) );
        this.txtDescontoValor.setOnFocusChangeListener( new MonetaryMask( this.txtDescontoValor ) );
        this.txtDescontoUnitario.setOnFocusChangeListener( new MonetaryMask( this.txtDescontoUnitario ) );
        this.txtDescontoPorcentagem.setOnFocusChangeListener( new DecimalMask( this.txtDescontoPorcentagem ) );
    }

    private void setTextChangedListener() {
        // Edição da Quantidade
        this.txtQuantidade.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher stores the unmasked number in itemPedido and recalculates. Because
                // the listeners exist before preencheCampos runs, loading the fields also triggers
                // these updates.
                itemPedido.setQuantidade( (float) DecimalMask.retiraMascara( s.toString() ) );
                fazerCalculo();
                preencheCamposCalculo();
            }
        } );

        // Edição do Preço Unitário
        this.txtUnitario.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                itemPedido.setUnitario( (float) MonetaryMask.retiraMascara( s.toString() ) );
                fazerCalculo();
                preencheCamposCalculo();
            }
        } );

        // Edição da Porcentagem de Desconto
        this.txtDescontoPorcentagem.addTextChangedListener( new TextWatcher() {

            // Text just before the edit, kept so an edit that goes past 100 can be reverted.
            String strBefore;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strBefore = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                float value = (float) DecimalMask.retiraMascara( str );

                // A value above 100 percent is rejected by putting back the previous text. For
                // example, "10" edited to "101" gives 101 > 100, so the field returns to "10".
                // clear and append fire this watcher again with the restored text, and that second
                // pass stores the value and recalculates. An empty string skips the check.
                if( !str.equals( "" ) && (value > 100) ) {
                    str = strBefore;
                    s.clear();
                    s.append(str);

                } else {
                    itemPedido.setDescontoPorcentagem( value );
                    fazerCalculo();
                    preencheCamposCalculo();
                }
            }
        } );

        // Edição do Valor do Desconto
        this.txtDescontoValor.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                itemPedido.setDescontoValor( (float) MonetaryMask.retiraMascara( s.toString() ) );
                fazerCalculo();
                preencheCamposCalculo();
            }
        } );

        // Edição do Desconto Unitário
        this.txtDescontoUnitario.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                itemPedido.setDescontoUnitario( (float) MonetaryMask.retiraMascara( s.toString() ) );
                fazerCalculo();
                preencheCamposCalculo();
            }
        } );
    }

    private void setObjetos() {
        // The baseline object is created first, so that it exists before it is filled at the end
        // of this method.
        this.itemPedidoInicio = new ItemPedido();

        // Verifica se os campos devem ser bloqueados
        if( getIntent().hasExtra( "Bloqueado" ) ) {
            // Without the extra, bloqueado keeps its default of false.
            this.bloqueado = this.getIntent().getBooleanExtra( "Bloqueado", false );
        }

        if( getIntent().hasExtra( KEY_LISTA_ITENS_PEDIDO ) ) {
            pedido = (Pedido) getIntent().getSerializableExtra( KEY_LISTA_ITENS_PEDIDO );
        } else {
            pedido = new Pedido();
        }

        // Se for um novo item existe o Extra "Produto" e ele será homologado como um novo item
        if( getIntent().hasExtra( "Produto" ) ) {
            this.novo = true;
            this.itemPedido = new ItemPedido();
            this.itemPedido.setProduto( (Produto) getIntent().getSerializableExtra( "Produto" ) );
            // A new item is numbered after the current items. With three items in the order, index
            // is 3 and the item would be shown as Item 4.
            this.index = pedido.getItens().size();

        } else if( getIntent().hasExtra( KEY_ITEM_PEDIDO ) ) {  // Se for um item existente ele vai trazê-lo e homologar uma edição
            this.novo = false;
            this.itemPedido = (ItemPedido) getIntent().getSerializableExtra( KEY_ITEM_PEDIDO );
            // When the index extra is missing, index falls back to 0.
            this.index = getIntent().getIntExtra( KEY_ITEM_INDEX, 0 );

        } else {  // Por via das dúvidas carrega um item de pedido como um novo item
            // In this fallback no product is set and index stays 0.
            this.novo = true;
            this.itemPedido = new ItemPedido();
        }

        // Define o preço do produto de acordo com o tipo de seleção de preço.
        this.setPrecoProduto( pedido.getCodTabelaPreco() );

        // Pega o limite de desconto da Tabela, ou do Cliente, ou do Representante
        this.setLimiteDesc();

        // Seta o itemPedidoInicio como sendo o itemPedido
        this.itemPedidoInicio.setItemPedido( this.itemPedido );
    }

    private void setTitle() {
        // The title shows "Novo item" for new items, or "Item n" with index + 1, so index 0 is
        // shown as Item 1.
        if( novo )
            this.actionBar.setTitle("Novo item");
        else
            this.actionBar.setTitle("Item " + String.valueOf(this.index + 1));
    }

    private void preencheCampos() {
        // Fills every field from itemPedido, then takes a new baseline and applies the blocked and
        // discount-deduction states. It is used at start and after limpar.
        this.txtDescricao.setText( this.itemPedido.getProduto().getDescricao() );
        String trad = String.valueOf( this.itemPedido.getProduto().getTradutor() );

        // For a product marked as excluded, the unit, price and stock are replaced by a notice.
        // Only the translator code is shown in both cases.
        if( this.itemPedido.getProduto().isExcluido() ) {
            txtInformacoes.setText("Trad: " + trad + "  |  Produto inexistente");

        } else {
            String und = this.itemPedido.getProduto().getUnidade();
            String preco = this.itemPedido.getProduto().getPrecoMonetario();
            String estoque = DecimalMask.addMascara( this.itemPedido.getProduto().getEstoque() );

            txtInformacoes.setText("Trad: " + trad + "  |  Und: " + und + "  |  Preço: " + preco + "  |  Estoque: " + estoque);
        }

        // Units of this product sold to the same client, looked up by order document, item id,
        // client CNPJ/CPF and translator code. The label states a 30-day window.
        int qtdVendido = this.itensPedidoDAO.getQtdUnidadesVendidasCliente(
                this.pedido.getDocumento(),
                this.itemPedido.getId(),
                this.pedido.getCliente().getCNPJ_CPF(),
                this.itemPedido.getProduto().getTradutor() );

        this.txtQtdVendido.setText( "Quantidade vendido em 30 dias: " + qtdVendido );

        // Each setText here goes through the watchers attached earlier, so itemPedido is
        // recalculated as the fields are loaded.
        this.txtQuantidade.setText( this.itemPedido.getQuantidadeString() );
        this.txtUnitario.setText( this.itemPedido.getUnitarioMonetario() );
        this.txtDescontoPorcentagem.setText( this.itemPedido.getDescontoPorcentagemString() );
        this.txtDescontoValor.setText( this.itemPedido.getDescontoValorMonetario() );
        this.txtDescontoUnitario.setText( this.itemPedido.getDescontoUnitarioMonetario() );
        this.txtObservacao.setText( this.itemPedido.getObservacao() );

        this.preencheCamposCalculo();

        // The baseline is taken again after the fields, and with them the watcher recalculations,
        // are filled. This way the derived values from loading do not count as user edits.
        this.itemPedidoInicio.setItemPedido( this.itemPedido );

        if( this.bloqueado ) {
            this.bloquearCampos();
        }

        // The text for the discount deducted from the unit price appears only for clients flagged
        // for it. preencheCamposCalculo refreshes it only while it is visible.
        if( this.pedido.getCliente().isAbateDesc() ) {
            this.txtAbateDesc.setText( this.getValorUnitarioAbatidoDesc() );
            this.txtAbateDesc.setVisibility(View.VISIBLE);

        } else {
            this.txtAbateDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only the derived fields. Each watcher calls it after fazerCalculo.
     */
    private void preencheCamposCalculo() {
        this.txtTotal.setText( this.itemPedido.getTotalMonetario() );
        this.txtPrecoLiq.setText( this.itemPedido.getPrecoLiquidoMonetario() );

        // Mostra o Preço com ST e mensagem de ST
        if( this.pedido.usaST() ) {
            this.titlePrecoComST.setVisibility(View.VISIBLE);
            this.txtPrecoComST.setText( this.itemPedido.getPrecoComSTMonetario() );
            this.txtPrecoComST.setVisibility(View.VISIBLE);

            // The ST amount is the price with ST minus the net price. For example, 112 - 100 shows
            // a value of 12.
            float vlrST = this.itemPedido.getPrecoComST() - this.itemPedido.getPrecoLiquido();
            this.txtMensagemST.setText( "Base do ST: " + this.itemPedido.getBaseSTMonetario() + "\nValor do ST: " + MonetaryMask.addMascara( vlrST ) );
            this.txtMensagemST.setVisibility(View.VISIBLE);

        } else {
            this.txtPrecoComST.setVisibility(View.GONE);
            this.titlePrecoComST.setVisibility(View.GONE);
            this.txtMensagemST.setVisibility(View.GONE);
        }

        // The total discount is shown as money with its overall percentage. The "#,##0.##" pattern
        // allows at most two decimals and shows none for whole numbers.
        String descontoTotal =
                this.itemPedido.getDescontoTotalMonetario() + " (" +
                        DecimalMask.addMascara( this.itemPedido.getDescontoPorcentagemTotal(), new DecimalFormat("#,##0.##" ) ) +
                        "%)";
        this.txtDescontoTotal.setText( descontoTotal );

        if( this.txtAbateDesc.getVisibility() == View.VISIBLE ) {
            this.txtAbateDesc.setText( this.getValorUnitarioAbatidoDesc() );
        }
    }

    private String getValorUnitarioAbatidoDesc() {
        // The price is divided by the quantity as a float. Net price 30 with quantity 3 shows 10;
        // quantity 0 shows 0.
        return( TXT_ABATE_DESC + " (" +
                MonetaryMask.addMascara( (this.itemPedido.getQuantidade() == 0 ? 0 : this.itemPedido.getPrecoLiquido() / this.itemPedido.getQuantidade()) ) +
                ")." );
    }

    private void bloquearCampos() {
        // A blocked item is read-only. All inputs are disabled and the confirm button is hidden,
        // so gravar cannot be reached from this screen.
        this.txtQuantidade.setEnabled( false );
        this.txtUnitario.setEnabled( false );
        this.txtDescontoPorcentagem.setEnabled( false );
        this.txtDescontoValor.setEnabled( false );
        this.txtDescontoUnitario.setEnabled( false );
        this.txtObservacao.setEnabled( false );

        this.btnConfirmar.setVisibility(View.GONE);
    }

    private void gravar() {
        Utils.removeFocus(ItensPedidoItemAdicionar.this);

        // Valida o item
        String validacao = this.itemPedido.validaItemPedido(
                this.limiteDesc,
                this.itemPedido.getProduto().getPreco(),
                parametros.getSincronizarProdutosVlUnitario() );

        if( !validacao.isEmpty() ) {
            Toast.makeText( getApplicationContext(), validacao, Toast.LENGTH_SHORT ).show();
        } else {
            // The observation has no text watcher. It is copied into the item only here, at save
            // time.
            this.itemPedido.setObservacao( this.txtObservacao.getText().toString() );

            if( this.novo ) {
                // A new item gets the order document and the next id from the DAO before it is
                // inserted.
                this.itemPedido.setDocumento(this.pedido.getDocumento());
                this.itemPedido.setId(this.itensPedidoDAO.autoIncrementId());

                this.itensPedidoDAO.inserir(this.itemPedido);
                finish();
            } else {
                // An existing item is written only if it differs from the baseline. The screen
                // closes in both cases.
                if (this.itemPedidoEditado()) {
                    this.itensPedidoDAO.editar(this.itemPedido);
                }
                finish();
            }
        }
    }

    private void excluir() {
        // Only an existing item is deleted. For a new item this does nothing, and its menu entry
        // is already hidden.
        if( !this.novo ) {
            // Only the positive button acts. "Cancelar" shares the listener and just closes the
            // dialog.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        itensPedidoDAO.delete( itemPedido );

                        finish();
                        // The toast uses the application context, so it still shows after finish.
                        Toast.makeText( getApplicationContext(), R.string.exclusao_completa, Toast.LENGTH_SHORT ).show();
                        break;
                    }
                }
            };
            new AlertDialog.Builder(this)
                    .setMessage("Confirmar exclusão.")
                    .setNegativeButton("Cancelar", dialogClickListener)
                    .setPositiveButton("OK", dialogClickListener).show();
        }
    }

    private void limpar() {
        // The cleared item keeps id, document, product and the minimum price. preencheCampos then
        // takes a new snapshot, so the cleared state becomes the baseline for later change checks.
        this.itemPedido = new ItemPedido();
        this.itemPedido.setId( this.itemPedidoInicio.getId() );
        this.itemPedido.setDocumento( this.itemPedidoInicio.getDocumento() );
        this.itemPedido.setProduto( this.itemPedidoInicio.getProduto() );
        // The unit price starts at the product price. setPrecoProduto then applies the price table
        // again and can raise the price to the minimum.
        this.itemPedido.setUnitario( this.itemPedidoInicio.getProduto().getPreco() );
        this.setPrecoProduto( pedido.getCodTabelaPreco() );
        this.preencheCampos();
    }

    private void sair() {
        Utils.removeFocus(ItensPedidoItemAdicionar.this);

        // When the item differs from the baseline, the screen closes only after "Sim" is chosen.
        // Otherwise it closes at once.
        if( itemPedidoEditado() ) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                }
            };
            new AlertDialog.Builder(this)
                    .setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setNegativeButton("Não", dialogClickListener)
                    .setPositiveButton("Sim", dialogClickListener).show();
        } else {
            finish();
        }
    }

    // Pega o Preço na tabela de Acordo com o tipo de preço selecionado
    private void setPrecoProduto(final String codTabelaPreco) {
        // Finds the minimum price, stores it as the product price, and may raise the item's unit
        // price to it.
        float vlrMin;

        // With no price table code, or with no matching row or a row that has an empty code, the
        // product's own price is the minimum. Only a valid table row changes the unit price label.
        if( codTabelaPreco.isEmpty() ) {
            vlrMin = this.itemPedido.getProduto().getPreco();
        } else {
            this.produtoTabelaPreco = this.produtoTabelaPrecoDAO.getProdutoTabelaPreco(
                    codTabelaPreco,
                    pedido.getCondicaoPagamento().getCodigo(),
                    this.itemPedido.getProduto().getTradutor() );

            if( (this.produtoTabelaPreco == null) || (this.produtoTabelaPreco.getCodTabPreco().isEmpty()) ) {
                vlrMin = this.itemPedido.getProduto().getPreco();
            } else {
                this.titleUnitario.setText("Valor Unitário (Tabela " + this.produtoTabelaPreco.getCodTabPreco() + "):");
                vlrMin = this.produtoTabelaPreco.getVlPreco();
            }
        }

        // Atualiza o preço
        this.itemPedido.getProduto().setPreco( vlrMin );

        // Verifico se posso atualizar o valor unitário, ou seja, se o preço atual é menor que o preço mínimo
        if (
                ( parametros.getSincronizarProdutosVlUnitario() == 0 || itemPedido.getUnitario() <= 0)
                        &&
                ( this.itemPedido.getUnitario() < vlrMin )
                ) {
            this.itemPedido.setUnitario( this.itemPedido.getProduto().getPreco() );
        }

    }

    // Busca o limite de desconto da Tabela, se não tiver, busca do Cliente, depois do Vendedor, senão fica 100%
    private void setLimiteDesc() {
        // A limit of zero counts as not set and moves the check to the next source. For example,
        // table 0 and client 15 gives a limit of 15. The salesperson comes from the static
        // Home.vendedor.
        if( (produtoTabelaPreco != null) && (produtoTabelaPreco.getLimiteDesc() != 0) ) {
            this.limiteDesc = produtoTabelaPreco.getLimiteDesc();

        } else if( (pedido.getCliente() != null) && (pedido.getCliente().getLimiteDesc() != 0) ) {
            this.limiteDesc = pedido.getCliente().getLimiteDesc();

        } else if( (Home.vendedor != null) && (Home.vendedor.getLimiteDesc() != 0 ) ) {
            this.limiteDesc = Home.vendedor.getLimiteDesc();

        } else {
            this.limiteDesc = 100;
        }

        // The cap is shown in the discount title with at most two decimals.
        titleDesconto.setText(
                "Desconto Total (Máx " +
                        DecimalMask.addMascara( this.limiteDesc, new DecimalFormat("#,##0.##" ) ) +
                        "%):" );
    }

    /**
     * The total is set first, then the net price, then the ST price. The ST price is recomputed
     * only when the item is not blocked, so a blocked item keeps the ST price it was loaded with.
     */
    public void fazerCalculo() {
        this.itemPedido.setTotal();
        this.itemPedido.setPrecoLiquido();

        if( !this.bloqueado ) {
            this.itemPedido.setPrecoComST();
        }
    }

    /**
     * True when the working item is not isIgual to the baseline. sair uses it to ask before
     * closing, and gravar uses it to skip saving an existing item that has no changes.
     */
    public boolean itemPedidoEditado() {
        return ( ! this.itemPedido.isIgual( this.itemPedidoInicio ) );
    }

}
