/*
 * Records watched VOD and series titles as strings in two capped history tables of a SQLite file
 * under the app's files directory. openDatabase lazily opens the shared db handle and creates both
 * tables only when the file is new, and every public method calls it first. addVodHistory and
 * addSeriesHistory count rows, and once Constants.historyLimit is reached they look up the oldest
 * row by pk_id and delete it through the matching remove method before inserting.
 */
package com.cyritor.cztv2.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyritor.cztv2.Config.Constants;

import java.io.File;
import java.util.Vector;

public class PlayerMoviesSeriesHistoryDB {

    /**
     * Shared handle, reused while it is open; nothing in this class closes it.
     */
    SQLiteDatabase db = null;
    Context context;

    private static final String TAG = "PlayerMoviesSeriesHisto";

    public PlayerMoviesSeriesHistoryDB(Context context) {
        this.context = context;
    }

    /**
     * Returns true at once for an open handle; otherwise it opens the file, creating both tables
     * only if the file did not exist yet.
     */
    private boolean openDatabase() {
        if (db != null) {
            if (db.isOpen()) {
                return true;
            }
        }

        File storageDir = new File(this.context.getFilesDir(), Constants.databaseFile5);
        if (!storageDir.exists()) {
            this.db = SQLiteDatabase.openOrCreateDatabase(storageDir, null);
            // channel is UNIQUE in both tables, so adding a title already stored makes execSQL
            // throw an SQLException.
            this.db.execSQL("CREATE  TABLE main.vodhistory (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
            this.db.execSQL("CREATE  TABLE main.serieshistory (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
        } else {
            this.db = SQLiteDatabase.openOrCreateDatabase(storageDir, null);
        }


        if (this.db != null) {
            if (this.db.isOpen()) {
                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    //VOD HISTORY

    public Vector<String> allVodHistory() {

        Vector<String> favourites = new Vector<>();
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT channel FROM main.vodhistory", null);
            while (cursor.moveToNext()) {
                favourites.add(cursor.getString(cursor.getColumnIndex("channel")));
            }
            cursor.close();
        }
        return favourites;
    }


    /**
     * With a limit of 20 and 19 rows, the name is inserted directly, making 20. With 20 rows, the
     * oldest is removed and the new name inserted, keeping 20. If the oldest lookup gives an empty
     * string, the new name is not stored.
     */
    public void addVodHistory(String name) {
        if (openDatabase()) {
            long count = DatabaseUtils.queryNumEntries(db, "main.vodhistory");
            Log.d(TAG, "addVodHistory: " + count);
            if (count < Constants.historyLimit) {
                name = name.replaceAll("'", "''");
                db.execSQL("INSERT INTO main.vodhistory (channel) VALUES('" + name + "')");
            } else {
                // History is full: drop the oldest entry before adding the new one
                String key = getFirstVodHistory();
                if (key != null && !key.isEmpty()) {
                    // The key goes in raw because removeVodHistory doubles quotes itself; escaping
                    // it here as well would turn one quote into four, and the row would not match.
                    removeVodHistory(key);
                    name = name.replaceAll("'", "''");
                    db.execSQL("INSERT INTO main.vodhistory (channel) VALUES('" + name + "')");
                }
            }
        }
    }

    /**
     * Deletes the row whose channel equals the name exactly; no match leaves the table unchanged.
     */
    public void removeVodHistory(String name) {
        if (openDatabase()) {
            name = name.replaceAll("'", "''");
            db.execSQL("DELETE FROM main.vodhistory WHERE channel='" + name + "'");
        }
    }

    /**
     * Returns "" when the table is empty or the database cannot be opened. The SELECT orders by
     * pk_id, so "first" is the oldest row.
     */
    public String getFirstVodHistory() {
        String key = "";
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT channel FROM main.vodhistory ORDER BY pk_id ASC LIMIT 1", null);
            if (cursor.moveToNext()) {
                key = cursor.getString(cursor.getColumnIndex("channel"));
            }
            cursor.close();
        }
        return key;
    }

    //SERIES HISTORY

    public Vector<String> allSeriesHistory() {

        Vector<String> favourites = new Vector<>();
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT channel FROM main.serieshistory", null);
            while (cursor.moveToNext()) {
                favourites.add(cursor.getString(cursor.getColumnIndex("channel")));
            }
            cursor.close();
        }
        return favourites;
    }


    /**
     * Same capped insert as addVodHistory, using main.serieshistory and its own row count.
     */
    public void addSeriesHistory(String name) {
        if (openDatabase()) {
            long count = DatabaseUtils.queryNumEntries(db, "main.serieshistory");
            Log.d(TAG, "addSeriesHistory: " + count);
            if (count < Constants.historyLimit) {
                name = name.replaceAll("'", "''");
                db.execSQL("INSERT INTO main.serieshistory (channel) VALUES('" + name + "')");
            } else {
                // History is full: drop the oldest entry before adding the new one
                String key = getFirstSeriesHistory();
                if (key != null && !key.isEmpty()) {
                    // Passed unescaped, since removeSeriesHistory does the quote doubling.
                    removeSeriesHistory(key);
                    name = name.replaceAll("'", "''");
                    db.execSQL("INSERT INTO main.serieshistory (channel) VALUES('" + name + "')");
                }
            }
        }
    }

    /**
     * Deletes the exactly matching title; an unknown title changes nothing.
     */
    public void removeSeriesHistory(String name) {
        if (openDatabase()) {
            name = name.replaceAll("'", "''");
            db.execSQL("DELETE FROM main.serieshistory WHERE channel='" + name + "'");
        }
    }

    /**
     * Returns "" when there is no row. Rows are ordered by pk_id, so the oldest row is returned.
     */
    public String getFirstSeriesHistory() {
        String key = "";
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT channel FROM main.serieshistory ORDER BY pk_id ASC LIMIT 1", null);
            if (cursor.moveToNext()) {
                key = cursor.getString(cursor.getColumnIndex("channel"));
            }
            cursor.close();
        }
        return key;
    }

    /**
     * Empties both history tables but not their AUTOINCREMENT counters, so new rows keep getting
     * higher pk_id values and ordering by pk_id still finds the oldest.
     */
    public void emptyVodAndSeriesTables() {
        if (openDatabase()) {
            db.execSQL("delete from main.vodhistory");
            db.execSQL("delete from main.serieshistory");
        }
    }
}
