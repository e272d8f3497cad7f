/*
 * Downloads NF-e and boleto XML files from the FTP server into two local folders, stores each new
 * file in the database, and shows progress dialogs while it runs. doInBackground connects, lists
 * both remote folders, checks both local folders, then walks the NF-e listing and then the boleto
 * listing, skipping entries that are not XML or were already downloaded. It reports stages through
 * publishProgress codes, and onProgressUpdate turns them into dialog changes. The integer it
 * returns selects the final toast in onPostExecute. The Cancelar buttons only raise a flag, which
 * the loops check between files, so a cancel never interrupts a download in progress.
 */
package br.com.ralbebex.forcavendas.asyncTasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.ralbebex.forcavendas.dao.BoletoDAO;
import br.com.ralbebex.forcavendas.dao.NFeDAO;
import br.com.ralbebex.forcavendas.model.BoletoModel;
import br.com.ralbebex.forcavendas.model.FTPModel;
import br.com.ralbebex.forcavendas.model.NFeModel;
import br.com.ralbebex.forcavendas.util.ClasseFTP;
import br.com.ralbebex.forcavendas.util.UtilsFiles;
import br.com.ralbebex.forcavendas.util.upLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

@SuppressLint("StaticFieldLeak")
public class AsyncTaskBoletoNFeDownload extends AsyncTask<Void, Integer, Integer> {

	private final Context context;
	private final FTPModel ftp;
	private final ClasseFTP classeFTP;
	private final BoletoDAO boletoDAO;
	private final NFeDAO nfeDAO;
	/**
	 * progDialog covers connecting. progDialogD shows per-file progress for both phases.
	 * progDialogCancelar stays up from a cancel request until onPostExecute.
	 */
	private ProgressDialog progDialog;
	private ProgressDialog progDialogD;
	private ProgressDialog progDialogCancelar;
	/**
	 * Set on the UI thread by the Cancelar buttons and read by the background loops; volatile
	 * makes a click visible to the loop at its next check.
	 */
	private volatile boolean cancelar;
	/**
	 * Set only by doInBackground once it actually stops early; it decides the -1 result and keeps
	 * onProgressUpdate from showing the boleto dialog again.
	 */
	private boolean cancelado;
	/**
	 * Holds every log line written at the end, not only errors; onPostExecute also reads its size
	 * to choose the error toast.
	 */
	private List<String> erro;
	/**
	 * qtd counts successful downloads, inserts counts files the database accepted, arqComErro
	 * counts failed downloads plus rejected inserts, and progress is the position in the listing
	 * being walked.
	 */
	private int arqComErro = 0, qtd = 0, inserts = 0, progress = 0;
	
	public AsyncTaskBoletoNFeDownload(Context context, FTPModel ftp, ClasseFTP classeFTP) {
		this.context = context;
		this.ftp = ftp;
		this.classeFTP = classeFTP;
		this.boletoDAO = new BoletoDAO(context);
		this.nfeDAO = new NFeDAO(context);
		this.progDialog = new ProgressDialog(context);
		this.progDialogD = new ProgressDialog(context);
		this.progDialogCancelar = new ProgressDialog(context);
		this.cancelar = false;
		this.cancelado = false;
		this.erro = new ArrayList<>();
	}
	
