/*
 * Defines the local SQLite schema for the sales data: table and column name constants, the DDL for
 * each table, fixed lookup rows, and stepwise migrations. SQLiteOpenHelper calls onCreate for a
 * new file and onUpgrade when the stored version is below DATABASE_VERSION. onCreate builds the
 * base tables through criarTabelas and then replays onUpgrade from 34, so a new schema and a
 * migrated one pass through the same ALTER steps. deletarCriarTabelas drops every table except
 * ParametrosConfig and rebuilds through onCreate. clearDatabase drops all but FTP, Empresa,
 * Licenca, Vendedor and ParametrosConfig, and sets limparBanco so the rebuild leaves the first
 * four alone.
 */
package br.com.ralbebex.forcavendas.bancoDeDados;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every string below is an SQL identifier that is built into DDL here and used by callers for
 * queries. Changing a value changes only new DDL, not columns already stored in a file, so the
 * ALTER steps would then name columns that do not exist.
 */
public class DBupLife extends SQLiteOpenHelper {
	
	/**
	 * File name handed to SQLiteOpenHelper, which opens or creates the database under this name in
	 * the app's databases directory.
	 */
	private static final String DATABASE_NAME = "DBupLIFE";
	/**
	 * Target schema version. Each onUpgrade step is keyed to the version it reaches: the step
	 * guarded by oldVersion < 46 runs for any file stored at 45 or below. Raising this number
	 * makes the framework call onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 46;
	/**
	 * Holds -1 until onCreate or onUpgrade runs in this process, and it is shared by every
	 * instance because it is static. A new install leaves 34 here, because onCreate routes through
	 * onUpgrade(db, 34, ...). An upgrade from 41 leaves 41.
	 */
	private static int DATABASE_OLD_VERSION = -1;
    /**
     * Empresa is keyed by CNPJ text. criarTabelas creates it only while limparBanco is false, so
     * its rows survive clearDatabase.
     */
    public static final String TABLE_EMPRESA  = "Empresa";
    public static final String EMPRESA_CNPJ  				= "CNPJ";
    public static final String EMPRESA_INSC_ESTADUAL   		= "InscEstadual";
    public static final String EMPRESA_COD_PESSOA      		= "CodPessoa";
    public static final String EMPRESA_NOME  				= "Nome";
    public static final String EMPRESA_EMAIL 				= "Email";
    public static final String EMPRESA_LOGOTIPO 			= "Logotipo";
    public static final String EMPRESA_INCREMENTO 			= "Incremento";
    public static final String EMPRESA_CASAS_DECIMAIS_QTD   = "CasasDecimaisQtd";
    public static final String EMPRESA_CASAS_DECIMAIS_VLR_UNIT = "CasasDecimaisVlrUnit";
    public static final String EMPRESA_TAB_PRECO_PADRAO = "TabPrecoPadrao";
    public static final String EMPRESA_OBSERVACAO 			= "Observacao"; 

    /**
     * Licenca has an INTEGER PRIMARY KEY Id. LICENCA_QTD_PEDIDOS writes the column named
     * QtdAberturaOffline. Like Empresa, it is kept by clearDatabase.
     */
    public static final String TABLE_LICENCA = "Licenca",
    		LICENCA_ID       = "Id",
    		LICENCA_DT_BASE  = "DtBase",
    		LICENCA_DIAS_VALIDADE  = "DiasValidade",
    		LICENCA_DIAS_VALIDADE_CRYPT  = "DiasValidadeCrypt",
    		LICENCA_LICENCA1 = "Licenca1",
    		LICENCA_LICENCA2 = "Licenca2",
    		LICENCA_QTD_PEDIDOS = "QtdAberturaOffline",
    		LICENCA_DT_ULTIMA_LEITURA_ONLINE = "DtUltimaLeituraOnLine",
    		LICENCA_DT_ULTIMA_LEITURA_ONLINE_CRYPT = "DtUltimaLeituraOnLineCrypt",
    		LICENCA_DT_ULTIMO_ACESSO = "DtUltimoAcesso",
    		LICENCA_DT_ULTIMO_ACESSO_CRYPT = "DtUltimoAcessoCrypt";
    
    /**
     * DirBackup is not in the FTP CREATE string; only the version 43 step adds it. FTP is kept by
     * clearDatabase, which is why that step checks limparBanco.
     */
    public static final String TABLE_FTP = "FTP",
    		FTP_ID          = "Id",
    		FTP_HOST        = "Host",
    		FTP_USUARIO     = "Usuario",
    		FTP_SENHA       = "Senha",
    		FTP_PORTA       = "Porta",
    		FTP_DIR_CLIENTES = "DirClientes",
    		FTP_DIR_PRODUTOS = "DirProdutos",
    		FTP_DIR_PEDIDOS = "DirPedidos",
    		FTP_DIR_BACKUP  = "DirBackup",
    		FTP_DIR_DOWNLOAD_NFE = "DirDownloadNFe",
    		FTP_DIR_DOWNLOAD_BOLETO = "DirDownloadBoleto";
    
    /**
     * Vendedor is keyed by CPF text and is kept by clearDatabase. It has no migration steps, so
     * its CREATE string is its full shape.
     */
    public static final String TABLE_VENDEDOR = "Vendedor",
    		VENDEDOR_CPF         = "CPF",
    		VENDEDOR_COD_VENDEDOR= "CodVendedor",
    		VENDEDOR_NOME  		 = "Nome",
    		VENDEDOR_EMAIL 		 = "Email",
    		VENDEDOR_TELEFONE    = "Telefone",
    		VENDEDOR_ALTERA_VL_UNITARIO = "AlteraVlUnitario",
    		VENDEDOR_LIMITE_DESC = "LimiteDesc",
    		VENDEDOR_OBSERVACAO  = "Observacao";
    
