/*
 * Keeps a per-category viewing history of series in its own SQLite database. It uses the same
 * one-table-per-category layout and on-demand table creation as the favourites store. Names are
 * normalised by correctTableString, tables appear through createTableIfNotExist on first touch,
 * and rows hold the fields of one VodChannel. insertCatData caps each table at
 * Constants.historyLimit. Once the row count reaches it, getFirstHistoryMovieId picks the vodId of
 * the first row SQLite returns, and deleteHistoryChannelWithId removes those rows before the new
 * one goes in. These helpers each open and close the database, so they run one after another
 * rather than sharing a handle.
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
import com.cyritor.cztv2.Models.VodChannel;

import java.util.Vector;

public class FavSeriesHistoryDB extends SQLiteOpenHelper {

    private static final String TAG = "FavSeriesHistoryDB";

    private static final int DATABASE_VERSION = 1;
    /**
     * Separate file from the favourites store, so a category's history and favourites live in
     * different tables even with equal names.
     */
    private static final String DATABASE_NAME = "favserieshistorydb111";

    /**
     * AUTOINCREMENT means ids keep rising across evictions and truncateTable; SQLite does not
     * reuse them after DELETE.
     */
    private static final String KEY_ID = "id";
    /**
     * Every column but id is TEXT; numeric values are stored with text affinity and converted back
     * by getInt when read.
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


    public FavSeriesHistoryDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates nothing; category tables are made lazily by createTableIfNotExist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Calls the empty onCreate, so a version change keeps existing tables and rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * The category is quoted into the SQL as an identifier and should already be normalised;
     * creating a table that already exists throws.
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
        db.execSQL(CREATE_MOVIES_TABLE);
        // Closes the helper's cached database, which is why table creation must come before any
        // caller obtains its own handle.
        db.close();

    }

    public boolean isTableExist(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The name is bound as a parameter, and DISTINCT with a count above zero gives a plain
        // yes/no answer.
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
        // Normalised here once, e.g. "Sci-Fi/Action" becomes "SciFiAction"; the helpers called
        // below normalise again, which changes nothing.
        category = correctTableString(category);
        createTableIfNotExist(category);
        // Building this log message calls getMovieHistoryCount, which ensures the table and opens
        // and closes the database, so the line does real work.
        Log.d(TAG, "insertCatData: "+channel.channelId()+" "+getMovieHistoryCount(category));
        // Below the limit the row is simply appended. Example with a limit of 3: a table of 2 rows
        // takes the new one and reaches 3.
        if (getMovieHistoryCount(category) < Constants.historyLimit) {
            Log.d(TAG, "insertCatData: in if");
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
            db.insert(quoteIdentifier(category), null, cv);
            db.close();
        }else {
            Log.d(TAG, "insertCatData: in else");
            Log.d(TAG, "insertCatData: "+ getMovieHistoryCount(category));
            // Eviction finishes before this branch opens its own handle, since both helpers close
            // the database on return.
            deleteHistoryChannelWithId(getFirstHistoryMovieId(category),category);
            Log.d(TAG, "insertCatData: "+ getMovieHistoryCount(category));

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
            // No duplicate check, so watching the same series again adds another row that counts
            // toward the limit.
            db.insert(quoteIdentifier(category), null, cv);
            db.close();
        }

    }

    public Vector<VodChannel> getHistoryChannelsData(String tableName) {

        String tableNameFinal = correctTableString(tableName);
        createTableIfNotExist(tableNameFinal);
        Vector<VodChannel> channelVector = new Vector<>();

        SQLiteDatabase db = this.getReadableDatabase();
        channelVector.clear();
        String query = "SELECT * FROM " + quoteIdentifier(tableNameFinal);

        // Without ORDER BY the rows come back in SQLite's scan order.
        Cursor cursor = db.rawQuery(query, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VodChannel channel = new VodChannel();

                    // vodId is TEXT; getInt converts it, turning non-numeric text into 0.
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
                    // Every channel read from history is marked useTmpLink regardless of what was
                    // stored.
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
     * Scans rows until the first integer vodId equal to id; an empty table gives false.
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

    public void deleteHistoryChannel(VodChannel channel, String tableName) {
        Log.d(TAG, "deleteFavChannel: "+channel.channelId());
        String tableNameFinal = correctTableString(tableName);
        createTableIfNotExist(tableNameFinal);
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by vodName, so all rows with that name go and renamed channels are missed.
        db.delete(quoteIdentifier(tableNameFinal), KEY_MOVIE_NAME + " = ?", new String[]{String.valueOf(channel.channelName())});
        db.close();
    }

    public void deleteHistoryChannelWithId(int movieId, String tableName) {
        Log.d(TAG, "deleteFavChannel: "+movieId);
        String tableNameFinal = correctTableString(tableName);
        createTableIfNotExist(tableNameFinal);
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as text, which compares equal to the TEXT vodId column for a plain
        // integer such as 10; every row with that id is removed.
        db.delete(quoteIdentifier(tableNameFinal), KEY_MOVIE_ID + " = ?", new String[]{String.valueOf(movieId)});
        db.close();
    }

    public void truncateTable(String tableName) {

        String tableNameFinal = correctTableString(tableName);
        createTableIfNotExist(tableNameFinal);
        SQLiteDatabase db = this.getWritableDatabase();


        // Empties the table but keeps it and its AUTOINCREMENT counter.
        db.execSQL("delete from " + quoteIdentifier(tableNameFinal));
        db.close();

    }


    /**
     * Must run before the caller fetches its database handle, because createTable closes the
     * helper's database.
     */
    private void createTableIfNotExist(String tableName) {

        if (!isTableExist(tableName)) {
            createTable(tableName);
        }
    }

    private String correctTableString(String input){
        // Strips every hyphen, comma, period, colon, slash, plus and underscore, so "A_B" and "AB"
        // share one table; null input throws NullPointerException.
        return input.replaceAll("[-,.:/+_]","");
    }

    /**
     * Doubles inner double quotes and wraps the result, so My"Show becomes "My""Show" as one
     * identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries, a COUNT(*) over the quoted table; a new
     * table counts 0.
     */
    private long getMovieHistoryCount(String tableName){
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db,quoteIdentifier(tableName));
        Log.d(TAG, "getMovieHistoryCount: "+count);
        db.close();

        return count;
    }

    /**
     * insertCatData treats the row this picks as the one to evict; with no ORDER BY it is simply
     * the first row SQLite yields.
     */
    public int getFirstHistoryMovieId(String tableName){
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + quoteIdentifier(tableName);
        int id = 0;

        Cursor cursor = db.rawQuery(query, new String[]{});
        if (cursor != null) {
            // An empty table skips this, so the method returns 0, and evicting vodId 0 then
            // deletes nothing unless such a row exists.
            if (cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndex(KEY_MOVIE_ID));
                    Log.d(TAG, "getFirstHistoryMovieId: "+id);
            }
            cursor.close();
        }
        cursor.close();
        db.close();


        return id;
    }
}