	@Override
	protected void onPreExecute() {
		this.progDialogCancelar.setMessage("Cancelando...");
		this.progDialogCancelar.setCanceledOnTouchOutside(false);
		this.progDialogCancelar.setCancelable(false);

		this.progDialog.setMessage("Conectando ao FTP...");
		this.progDialog.setCanceledOnTouchOutside(false);
		this.progDialog.setCancelable(false);
		this.progDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            cancelar = true;
            publishProgress(4);
        });
		this.progDialog.show();
		
		this.progDialogD.setCanceledOnTouchOutside(false);
		this.progDialogD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progDialogD.setMessage("Baixando NF-es...");
		this.progDialogD.setCancelable(false);
		this.progDialogD.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            cancelar = true;
            publishProgress(4);
        });
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		/*resultados possiveis:
			0 - download feito com sucesso
			-1 - download cancelado
			1 - não foi possivel conectar ao host
			2 - erro ao carregar FTP
			3 - configurações do FTP incorretas
			4 - diretorios locais não criados
		*/
		if (this.ftp == null) return 2;
		else if (this.ftp.getHost().isEmpty()) return 3;
		
		if(!this.classeFTP.conectar(this.ftp))
			return 1;
		
		// Code 0 only changes the text of the connecting dialog, which stays open while the remote
		// folders are listed.
		publishProgress(0);
		
		String dirFTPNFe = this.ftp.getDirDownloadNFe();
		FTPFile[] nfesFTP = this.classeFTP.dir(dirFTPNFe);
		// A missing local folder ends the task with 4 only after the connection is closed, so the
		// session is not left open.
		if(!UtilsFiles.dirLocalNFes.isDirectory()) {
			this.classeFTP.desconectar();
			return 4;
		}
		// This local listing is taken once, before the loop, so arquivoFTPJaBaixado compares
		// against the folder as it was when the task started.
		File[] nfesLocais = UtilsFiles.dirLocalNFes.listFiles();
		
		String dirFTPBoleto = this.ftp.getDirDownloadBoletos();
		FTPFile[] boletosFTP = this.classeFTP.dir(dirFTPBoleto);
		if(!UtilsFiles.dirLocalBoletos.isDirectory()) {
			this.classeFTP.desconectar();
			return 4;
		}
		File[] boletosLocais = UtilsFiles.dirLocalBoletos.listFiles();
		// A null remote listing is reported as 1, the same code as a failed connection.
		if(nfesFTP == null || boletosFTP == null) {
			this.classeFTP.desconectar();
			return 1;
		}
		
		if(!this.cancelar) {
			this.erro.add("Inicio do download de NF-es e Boletos.");
			// The bar's maximum is the total number of remote entries, not just the new XMLs,
			// because progress moves for every entry; for example, 10 entries of which 3 are new
			// still fill a bar of 10.
			this.publishProgress(1, nfesFTP.length);
			
			String nomeArquivoFTP;
			for(FTPFile arqFTP : nfesFTP) {
	    		nomeArquivoFTP = arqFTP.getName();
	    		if(UtilsFiles.isXML(arqFTP)) {
	    			if(!NFeModel.arquivoFTPJaBaixado(nfesLocais, arqFTP)){
	    				System.out.println("Baixando " + arqFTP.getName());
	    				File xmlBaixando = new File(UtilsFiles.dirLocalNFes.getAbsolutePath() + "/" + nomeArquivoFTP);
	    				
	    				// A cancel noticed here breaks out before progress is incremented, so the
	    				// bar stops one short of that entry.
	    				if(this.cancelar) {
							this.cancelado = true;
	    					break;
	    				}else {
			    			// The containment check runs first, so a name that resolves outside
			    			// the local folder is never downloaded and is counted as an error like
			    			// a failed transfer.
			    			if(!dentroDoDiretorio(UtilsFiles.dirLocalNFes, xmlBaixando) || !this.classeFTP.download(dirFTPNFe, dirFTPNFe + "/" + nomeArquivoFTP, xmlBaixando.getAbsolutePath())) {
		    					this.erro.add("Erro ao baixar arquivo\n " + nomeArquivoFTP);
		    					System.out.println("Erro ao baixar arquivo " + nomeArquivoFTP);
		    					this.arqComErro++;
		    				}else {
		    					this.qtd++;
		    					// A result of 0 counts as an insert and -1 as an error; any other
		    					// value leaves the file counted only in qtd.
		    					int insert = NFeModel.inserirNFeXML(xmlBaixando, this.nfeDAO, this.erro);
		    					if(insert == 0)
		    						this.inserts++;
		    					else if(insert == -1)
		    						this.arqComErro++;
		    				}
	    				}
	    			}
	    		}
	    		
	    		// Progress advances for every entry, including non-XML and already-downloaded
	    		// ones, so it ends equal to the maximum set above.
	    		this.progress++;
	    		this.publishProgress(3, this.progress);
	    		if(this.cancelar) {
					this.cancelado = true;
					break;
				}
	    	}
			
			// Sent even after a cancel in the NF-e loop, because the flag stays set; the boleto
			// loop then stops at its first entry at the latest.
			this.publishProgress(2, boletosFTP.length);
			
			// Resets the position so the reused bar counts boleto entries from zero.
			this.progress = 0;
			for(FTPFile arqFTP : boletosFTP) {
	    		nomeArquivoFTP = arqFTP.getName();
	    		if(UtilsFiles.isXML(arqFTP)) {
	    			if(!BoletoModel.arquivoFTPJaBaixado(boletosLocais, arqFTP)){
	    				System.out.println("Baixando " + arqFTP.getName());
	    				File xmlBaixando = new File(UtilsFiles.dirLocalBoletos.getAbsolutePath() + "/" + nomeArquivoFTP);
	    				
	    				if(this.cancelar) {
							this.cancelado = true;
	    					break;
	    				}else {
			    			if(!dentroDoDiretorio(UtilsFiles.dirLocalBoletos, xmlBaixando) || !this.classeFTP.download(dirFTPBoleto, dirFTPBoleto + "/" + nomeArquivoFTP, xmlBaixando.getAbsolutePath())) {
		    					this.erro.add("Erro ao baixar arquivo\n " + nomeArquivoFTP);
		    					System.out.println("Erro ao baixar arquivo " + nomeArquivoFTP);
		    					this.arqComErro++;
		    				}else {
		    					this.qtd++;
		    					if(nomeArquivoFTP.equals("teste.xml")) {}
		    					int insert = BoletoModel.inserirBoletoXML(xmlBaixando, this.boletoDAO, this.erro);
		    					if(insert == 0)
		    						this.inserts++;
		    					else if(insert == -1)
		    						this.arqComErro++;
		    				}
	    				}
	    			}
	    		}
	    		
	    		this.progress++;
	    		this.publishProgress(3, this.progress);
	    		if(this.cancelar) {
					this.cancelado = true;
					break;
				}
	    	}
		}else
			this.cancelado = true;
		
		System.out.println(this.qtd + " ARQUIVOS BAIXADOS");
		System.out.println(this.inserts + " XMLS INSERIDOS NO BANCO DE DADOS");
		System.out.println(this.arqComErro + " ARQUIVOS COM ERROS");
		
		this.erro.add(this.qtd + " arquivos baixados.");
		this.erro.add(this.inserts + " xmls inseridos no banco.");
		this.erro.add(this.arqComErro + " arquivos com erros.");
		// Disconnects on both the finished and the cancelled path, before the log is written.
		this.classeFTP.desconectar();
		if(this.cancelado)
			this.erro.add("Download de NF-es e Boletos cancelado!");
		else
			this.erro.add("Fim do download de NF-es e Boletos.");
		// On a normal run the log holds five lines (start, three counts and end); each failure
		// message adds one more, which onPostExecute relies on.
		upLog.escrever(this.getClass(), this.erro);
		return this.cancelado ? -1 : 0;
	}
	
	/**
	 * Compares canonical paths, so "..", "." and symlinks are resolved before the prefix test.
	 * Appending the separator stops a sibling folder whose name only begins with the base name
	 * from passing. An IOException returns false, which makes the caller treat the file as an
	 * error.
	 */
	private static boolean dentroDoDiretorio(File base, File arquivo) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return arquivo.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... params) {
		// 0 updates the connecting text, 1 swaps to the bar for NF-es, 2 reuses the bar for
		// boletos, 3 moves the bar, and 4 opens the Cancelando dialog.
		switch (params[0]) {
		case 0://arquivos
			this.progDialog.setMessage("Analizando arquivos...");
			break;
		case 1://nfe inicio
			// Closes the connecting dialog only when the NF-e phase starts, so the early failure
			// codes in onPostExecute still find it open.
			this.progDialog.dismiss();
			this.progDialogD.setMax(params[1]);
			this.progDialogD.setProgress(0);
			this.progDialogD.show();
			break;
		case 2://boleto inicio
			this.progDialogD.setMessage("Baixando Boletos...");
			this.progDialogD.setMax(params[1]);
			this.progDialogD.setProgress(0);
			if(!this.progDialogD.isShowing() && !this.cancelado)
				this.progDialogD.show();
			break;
		case 3://progress
			this.progDialogD.setProgress(params[1]);
			break;
		case 4://progDialogCancelar
			this.progDialogCancelar.show();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// After a cancel progDialogCancelar is open, whatever the result; the other dialogs close
		// themselves when their button is pressed.
		this.progDialogCancelar.dismiss();
		// Five log lines is the baseline, so a size of 6 means one extra line, such as one failed
		// download, and more than 6 means several; any extra lines the insert helpers add to the
		// list also count here.
		if(this.erro.size() == 6)
			Toast.makeText(this.context, arqComErro + " arquivo com erro!", Toast.LENGTH_SHORT).show();
		else if(this.erro.size() > 6)
			Toast.makeText(this.context, arqComErro + " arquivos com erro!", Toast.LENGTH_SHORT).show();
		
		switch (result) {
		case 0:
			// Only success closes the bar here; after a cancel its Cancelar button has already
			// closed it.
			this.progDialogD.dismiss();
			Toast.makeText(this.context, "Download efetuado com sucesso!", Toast.LENGTH_SHORT).show();
			break;
		case -1:
			Toast.makeText(this.context, "Download cancelado!", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// Codes 1 to 4 are returned before the bar is ever shown, so only the connecting
			// dialog needs closing.
			this.progDialog.dismiss();
			Toast.makeText(this.context, "Não foi possível conectar à " + this.ftp.getHost(), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			this.progDialog.dismiss();
			Toast.makeText(this.context, "Erro ao carregar FTP", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			this.progDialog.dismiss();
			Toast.makeText(this.context, "Configurações do FTP incorretas", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			this.progDialog.dismiss();
			Toast.makeText(this.context, "Diretorios locais não criados. Reinicie o app!", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCancelled() {
		// Runs only when the task is stopped through AsyncTask.cancel; the Cancelar buttons only
		// set the flag and end in onPostExecute.
		super.onCancelled();
		if(this.progDialog.isShowing())
			this.progDialog.dismiss();
		else if(this.progDialogD.isShowing())
			this.progDialogD.dismiss();
		Toast.makeText(this.context, "Download cancelado", Toast.LENGTH_SHORT).show();
	}
}
