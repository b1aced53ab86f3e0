/*
 * Keeps favourite series in a local SQLite database, one table per category, each row holding the
 * fields of one VodChannel. Nothing is built when the database file is created. Every public data
 * method first strips the category name with correctTableString. It then calls
 * createTableIfNotExist, which checks sqlite_master and creates the table on first use. Only after
 * that does the method open the database for its own read or write. Writers fill ContentValues
 * from VodChannel getters, readers copy the columns back onto VodChannel fields, and each data
 * method closes the database before it returns.
 */
package com.cyritor.cztv2.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyritor.cztv2.Models.VodChannel;

import java.util.Vector;

public class FavSeriesDB extends SQLiteOpenHelper {

    private static final String TAG = "FavSeriesDB";

    private static final int DATABASE_VERSION = 1;
    /**
     * File name of this store; FavSeriesHistoryDB uses a different file, so favourites and history
     * never share a table, even for the same category.
     */
    private static final String DATABASE_NAME = "favseriesdb111";

    /**
     * Row key; AUTOINCREMENT keeps ids growing after truncateTable empties a table, because a
     * DELETE does not reset SQLite's sequence counter.
     */
    private static final String KEY_ID = "id";
    /**
     * Column names shared by every category table. All columns but id are declared TEXT, so the
     * numeric vod id and has-files flag are stored with text affinity and read back through
     * getInt, which SQLite converts.
     */
    private static final String KEY_MOVIE_ID = "vodId";
    private static final String KEY_MOVIE_NAME = "vodName";
    private static final String KEY_MOVIE_LOGO = "chLogo";
    private static final String KEY_MOVIE_RATING = "vodRating";
    private static final String KEY_MOVIE_AGE = "vodAge";
    private static final String KEY_MOVIE_GENRE = "vodGenre";
    private static final String KEY_MOVIE_YEAR = "vodYear";
    private static final String KEY_MOVIE_DATE = "chDate";
    private static final String KEY_MOVIE_DURATION = "chDuration";
    private static final String KEY_MOVIE_DIRECTOR = "vodDirector";
    private static final String KEY_MOVIE_ACTOR = "vodActor";
    private static final String KEY_MOVIE_DESCRIPTION = "vodDesc";
    private static final String KEY_MOVIE_STREAM = "vodStream";
    private static final String KEY_MOVIE_HAS_FILES = "vodHasFiles";


    /**
     * Only records the name and version; the file is opened or created on the first get*Database
     * call.
     */
    public FavSeriesDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds no tables, so a fresh database file holds none until createTableIfNotExist adds
     * category tables one by one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Delegates to the empty onCreate, so a version change leaves existing category tables and
     * their rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * The name is quoted as an identifier in the SQL; callers must pass a name already run through
     * correctTableString; a name that already exists makes execSQL throw.
     */
    public void createTable(String category) {

        SQLiteDatabase db = this.getWritableDatabase();
        String CREATE_MOVIES_TABLE = "CREATE TABLE " + quoteIdentifier(category) + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                KEY_MOVIE_ID + " TEXT, " + KEY_MOVIE_NAME + " TEXT, " +
                KEY_MOVIE_LOGO + " TEXT, " + KEY_MOVIE_RATING + " TEXT," +
                KEY_MOVIE_AGE + " TEXT, " + KEY_MOVIE_GENRE + " TEXT," +
                KEY_MOVIE_YEAR + " TEXT," + KEY_MOVIE_DATE + " TEXT," + KEY_MOVIE_DURATION + " TEXT, "
                + KEY_MOVIE_DIRECTOR + " TEXT," + KEY_MOVIE_ACTOR + " TEXT," + KEY_MOVIE_DESCRIPTION + " TEXT," +
                KEY_MOVIE_STREAM + " TEXT," + KEY_MOVIE_HAS_FILES + " TEXT" + ")";
        // This close matters to callers: the helper returns its one cached database while it is
        // open. Table creation therefore has to finish before a caller fetches its own handle, or
        // this would shut it.
        db.execSQL(CREATE_MOVIES_TABLE);
        db.close();

    }