    /**
     * Clientes is keyed by CNPJ_CPF. AbateDesc is added by the version 44 step and the other
     * columns come from criarTabelas. clearDatabase drops and rebuilds this table empty.
     */
    public static final String TABLE_CLIENTES = "Clientes",
    		CLIENTES_CNPJ_CPF       = "CNPJ_CPF",
    		CLIENTES_INSC_ESTADUAL  = "InscEstadual",
    		CLIENTES_COD_PESSOA     = "CodPessoa",
    		CLIENTES_NOME  			= "Nome",
    		CLIENTES_CEP 			= "CEP",
    		CLIENTES_UF 		  	= "UF",
    		CLIENTES_CIDADE 		= "Cidade",
    		CLIENTES_BAIRRO 		= "Bairro",
    		CLIENTES_LOGRADOURO		= "Logradouro",
    		CLIENTES_NUMERO			= "Numero",
    		CLIENTES_COMPLEMENTO	= "Complemento",
    		CLIENTES_TELEFONE 		= "Telefone",
    		CLIENTES_CELULAR 		= "Celular",
    		CLIENTES_EMAIL 			= "Email",
    		CLIENTES_COD_TAB_PRECO 	= "CodTabPreco",
    		CLIENTES_LIMITE_DESC 	= "LimiteDesc",
    		CLIENTES_OBSERVACAO 	= "Observacao",
    		CLIENTES_INFO_FINANCEIRAS = "InfoFinanceiras",
    		CLIENTES_ABATE_DESC      = "AbateDesc";
    
    /**
     * criarTabelas does not create FinanceiroContasReceber. The version 36 step creates it with a
     * three-column key, version 37 adds NomeCompleto and Fantasia, and version 45 adds
     * CodVendedor. Both rebuild paths reach it through onCreate's replay from 34.
     */
    public static final String TABLE_FINANCEIRO_CONTAS_RECEBER = "FinanceiroContasReceber",
    											    FINANCEIRO_CONTAS_RECEBER_COD_PESSOA       = "CodPessoa",
    											    FINANCEIRO_CONTAS_RECEBER_COD_VENDEDOR     = "CodVendedor",
    											    FINANCEIRO_CONTAS_RECEBER_DOCUMENTO        = "Documento",
    											    FINANCEIRO_CONTAS_RECEBER_NRO_PARCELA      = "NroParcela",
    											    FINANCEIRO_CONTAS_RECEBER_DT_EMISSAO       = "DtEmissao",
    											    FINANCEIRO_CONTAS_RECEBER_DT_VENCIMENTO    = "DtVencimento",
    											    FINANCEIRO_CONTAS_RECEBER_VL_PARCELA       = "VlParcela",
    											    FINANCEIRO_CONTAS_RECEBER_NOME_PESSOA      = "NomeCompleto",
    											    FINANCEIRO_CONTAS_RECEBER_FANTASIA         = "Fantasia";
    
    /**
     * Produtos is keyed by Tradutor as an INTEGER PRIMARY KEY, which in SQLite aliases the rowid.
     * BaseCalcICMSSub is added by the version 45 step.
     */
    public static final String TABLE_PRODUTOS = "Produtos",
    		PRODUTOS_TRAD_PRODUTOS = "Tradutor",
    		PRODUTOS_DESCRICAO     = "Descricao",
    		PRODUTOS_UNIDADE       = "Unidade",
    		PRODUTOS_PESO          = "Peso",
    		PRODUTOS_GRUPO         = "Grupo",
    		PRODUTOS_CODBARRAS     = "CodBarras",
    		PRODUTOS_ESTOQUE       = "Estoque",
    		PRODUTOS_PRECO         = "Preco",
    		PRODUTOS_CUSTO         = "Custo",
    		PRODUTOS_DESCMAX	   = "DescMax",
    		PRODUTOS_SITUACAO	   = "Situacao",
    		PRODUTOS_BASECALC      = "BaseCalcICMSSub",
    		PRODUTOS_OBSERVACAO    = "Observacao";

    /**
     * Neither deletarCriarTabelas nor clearDatabase drops ParametrosConfig. The version 40 step
     * drops and recreates it, and that step also runs in every rebuild through onCreate, so both
     * rebuild paths leave it empty. SincronizarProdutosVlUnitario is added at 46.
     */
    public static final String TABLE_PARAMETROS = "ParametrosConfig",
			PARAMETROS_SINCRONIZA_PRODUTOS = "SincronizarProdutos",
			PARAMETROS_SINCRONIZA_PRODUTOS_VL_UNITARIO = "SincronizarProdutosVlUnitario",
			PARAMETROS_SINCRONIZA_FINANCEIRO_CONTAS_RECEBER = "SincronizarFinanceiroContasReceber";
    
    /**
     * Pedidos is keyed by Documento. Enviado is added by the version 41 step and ClienteNome by
     * the version 42 step; neither is in the CREATE string.
     */
    public static final String TABLE_PEDIDOS = "Pedidos",
    		PEDIDOS_DOCUMENTO              = "Documento",
    		PEDIDOS_COD_VENDEDOR           = "CodVendedor",
    		PEDIDOS_CLIENTE_CNPJ_CPF       = "ClienteCNPJ_CPF",
    		PEDIDOS_CLIENTE_NOME       	   = "ClienteNome",
    		PEDIDOS_ID_FORMA_RECEBIMENTO   = "IdFormaRecebimento",
    		PEDIDOS_COD_COND_PAGAMENTO     = "CodCondPagamento",
    		PEDIDOS_COD_TAB_PRECO          = "CodTabPreco",
    		PEDIDOS_DTEMISSAO              = "DtEmissao",
    		PEDIDOS_DTEMBARQUE             = "DtEmbarque",
    		PEDIDOS_ID_TIPO_PEDIDO         = "IdTipoPedido",
    		PEDIDOS_OBSERVACAO             = "Observacao",
    		PEDIDOS_ENVIADO 			   = "Enviado";
    
