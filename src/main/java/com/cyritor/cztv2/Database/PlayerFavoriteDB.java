/*
 * Keeps favourite lists for live channels, VOD and series as tables of unique strings in a SQLite
 * file under the app's files directory. openDatabase lazily opens the file into the shared db
 * field and creates the tables only when the file is new. Every public method calls it first, and
 * when it returns false the method does nothing or returns an empty Vector. Add and remove build
 * their SQL by hand after doubling single quotes.
 */
package com.cyritor.cztv2.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyritor.cztv2.Config.Constants;

import java.io.File;
import java.util.Vector;

public class PlayerFavoriteDB {

    /**
     * Shared handle, reused while it is open; nothing in this class closes it.
     */
    SQLiteDatabase db = null;
    Context context;
    public PlayerFavoriteDB(Context context){
        this.context = context;
    }

    /**
     * Returns true at once when the handle is already open. Otherwise the file's existence decides
     * whether the tables are created, so an existing file is opened as it is. openOrCreateDatabase
     * throws instead of returning null when it cannot open the file.
     */
    private boolean openDatabase() {
        if(db!=null){
            if(db.isOpen()){
                return true;
            }
        }

        File storageDir = new File(this.context.getFilesDir(), Constants.databaseFile2);
        if(!storageDir.exists()){
            this.db = SQLiteDatabase.openOrCreateDatabase(storageDir, null);
            // Each channel column is UNIQUE, so inserting a name already stored makes execSQL
            // throw an SQLException.
            this.db.execSQL("CREATE  TABLE main.favourite (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
            this.db.execSQL("CREATE  TABLE main.loadedserversname (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , server VARCHAR(500) NOT NULL  UNIQUE )");
            this.db.execSQL("CREATE  TABLE main.vodfavourite (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
            this.db.execSQL("CREATE  TABLE main.seriesfavourite (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
        }else{
            this.db = SQLiteDatabase.openOrCreateDatabase(storageDir, null);
        }


        if(this.db!=null){
            if(this.db.isOpen()){
                return true;
            }else{
                return false;
            }
        }
        return false;

    }

    public Vector<String> allChannels(){

        Vector<String> favourites = new Vector<>();
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT channel FROM main.favourite", null);
            while (cursor.moveToNext()) {
                favourites.add(cursor.getString(cursor.getColumnIndex("channel")));
            }
            cursor.close();
        }
        return favourites;
    }


    public void addChannel(String name){
        if(openDatabase()){
            // Doubles each single quote so the name stays one SQL string literal, so Joe's News
            // becomes Joe''s News.
            name = name.replaceAll("'","''");
            db.execSQL("INSERT INTO main.favourite (channel) VALUES('"+name+"')");
        }
    }
    public void removeChannel(String name){
        if(openDatabase()){
            name = name.replaceAll("'","''");
            // Matches the escaped name exactly; removing a name that is not stored changes
            // nothing.
            db.execSQL("DELETE FROM main.favourite WHERE channel='"+name+"'");
        }
    }

    //VOD FAV

    public Vector<String> allVodChannels(){

        Vector<String> favourites = new Vector<>();
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT channel FROM main.vodfavourite", null);
            while (cursor.moveToNext()) {
                favourites.add(cursor.getString(cursor.getColumnIndex("channel")));
            }
            cursor.close();
        }
        return favourites;
    }


    public void addVodChannel(String name){
        if(openDatabase()){
            name = name.replaceAll("'","''");
            db.execSQL("INSERT INTO main.vodfavourite (channel) VALUES('"+name+"')");
        }
    }
    public void removeVodChannel(String name){
        if(openDatabase()){
            name = name.replaceAll("'","''");
            db.execSQL("DELETE FROM main.vodfavourite WHERE channel='"+name+"'");
        }
    }

    //SERIES FAV

    public Vector<String> allSeriesChannels(){

        Vector<String> favourites = new Vector<>();
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT channel FROM main.seriesfavourite", null);
            while (cursor.moveToNext()) {
                favourites.add(cursor.getString(cursor.getColumnIndex("channel")));
            }
            cursor.close();
        }
        return favourites;
    }


    public void addSeriesChannel(String name){
        if(openDatabase()){
            name = name.replaceAll("'","''");
            db.execSQL("INSERT INTO main.seriesfavourite (channel) VALUES('"+name+"')");
        }
    }
    public void removeSeriesChannel(String name){
        if(openDatabase()){
            name = name.replaceAll("'","''");
            db.execSQL("DELETE FROM main.seriesfavourite WHERE channel='"+name+"'");
        }
    }

    /**
     * Clears only the VOD and series favourites; rows in main.favourite are kept.
     */
    public void emptyVodAndSeriesTables(){
        if(openDatabase()){
            db.execSQL("delete from main.vodfavourite");
            db.execSQL("delete from main.seriesfavourite");
        }
    }
}
