/*
 * Stores category names in a local SQLite file named categories. Each method opens the database,
 * performs one insert, query or delete, and closes it again, so no connection is held between
 * calls.
 */
package com.cyritor.cztv2.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * The portal's hidden categories: one-column lists of names in the tables cattable (live),
 * movietable and seriestable, as PlayerCatDatabase keeps them for the player API.
 */
public class CatDatabase extends SQLiteOpenHelper {

    /**
     * Raising this version calls onUpgrade, which leaves the existing tables untouched.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "categories";

    public static final String TABLE_CAT = "cattable";
    public static final String TABLE_MOVIE_CAT = "movietable";
    public static final String TABLE_SER_CAT = "seriestable";

    private static final String KEY_ID = "id";
    private static final String KEY_TV_CAT = "tvcategory";

    public CatDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three tables get the same shape: an autoincrement id and one text name column.
        for (String table : new String[]{TABLE_CAT, TABLE_MOVIE_CAT, TABLE_SER_CAT})
            db.execSQL("CREATE TABLE " + table + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + KEY_TV_CAT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** tablename must be one of the TABLE_ constants. */
    public void insertCatData(String name, String tablename) {
        // Nothing checks for an existing row, so inserting the same name twice yields two rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TV_CAT, name);
        db.insert(tablename, null, values);
        db.close();
    }

    public Vector<String> getCategoryData(String tablename) {
        Vector<String> categories = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // With no ORDER BY, the order of names is whatever SQLite returns. An empty table gives an
        // empty Vector.
        Cursor cursor = db.rawQuery("SELECT " + KEY_TV_CAT + " FROM " + tablename, new String[]{});
        while (cursor.moveToNext())
            categories.add(cursor.getString(0));
        cursor.close();
        db.close();
        return categories;
    }

    public void deleteCategory(String category, String tablename) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with exactly that name, duplicates included. A name that is not
        // present changes nothing.
        db.delete(tablename, KEY_TV_CAT + " = ?", new String[]{category});
        db.close();
    }
}
