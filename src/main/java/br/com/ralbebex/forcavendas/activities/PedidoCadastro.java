/*
 * Drives the screen for creating or editing one sales order, held in the pedido field and shown as
 * seven fixed rows in a list: customer, receipt method, items, issue date, delivery date, order
 * type and note. The list position of each row is what the click and long-click handlers switch
 * on, and atualizaLista rebuilds the rows and totals from pedido on every resume. setPedido loads
 * the order from the intent or the database, or starts a new one, and copies it into pedidoInicio.
 * pedidoEditado compares against that copy to decide when to save or to warn about unsaved
 * changes. Orders are stored through PedidoDAO and sent through AsyncTaskPedidosUpload.
 */
package br.com.ralbebex.forcavendas.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.R;
import br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro.PedidoCadastroFormaRecebimentoDialog;
import br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro.PedidoCadastroObservacaoDialog;
import br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro.PedidoCadastroTipoPedidoDialog;
import br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro.PedidoEmbarqueDatePickerDialog;
import br.com.ralbebex.forcavendas.activities.dialogsPedidoCadastro.PedidoEmissaoDatePickerDialog;
import br.com.ralbebex.forcavendas.adapterListView.PedidoCadastroAdapterListView;
import br.com.ralbebex.forcavendas.asyncTasks.AsyncTaskPedidosUpload;
import br.com.ralbebex.forcavendas.dao.FinanceiroContasReceberDAO;
import br.com.ralbebex.forcavendas.dao.ItensPedidoDAO;
import br.com.ralbebex.forcavendas.dao.PedidoDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoDAO;
import br.com.ralbebex.forcavendas.dao.ProdutoTabelaPrecoDAO;
import br.com.ralbebex.forcavendas.dao.TiposPedidoDAO;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.model.FinanceiroContasReceber;
import br.com.ralbebex.forcavendas.model.ItemPedido;
import br.com.ralbebex.forcavendas.model.Pedido;
import br.com.ralbebex.forcavendas.model.PedidoCadastroItemLista;
import br.com.ralbebex.forcavendas.model.ProdutoTabelaPreco;
import br.com.ralbebex.forcavendas.util.ClasseFTP;
import br.com.ralbebex.forcavendas.util.Relatorios;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedidoCadastro extends AppCompatActivity {

    /**
     * Request code for the customer picker; onActivityResult inserts the order on the first
     * customer chosen.
     */
    public static final int REQUEST_CLIENTE = 1;
    /**
     * Request code for the items screen, whose returned order supplies only its item list.
     */
    public static final int REQUEST_ITENS_PEDIDO = 2;
    /**
     * Extra keys used both to receive an existing order in the starting intent and to pass the
     * order and its lock state to ItensPedidoTabs.
     */
    public static final String KEY_PEDIDO = "Pedido";
    public static final String KEY_BLOQUEADO = "Bloqueado";


    private PedidoDAO pedidoDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private FinanceiroContasReceberDAO financeiroContasReceberDAO;

    private ListView listView;
    private TextView txtTotal;
    private TextView txtTotalST;
    private TextView txtDesc;
    private TextView txtValorST;
    private FloatingActionButton btnConfirmar;
    private FloatingActionButton btnFinanceiro;

    private ActionBar actionBar;
    private Menu menu;

    /**
     * bloqueado blocks editing of most rows and is set when the order was sent or an item's
     * product is marked excluded; novo stays true until the order exists in the database;
     * recebimentoEditado is set through its public setter and read by gravarRecebimento.
     */
    private boolean
            bloqueado = false,
            novo,
            recebimentoEditado;

    /**
     * pedido is the working order that every screen action edits; pedidoInicio is the baseline
     * filled from it after loading or saving, against which unsaved changes are detected.
     */
    private Pedido
            pedido,
            pedidoInicio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because it sets the content view and finds btnConfirmar, which
        // onClickButtons needs.
        init();
        onClickButtons();

        // The DAOs are created before setPedido because a new order takes its document number from
        // pedidoDAO.
        pedidoDAO = new PedidoDAO(this);
        itensPedidoDAO = new ItensPedidoDAO(this);
        financeiroContasReceberDAO = new FinanceiroContasReceberDAO(this);
        setPedido(true, false);
        // setTitle depends on novo, which setPedido has just set; the list itself is filled later
        // by onResume.
        setTitle();
        onClickItemListView();
    }

    @Override
    public void onBackPressed() {
        // Back goes through sair so incomplete or unsaved orders get a prompt instead of closing
        // silently.
        sair();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pedido_cadastro, menu);
        // The menu is kept so the delete item can be hidden or shown later; the field stays null
        // until this callback runs.
        this.menu = menu;
        hideItensMenu();
        return true;
    }

    private void hideItensMenu() {
        // Delete is hidden for a new order, which has no stored row, and for a sent order, which
        // excluir refuses anyway. This method only hides; showItensMenu brings the item back once
        // the order is inserted.
        if (novo || pedido.isEnviado()) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.item_menu_pedido_cadastro_excluir) {
                    item.setVisible(false);
                }
            }
        }
    }

    /**
     * Makes the delete item visible again; called after the first customer choice inserts the
     * order.
     */
    private void showItensMenu() {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.item_menu_pedido_cadastro_excluir) {
                item.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                sair();
                break;
            case R.id.item_menu_pedido_cadastro_novo:
                novo();
                break;
            case R.id.item_menu_pedido_cadastro_excluir:
                excluir();
                break;
            case R.id.item_menu_pedido_cadastro_importar:
                importar();
                break;
            case R.id.item_menu_pedido_cadastro_imprimir:
                imprimir();
                break;

            default:
                break;
        }


        // Every item, handled or not, still reaches the superclass, whose return value is used.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Canceled results are ignored, leaving the order as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CLIENTE:
                    // Checked before the customer is replaced: an empty CNPJ_CPF means no customer
                    // yet, so only the first choice inserts the row, clears novo and shows the
                    // delete item. Later choices change the customer in memory until gravar.
                    boolean primeiroCliente = pedido.getCliente().getCNPJ_CPF().isEmpty();
                    pedido.setCliente((Cliente) data.getSerializableExtra("Cliente"));
                    if (primeiroCliente) {
                        pedidoDAO.inserir(pedido);
                        novo = false;
                        setTitle();
                        showItensMenu();
                    }
                    break;
                case REQUEST_ITENS_PEDIDO:
                    // Only the returned item list is taken, so other fields keep any local edits
                    // not yet saved.
                    pedido.setItens(((Pedido) data.getSerializableExtra("Pedido")).getItens());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so the list rebuilt here already shows a newly
        // chosen customer or item list.
        atualizaLista();
    }

    private void init() {
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.pedido_cadastro);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        btnConfirmar = findViewById(R.id.pedido_cadastro_btn_confirmar);
        btnFinanceiro = findViewById(R.id.pedido_cadastro_btn_financeiro);
        txtDesc = findViewById(R.id.pedido_cadastro_txt_desconto);
        txtValorST = findViewById(R.id.pedido_cadastro_txt_base_st);
        txtTotal = findViewById(R.id.pedido_cadastro_txt_total);
        txtTotalST = findViewById(R.id.pedido_cadastro_txt_total_st);
        listView = findViewById(R.id.pedido_cadastro_list_view);
        listView.setLongClickable(true);
    }

    private void onClickButtons() {

        // Confirm saves with validation and closes only when gravar returns true; an order with no
        // changes closes without being validated.
        btnConfirmar.setOnClickListener(v -> {
            if (gravar(true)) {
                finish();
            }
        });
    }

    private void onClickItemListView() {
        // The positions match the order in which atualizaLista adds rows, so reordering rows there
        // means changing both switches here.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The sent state takes precedence in the message; otherwise the lock comes from an
            // item whose product is marked excluded.
            String pedidoBloqueado;
            if (pedido.isEnviado()) {
                pedidoBloqueado = "Pedido bloqueado (Já enviado).";
            } else {
                pedidoBloqueado = "Pedido bloqueado! Algum produto deste pedido foi deletado.";
            }
            switch (position) {
                case 0:

                    if (bloqueado) {
                        Toast.makeText(getApplicationContext(), pedidoBloqueado, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intentCliente = new Intent(getApplicationContext(), PedidoClienteTabs.class);
                        startActivityForResult(intentCliente, REQUEST_CLIENTE);
                    }
                    break;

                case 1:
                    if (bloqueado) {
                        Toast.makeText(getApplicationContext(), pedidoBloqueado, Toast.LENGTH_SHORT).show();
                    } else {
                        // A customer is required before the receipt method dialog opens.
                        if (pedido.getCliente().getCNPJ_CPF().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Selecione um Cliente " +
                                    "  para adicionar itens ao pedido!", Toast.LENGTH_SHORT).show();
                        } else {
                            new PedidoCadastroFormaRecebimentoDialog(this).show();
                        }
                    }
                    break;

                case 2:

                    // The items row is not blocked by bloqueado; the lock is passed on so the
                    // items screen gets it. A receipt method id of 0 means none chosen.
                    if (pedido.getFormaRecebimento().getId() == 0) {
                        Toast.makeText(getApplicationContext(), "Selecione uma Forma de Recebimento " +
                                "para adicionar itens ao pedido!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intentItensPedido = new Intent(getApplicationContext(), ItensPedidoTabs.class);
                        // The order goes out as a Serializable extra; onActivityResult takes back
                        // only its items.
                        intentItensPedido.putExtra(KEY_PEDIDO, pedido);
                        intentItensPedido.putExtra(KEY_BLOQUEADO, bloqueado);
                        startActivityForResult(intentItensPedido, REQUEST_ITENS_PEDIDO);
                    }
                    break;

                case 3:

                    if (bloqueado) {
                        Toast.makeText(getApplicationContext(), pedidoBloqueado, Toast.LENGTH_SHORT).show();
                    } else {
                        new PedidoEmissaoDatePickerDialog().show(getSupportFragmentManager(), "Emissao");
                    }
                    break;

                case 4:

                    if (bloqueado) {
                        Toast.makeText(getApplicationContext(), pedidoBloqueado, Toast.LENGTH_SHORT).show();
                    } else {
                        new PedidoEmbarqueDatePickerDialog().show(getSupportFragmentManager(), "Embarque");
                    }
                    break;

                case 5:

                    if (bloqueado) {
                        Toast.makeText(getApplicationContext(), pedidoBloqueado, Toast.LENGTH_SHORT).show();
                    } else {
                        new PedidoCadastroTipoPedidoDialog(this).show();
                    }
                    break;

                case 6:

                    if (bloqueado) {
                        Toast.makeText(getApplicationContext(), pedidoBloqueado, Toast.LENGTH_SHORT).show();
                    } else {
                        new PedidoCadastroObservacaoDialog(this).show();
                    }
                    break;

                default:
                    break;
            }
        });

        // Long clicks only show a hint for each row; returning true consumes the event so no
        // normal click follows.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    Toast.makeText(getApplicationContext(), "Selecione um codPessoa!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "Informe a forma de recebimento!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "Selecione os itens do pedido!", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "Informe a data de emissão!", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "Informe a data de embarque!", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "Selecione um tipo de pedido!", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "Observação opcional!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Rebuilds all seven rows and the totals from pedido, replacing the adapter each time.
     */
    public void atualizaLista() {
        String subtituloCliente;
        // An empty CNPJ_CPF is treated as no customer chosen, the same test used in
        // onActivityResult and the click handler.
        if (pedido.getCliente().getCNPJ_CPF().isEmpty()) {
            subtituloCliente = "Selecione o Cliente";
        } else {
            subtituloCliente = pedido.getCliente().getNome();
        }

        // The receivables button is re-evaluated for the current customer on every refresh, so its
        // overdue toast can appear on each resume.
        setButtonFinanceiro(pedido.getCliente());

        String subtituloFormaRecebimento;
        if (pedido.getFormaRecebimento().getId() == 0) {
            subtituloFormaRecebimento = "Selecione a Forma de Recebimento";
        } else {
            String condicao = "";
            // The payment condition is appended only when it has a description, giving a subtitle
            // such as "X - Y - Tabela 3"; an empty price table code shows "Preço pelo produto"
            // instead.
            if (pedido.getCondicaoPagamento() != null &&
                    pedido.getCondicaoPagamento().getDescricao() != null &&
                    !pedido.getCondicaoPagamento().getDescricao().isEmpty()) {
                condicao = " - " + pedido.getCondicaoPagamento().getDescricao();
            }

            String codTabelaPreco;
            if (pedido.getCodTabelaPreco().isEmpty()) {
                codTabelaPreco = "Preço pelo produto";
            } else {
                codTabelaPreco = "Tabela " + pedido.getCodTabelaPreco();
            }

            subtituloFormaRecebimento = pedido.getFormaRecebimento().getDescricao() +
                    condicao +
                    " - " + codTabelaPreco;
        }

        String sTotalDesc = "Desconto: R$";
        String sTotalValorST = "Valor ST: R$";
        String sTotalPedido = "Total: R$";
        String sTotalST = "Total ST: R$";

        float totalDesc = 0;
        float totalLiq = 0;
        float totalST = 0;
        String subtituloItensPedido;
        if (pedido.getItens().isEmpty()) {
            subtituloItensPedido = "Seu pedido ainda não possui itens";
        } else {
            int qtdItens = pedido.getItens().size();
            if (qtdItens == 1) {
                subtituloItensPedido = qtdItens + " item no pedido";
            } else {
                subtituloItensPedido = qtdItens + " itens no pedido";
            }

            // Sums discount, net price and price with ST over all items. For two items with net
            // prices 10 and 20 and ST prices 11 and 22, Total shows 30 and Total ST shows 33.
            for (ItemPedido item : pedido.getItens()) {
                totalDesc += item.getDescontoTotal();
                totalLiq += item.getPrecoLiquido();
                totalST += item.getPrecoComST();
            }
        }

        sTotalDesc += MonetaryMask.addMascara(totalDesc);
        sTotalPedido += MonetaryMask.addMascara(totalLiq);
        txtDesc.setText(sTotalDesc);
        txtTotal.setText(sTotalPedido);

        if (pedido.usaST()) {
            // The ST value is the gap between the ST total and the net total: 33 − 30 = 3 in the
            // example above.
            sTotalValorST += MonetaryMask.addMascara(totalST - totalLiq);
            txtValorST.setText(sTotalValorST);
            txtValorST.setVisibility(View.VISIBLE);
            sTotalST += MonetaryMask.addMascara(totalST);
            txtTotalST.setText(sTotalST);
            txtTotalST.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the rows from the layout when the order does not use ST.
            txtValorST.setVisibility(View.GONE);
            txtTotalST.setVisibility(View.GONE);
        }

        String subtituloEmissao = pedido.getDtEmissaoString();

        String subtituloEmbarque = pedido.getDtEmbarqueString();

        String subtituloTpPedido;
        if (pedido.getTipoPedido().getId() == 0) {
            subtituloTpPedido = "Selecione o Tipo de Pedido";
        } else {
            subtituloTpPedido = pedido.getTipoPedido().getDescricao();
        }

        String subtituloObservacao = pedido.getObservacao();


        // The order in which rows are added here fixes the positions the click handlers rely on.
        List<PedidoCadastroItemLista> itensArrayList = new ArrayList<>();

        PedidoCadastroItemLista itemCliente = new PedidoCadastroItemLista("Cliente", subtituloCliente);
        itensArrayList.add(itemCliente);

        PedidoCadastroItemLista itemRecebimento = new PedidoCadastroItemLista("Recebimento", subtituloFormaRecebimento);
        itensArrayList.add(itemRecebimento);

        PedidoCadastroItemLista itemItensPedido = new PedidoCadastroItemLista("Itens do Pedido", subtituloItensPedido);
        itensArrayList.add(itemItensPedido);

        PedidoCadastroItemLista itemEmissao = new PedidoCadastroItemLista("Emissão", subtituloEmissao);
        itensArrayList.add(itemEmissao);

        PedidoCadastroItemLista itemEmbarque = new PedidoCadastroItemLista("Previsão de Entrega", subtituloEmbarque);
        itensArrayList.add(itemEmbarque);

        PedidoCadastroItemLista itemTipoPedido = new PedidoCadastroItemLista("Tipo de Pedido", subtituloTpPedido);
        itensArrayList.add(itemTipoPedido);

        PedidoCadastroItemLista itemObservacao = new PedidoCadastroItemLista("Observação", subtituloObservacao);
        itensArrayList.add(itemObservacao);

        PedidoCadastroAdapterListView adapterListView = new PedidoCadastroAdapterListView
                (getApplicationContext(), itensArrayList);
        listView.setAdapter(adapterListView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * With carregar, an order passed in the intent is opened. With recarregar, the order is read
     * again from the database by document number. Either way the block flag is re-evaluated. Any
     * other case starts a new order.
     */
    private void setPedido(boolean carregar, boolean recarregar) {

        // Reloading takes precedence over the intent; with neither, a new order is started.
        if ((carregar && getIntent().hasExtra(KEY_PEDIDO)) || recarregar) {
            if (!recarregar) {
                pedido = (Pedido) getIntent().getSerializableExtra(KEY_PEDIDO);
            } else {
                // Reloading looks the order up by the current document number, so pedido must
                // already hold an order.
                pedido = pedidoDAO.getPedido(pedido.getDocumento());
            }

            // One item whose product is marked excluded is enough to lock the order.
            for (ItemPedido item : pedido.getItens()) {
                if (item.getProduto().isExcluido()) {
                    bloqueado = true;
                    break;
                }
            }

            if (pedido.isEnviado()) {
                bloqueado = true;
            }
            novo = false;
        } else {
            pedido = new Pedido();
            // A new order takes its document number from the DAO using the CNPJ of the seller's
            // company, so Home.vendedor must already be set.
            pedido.setDocumento(pedidoDAO.autoIncrementoDocumento(Home.vendedor.getEmpresa().getCNPJ()));
            TiposPedidoDAO tiposPedidoDAO = new TiposPedidoDAO(this);
            // Order type 1 is preselected only when it exists; otherwise the type keeps its
            // default.
            if (tiposPedidoDAO.existe(1L)) {
                pedido.setTipoPedido(tiposPedidoDAO.getTipoPedido(1L));
            }
            bloqueado = false;
            novo = true;
        }
        // The seller code is set in both branches, before the baseline is taken.
        pedido.setCodVendedor(Home.vendedor.getCodVendedor());
        // pedidoInicio is filled from the order just loaded or created, so later edits to pedido
        // show up in pedidoEditado.
        pedidoInicio = new Pedido();
        pedidoInicio.setPedido(pedido);
    }

    private void setTitle() {
        // A stored order shows its document number; a new one shows the generic title resource.
        if (!novo) {
            actionBar.setTitle("Pedido " + String.valueOf(pedido.getDocumento()));
        } else {
            actionBar.setTitle(R.string.title_pedido_novo);
        }
    }

    /**
     * Forces a new order even if the activity was started with one, then refreshes menu, list and
     * title.
     */
    private void limpar() {
        setPedido(false, false);
        hideItensMenu();
        atualizaLista();
        setTitle();
    }

    private void imprimir() {
        Relatorios.visualizarImpressaoPedido(this, pedido);
    }

    private void novo() {
        Utils.removeFocus(this);
        // The discard prompt appears only when the order differs from its baseline; otherwise the
        // form resets at once.
        if (pedidoEditado()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    limpar();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(PedidoCadastro.this);
            builder.setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                    .setPositiveButton("Sim", dialogClickListener)
                    .setNegativeButton("Não", dialogClickListener)
                    .show();
        } else {
            limpar();
        }
    }

    /**
     * validar is false only when sair keeps an incomplete order. Returns true also when nothing
     * changed, in which case nothing is written.
     */
    private boolean gravar(boolean validar) {
        Utils.removeFocus(this);
        if (pedidoEditado()) {
            if (validar) {
                String validacao = pedido.validaPedido();
                if (!validacao.isEmpty()) {
                    Toast.makeText(getApplicationContext(), validacao, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // The row is updated, not inserted; insertion happens in onActivityResult when the
            // first customer is chosen.
            pedidoDAO.editar(pedido);
            // Refreshing the baseline makes later pedidoEditado checks see no pending changes.
            pedidoInicio.setPedido(pedido);
            setTitle();
        }
        return true;
    }

    /**
     * Applies a changed receipt setup: recalculates item prices when there are items, stores the
     * order, and copies just the three receipt fields into the baseline. Any other unsaved edits
     * still count as changes afterwards.
     */
    public void gravarRecebimento() {
        if (recebimentoEditado) {
            if (pedido.getItens().size() > 0) {
                recalcularPrecos();
                Toast.makeText(getApplicationContext(), "Todos os itens foram recalculados. Verifique.", Toast.LENGTH_LONG).show();
            }

            pedidoDAO.editar(pedido);

            pedidoInicio.setFormaRecebimento(pedido.getFormaRecebimento());
            pedidoInicio.setCondicaoPagamento(pedido.getCondicaoPagamento());
            pedidoInicio.setCodTabelaPreco(pedido.getCodTabelaPreco());
        }
    }

    /**
     * An invalid order that already exists in the database gets a choice: Yes deletes the order
     * and its items, No keeps it unvalidated through gravar(false); both then close. A valid or
     * unstored order only gets the unsaved-changes prompt when it was edited.
     */
    private void sair() {
        Utils.removeFocus(this);
        String validacao = pedido.validaPedido();
        if (!validacao.isEmpty() && pedidoDAO.existe(pedido.getDocumento())) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    pedidoDAO.deletar(pedido.getDocumento());
                    itensPedidoDAO.delete(pedido.getDocumento());
                } else {
                    gravar(false);
                }
                finish();
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(PedidoCadastro.this);
            builder.setMessage("Seu pedido está incompleto. Deseja excluir?")
                    .setPositiveButton("Sim", dialogClickListener)
                    .setNegativeButton("Não", dialogClickListener)
                    .show();
        } else {
            if (pedidoEditado()) {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(PedidoCadastro.this);
                builder.setMessage("As alterações não salvas serão perdidas. Deseja continuar?")
                        .setPositiveButton("Sim", dialogClickListener)
                        .setNegativeButton("Não", dialogClickListener)
                        .show();
            } else {
                finish();
            }
        }
    }

    /**
     * Only a stored, unsent order can be deleted. Items are removed before the order, then the
     * screen closes; the toast uses the application context, so it still shows after finish.
     */
    private void excluir() {
        if (!novo) {
            if (!pedido.isEnviado()) {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        itensPedidoDAO.delete(pedido.getDocumento());
                        pedidoDAO.deletar(pedido.getDocumento());
                        finish();
                        Toast.makeText(getApplicationContext(), "Excluido com sucesso!", Toast.LENGTH_SHORT).show();
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(PedidoCadastro.this);
                builder.setMessage("Confirmar exclusão.")
                        .setNegativeButton("Cancelar", dialogClickListener)
                        .setPositiveButton("OK", dialogClickListener)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(), "Pedido já enviado. Não pode ser excluido!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Sem registro para excluir!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only an order that passes validaPedido is uploaded. New or edited orders are saved first,
     * with validation, and the baseline refreshed; unchanged stored orders just need confirmation.
     */
    private void importar() {
        Utils.removeFocus(this);
        // The one-item list is built before the dialog, and the upload task receives it when the
        // user confirms.
        List<Pedido> listaPedido = new ArrayList<>();
        String validacao = pedido.validaPedido();

        if (validacao.isEmpty()) {
            listaPedido.add(pedido);
            if (novo || pedidoEditado()) {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    // The upload starts only on Yes and only when saving succeeds.
                    if (which == DialogInterface.BUTTON_POSITIVE && gravar(true)) {
                        if (gravar(true)) {
                            pedidoInicio.setPedido(pedido);
                            new AsyncTaskPedidosUpload(PedidoCadastro.this, Home.ftp, new ClasseFTP(), listaPedido).execute();
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(PedidoCadastro.this);
                builder.setMessage("O pedido ainda não foi salvo. Deseja salvar e enviar?")
                        .setNegativeButton("Não", dialogClickListener)
                        .setPositiveButton("Sim", dialogClickListener)
                        .show();
            } else {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        new AsyncTaskPedidosUpload(PedidoCadastro.this, Home.ftp, new ClasseFTP(), listaPedido).execute();
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(PedidoCadastro.this);
                builder.setMessage("Tem certeza que deseja importar este pedido?")
                        .setNegativeButton("Não", dialogClickListener)
                        .setPositiveButton("Sim", dialogClickListener)
                        .show();
            }
        } else {
            Toast.makeText(this, validacao, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-prices each item for the order's current price table and payment condition, re-applies
     * the discount limit and stores each item. The flag is cleared first, so this work runs once
     * per receipt change.
     */
    private void recalcularPrecos() {
        long codCondicaoPagamento = pedido.getCondicaoPagamento().getCodigo();
        recebimentoEditado = false;

        for (ItemPedido item : pedido.getItens()) {
            // The table price is looked up by table code, payment condition code and the product's
            // tradutor.
            ProdutoTabelaPreco produtoTabelaPreco = new ProdutoTabelaPrecoDAO(this).getProdutoTabelaPreco(
                    pedido.getCodTabelaPreco(),
                    codCondicaoPagamento,
                    item.getProduto().getTradutor());

            // A table entry with a code overrides the product price; otherwise the product is
            // reloaded from ProdutoDAO and its own price is used.
            if (produtoTabelaPreco != null && !produtoTabelaPreco.getCodTabPreco().isEmpty()) {
                item.getProduto().setPreco(produtoTabelaPreco.getVlPreco());
            } else {
                item.setProduto(new ProdutoDAO(this).getProduto(item.getProduto().getTradutor()));
            }
            item.setUnitario(item.getProduto().getPreco());

            float limiteDesc;

            // The discount limit comes from the first non-zero source: table entry, then customer,
            // then seller, else 100 percent.
            if (produtoTabelaPreco != null && produtoTabelaPreco.getLimiteDesc() != 0) {
                limiteDesc = produtoTabelaPreco.getLimiteDesc();
            } else if (pedido.getCliente() != null && pedido.getCliente().getLimiteDesc() != 0) {
                limiteDesc = pedido.getCliente().getLimiteDesc();
            } else if (Home.vendedor != null && Home.vendedor.getLimiteDesc() != 0) {
                limiteDesc = Home.vendedor.getLimiteDesc();
            } else {
                limiteDesc = 100;
            }

            // The unit percentage is read before the item's discounts are rewritten below.
            float porcentagemDescontoUnitario = item.getPorcentagemDescontoUnitario();
            // Above the limit, the whole discount becomes the limit as a percentage and the unit
            // discount is dropped. Otherwise the total splits: with 15% total, 5% unit, a total of
            // 200 and quantity 4, the percentage becomes 10 and the unit discount 0.05 × 200 / 4 =
            // 2.5.
            if (item.getDescontoPorcentagemTotal() > limiteDesc) {
                item.setDescontoPorcentagem(limiteDesc);
                item.setDescontoUnitario(0);
            } else {
                item.setDescontoPorcentagem(item.getDescontoPorcentagemTotal() - porcentagemDescontoUnitario);
                // getTotal is read before setTotal recomputes it, so this uses the item's previous
                // total.
                item.setDescontoUnitario((porcentagemDescontoUnitario / 100) * item.getTotal() / item.getQuantidade());
            }

            // The value discount is cleared before total and net price are recomputed and the item
            // is stored.
            item.setDescontoValor(0);
            item.setTotal();
            item.setPrecoLiquido();
            itensPedidoDAO.editar(item);
        }
    }

    /**
     * Shows the receivables button only when the customer has entries, with a click that opens the
     * list of those entries. The button is tinted with the vencido color and a toast shown if
     * data1Menor holds for any due date against now; otherwise it uses the primary color.
     */
    private void setButtonFinanceiro(Cliente cliente) {
        List<FinanceiroContasReceber> lista = financeiroContasReceberDAO.getPorClientes(cliente);
        int qtdRegistros = lista.size();
        if (qtdRegistros > 0) {
            btnFinanceiro.setOnClickListener(v -> {
                Intent intent = new Intent(PedidoCadastro.this, FinanceiroContasReceberClientesLista.class);
                intent.putExtra("FinanceiroContasReceberLista", (Serializable) lista);
                startActivity(intent);
            });

            boolean vencido = false;
            for (FinanceiroContasReceber financeiro : lista) {
                if (UtilsDate.data1Menor(financeiro.getDtVencimento(), new Date())) {
                    vencido = true;
                    break;
                }
            }

            if (vencido) {
                btnFinanceiro.getBackground().setColorFilter(ContextCompat.getColor(PedidoCadastro.this, R.color.vencido), PorterDuff.Mode.MULTIPLY);
                Toast.makeText(getApplicationContext(), "Cliente em atraso!", Toast.LENGTH_SHORT).show();
            } else {
                btnFinanceiro.getBackground().setColorFilter(ContextCompat.getColor(PedidoCadastro.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }
            btnFinanceiro.setVisibility(View.VISIBLE);
        } else {
            btnFinanceiro.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the order from the database, rechecks the lock and re-hides the delete item; the
     * list is not rebuilt here.
     */
    public void recarregarTelaBloqueio() {
        setPedido(false, true);
        hideItensMenu();
    }

    public Pedido getPedido() {
        return pedido;
    }

    /**
     * Replaces the working order without touching the baseline, so the new order counts as an
     * unsaved edit.
     */
    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    /**
     * Unsaved changes are whatever isIgual reports as different from the baseline set at load or
     * at the last save.
     */
    private boolean pedidoEditado() {
        return !pedido.isIgual(pedidoInicio);
    }

    /**
     * Read by gravarRecebimento; recalcularPrecos sets it back to false.
     */
    public void setRecebimentoEditado(boolean recebimentoEditado) {
        this.recebimentoEditado = recebimentoEditado;
    }
}