    /**
     * Matches sqlite_master by name, ignoring case as SQLite does, so it must be given the
     * normalised name that createTable used.
     */
    public boolean isTableExist(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();

        // DISTINCT with a count above zero turns the lookup into a yes/no test; the name is bound
        // as a parameter, so it needs no quoting here.
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ? COLLATE NOCASE";
        Cursor cursor = db.rawQuery(query, new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public void insertCatData(VodChannel channel, String category) {
        Log.d(TAG, "insertCatData: "+ channel.channelId());
        // Normalise once so the existence check and the insert hit the same table, e.g.
        // "Sci-Fi/Action" becomes "SciFiAction".
        category = correctTableString(category);
        createTableIfNotExist(category);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_MOVIE_ID, channel.channelId());
        cv.put(KEY_MOVIE_NAME, channel.channelName());
        cv.put(KEY_MOVIE_LOGO, channel.logoUrl());
        cv.put(KEY_MOVIE_RATING, channel.getRatingImdb());
        cv.put(KEY_MOVIE_AGE, channel.getAge());
        cv.put(KEY_MOVIE_GENRE, channel.channelCategory());
        cv.put(KEY_MOVIE_YEAR, channel.getYear());
        cv.put(KEY_MOVIE_DATE, channel.getPubDate());
        cv.put(KEY_MOVIE_DURATION, channel.getTime());
        cv.put(KEY_MOVIE_DIRECTOR, channel.getDirector());
        cv.put(KEY_MOVIE_ACTOR, channel.getActors());
        cv.put(KEY_MOVIE_DESCRIPTION, channel.channelDescription());
        cv.put(KEY_MOVIE_STREAM, channel.streamUrl());
        cv.put(KEY_MOVIE_HAS_FILES, channel.getHasFiles());
        // No duplicate check is made, so inserting the same channel twice stores two rows;
        // checkAlreadyExist is the separate test for that.
        db.insert(quoteIdentifier(category), null, cv);
        db.close();


    }

    public Vector<VodChannel> getFavChannelsData(String tableName) {

        String tableNameFinal = correctTableString(tableName);
        createTableIfNotExist(tableNameFinal);
        Vector<VodChannel> channelVector = new Vector<>();

        SQLiteDatabase db = this.getReadableDatabase();
        channelVector.clear();
        String query = "SELECT * FROM " + quoteIdentifier(tableNameFinal);

        // No ORDER BY, so rows come back in whatever order SQLite scans the table.
        Cursor cursor = db.rawQuery(query, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VodChannel channel = new VodChannel();

                    // The vod id was stored as TEXT; getInt converts it, and text that is not a
                    // number reads as 0.
                    channel.id = cursor.getInt(cursor.getColumnIndex(KEY_MOVIE_ID));
                    channel.name = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_NAME));
                    channel.logoUrl = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_LOGO));
                    channel.rating_imdb = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_RATING));
                    channel.age = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_AGE));
                    channel.category = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_GENRE));
                    channel.year = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_YEAR));
                    channel.pubDate = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_DATE));
                    channel.elapsed = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_DURATION));
                    channel.director = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_DIRECTOR));
                    channel.actors = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_ACTOR));
                    channel.description = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_DESCRIPTION));
                    channel.streamUrl = cursor.getString(cursor.getColumnIndex(KEY_MOVIE_STREAM));
                    channel.hasFiles = cursor.getInt(cursor.getColumnIndex(KEY_MOVIE_HAS_FILES));
                    // Every channel returned from this store has useTmpLink set to true, whatever
                    // was stored.
                    channel.useTmpLink = true;

                    channelVector.add(channel);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close();

        return channelVector;

    }

    /**
     * Collects only each row's vodId, in scan order; a new or empty table yields an empty vector.
     */
    public Vector<Integer> getFavMoviesId(String tableName) {

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        Vector<Integer> favMovieIdVector = new Vector<>();

        SQLiteDatabase db = this.getReadableDatabase();
        favMovieIdVector.clear();
        String query = "SELECT * FROM " + quoteIdentifier(tableName);

        Cursor cursor = db.rawQuery(query, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    favMovieIdVector.add(cursor.getInt(cursor.getColumnIndex(KEY_MOVIE_ID)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close();

        return favMovieIdVector;

    }

    /**
     * Scans every row comparing the integer vodId and stops at the first match; an empty table
     * gives false. Example: rows with vodId 5 then 9 and id 9 match on the second row.
     */
    public boolean checkAlreadyExist(int id, String tableName) {
        boolean isInFav = false;

        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        SQLiteDatabase db1 = this.getReadableDatabase();

        String query1 = "SELECT * FROM " + quoteIdentifier(tableName);
        Cursor cursor1 = db1.rawQuery(query1, new String[]{});
        if (cursor1 != null) {
            if (cursor1.moveToFirst()) {
                do {
                    if (id == cursor1.getInt(cursor1.getColumnIndex(KEY_MOVIE_ID))) {
                        isInFav = true;
                        break;
                    }
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }
        cursor1.close();
        db1.close();

        return isInFav;
    }

    public void deleteFavChannel(VodChannel channel, String tableName) {
        Log.d(TAG, "deleteFavChannel: "+channel.channelId());
        String tableNameFinal = correctTableString(tableName);
        createTableIfNotExist(tableNameFinal);
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on vodName, not the id, so every row with that name is removed, and a channel
        // renamed since it was stored is not found.
        db.delete(quoteIdentifier(tableNameFinal), KEY_MOVIE_NAME + " = ?", new String[]{String.valueOf(channel.channelName())});
        db.close();
    }

    public void truncateTable(String tableName) {

        String tableNameFinal = correctTableString(tableName);
        createTableIfNotExist(tableNameFinal);
        SQLiteDatabase db = this.getWritableDatabase();


        // Empties the table but keeps it; new rows continue numbering after the highest id used
        // before.
        db.execSQL("delete from " + quoteIdentifier(tableNameFinal));
        db.close();

    }

    /**
     * Callers run this before taking their own database handle, since createTable closes the
     * helper's database.
     */
    private void createTableIfNotExist(String tableName) {

        if (!isTableExist(tableName)) {
            createTable(tableName);
        }
    }

    /**
     * Removes every hyphen, comma, period, colon, slash, plus and underscore; spaces and other
     * characters stay and are handled by quoteIdentifier. Different categories can collide, e.g.
     * "A_B" and "AB" both become table "AB". A null input throws NullPointerException.
     */
    private String correctTableString(String input){
        return input.replaceAll("[-,.:/+_]","");
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside, so My"Show becomes "My""Show"
     * and SQLite reads it as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
