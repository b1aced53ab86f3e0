/*
 * Stores favourite TV series in SQLite, one table per caller-supplied name, with tables created on
 * first use rather than in onCreate. Each public data method strips the characters - , . : / + _
 * from the name with correctTableString. It then calls createTableIfNotExist, which looks the name
 * up in sqlite_master and runs createTable if the name is absent. Names are double-quoted by
 * quoteIdentifier wherever they are spliced into SQL. Every method opens the helper's database,
 * performs one operation and closes it, so no handle is kept between calls.
 */
package com.cyritor.cztv2.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyritor.cztv2.Models.TvSeriesChannels;

import java.util.Vector;

public class  FavTvSeriesDB extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "FavTvSeriesDB11223";

    private static final String TAG = "FavTvSeriesDB";
    // Series Table Columns names
    private static final String KEY_ID = "id";
    /**
     * These column names are shared by createTable, insertCatData and the readers. A table keeps
     * the column names it was created with, so changing a constant here makes getColumnIndex
     * return -1 on tables created earlier.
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



    public FavTvSeriesDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // Tables are created on demand per table name
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate creates nothing, so an upgrade leaves every existing per-name table and its
        // rows untouched.
        onCreate(db);
    }


    public void createTable(String categoryName) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Plain CREATE TABLE fails with an SQLiteException if the table already exists, so the
        // data methods reach this only through createTableIfNotExist. The name is used exactly as
        // passed, without correctTableString.
        String CREATE_CATEGORIES_TABLE = "CREATE TABLE " + quoteIdentifier(categoryName) + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + KEY_CH_NUMBER + " TEXT, "
                + KEY_CH_NAME + " TEXT, "
                + KEY_CH_ID + " TEXT, "
                + KEY_CH_LOGO + " TEXT,"
                + KEY_CH_CAT_ID + " TEXT, "
                + KEY_CH_RATING + " TEXT,"
                + KEY_CH_RELEASE_DATE + " TEXT,"
                + KEY_CH_TRAILER + " TEXT,"
                + KEY_CH_ADDED + " TEXT)";

        db.execSQL(CREATE_CATEGORIES_TABLE);
        db.close();
    }


    public boolean isTableExist(String tableName) {
        boolean isExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            // COLLATE NOCASE matches the case-insensitive way SQLite treats identifiers, so asking
            // for "drama" finds a table created as "Drama". Any returned row at all means the name
            // is taken.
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

    // Adding new series
    public void insertCatData(TvSeriesChannels channels, String tableName) {
        // Normalising first means "Sci-Fi/Action" and "SciFi_Action" both land in table
        // "SciFiAction". The same normalised name then reaches both the existence check and the
        // insert.
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        SQLiteDatabase db = this.getWritableDatabase();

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

        // No check against existing rows is made here, so inserting the same series twice stores
        // two rows. checkAlreadyExist is the separate lookup for that.
        db.insert(quoteIdentifier(tableName), null, values);
        db.close(); // Closing database connection
    }

    //  Detailed Data Function
    public Vector<TvSeriesChannels> getFavSeriesData(String tableName) {
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        Vector<TvSeriesChannels> channelsVector = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();

        channelsVector.clear();
        // Select All Query
        String selectQuery = "SELECT * FROM " + quoteIdentifier(tableName);

        // Rows come back without ORDER BY, so the vector's order is whatever SQLite returns.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TvSeriesChannels tvSeriesChannels = new TvSeriesChannels();

                    // Each field is read by column name, and a NULL cell comes back as a null
                    // String.
                    tvSeriesChannels.num = cursor.getString(cursor.getColumnIndex(KEY_CH_NUMBER));
                    tvSeriesChannels.name = cursor.getString(cursor.getColumnIndex(KEY_CH_NAME));
                    tvSeriesChannels.seriesId = cursor.getString(cursor.getColumnIndex(KEY_CH_ID));
                    tvSeriesChannels.cover = cursor.getString(cursor.getColumnIndex(KEY_CH_LOGO));

                    tvSeriesChannels.categoryId = cursor.getString(cursor.getColumnIndex(KEY_CH_CAT_ID));
                    tvSeriesChannels.rating = cursor.getString(cursor.getColumnIndex(KEY_CH_RATING));
                    tvSeriesChannels.releaseDate = cursor.getString(cursor.getColumnIndex(KEY_CH_RELEASE_DATE));

                    tvSeriesChannels.youtubeTrailer = cursor.getString(cursor.getColumnIndex(KEY_CH_TRAILER));
                    tvSeriesChannels.seriesAdded = cursor.getString(cursor.getColumnIndex(KEY_CH_ADDED));


                    channelsVector.add(tvSeriesChannels);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }


        cursor.close();
        db.close();

        return channelsVector;
    }

    //  Detailed Data Function
    public Vector<Integer> getFavMoviesId(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        Vector<Integer> moviesIdVector = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();

        moviesIdVector.clear();
        // Select All Query
        String selectQuery = "SELECT * FROM " + quoteIdentifier(tableName);

        Cursor cursor = db.rawQuery(selectQuery, new String[]{});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // chId is a TEXT column, so getInt relies on SQLite converting the stored text
                    // to an integer.
                    int movieId = (cursor.getInt(cursor.getColumnIndex(KEY_CH_ID)));
                    moviesIdVector.add(movieId);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }


        cursor.close();
        db.close();

        return moviesIdVector;
    }


    public boolean checkAlreadyExist(String movieId, String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        boolean isExist = false;

        SQLiteDatabase db = this.getReadableDatabase();
        // Every row is scanned in Java and compared with String.equals, stopping at the first
        // match. The comparison is exact text, so "12" and "012" are different ids.
        String selectQuery = "SELECT * FROM " + quoteIdentifier(tableName);

        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String mId = cursor.getString(cursor.getColumnIndex(KEY_CH_ID));

                    // A row stored with a null series id never matches.
                    if (mId != null && mId.equals(movieId)) {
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


    // Deleting single series
    public void deleteFavSeries(TvSeriesChannels tvSeriesChannels, String tableName) {
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by series id rather than row id, so every duplicate row for that series is
        // removed in one call.
        db.delete(quoteIdentifier(tableName), KEY_CH_ID + " = ?",
                new String[]{String.valueOf(tvSeriesChannels.getSeriesId())});


        db.close();
    }


    //  Clear Table Function
    public void truncateTable(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);

        SQLiteDatabase db = this.getWritableDatabase();

        // Removes all rows but keeps the table. Because id is AUTOINCREMENT, ids of later inserts
        // keep counting up from the previous highest rather than restarting at 1.
        String Table = "delete from " + quoteIdentifier(tableName);
        db.execSQL(Table);

        db.close();
    }


    private void createTableIfNotExist(String tableName) {
        if (!isTableExist(tableName)) {
            createTable(tableName);
        }
    }

    private String correctTableString(String tableName) {
        // The leading - in the character class is literal, so each of - , . : / + _ is removed
        // wherever it occurs. Applying this twice gives the same result as applying it once.
        return tableName.replaceAll("[-,.:/+_]", "");
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any embedded quote, so my"list becomes
        // "my""list". Spaces or keywords in a name stay part of one identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }


}
