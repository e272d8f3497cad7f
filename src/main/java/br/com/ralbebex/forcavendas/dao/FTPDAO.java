/*
 * Keeps a single FTP configuration row: host, user, password, port and the remote directories.
 * salvarFTP and getFTP both call existeRegistro to decide whether a row is present. salvarFTP
 * inserts when the table is empty and otherwise updates, and getFTP reads the first row or returns
 * a blank model.
 */
package br.com.ralbebex.forcavendas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralbebex.forcavendas.bancoDeDados.DBupLife;
import br.com.ralbebex.forcavendas.model.FTPModel;

public class FTPDAO {

    private SQLiteDatabase database;
    /**
     * getFTP reads the columns by position in this order, so both lists must stay aligned with
     * setContentValueFTP.
     */
    private String[] allColumns = {"Id","Host","Usuario","Senha","Porta","DirClientes","DirProdutos","DirPedidos","DirDownloadNFe","DirDownloadBoleto","DirBackup"};

    public FTPDAO(Context context) {
        DBupLife dBupLife = new DBupLife(context);
        database = dBupLife.getWritableDatabase();
    }

    private boolean existeRegistro(){
        Cursor cursor = database.rawQuery("SELECT id FROM FTP",null);
        try {
            // Only the count matters, and the cursor is closed even if getCount throws.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The update matches on the model's Id, so it changes the stored row only when the caller
     * passes the Id that getFTP returned. Both branches return true without looking at the insert
     * or update result.
     */
    public boolean salvarFTP(FTPModel ftpModel){
        if(!existeRegistro()){
            ContentValues values = setContentValueFTP(ftpModel);
            database.insert("FTP",null,values);
        }else {
            ContentValues values = setContentValueFTP(ftpModel);
            database.update("FTP",values,"Id = "+ ftpModel.getId(),null);
        }
        return true;
    }

    public FTPModel getFTP(){
        FTPModel ftpModel = new FTPModel();
        // With no stored row, the caller gets a new FTPModel with default field values.
        if(existeRegistro()){
            Cursor cursor = database.query("FTP",allColumns,null,null,null,null,null);
            cursor.moveToFirst();
            ftpModel.setId(cursor.getInt(0));
            ftpModel.setHost(cursor.getString(1));
            ftpModel.setUsuario(cursor.getString(2));
            ftpModel.setSenha(cursor.getString(3));
            ftpModel.setPorta(cursor.getInt(4));
            ftpModel.setDirClientes(cursor.getString(5));
            ftpModel.setDirProdutos(cursor.getString(6));
            ftpModel.setDirPedidos(cursor.getString(7));
            ftpModel.setDirDownloadNFe(cursor.getString(8));
            ftpModel.setDirDownloadBoletos(cursor.getString(9));
            ftpModel.setDirBackup(cursor.getString(10));
            cursor.close();
        }
        return ftpModel;
    }

    private ContentValues setContentValueFTP(FTPModel ftpModel){
        ContentValues values = new ContentValues();
        // Id is written explicitly, so an insert stores the model's Id, and an update rewrites it
        // with the same value.
        values.put("Id",ftpModel.getId());
        values.put("Host",ftpModel.getHost());
        values.put("Usuario",ftpModel.getUsuario());
        values.put("Senha",ftpModel.getSenha());
        values.put("Porta",ftpModel.getPorta());
        values.put("DirClientes",ftpModel.getDirClientes());
        values.put("DirProdutos",ftpModel.getDirProdutos());
        values.put("DirPedidos",ftpModel.getDirPedidos());
        values.put("DirDownloadNFe",ftpModel.getDirDownloadNFe());
        values.put("DirDownloadBoleto",ftpModel.getDirDownloadBoletos());
        values.put("DirBackup",ftpModel.getDirBackup());
        return values;
    }
}