    /**
     * The ItensPedidos key is (Id, DocumentoPedido), so Id only has to be unique within one order:
     * item 1 may appear in both order 10 and order 11. DescricaoProduto arrives at 35,
     * DescontoUnitario at 38, and PrecoComST and BaseST at 45.
     */
    public static final String TABLE_ITENS_PEDIDOS = "ItensPedidos",
    		ITENS_PEDIDOS_ID                   = "Id",
    		ITENS_PEDIDOS_DOCUMENTO_PEDIDO     = "DocumentoPedido",
    		ITENS_PEDIDOS_TRADUTOR_PRODUTO     = "TradutorProduto",
    		ITENS_PEDIDOS_DESCRICAO_PRODUTO    = "DescricaoProduto",
    		ITENS_PEDIDOS_QUANTIDADE           = "Quantidade",
    		ITENS_PEDIDOS_UNITARIO             = "Unitario",
    		ITENS_PEDIDOS_TOTAL                = "Total",
    		ITENS_PEDIDOS_DESCONTO_PORCENTAGEM = "DescontoPorcentagem",
    		ITENS_PEDIDOS_DESCONTO_UNITARIO     = "DescontoUnitario",
    		ITENS_PEDIDOS_PRECO_LIQUIDO        = "PrecoLiquido",
    		ITENS_PEDIDOS_PRECO_COM_ST     	   = "PrecoComST",
    		ITENS_PEDIDOS_BASE_ST     		   = "BaseST",
    		ITENS_PEDIDOS_DESCONTO_VALOR       = "Desconto",
    		ITENS_PEDIDOS_OBSERVACAO		   = "Observacao";
    
    
    /**
     * FormaRecebimento and TiposPedido are lookup tables whose rows are inserted by preencherBanco
     * each time they are created.
     */
    public static final String TABLE_FORMA_RECEBIMENTO = "FormaRecebimento",
    		FORMA_RECEBIMENTO_ID        = "Id",
    		FORMA_RECEBIMENTO_DESCRICAO = "Descricao";
    
    
    public static final String TABLE_TIPOS_PEDIDO = "TiposPedido",
    		TIPOS_PEDIDO_ID        = "Id",
    		TIPOS_PEDIDO_DESCRICAO = "Descricao";
    
    /**
     * NFe is keyed by a TEXT id, so unlike the INTEGER keys it is not a rowid alias and is never
     * assigned automatically.
     */
    public static final String TABLE_NFE = "NFe",
    		NFE_ID         = "id",
    		NFE_CHAVE      = "chave",
    		NFE_NRO_NFE    = "nroNFe",
    		NFE_DT_EMISSAO = "dtEmissao",
    		NFE_NOME_EMIT  = "nomeEmit",
    		NFE_DOC_EMIT   = "docEmit",
    		NFE_NOME_DEST  = "nomeDest",
    		NFE_DOC_DEST   = "docDest",
    		NFE_VLR_TOT    = "vlrTot",
    		NFE_DIR_XML    = "dirXML";
    
    /**
     * The Boleto key spans nroBanco, nroContaCorrente, codAgencia, codCedente and nossoNro.
     * BOLETO_NRO_DOCUMENTO writes the column named nroDomumento, so queries must go through the
     * constant.
     */
    public static final String TABLE_BOLETO = "Boleto",
    		BOLETO_NRO_BANCO    = "nroBanco",
    		BOLETO_NRO_CONTA_CORRENTE    = "nroContaCorrente",
    		BOLETO_COD_AGENCIA  = "codAgencia",
    		BOLETO_COD_CEDENTE  = "codCedente",
    		BOLETO_NOSSO_NRO    = "nossoNro",
    		BOLETO_NOME_SACADO  = "nomeSacado",
    		BOLETO_NRO_DOCUMENTO  = "nroDomumento",
    		BOLETO_VLR_DOCUMENTO  = "vlrDocumento",
    		BOLETO_DT_DOCUMENTO    = "dtDocumento",
    		BOLETO_DT_VENCIMENTO   = "dtVencimento",
    		BOLETO_DIR_XML    = "dirXML";
    
    /**
     * ProdutoTabelaPreco holds one price and discount limit per (CodTabPreco, CodCondPagamento,
     * TradProduto). CodTabPreco is TEXT here, as in Clientes and Pedidos.
     */
    public static final String TABLE_PRODUTO_TABELA_PRECO = "ProdutoTabelaPreco",
    		PRODUTO_TABELA_PRECO_COD_TAB_PRECO       = "CodTabPreco",
    		PRODUTO_TABELA_PRECO_COD_COND_PAGAMENTO  = "CodCondPagamento",
    		PRODUTO_TABELA_PRECO_TRAD_PRODUTO        = "TradProduto",
    		PRODUTO_TABELA_PRECO_VL_PRECO    		 = "VlPreco",
    		PRODUTO_TABELA_PRECO_LIMITE_DESC   		 = "LimiteDesc";
    
