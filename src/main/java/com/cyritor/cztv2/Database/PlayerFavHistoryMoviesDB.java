/*
 * Keeps a capped viewing history of movie entries in SQLite, with one table per category that is
 * created the first time the category is used. Most public methods first strip the category with
 * correctTableString and call createTableIfNotExist, so later queries can assume the table exists.
 * The stripped name is then wrapped by quoteIdentifier before it goes into SQL. insertCatData
 * compares getMovieHistoryCount with Constants.historyLimit, and when the table is full it deletes
 * the rows for the chId from getFirstHistoryMovieId before inserting. Most methods get a database
 * handle from the helper and close it before returning.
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
import com.cyritor.cztv2.Models.MovieChannels;

import java.util.Vector;

public class PlayerFavHistoryMoviesDB extends SQLiteOpenHelper {

    private static final String TAG = "PlayerFavHis";
    /**
     * File name the helper opens in the app's database directory; changing it points the helper at
     * a different, empty database.
     */
    private static final String DATABASE_NAME = "PlayerFavHistoryMoviesDB1212";

    /**
     * Column names shared by createTable, the ContentValues in insertCatData and the cursor reads;
     * they must stay in step, since getColumnIndex finds each value by these exact names.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_CH_NUMBER = "chNumber";
    private static final String KEY_CH_NAME = "chName";
    private static final String KEY_CH_ID = "chId";
    private static final String KEY_CH_LOGO = "chLogo";
    private static final String KEY_CH_CAT_ID = "chCategoryId";
    private static final String KEY_CH_RATING = "chRating";
    private static final String KEY_CH_ADDED = "chAdded";

    private static final int DATABASE_VERSION = 1;

    public PlayerFavHistoryMoviesDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Tables are created on demand, one per category.
    }

    /**
     * Delegates to the empty onCreate, so raising DATABASE_VERSION changes no schema and leaves
     * every existing category table and its rows in place.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        onCreate(sqLiteDatabase);
    }

    /**
     * Issues CREATE TABLE without IF NOT EXISTS, so execSQL throws an SQLException if the table
     * already exists; callers go through createTableIfNotExist. The name is used exactly as given,
     * so it must already be stripped.
     */
    public void createTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();

        String CREATE_PROFILE_TABLE = "CREATE TABLE " + quoteIdentifier(tableName) + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + KEY_CH_NUMBER + " TEXT, "
                + KEY_CH_NAME + " TEXT, "
                + KEY_CH_ID + " TEXT, "
                + KEY_CH_LOGO + " TEXT,"
                + KEY_CH_CAT_ID + " TEXT, "
                + KEY_CH_RATING + " TEXT,"
                + KEY_CH_ADDED + " TEXT"
                + ")";
        db.execSQL(CREATE_PROFILE_TABLE);
        // Closing the helper's database means the next getWritableDatabase or getReadableDatabase
        // call opens it again.
        db.close();
    }

    /**
     * Looks the name up in sqlite_master; only the cursor is closed here, while the handle from
     * getReadableDatabase is left open.
     */
    public boolean isTableExist(String tableName) {
        SQLiteDatabase database = this.getReadableDatabase();
        // Compares the stored name, ignoring case, through a bound parameter, so the caller must
        // pass the same stripped form that was used to create the table.
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ? COLLATE NOCASE", new String[]{tableName});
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
     * Appends one history row, evicting first when the table already holds Constants.historyLimit
     * rows or more. With a limit of 10 and 9 rows, the if branch inserts and the table ends at 10.
     * With 10 rows, the else branch deletes every row whose chId matches the first row's chId and
     * then inserts, so the table ends at 10, or fewer if several rows shared that chId. Nothing
     * here checks whether the stream id is already stored.
     */
    public void insertCatData(MovieChannels vector, String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        if (getMovieHistoryCount(Category) < Constants.historyLimit) {
            Log.d(TAG, "insertCatData: in if");
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_CH_NUMBER, vector.getNum());
            values.put(KEY_CH_NAME, vector.getName());
            values.put(KEY_CH_ID, vector.getStreamId());
            values.put(KEY_CH_LOGO, vector.getStreamIcon());
            values.put(KEY_CH_CAT_ID, vector.getCategoryId());
            values.put(KEY_CH_RATING, vector.getMovieRating());
            values.put(KEY_CH_ADDED, vector.getMovieAdded());
            // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, and the
            // result is not read, so a failed insert leaves the table as it was.
            db.insert(quoteIdentifier(Category), null, values);
            db.close();
        }else {
            // History is full: drop the oldest entry before adding the new one
            deleteHistoryChannelWithId(getFirstHistoryMovieId(Category),Category);
            // The count is read after the delete, so the log shows the size before the new row is
            // added.
            Log.d(TAG, "insertCatData: "+getMovieHistoryCount(Category));
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_CH_NUMBER, vector.getNum());
            values.put(KEY_CH_NAME, vector.getName());
            values.put(KEY_CH_ID, vector.getStreamId());
            values.put(KEY_CH_LOGO, vector.getStreamIcon());
            values.put(KEY_CH_CAT_ID, vector.getCategoryId());
            values.put(KEY_CH_RATING, vector.getMovieRating());
            values.put(KEY_CH_ADDED, vector.getMovieAdded());
            db.insert(quoteIdentifier(Category), null, values);
            db.close();
        }
    }



    /**
     * Builds one new MovieChannels per row by assigning its public fields, in the order SELECT *
     * returns rows, with no ORDER BY. An empty category gives an empty Vector, because the table
     * is created first if it is missing.
     */
    public Vector<MovieChannels> getHistoryChannelsData(String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        Vector<MovieChannels> stalkerVector = new Vector<>();
        String selectQuery = "SELECT * FROM " + quoteIdentifier(Category);
        SQLiteDatabase db = this.getReadableDatabase();
        stalkerVector.clear();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MovieChannels iStb = new MovieChannels();
                    iStb.num = cursor.getString(cursor.getColumnIndex(KEY_CH_NUMBER));
                    iStb.name = cursor.getString(cursor.getColumnIndex(KEY_CH_NAME));
                    iStb.streamId = cursor.getString(cursor.getColumnIndex(KEY_CH_ID));
                    iStb.streamIcon = cursor.getString(cursor.getColumnIndex(KEY_CH_LOGO));
                    iStb.categoryId = cursor.getString(cursor.getColumnIndex(KEY_CH_CAT_ID));
                    iStb.movieRating = cursor.getString(cursor.getColumnIndex(KEY_CH_RATING));
                    iStb.movieAdded = cursor.getString(cursor.getColumnIndex(KEY_CH_ADDED));
                    stalkerVector.add(iStb);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return stalkerVector;
    }

    /**
     * Scans every row and compares chId with stvStreamid using String.equals, stopping at the
     * first match; an empty table gives false. The match is exact text, so "12" and "012" are
     * different ids.
     */
    public boolean checkAlreadyExist(String stvStreamid, String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        String selectQuery = "SELECT * FROM " + quoteIdentifier(Category);
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isExist = false;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String favCHID = cursor.getString(cursor.getColumnIndex(KEY_CH_ID));

                    if (favCHID.equals(stvStreamid)) {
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

    /**
     * Removes every row whose chId equals the entry's stream id, not just one, because the WHERE
     * clause matches chId rather than the row id; the id is bound as a parameter.
     */
    public void deleteHistoryChannel(MovieChannels movieChannels, String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(quoteIdentifier(Category), KEY_CH_ID + " = ?",
                new String[]{
                        movieChannels.getStreamId()
                });
        db.close();
    }

    /**
     * Same deletion as deleteHistoryChannel but keyed by a raw stream id; insertCatData calls it
     * to evict when the history is full.
     */
    public void deleteHistoryChannelWithId(String movieId, String Category) {
        Log.d(TAG, "deleteFavChannel: " + movieId);
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(quoteIdentifier(Category), KEY_CH_ID + " = ?",
                new String[]{
                        movieId
                });
        db.close();
    }

    /**
     * Deletes every row but keeps the table; a plain DELETE does not reset the AUTOINCREMENT
     * counter, so new rows continue with higher ids.
     */
    public void truncateTable(String tableName) {
        tableName = correctTableString(tableName);
        createTableIfNotExist(tableName);
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "delete from " + quoteIdentifier(tableName);
        db.execSQL(sql);
        db.close();
    }

    /**
     * Takes the already stripped name, because both the sqlite_master lookup and the CREATE use it
     * exactly as given.
     */
    private void createTableIfNotExist(String tableName) {
        if (!isTableExist(tableName))
            createTable(tableName);
    }

    // Strips characters that are not usable in a table name
    private String correctTableString(String cc) {
        // Removes every hyphen, comma, period, colon, slash, plus sign and underscore, so
        // "Action-Movies_2.0" becomes "ActionMovies20". Running it again changes nothing, so a
        // name stripped twice is the same. Spaces and other characters remain, and quoteIdentifier
        // handles them.
        cc = cc.replaceAll("[-,.:/+_]", "");
        return cc;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so Kids"TV becomes
     * "Kids""TV" and is read as one identifier even if it has spaces or is an SQL keyword.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries, a SELECT COUNT(*), for the comparison with
     * Constants.historyLimit in insertCatData.
     */
    private long getMovieHistoryCount(String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, quoteIdentifier(Category));
        Log.d(TAG, "getMovieHistoryCount: " + count);
        db.close();
        return count;
    }

    /**
     * Returns the chId of the first row that SELECT * yields, or the empty string when the table
     * has no rows.
     */
    public String getFirstHistoryMovieId(String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        String selectQuery = "SELECT * FROM " + quoteIdentifier(Category);
        SQLiteDatabase db = this.getReadableDatabase();
        String movieID = "";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                movieID = cursor.getString(cursor.getColumnIndex(KEY_CH_ID));
            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return movieID;
    }
}
