/*
 * Stores favourite movie entries in SQLite, one table per category, created the first time the
 * category is used. Public methods taking a category or table name first strip it with
 * correctTableString and ensure the table with createTableIfNotExist, then quote it with
 * quoteIdentifier for SQL. createTable and isTableExist are the exceptions and take the stripped
 * name as given. Inserts have no cap and no duplicate check, and checkAlreadyExist reports whether
 * a stream id is already stored. Most methods get a helper database handle and close it before
 * returning.
 */
package com.cyritor.cztv2.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyritor.cztv2.Models.MovieChannels;

import java.util.Vector;

public class PlayerFavMoviesDb extends SQLiteOpenHelper {

    private static final String TAG = "PlayerFavMoviesDb";
    /**
     * File name the helper opens; it differs from the history helper's, so favourites and history
     * are kept in separate databases.
     */
    private static final String DATABASE_NAME = "PlayerFavMoviesDb12123";

    /**
     * Column names shared by the CREATE statement, the inserted ContentValues and the cursor
     * reads, which find each value with getColumnIndex by these exact names.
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

    public PlayerFavMoviesDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Tables are created on demand, one per category.
    }

    /**
     * Delegates to the empty onCreate, so a version change leaves every existing category table
     * and its rows untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        onCreate(sqLiteDatabase);
    }

    /**
     * Plain CREATE TABLE, so execSQL throws if the table already exists; the other methods reach
     * it only through createTableIfNotExist.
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
        db.close();
    }

    /**
     * Matches the stored table name, ignoring case, so the caller must pass the already-stripped
     * form.
     */
    public boolean isTableExist(String tableName) {
        SQLiteDatabase database = this.getReadableDatabase();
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
     * Appends a row on every call, with no limit and no duplicate check; the id column is filled
     * by AUTOINCREMENT.
     */
    public void insertCatData(MovieChannels vector, String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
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


    /**
     * Turns each row into a new MovieChannels by setting its public fields, in SELECT * order; a
     * new or empty category gives an empty Vector.
     */
    public Vector<MovieChannels> getFavMoviesData(String Category) {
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
     * Reads chId with getInt although the column is TEXT, so SQLite converts the stored text to an
     * integer. A stream id stored as "1234" comes back as 1234.
     */
    public Vector<Integer> getFavMoviesId(String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        Vector<Integer> stalkerVector = new Vector<>();
        String selectQuery = "SELECT * FROM " + quoteIdentifier(Category);
        SQLiteDatabase db = this.getReadableDatabase();
        stalkerVector.clear();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    stalkerVector.add(cursor.getInt(cursor.getColumnIndex(KEY_CH_ID)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return stalkerVector;
    }

    /**
     * Scans rows until one chId equals stvStreamid exactly with String.equals; false when no row
     * matches or the table is empty.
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
     * Deletes every row with this stream id, bound as a parameter, so a movie stored twice is
     * removed in one call.
     */
    public void deleteFavMovie(MovieChannels redMovies, String Category) {
        Category = correctTableString(Category);
        createTableIfNotExist(Category);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(quoteIdentifier(Category), KEY_CH_ID + " = ?",
                new String[]{
                        String.valueOf(redMovies.getStreamId())
                });
        db.close();
    }

    /**
     * Empties the category table but keeps it, so later calls find the table without creating it
     * again.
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
     * Expects the stripped name, because the lookup and the CREATE both use it exactly as given.
     */
    private void createTableIfNotExist(String tableName) {
        if (!isTableExist(tableName))
            createTable(tableName);
    }

    // Strips characters that are not usable in a table name
    private String correctTableString(String cc) {
        // Removes each of - , . : / + and _, so "Sci-Fi/Fantasy" becomes "SciFiFantasy"; stripping
        // an already stripped name changes nothing.
        cc = cc.replaceAll("[-,.:/+_]", "");
        return cc;
    }

    /**
     * Doubles embedded double quotes inside the surrounding quotes, so a name with spaces or a
     * keyword still reads as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
