/*
 * Records recently watched channels in SQLite, one table per caller-supplied name, with each table
 * capped at Constants.historyLimit rows. Names are normalised by correctTableString, tables are
 * created on first use through createTableIfNotExist, and quoteIdentifier double-quotes names in
 * SQL. insertCatData counts the rows first; once the cap is reached, it deletes the rows carrying
 * the channel id of the first-returned row, then inserts. getHistoryChannelsData turns rows back
 * into Channel objects and also registers each one in Channel's shared static maps. Every method
 * opens the helper's database for one operation and closes it afterwards.
 */
package com.cyritor.cztv2.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.Channel;

import java.util.Vector;

public class HistoryChannelsDB extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "historychannelsdb";

    private static final String TAG = "FavChannelsDB";
    // Channels Table Columns names
    private static final String KEY_ID = "id";
    /**
     * Column names shared by createTable, insertCatData and the readers. Existing tables keep the
     * names they were created with.
     */
    private static final String KEY_CH_NUMBER = "chNumber";
    private static final String KEY_CH_NAME = "chName";
    private static final String KEY_CH_ID = "chId";
    private static final String KEY_CH_LOGO = "chLogo";
    private static final String KEY_CH_ARCHIVE = "chArchive";
    private static final String KEY_CH_STREAM = "chStreamUrl";
    private static final String KEY_CH_TEMP= "chTempUrl";
    /**
     * useTmpLink is stored in chTempUrl as one of these two strings. getHistoryChannelsData turns
     * exactly TRUE_STRING back into true and anything else into false.
     */
    public static  String TRUE_STRING="true";
    public static  String FALSE_STRING="false";


    public HistoryChannelsDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // Tables are created on demand per table name
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate creates nothing, so moving from an older version to DATABASE_VERSION leaves
        // every existing table and row as it was.
        onCreate(db);
    }


    public void createTable(String categoryName) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Fails if the table already exists, so data methods reach it through
        // createTableIfNotExist. The name is used as passed, without correctTableString.
        String CREATE_CATEGORIES_TABLE = "CREATE TABLE " + quoteIdentifier(categoryName) + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + KEY_CH_ID + " TEXT, "
                + KEY_CH_NUMBER + " TEXT, "
                + KEY_CH_NAME + " TEXT, "
                + KEY_CH_LOGO + " TEXT,"
                + KEY_CH_ARCHIVE + " TEXT,"
                + KEY_CH_STREAM + " TEXT,"
                +KEY_CH_TEMP+" TEXT)";

        db.execSQL(CREATE_CATEGORIES_TABLE);
        db.close();
    }


    public boolean isTableExist(String tableName) {
        boolean isExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            // COLLATE NOCASE mirrors SQLite's case-insensitive identifiers, so "News" and "news"
            // count as the same table.
            String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ? COLLATE NOCASE";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isExist = true;

                }
                cursor.close();
            }
        }
        return isExist;
    }

    // Adding channel to history

    public void insertCatData(Channel channels, String tableName) {

        // getChannelsHistoryCount and the delete helpers normalise the name again later. That
        // changes nothing, because the stripped characters are already gone.
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        // getChannelsHistoryCount runs a full open, count and close each time it is called,
        // including the calls made only for logging.
        Log.d(TAG, "insertCatData: "+channels.channelId()+" "+getChannelsHistoryCount(tableName));
        // If historyLimit were 20, a table holding 19 rows takes this branch and grows to 20. The
        // next insert finds 20 rows and goes to the else branch, which removes before adding, so
        // the total stays near the cap.
        if (getChannelsHistoryCount(tableName) < Constants.historyLimit){

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_CH_ID, channels.channelId());
            values.put(KEY_CH_NUMBER, channels.channelNumber());
            values.put(KEY_CH_NAME, channels.channelName());
            values.put(KEY_CH_LOGO, channels.logoUrl());
            values.put(KEY_CH_ARCHIVE, channels.getArchive());
            values.put(KEY_CH_STREAM, channels.streamUrl());

            if (channels.useTmpLink()) {
                values.put(KEY_CH_TEMP, TRUE_STRING);
            }else {
                values.put(KEY_CH_TEMP, FALSE_STRING);
            }
            db.insert(quoteIdentifier(tableName),null, values);
            db.close(); // Closing database connection
        }else{

            Log.d(TAG, "insertCatData: in else");
            Log.d(TAG, "insertCatData: "+getChannelsHistoryCount(tableName));

            // History is full: drop the oldest entry first
            deleteHistoryChannelWithId(getFirstHistoryChannelsId(tableName),tableName);

            Log.d(TAG, "insertCatData: "+getChannelsHistoryCount(tableName));

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_CH_ID, channels.channelId());
            values.put(KEY_CH_NUMBER, channels.channelNumber());
            values.put(KEY_CH_NAME, channels.channelName());
            values.put(KEY_CH_LOGO, channels.logoUrl());
            values.put(KEY_CH_ARCHIVE, channels.getArchive());
            values.put(KEY_CH_STREAM, channels.streamUrl());

            // Same column mapping as the branch above, so both paths write rows that
            // getHistoryChannelsData can read back.
            if (channels.useTmpLink()) {
                values.put(KEY_CH_TEMP, TRUE_STRING);
            }else {
                values.put(KEY_CH_TEMP, FALSE_STRING);
            }

            db.insert(quoteIdentifier(tableName),null, values);
            db.close(); // Closing database connection
        }
    }


    //  Detailed Data Function
    public Vector<Channel> getHistoryChannelsData(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        Vector<Channel> channelsVector = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();

        channelsVector.clear();
        // Select All Query
        String selectQuery = "SELECT * FROM " + quoteIdentifier(tableName);

        // No ORDER BY is used, so the vector follows SQLite's row order.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    Channel tmpChannel = new Channel();
                    // chId is a TEXT column, so getInt depends on SQLite converting its text to an
                    // integer.
                    tmpChannel.id = (cursor.getInt(cursor.getColumnIndex(KEY_CH_ID)));
                    tmpChannel.number = cursor.getString(cursor.getColumnIndex(KEY_CH_NUMBER));
                    tmpChannel.name = cursor.getString(cursor.getColumnIndex(KEY_CH_NAME));
                    tmpChannel.logoUrl = cursor.getString(cursor.getColumnIndex(KEY_CH_LOGO));
                    tmpChannel.archive = cursor.getString(cursor.getColumnIndex(KEY_CH_ARCHIVE));
                    tmpChannel.streamUrl = cursor.getString(cursor.getColumnIndex(KEY_CH_STREAM));


                    // insertCatData always writes TRUE_STRING or FALSE_STRING into this column, so
                    // rows it created give a non-null string to compare.
                    if (cursor.getString(cursor.getColumnIndex(KEY_CH_TEMP)).equals(TRUE_STRING)){
                        tmpChannel.useTmpLink = true;
                    }else{
                        tmpChannel.useTmpLink = false;
                    }

                    // Besides going into the returned vector, each row is put into
                    // Channel.channelMap keyed by name and Channel.numberMap keyed by number. Any
                    // exception from either put is swallowed, so the remaining rows still load.
                    try {
                        Channel.channelMap.put(tmpChannel.name, tmpChannel);
                    } catch (Exception e) {
                    }
                    try {
                        Channel.numberMap.put(tmpChannel.number, tmpChannel);
                    } catch (Exception e) {
                    }


                    Log.d(TAG, "getCategoryData: " + tmpChannel.number + " " + tmpChannel.name);
                    channelsVector.add(tmpChannel);

                } while (cursor.moveToNext());

            }
            cursor.close();
        }


        cursor.close();
        db.close();

        return channelsVector;
    }


    /**
     * Scans every row and compares the integer form of chId, stopping at the first equal value. An
     * empty table returns false.
     */
    public boolean checkAlreadyExist(int chId, String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        boolean isExist = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + quoteIdentifier(tableName);

        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int cHId = cursor.getInt(cursor.getColumnIndex(KEY_CH_ID));

                    if (cHId == chId) {
                        isExist = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close();

        return isExist;
    }


    // Deleting single channel
    public void deleteHistoryChannel(Channel channel, String tableName) {
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on chId, not on the row id, so every history row for that channel is removed.
        db.delete(quoteIdentifier(tableName), KEY_CH_ID + " = ?",
                new String[]{String.valueOf(channel.channelId())});

        db.close();
    }


    // Deleting single channel by id
    public void deleteHistoryChannelWithId(int channelId, String tableName) {

        Log.d(TAG, "deleteFavChannel: "+channelId);
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        SQLiteDatabase db = this.getWritableDatabase();
        // The int is bound as text, so 42 is sent as "42" and matches chId values stored as text
        // in this TEXT column.
        db.delete(quoteIdentifier(tableName), KEY_CH_ID + " = ?",
                new String[]{String.valueOf(channelId)});

        db.close();
    }


    //  Clear Table Function
    public void truncateTable(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        SQLiteDatabase db = this.getWritableDatabase();

        // Empties the table but keeps it; with AUTOINCREMENT the id sequence is not reset.
        String Table = "delete from " + quoteIdentifier(tableName);
        db.execSQL(Table);
        Log.d(TAG, Table);
        db.close();
    }


    private void createTableIfNotExist(String tableName) {
        if (!isTableExist(tableName)) {
            createTable(tableName);
        }
        Log.d(TAG, "createTableIfNotExist: " + tableName);
    }

    private String correctTableString(String tableName) {
        // Strips each of - , . : / + _ wherever it appears; the leading - in the class is literal.
        // For example, "US-News" becomes "USNews".
        return tableName.replaceAll("[-,.:/+_]", "");
    }

    private static String quoteIdentifier(String name) {
        // Doubles embedded double quotes and wraps the result, so a"b becomes "a""b" and the name
        // stays one identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }


    public Vector<Integer> getHistoryChannelsIdList(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        Vector<Integer> channelsVector = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();

        channelsVector.clear();
        // Select All Query
        String selectQuery = "SELECT * FROM " + quoteIdentifier(tableName);

        // Ids are collected in the order SQLite returns rows, with no ORDER BY.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    int id = (cursor.getInt(cursor.getColumnIndex(KEY_CH_ID)));
                    channelsVector.add(id);

                } while (cursor.moveToNext());

            }
            cursor.close();
        }


        cursor.close();
        db.close();

        return channelsVector;
    }


    private long getChannelsHistoryCount(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        SQLiteDatabase db = this.getReadableDatabase();

        // queryNumEntries counts the table's rows; insertCatData compares this count with
        // Constants.historyLimit.
        long cnt = DatabaseUtils.queryNumEntries(db, quoteIdentifier(tableName));

        Log.d(TAG, "getChannelsHistoryCount: "+cnt);
        db.close();

        return cnt;
    }

    public int getFirstHistoryChannelsId(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        // Stays 0 when the table is empty, so a caller gets 0 rather than an error.
        int channelId = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        // Select All Query
        String selectQuery = "SELECT * FROM " + quoteIdentifier(tableName);

        // With no ORDER BY, "first" means the first row SQLite returns, and only that row is read.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                channelId=cursor.getInt(cursor.getColumnIndex(KEY_CH_ID));
                Log.d(TAG, "getFirstHistoryMovieId: "+channelId);
            }
            cursor.close();
        }


        cursor.close();
        db.close();

        return channelId;
    }

}
