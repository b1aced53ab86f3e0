/*
 * Mirrors NewPlayerDB: a lazily opened standalone SQLite file, named by
 * Constants.playerDatabaseFile, with a recent table that holds only a name and a time as text. The
 * handle stays in the db field and is reused by later calls. Reads and writes match rows by name,
 * and several methods print exceptions rather than throw them.
 */
package com.cyritor.cztv2.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyritor.cztv2.Config.Constants;

import java.io.File;
import java.util.Vector;

public class PlayerDB {
    private static final String TAG = "PlayerDB";
    SQLiteDatabase db = null;
    Context context;

    public PlayerDB(Context context) {
        this.context = context;
    }

    /**
     * Returns at once if the cached handle is still open. Otherwise it opens the file and creates
     * the recent table only when the file did not exist before this call.
     */
    private boolean openDatabase() {
        if (db != null && db.isOpen())
            return true;

        File dn = new File(context.getFilesDir(), Constants.playerDatabaseFile);
        if (!dn.exists()) {
            db = SQLiteDatabase.openOrCreateDatabase(dn, null);
            db.execSQL("CREATE TABLE recent " + "(pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                    "NAME        \tTEXT, TIME        \tTEXT"
                    + ")");
        } else {
            db = SQLiteDatabase.openOrCreateDatabase(dn, null);
        }

        if (db != null && db.isOpen())
            return true;

        return false;
    }

    /**
     * No duplicate check is made, so repeated calls for one name add several rows, and
     * updateChannel then updates all of them together.
     */
    public void addChannel(String name, String time) {
        try {
            if (openDatabase()) {
                db.execSQL("INSERT INTO recent (NAME,TIME"
                        + ")" + "VALUES(?,?)", new Object[]{name, time});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void updateChannel(String name, String time) {
        try {
            if (openDatabase()) {
                db.execSQL("UPDATE recent SET TIME=? WHERE NAME=?", new Object[]{time, name});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is quote-doubled and placed in an SQL literal. A missing row makes getString throw,
     * so "60000" comes back through the catch path; with several matches, the first row's time is
     * returned.
     */
    public String getChannelTime(String name) {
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
     * Collects and logs every NAME, or returns an empty Vector when the file cannot be opened.
     */
    public Vector<String> checkExist() {
        Vector<String> channelName = new Vector<>();
        if (openDatabase()) {
            Cursor cursor = db.rawQuery("SELECT NAME FROM recent", null);

            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex("NAME"));
                channelName.add(str);
                Log.d(TAG, "checkExist: " + str);
            }
            cursor.close();
        }
        return channelName;
    }

    /**
     * Deletes all rows with that name; exceptions are not caught here.
     */
    public void removeChannel(String name) {
        if (openDatabase()) {
            name = name.replaceAll("\'", "\'\'");
            String s = "DELETE FROM recent WHERE" + " NAME='" + name + "'";
            db.execSQL(s);
        }
    }
}
