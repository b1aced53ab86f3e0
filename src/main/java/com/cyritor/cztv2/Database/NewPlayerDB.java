/*
 * Records playback positions in a standalone SQLite file under the app's files directory, in one
 * table named recent that holds a name, a current time and a total time as text. openDatabase
 * opens the file lazily and keeps the handle in the db field for reuse by later calls; nothing
 * here closes it. Lookups by name fall back to a fixed default string when the query fails. Most
 * methods catch and print exceptions instead of throwing them.
 */
package com.cyritor.cztv2.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyritor.cztv2.Config.Constants;

import java.io.File;
import java.util.Vector;

public class NewPlayerDB {
    private static final String TAG = "PlayerDB";
    SQLiteDatabase db = null;
    Context context;

    public NewPlayerDB(Context context) {
        this.context = context;
    }

    /**
     * File existence is checked before opening because openOrCreateDatabase creates the file; the
     * recent table is therefore created only on the very first open.
     */
    private boolean openDatabase() {
        if (db != null && db.isOpen())
            return true;

        File dn = new File(context.getFilesDir(), Constants.newPlayerDatabaseFile);
        if (!dn.exists()) {
            db = SQLiteDatabase.openOrCreateDatabase(dn, null);
            db.execSQL("CREATE TABLE recent " + "(pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                    "NAME        \tTEXT, TIME        \tTEXT"
                    + ", TOTALTIME        \tTEXT"
                    + ")");
        } else {
            db = SQLiteDatabase.openOrCreateDatabase(dn, null);
        }

        if (db != null && db.isOpen())
            return true;

        return false;
    }

    /**
     * No duplicate check is made, so the same name can end up in several rows.
     */
    public void addMovie(String name, String time, String totalTime) {
        try {
            if (openDatabase()) {
                db.execSQL("INSERT INTO recent (NAME,TIME"
                        + ",TOTALTIME" + ")" +
                        "VALUES(?,?,?)", new Object[]{name, time, totalTime});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Updates TIME on every row with that name; an unknown name changes nothing.
     */
    public void updateMovie(String name, String time) {
        try {
            if (openDatabase()) {
                db.execSQL("UPDATE recent SET TIME=? WHERE NAME=?", new Object[]{time, name});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single quotes are doubled before the name goes into the SQL literal, so O'Brien is matched
     * as 'O''Brien'. With no matching row, moveToFirst fails and getString throws; the catch
     * leaves time at "60000" and returns it. With several matches, the first row's time is
     * returned.
     */
    public String getMovieTime(String name) {
        String time = "60000";
        try {
            if (openDatabase()) {
                name = name.replaceAll("\'", "\'\'");
                Cursor cursor = db.rawQuery("SELECT TIME FROM recent WHERE NAME='" + name + "'", null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    time = cursor.getString(0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Works like getMovieTime but reads TOTALTIME, with the same default when no row matches.
     */
    public String getMovieTotalTime(String name) {
        String time = "60000";
        try {
            if (openDatabase()) {
                name = name.replaceAll("\'", "\'\'");
                Cursor cursor = db.rawQuery("SELECT TOTALTIME FROM recent WHERE NAME='" + name + "'", null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    time = cursor.getString(0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns every stored name, duplicates included, or an empty Vector when the database cannot
     * be opened.
     */
    public Vector<String> checkExist() {
        Vector<String> movieName = new Vector<>();
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT NAME FROM recent", null);

            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex("NAME"));
                movieName.add(str);
            }
            cursor.close();
        }
        return movieName;
    }

    /**
     * Deletes every row with that name; unlike the other writers, this method lets exceptions
     * reach the caller.
     */
    public void removeMovie(String name) {
        if (openDatabase()) {
            name = name.replaceAll("\'", "\'\'");
            String s = "DELETE FROM recent WHERE" + " NAME='" + name + "'";
            db.execSQL(s);
        }
    }
}