    /**
     * CondicaoPagamento is keyed by (CodCondPagamento, CodFormaRecebimento), so one condition code
     * can appear with several receipt forms.
     */
    public static final String TABLE_CONDICAO_PAGAMENTO   = "CondicaoPagamento",
    		CONDICAO_PAGAMENTO_COD_COND_PAGAMENTO     = "CodCondPagamento",
    		CONDICAO_PAGAMENTO_COD_FORMA_RECEBIMENTO  = "CodFormaRecebimento",
    		CONDICAO_PAGAMENTO_DESC_COND_PAGAMENTO    = "DescCondPagamento";

    
    /**
     * clearDatabase sets this to true and nothing in this class resets it. For the rest of this
     * instance's life, criarTabelas skips FTP, Empresa, Licenca and Vendedor, and onUpgrade skips
     * the DirBackup ALTER. A new DBupLife instance starts at false again.
     */
    private boolean limparBanco = false;
    
	/**
	 * Passes a null CursorFactory, so queries use the default cursor. No file is opened until
	 * getWritableDatabase or getReadableDatabase is called.
	 */
	public DBupLife(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * The framework calls this for a new file, and deletarCriarTabelas and clearDatabase also call
	 * it directly on an existing one. It creates the base tables, then replays the upgrade steps
	 * so the file ends at the version 46 shape.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		criarTabelas(db);
		// Trace for a new file: criarTabelas makes the base schema, then every step from < 35
		// through < 46 runs because 34 is below each bound. DATABASE_OLD_VERSION ends at 34.
		onUpgrade(db, 34, DATABASE_VERSION);
	}
	
