/*
 * Keeps history lists of series entries in one SQLite database whose tables are not created up
 * front: every public operation first strips separator characters from the caller's table name,
 * creates that table if sqlite_master lacks it, and only then reads or writes rows. insertCatData
 * keeps each table bounded by Constants.historyLimit: when the table is full, it first deletes the
 * entries whose chId matches the first row a plain SELECT returns, then adds the new one. Each
 * method that reads or writes rows closes the helper's database before returning, so no open
 * handle is carried from one call to the next.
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
import com.cyritor.cztv2.Models.TvSeriesChannels;

import java.util.Vector;

public class HistorySeriesDb extends SQLiteOpenHelper {

    private static final String TAG = "HistorySeriesDb";
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "HistorySeriesDb" + "121233";

    // Table column names
    private static final String KEY_ID = "id";
    /**
     * Every column is declared TEXT, so each model value is stored and read back as a string.
     */
    private static final String KEY_CH_NUMBER = "chNumber";
    private static final String KEY_CH_NAME = "chName";
    private static final String KEY_CH_ID = "chId";
    private static final String KEY_CH_LOGO = "chLogo";
    private static final String KEY_CH_CAT_ID = "chCategoryId";
    private static final String KEY_CH_RATING = "chRating";
    private static final String KEY_CH_RELEASE_DATE = "chReleaseDate";
    private static final String KEY_CH_TRAILER = "chTrailer";
    private static final String KEY_CH_ADDED = "chAdded";

    /**
     * SQLiteOpenHelper defers opening the file until the first getReadableDatabase or
     * getWritableDatabase call, which each method below makes itself.
     */
    public HistorySeriesDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);


    }

    // Tables are created on demand per history table name
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate creates nothing, so an upgrade leaves every existing history table and its rows
        // in place.
        onCreate(db);
    }

    /**
     * The name is concatenated exactly as given; a plain CREATE TABLE raises an SQLException if
     * the table already exists, which is why the internal paths go through createTableIfNotExist.
     */
    public void createTable(String tableName) {


        String CREATE_CHANNEL_TABLE = "CREATE TABLE " + tableName
                + "(" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                KEY_CH_NUMBER + " TEXT, " +
                KEY_CH_NAME + " TEXT, " +
                KEY_CH_ID + " TEXT, " +
                KEY_CH_LOGO + " TEXT , " +
                KEY_CH_CAT_ID + " TEXT, " +
                KEY_CH_RATING + " TEXT, " +
                KEY_CH_RELEASE_DATE + " TEXT, " +
                KEY_CH_TRAILER + " TEXT, " +
                KEY_CH_ADDED + " TEXT)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(CREATE_CHANNEL_TABLE);
        db.close();
    }

    /**
     * COLLATE NOCASE makes "History" and "history" both count as existing, which matches SQLite's
     * case-insensitive table names; no matching row gives false.
     */
    public boolean isTableExist(String table_name) {


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ? COLLATE NOCASE", new String[]{table_name});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }


    /**
     * Adds one history entry under the corrected table name. With a limit of 20 and 20 rows
     * present, the else branch removes the rows that share the first row's chId and then inserts,
     * so the count stays at 20 when that chId occurs only once.
     */
    public void insertCatData(TvSeriesChannels channels, String tableName) {

        // The name must be corrected before the table is created and counted, so that all three
        // steps refer to the same table.
        tableName = correctTableString(tableName);

        createTableIfNotExist(tableName);
        SQLiteDatabase db = null;

        // getMovieHistoryCount closes the helper's database, so the writable handle is only
        // obtained after the count.
        long historyCount = getMovieHistoryCount(tableName);
        if (historyCount < Constants.historyLimit) {
            Log.d(TAG, "insertCatData: in if");
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_CH_NUMBER, channels.getNum());
            values.put(KEY_CH_NAME, channels.getName());
            values.put(KEY_CH_ID, channels.getSeriesId());
            values.put(KEY_CH_LOGO, channels.getCover());
            values.put(KEY_CH_CAT_ID, channels.getCategoryId());
            values.put(KEY_CH_RATING, channels.getRating());
            values.put(KEY_CH_RELEASE_DATE, channels.getReleaseDate());
            values.put(KEY_CH_TRAILER, channels.getYoutubeTrailer());
            values.put(KEY_CH_ADDED, channels.getSeriesAdded());

            // Inserting Row
            db.insert(tableName, null, values);
            db.close(); // Closing database connection
        } else
        {
            // History is full: drop the oldest entry before inserting
            deleteHistoryChannelWithId(getFirstHistoryMovieId(tableName),tableName);
            Log.d(TAG, "insertCatData: " + getMovieHistoryCount(tableName));
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_CH_NUMBER, channels.getNum());
            values.put(KEY_CH_NAME, channels.getName());
            values.put(KEY_CH_ID, channels.getSeriesId());
            values.put(KEY_CH_LOGO, channels.getCover());
            values.put(KEY_CH_CAT_ID, channels.getCategoryId());
            values.put(KEY_CH_RATING, channels.getRating());
            values.put(KEY_CH_RELEASE_DATE, channels.getReleaseDate());
            values.put(KEY_CH_TRAILER, channels.getYoutubeTrailer());

            values.put(KEY_CH_ADDED, channels.getSeriesAdded());
            // Inserting Row
            db.insert(tableName, null, values);
            db.close(); // Closing database connection

        }
    }


    /**
     * Copies each TEXT column of every row directly into the matching TvSeriesChannels field. An
     * empty or newly created table yields an empty Vector, and without ORDER BY the order is
     * whatever SQLite returns.
     */
    public Vector<TvSeriesChannels> getHistoryChannelsData(String tableName) {
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        Vector<TvSeriesChannels> channellist = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();
        channellist.clear();
        String selectQuery = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TvSeriesChannels channels = new TvSeriesChannels();
                    channels.num = cursor.getString(cursor.getColumnIndex(KEY_CH_NUMBER));
                    channels.name = cursor.getString(cursor.getColumnIndex(KEY_CH_NAME));
                    channels.seriesId = cursor.getString(cursor.getColumnIndex(KEY_CH_ID));
                    channels.cover = cursor.getString(cursor.getColumnIndex(KEY_CH_LOGO));
                    channels.categoryId = cursor.getString(cursor.getColumnIndex(KEY_CH_CAT_ID));
                    channels.rating = cursor.getString(cursor.getColumnIndex(KEY_CH_RATING));
                    channels.releaseDate = cursor.getString(cursor.getColumnIndex(KEY_CH_RELEASE_DATE));
                    channels.youtubeTrailer = cursor.getString(cursor.getColumnIndex(KEY_CH_TRAILER));
                    channels.seriesAdded = cursor.getString(cursor.getColumnIndex(KEY_CH_ADDED));

                    channellist.add(channels);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close(); // Closing database connection
        return channellist;
    }



    /**
     * The argument is compared against the chId column, not the name column; the scan goes row by
     * row and stops at the first exact, case-sensitive match.
     */
    public boolean checkAlreadyExist(String name, String tableName) {


        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        boolean alreadyExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String ch_name = cursor.getString(cursor.getColumnIndex(KEY_CH_ID));
                    if (ch_name.equals(name)) {

                        alreadyExist = true;
                        break;

                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close(); // Closing database connection

        return alreadyExist;
    }


    /**
     * Deletes every row whose chId equals the entry's series id, so duplicate entries for the same
     * series are removed together.
     */
    public void deleteHistoryChannel(TvSeriesChannels tvSeriesChannels, String tableName) {
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, KEY_CH_ID + " = ?",
                new String[]{tvSeriesChannels.getSeriesId()});
        db.close(); // Closing database connection
    }

    /**
     * Performs the same delete keyed by a raw chId; insertCatData passes the id from
     * getFirstHistoryMovieId here to free a slot.
     */
    public void deleteHistoryChannelWithId(String id, String tableName) {
        Log.d(TAG, "deleteFavChannel: " + id);

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, KEY_CH_ID + " = ?",
                new String[]{id});
        db.close(); // Closing database connection
    }


    /**
     * Removes all rows but keeps the table, so later inserts need no re-creation.
     */
    public void truncateTable(String tableName) {
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + tableName);
        db.close();
    }

    /**
     * Callers pass names that are already corrected, because isTableExist and createTable both use
     * the name unchanged.
     */
    private void createTableIfNotExist(String tableName) {
        if (!isTableExist(tableName))
            createTable(tableName);
    }


    // Strips characters that are not usable in a table name
    private String correctTableString(String tableName) {
        // For example "tv_series-1" becomes "tvseries1". Stripping again changes nothing, so the
        // repeated call in getMovieHistoryCount is harmless.
        return tableName.replaceAll("[-,.:/+_]", "");
    }


    /**
     * Counts the rows with DatabaseUtils.queryNumEntries; insertCatData compares this number
     * against Constants.historyLimit.
     */
    private long getMovieHistoryCount(String tableName) {
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, tableName);
        Log.d(TAG, "getMovieHistoryCount: " + count);
        db.close();
        return count;
    }

    /**
     * Returns the chId of the first row the unordered SELECT yields; when the table has no rows,
     * the initial id value is returned.
     */
    public String getFirstHistoryMovieId(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        SQLiteDatabase db = this.getReadableDatabase();
        String id = "";
        String selectQuery = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex(KEY_CH_ID));
            }
            cursor.close();
        }
        cursor.close();
        db.close(); // Closing database connection
        return id;


    }


}