	/**
	 * Runs each step whose bound is above oldVersion, in ascending order. Order matters because
	 * later steps alter tables that earlier ones create: 36 comes before 37 and 45, and 40 before
	 * 46. Example: oldVersion 41 runs the 42, 43, 44, 45 and 46 steps. newVersion is not read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
		// Files below 34 are not migrated column by column. They are dropped and rebuilt, their
		// rows are discarded, and the nested onCreate already brings the schema to version 46.
		if (oldVersion < 34) {
			// recriar as tabelas já aplica todas as alterações abaixo
			deletarCriarTabelas(db);
			// This must come after deletarCriarTabelas. Its nested onUpgrade(db, 34, ...) sets the
			// field to 34 first, and this line puts back the real value; a file at version 30 ends
			// with 30 here.
			DATABASE_OLD_VERSION = oldVersion;
			// Without this return, the steps below would run a second time and the ALTERs would
			// fail on columns that already exist.
			return;
		}
		// ADD COLUMN leaves existing rows with NULL in the new column; the same holds for every
		// ALTER below.
		if (oldVersion < 35)
			db.execSQL("ALTER TABLE " + TABLE_ITENS_PEDIDOS + " ADD COLUMN " + ITENS_PEDIDOS_DESCRICAO_PRODUTO + " TEXT ");
		// A plain CREATE TABLE needs the table to be absent. A file at 35 has never had it, and
		// both rebuild paths drop it before onCreate reaches this step.
		if (oldVersion < 36){
			String CREATE_FINANCEIRO_CONTAS_RECEBER = "CREATE TABLE " + TABLE_FINANCEIRO_CONTAS_RECEBER  + " ( "
					+ FINANCEIRO_CONTAS_RECEBER_COD_PESSOA    	       + " INTEGER, "
					+ FINANCEIRO_CONTAS_RECEBER_DOCUMENTO   	       + " TEXT,  "
					+ FINANCEIRO_CONTAS_RECEBER_NRO_PARCELA    	       + " INTEGER,  "
					+ FINANCEIRO_CONTAS_RECEBER_DT_EMISSAO 		       + " TEXT,  "
					+ FINANCEIRO_CONTAS_RECEBER_DT_VENCIMENTO 		   + " TEXT,  "
					+ FINANCEIRO_CONTAS_RECEBER_VL_PARCELA   	 	   + " REAL,  "
					+ " PRIMARY KEY (" + FINANCEIRO_CONTAS_RECEBER_COD_PESSOA + ", " + FINANCEIRO_CONTAS_RECEBER_DOCUMENTO + ", " + FINANCEIRO_CONTAS_RECEBER_NRO_PARCELA + ") )";
			db.execSQL(CREATE_FINANCEIRO_CONTAS_RECEBER);
		}
		// Must follow the < 36 step, because these two columns extend the table that step creates.
		if (oldVersion < 37){
			db.execSQL("ALTER TABLE " + TABLE_FINANCEIRO_CONTAS_RECEBER + " ADD COLUMN " + FINANCEIRO_CONTAS_RECEBER_NOME_PESSOA + " TEXT ");
			db.execSQL("ALTER TABLE " + TABLE_FINANCEIRO_CONTAS_RECEBER + " ADD COLUMN " + FINANCEIRO_CONTAS_RECEBER_FANTASIA + " TEXT ");
		}
		// Adds DescontoUnitario as REAL. No step is keyed to 39, so files stored at 38 or 39 both
		// go next to the < 40 step.
		if (oldVersion < 38)
			db.execSQL("ALTER TABLE " + TABLE_ITENS_PEDIDOS + " ADD COLUMN " + ITENS_PEDIDOS_DESCONTO_UNITARIO + " REAL ");

		if (oldVersion < 40){
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAMETROS);
			// The string builds ParametrosConfig. Dropping first lets
			// this step run where the table already exists, as on both rebuild paths. Any stored
			// rows are discarded.
			String CREATE_PARAMETROS = "CREATE TABLE " + TABLE_PARAMETROS  + " ( "
					+ PARAMETROS_SINCRONIZA_PRODUTOS   + " INTEGER, "
					+ PARAMETROS_SINCRONIZA_FINANCEIRO_CONTAS_RECEBER	 + " INTEGER )";

			db.execSQL(CREATE_PARAMETROS);
		}

		// Orders saved before version 41 read NULL in Enviado rather than a number.
		if (oldVersion < 41)
			db.execSQL("ALTER TABLE " + TABLE_PEDIDOS + " ADD COLUMN " + PEDIDOS_ENVIADO + " INTEGER ");

		// The base Pedidos table stores only ClienteCNPJ_CPF; this step adds the name column
		// alongside it.
		if (oldVersion < 42)
			db.execSQL("ALTER TABLE " + TABLE_PEDIDOS + " ADD COLUMN " + PEDIDOS_CLIENTE_NOME + " TEXT ");

		// limparBanco is true only after clearDatabase, where FTP was kept and already has
		// DirBackup, so this ALTER would fail on a duplicate column. On every other path, FTP has
		// either just been created without DirBackup or predates version 43.
		if (oldVersion < 43 && !limparBanco)
			db.execSQL("ALTER TABLE " + TABLE_FTP + " ADD COLUMN " + FTP_DIR_BACKUP + " TEXT ");

		if (oldVersion < 44)
			db.execSQL("ALTER TABLE " + TABLE_CLIENTES + " ADD COLUMN " + CLIENTES_ABATE_DESC + " INTEGER ");

		// Extends three tables. FinanceiroContasReceber must already exist from the < 36 step,
		// which runs first on both new and old files below 36.
		if (oldVersion < 45) {
			db.execSQL("ALTER TABLE " + TABLE_PRODUTOS  + " ADD COLUMN " + PRODUTOS_BASECALC + " REAL ");
			db.execSQL("ALTER TABLE " + TABLE_ITENS_PEDIDOS  + " ADD COLUMN " + ITENS_PEDIDOS_PRECO_COM_ST + " REAL ");
			db.execSQL("ALTER TABLE " + TABLE_ITENS_PEDIDOS  + " ADD COLUMN " + ITENS_PEDIDOS_BASE_ST + " REAL ");
			db.execSQL("ALTER TABLE " + TABLE_FINANCEIRO_CONTAS_RECEBER  + " ADD COLUMN " + FINANCEIRO_CONTAS_RECEBER_COD_VENDEDOR + " INTEGER ");
		}
		// Needs ParametrosConfig from the < 40 step. A file stored between 40 and 45 already has
		// that table from its own earlier upgrade.
		if (oldVersion < 46)
			db.execSQL("ALTER TABLE " + TABLE_PARAMETROS + " ADD COLUMN " + PARAMETROS_SINCRONIZA_PRODUTOS_VL_UNITARIO + " INTEGER ");
			
		// Records where this run started. In the nested call made during a rebuild this writes 34,
		// which the < 34 branch then overwrites with the real value.
		DATABASE_OLD_VERSION = oldVersion;

	}
	
	
	/**
	 * Drops fifteen tables, all except ParametrosConfig, then rebuilds through onCreate. DROP IF
	 * EXISTS lets it run on a file that lacks some of them, such as one created before
	 * FinanceiroContasReceber existed. On a new instance limparBanco is false, so FTP, Empresa,
	 * Licenca and Vendedor are recreated too.
	 */
	public void deletarCriarTabelas(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FTP);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EMPRESA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LICENCA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VENDEDOR);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLIENTES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUTOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PEDIDOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITENS_PEDIDOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORMA_RECEBIMENTO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIPOS_PEDIDO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NFE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOLETO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUTO_TABELA_PRECO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONDICAO_PAGAMENTO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FINANCEIRO_CONTAS_RECEBER);
		// onCreate both creates the base tables and replays the 35 to 46 steps, so the rebuilt
		// schema is at version 46 when this returns.
		onCreate(db);
	}
	
	/**
	 * Drops the eleven tables below and rebuilds them empty, with the two lookup tables reseeded.
	 * FTP, Empresa, Licenca and Vendedor keep their rows. ParametrosConfig is recreated empty by
	 * the < 40 step during the rebuild.
	 */
	public void clearDatabase() {
		// If the file is new or behind, getWritableDatabase may itself run onCreate or onUpgrade
		// before the drops below.
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLIENTES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUTOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PEDIDOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITENS_PEDIDOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORMA_RECEBIMENTO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIPOS_PEDIDO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NFE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOLETO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUTO_TABELA_PRECO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONDICAO_PAGAMENTO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FINANCEIRO_CONTAS_RECEBER);

		// Must be set before onCreate. criarTabelas reads it to skip the four tables that were not
		// dropped and would make CREATE TABLE fail, and onUpgrade reads it to skip the DirBackup
		// ALTER.
		limparBanco = true;
		
		// This is a direct call, not the framework's, so afterwards DATABASE_OLD_VERSION reads 34.
		onCreate(db);
	}
	
	/**
	 * Creates the base shape of each table, without the columns that onUpgrade adds. Adding one of
	 * those columns here as well would make onCreate's replay fail with a duplicate column.
	 * Seeding runs last.
	 */
	private void criarTabelas(SQLiteDatabase db){
		//TABELA FTP
		if (! limparBanco){
			// These four tables are skipped after clearDatabase because they still exist then. The
			// FTP Id is an INTEGER PRIMARY KEY and so aliases the rowid.
			String CREATE_FTP_TABLE = "CREATE TABLE " + TABLE_FTP  + " ("
					+ FTP_ID              + " INTEGER PRIMARY KEY, "
					+ FTP_HOST 			 + " TEXT, " 
					+ FTP_USUARIO 	     + " TEXT, "
					+ FTP_SENHA        + " TEXT, "
					+ FTP_PORTA        + " INTEGER, "
					+ FTP_DIR_CLIENTES + " TEXT, "
					+ FTP_DIR_PRODUTOS + " TEXT, " 
					+ FTP_DIR_PEDIDOS  + " TEXT, "
					+ FTP_DIR_DOWNLOAD_NFE + " TEXT, "
					+ FTP_DIR_DOWNLOAD_BOLETO + " TEXT)";
			db.execSQL(CREATE_FTP_TABLE);

			//TABELA EMPRESA
			String CREATE_EMPRESA_TABLE = "CREATE TABLE " + TABLE_EMPRESA  + " ("
					+ EMPRESA_CNPJ          		+ " TEXT PRIMARY KEY, "
					+ EMPRESA_INSC_ESTADUAL 		+ " TEXT, " 
					+ EMPRESA_COD_PESSOA 			+ " INTEGER, "
					+ EMPRESA_NOME			  		+ " TEXT, "
					+ EMPRESA_EMAIL  		    	+ " TEXT, "
					+ EMPRESA_LOGOTIPO  	    	+ " TEXT, "
					+ EMPRESA_INCREMENTO	    	+ " INTEGER, "
					+ EMPRESA_CASAS_DECIMAIS_QTD	+ " INTEGER, " 
					+ EMPRESA_CASAS_DECIMAIS_VLR_UNIT + " INTEGER, " 
					+ EMPRESA_TAB_PRECO_PADRAO		+ " TEXT, " 
					+ EMPRESA_OBSERVACAO 	   		+ " TEXT )";
			// TabPrecoPadrao is TEXT, the same type as the CodTabPreco columns in Clientes,
			// Pedidos and ProdutoTabelaPreco.
			db.execSQL(CREATE_EMPRESA_TABLE);

			//TABELA LICENCA
			String CREATE_LICENCA_TABLE = "CREATE TABLE " + TABLE_LICENCA  + " ("
					+ LICENCA_ID                 				+ " INTEGER PRIMARY KEY, "
					+ LICENCA_DT_BASE 		  					+ " TEXT, "
					+ LICENCA_DIAS_VALIDADE 	  				+ " INTEGER, "
					+ LICENCA_DIAS_VALIDADE_CRYPT  				+ " TEXT, "
					+ LICENCA_LICENCA1                 			+ " TEXT, " 
					+ LICENCA_LICENCA2 							+ " TEXT, "
					+ LICENCA_QTD_PEDIDOS						+ " INTEGER, "
					+ LICENCA_DT_ULTIMA_LEITURA_ONLINE	+ " TEXT, " 
					+ LICENCA_DT_ULTIMA_LEITURA_ONLINE_CRYPT	+ " TEXT, " 
					+ LICENCA_DT_ULTIMO_ACESSO			+ " TEXT, " 
					+ LICENCA_DT_ULTIMO_ACESSO_CRYPT	+ " TEXT )";
			db.execSQL(CREATE_LICENCA_TABLE);

			//TABELA VENDEDOR
			String CREATE_VENDEDOR_TABLE = "CREATE TABLE " + TABLE_VENDEDOR  + " ("
					+ VENDEDOR_CPF                 + " TEXT PRIMARY KEY, "
					+ VENDEDOR_COD_VENDEDOR 	   + " INTEGER, " 
					+ VENDEDOR_NOME 	    	   + " TEXT, "
					+ VENDEDOR_EMAIL               + " TEXT, "
					+ VENDEDOR_TELEFONE			   + " TEXT, " 
					+ VENDEDOR_ALTERA_VL_UNITARIO  + " INTEGER, "
					+ VENDEDOR_LIMITE_DESC      + " REAL, "
					+ VENDEDOR_OBSERVACAO 	    + " TEXT )";
			db.execSQL(CREATE_VENDEDOR_TABLE);
		}
		//TABELA CLIENTES
		String CREATE_CLIENTES_TABLE = "CREATE TABLE " + TABLE_CLIENTES  + " ("
				+ CLIENTES_CNPJ_CPF                  + " TEXT PRIMARY KEY, "
				+ CLIENTES_INSC_ESTADUAL 			 + " TEXT, " 
				+ CLIENTES_COD_PESSOA 			     + " INTEGER, "
				+ CLIENTES_NOME  		  		     + " TEXT, "
				+ CLIENTES_CEP 		    	         + " TEXT, "
				+ CLIENTES_UF 		   		         + " TEXT, "
				+ CLIENTES_CIDADE	  		         + " TEXT, "
				+ CLIENTES_BAIRRO  	    		     + " TEXT, " 
				+ CLIENTES_LOGRADOURO 		         + " TEXT, " 
				+ CLIENTES_NUMERO 		    	     + " TEXT, "
				+ CLIENTES_COMPLEMENTO 		         + " TEXT, "
				+ CLIENTES_TELEFONE       		     + " TEXT, "
				+ CLIENTES_CELULAR  		   	     + " TEXT, "
				+ CLIENTES_EMAIL 		   		     + " TEXT, " 
				+ CLIENTES_COD_TAB_PRECO  		     + " TEXT, " 
				+ CLIENTES_LIMITE_DESC  		     + " REAL, "
				+ CLIENTES_OBSERVACAO  	    		 + " TEXT, " 
				+ CLIENTES_INFO_FINANCEIRAS 		     + " TEXT )";
		// Created without AbateDesc, which the < 44 step adds.
		db.execSQL(CREATE_CLIENTES_TABLE);



		//TABELA PRODUTOS
		String CREATE_PRODUTOS_TABLE = "CREATE TABLE " + TABLE_PRODUTOS  + " ("
				+ PRODUTOS_TRAD_PRODUTOS                  + " INTEGER PRIMARY KEY, "
				+ PRODUTOS_DESCRICAO 			     + " TEXT, " 
				+ PRODUTOS_UNIDADE 			         + " TEXT, "
				+ PRODUTOS_PESO  		     		 + " REAL, "
				+ PRODUTOS_GRUPO 		    	     + " TEXT, "
				+ PRODUTOS_CODBARRAS 		   		 + " TEXT, "
				+ PRODUTOS_ESTOQUE	  		         + " REAL, "
				+ PRODUTOS_PRECO  	    		     + " REAL, " 
				+ PRODUTOS_CUSTO 		  	         + " REAL, " 
				+ PRODUTOS_DESCMAX 		    	     + " REAL, "
				+ PRODUTOS_SITUACAO   		         + " INTEGER, "
				+ PRODUTOS_OBSERVACAO  		   	     + " TEXT )";
		// Created without BaseCalcICMSSub, which the < 45 step adds.
		db.execSQL(CREATE_PRODUTOS_TABLE);


		//TABELA PEDIDOS 
		String CREATE_PEDIDOS_TABLE = "CREATE TABLE " + TABLE_PEDIDOS  + " ("
				+ PEDIDOS_DOCUMENTO                 + " INTEGER PRIMARY KEY, "
				+ PEDIDOS_COD_VENDEDOR 		     	+ " INTEGER, " 
				+ PEDIDOS_CLIENTE_CNPJ_CPF 		    + " TEXT, "
				+ PEDIDOS_ID_FORMA_RECEBIMENTO 		+ " INTEGER, "
				+ PEDIDOS_COD_COND_PAGAMENTO 	   	+ " INTEGER, "
				+ PEDIDOS_COD_TAB_PRECO      		+ " TEXT, "
				+ PEDIDOS_DTEMISSAO	      		    + " TEXT, "
				+ PEDIDOS_DTEMBARQUE  	    		+ " TEXT, " 
				+ PEDIDOS_ID_TIPO_PEDIDO			+ " INTEGER, " 
				+ PEDIDOS_OBSERVACAO 		    	+ " TEXT )";
		// Created without Enviado and ClienteNome. Documento aliases the rowid, so inserting a
		// NULL Documento gets the next rowid assigned.
		db.execSQL(CREATE_PEDIDOS_TABLE);



		//TABELA ITENS PEDIDOS
		String CREATE_ITENS_PEDIDO_TABLE = "CREATE TABLE " + TABLE_ITENS_PEDIDOS  + " ("
				+ ITENS_PEDIDOS_ID           	     			+ " INTEGER, "
				+ ITENS_PEDIDOS_DOCUMENTO_PEDIDO         	    + " INTEGER, " 
				+ ITENS_PEDIDOS_TRADUTOR_PRODUTO            	+ " INTEGER, "
				+ ITENS_PEDIDOS_QUANTIDADE                 		+ " REAL, "
				+ ITENS_PEDIDOS_UNITARIO        				+ " REAL, "
				+ ITENS_PEDIDOS_TOTAL                  			+ " REAL, "
				+ ITENS_PEDIDOS_DESCONTO_PORCENTAGEM     		+ " REAL, " 
				+ ITENS_PEDIDOS_DESCONTO_VALOR           		+ " REAL, " 
				+ ITENS_PEDIDOS_PRECO_LIQUIDO            		+ " REAL, " 
				+ ITENS_PEDIDOS_OBSERVACAO            			+ " TEXT, " 
				+ " PRIMARY KEY (" + ITENS_PEDIDOS_ID + ", " + ITENS_PEDIDOS_DOCUMENTO_PEDIDO + ") )";
		// Created without DescricaoProduto, DescontoUnitario, PrecoComST and BaseST. Because the
		// key is composite, Id is not a rowid alias and is never assigned automatically.
		db.execSQL(CREATE_ITENS_PEDIDO_TABLE);


		//TABELA FORMA DE PAGAMENTO 
		String CREATE_FORMA_PAGAMENTO_TABLE = "CREATE TABLE " + TABLE_FORMA_RECEBIMENTO  + " ("
				+ FORMA_RECEBIMENTO_ID           	      		+ " INTEGER PRIMARY KEY, "
				+ FORMA_RECEBIMENTO_DESCRICAO         	    	+ " TEXT )";
		// Must exist before preencherBanco inserts its fixed rows.
		db.execSQL(CREATE_FORMA_PAGAMENTO_TABLE);


		//TABELA TIPOS PEDIDO
		String CREATE_TIPOPEDIDOS_TABLE = "CREATE TABLE " + TABLE_TIPOS_PEDIDO  + " ("
				+ TIPOS_PEDIDO_ID        	     			+ " INTEGER PRIMARY KEY, "
				+ TIPOS_PEDIDO_DESCRICAO             	    + " TEXT )";
		db.execSQL(CREATE_TIPOPEDIDOS_TABLE);
		
		//TABELA NFE
		String CREATE_NFE_TABLE = "CREATE TABLE " + TABLE_NFE  + " ("
										+ NFE_ID        	         + " TEXT PRIMARY KEY, "
										+ NFE_CHAVE                 + " TEXT, " 
										+ NFE_NRO_NFE 	 			 + " INTEGER, "
										+ NFE_DT_EMISSAO 	         + " TEXT, "
										+ NFE_NOME_EMIT 		     + " TEXT, "
										+ NFE_DOC_EMIT 		         + " TEXT, "
										+ NFE_NOME_DEST        		 + " TEXT, " 
										+ NFE_DOC_DEST 	    		 + " TEXT, "
										+ NFE_VLR_TOT 	  			 + " REAL, " 
										+ NFE_DIR_XML 		    	 + " TEXT )";
		db.execSQL(CREATE_NFE_TABLE);
		
		//TABELA BOLETO
		String CREATE_BOLETO_TABLE = "CREATE TABLE " + TABLE_BOLETO  + " ("
										+ BOLETO_NRO_BANCO         + " INTEGER, "
										+ BOLETO_NRO_CONTA_CORRENTE         + " INTEGER, "
										+ BOLETO_COD_AGENCIA 	 			+ " INTEGER, "
										+ BOLETO_COD_CEDENTE 	  			+ " INTEGER, "
										+ BOLETO_NOSSO_NRO 		            + " TEXT, " 
										+ BOLETO_NOME_SACADO 		        + " TEXT, "
										+ BOLETO_NRO_DOCUMENTO 		        + " TEXT, "
										+ BOLETO_VLR_DOCUMENTO        		+ " TEXT, " 
										+ BOLETO_DT_DOCUMENTO 	   			+ " TEXT, "
										+ BOLETO_DT_VENCIMENTO 		        + " TEXT, " 
										+ BOLETO_DIR_XML 		    	    + " TEXT, "  
										+ " PRIMARY KEY (" + BOLETO_NRO_BANCO + ","+
																	BOLETO_NRO_CONTA_CORRENTE + ", " + 
																	BOLETO_COD_AGENCIA + "," +																	
																	BOLETO_COD_CEDENTE + ", " + 
																	BOLETO_NOSSO_NRO + ") )";
		// nroBanco, nroContaCorrente, codAgencia and codCedente are INTEGER, while nossoNro, the
		// fifth key column, is TEXT.
		db.execSQL(CREATE_BOLETO_TABLE);
		
		//TABELA PRODUTO TABELA PREÇO
		String CREATE_PRODUTO_TABELA_PRECO = "CREATE TABLE " + TABLE_PRODUTO_TABELA_PRECO  + " ("
										+ PRODUTO_TABELA_PRECO_COD_TAB_PRECO             + " TEXT, "
										+ PRODUTO_TABELA_PRECO_COD_COND_PAGAMENTO 	 			 + " INTEGER, "
										+ PRODUTO_TABELA_PRECO_TRAD_PRODUTO 	         + " INTEGER, "
										+ PRODUTO_TABELA_PRECO_VL_PRECO 		         + " REAL, "
										+ PRODUTO_TABELA_PRECO_LIMITE_DESC 		         + " REAL, "
										+ " PRIMARY KEY (" + PRODUTO_TABELA_PRECO_COD_TAB_PRECO + ", " + PRODUTO_TABELA_PRECO_COD_COND_PAGAMENTO + ", " + PRODUTO_TABELA_PRECO_TRAD_PRODUTO + ") )";
		db.execSQL(CREATE_PRODUTO_TABELA_PRECO);
		

		
		
		//TABELA CONDIÇÃO DE PAGAMENTO 
		String CREATE_CONDICAO_PAGAMENTO = "CREATE TABLE " + TABLE_CONDICAO_PAGAMENTO  + " ("
										+ CONDICAO_PAGAMENTO_COD_COND_PAGAMENTO             + " INTEGER, "
										+ CONDICAO_PAGAMENTO_COD_FORMA_RECEBIMENTO 	 			+ " INTEGER, "
										+ CONDICAO_PAGAMENTO_DESC_COND_PAGAMENTO 	         + " TEXT, "
										+ " PRIMARY KEY (" + CONDICAO_PAGAMENTO_COD_COND_PAGAMENTO + ", " + CONDICAO_PAGAMENTO_COD_FORMA_RECEBIMENTO + ") )";
		// This is the last table that criarTabelas creates; FinanceiroContasReceber and
		// ParametrosConfig come later from the upgrade steps.
		db.execSQL(CREATE_CONDICAO_PAGAMENTO);
		
		// Every path reaching here has just created both lookup tables, so the explicit ids below
		// cannot collide with existing rows.
		preencherBanco(db);
	}
	
	/**
	 * Inserts six FormaRecebimento rows with ids 1 to 6 and five TiposPedido rows, each table in
	 * one multi-row INSERT. The explicit ids keep the same values on every rebuild.
	 */
	private void preencherBanco(SQLiteDatabase db) {
		//needs to be filled 
		db.execSQL("INSERT INTO " + TABLE_FORMA_RECEBIMENTO + " VALUES (1, 'Dinheiro'),"
																+ "(2, 'Apresentação'),"
																+ "(3, 'Boleto'),"
																+ "(4, 'Cheque'),"
																+ "(5, 'Cartão'),"
																+ "(6, 'Em Carteira');");


		// Ids 1 to 4 are followed by 9, so ids 5 to 8 are left unused in TiposPedido.
		db.execSQL("INSERT INTO " + TABLE_TIPOS_PEDIDO + " VALUES "
																+ "(1, 'Pedido'), "
																+ "(2, 'Bonificação'), "
																+ "(3, 'Devolução'), "
																+ "(4, 'Orçamento'), "
																+ "(9, 'Outros'); ");
		
	}

	/**
	 * retorna o nome do banco de dados
	 * @return
	 */
	public static String getDatabaseNameString() {
		// Static, so it can be read without an instance of the helper.
		return DATABASE_NAME;
	}


	/**
	 * retorna a versão do banco de dados
	 * @return
	 */
	public static int getDatabaseVersion() {
		// Returns the target version, not the version stored in the file.
		return DATABASE_VERSION;
	}

	/**
	 * Retorna a versão anterior à atualização
	 * @return
	 */
	public static int getDatabaseOldVersion() {
		// The value written by the last onCreate or onUpgrade in this process, or -1 if neither
		// has run. It reads 34 after a new install or clearDatabase.
		return DATABASE_OLD_VERSION;
	}
	
}
