/*
 * Stores three independent lists of category strings, one table each, in a helper-managed SQLite
 * database. All three tables have the same shape: an autoincrement id plus a tvcategory text
 * column. Every method takes the table name from the caller, opens the database, runs one insert,
 * query or delete, and closes it again, so the same code serves whichever list is chosen.
 */
package com.cyritor.cztv2.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class PlayerCatDatabase extends SQLiteOpenHelper {

    private static final String TAG = "PlayerCatDatabase";
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "playercategories" + "1122";

    // Table names
    public static final String TABLE_CAT = "catptable";

    public static final String TABLE_MOVIE_CAT = "movieptable";

    public static final String TABLE_SER_CAT = "seriesptable";



    // Table column names
    private static final String KEY_ID = "id";
    /**
     * This is the only data column; each row holds one category string.
     */
    private static final String KEY_TV_CAT = "tvcategory";


    public PlayerCatDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);


    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created, and leaves all three tables empty.
        String CREATE_CAT_TABLE = "CREATE TABLE " + TABLE_CAT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                KEY_TV_CAT + " TEXT)";
        db.execSQL(CREATE_CAT_TABLE);

        String CREATE_MOVIE_CAT_TABLE = "CREATE TABLE " + TABLE_MOVIE_CAT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                KEY_TV_CAT + " TEXT)";
        db.execSQL(CREATE_MOVIE_CAT_TABLE);

        String CREATE_SERIES_CAT_TABLE = "CREATE TABLE " + TABLE_SER_CAT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                KEY_TV_CAT + " TEXT)";
        db.execSQL(CREATE_SERIES_CAT_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOVIE_CAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SER_CAT);


        // Create tables again
        onCreate(db);
    }




    /**
     * Adds one row without looking for an equal category, so duplicates are possible. tablename
     * should be one of the three tables created in onCreate, since no other table exists here.
     */
    public void insertCatData(String name,String tablename) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TV_CAT, name);

        // Inserting Row
        db.insert(tablename, null, values);

        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Reads the tvcategory column of every row into a new Vector; an empty table gives an empty
     * Vector, and without ORDER BY the order is whatever SQLite returns.
     */
    public Vector<String> getCategoryData(String tablename) {
        Vector<String> categories = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();
        categories.clear();
        String selectQuery = "SELECT * FROM " + tablename;
        Cursor cursor = db.rawQuery(selectQuery,new String[]{});
        if (cursor != null ) {
            if (cursor.moveToFirst()) {
                do {
                    String category = cursor.getString(cursor.getColumnIndex(KEY_TV_CAT));
                    categories.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close(); // Closing database connection
        return categories;
    }

    /**
     * Removes every row whose text equals the category, duplicates included.
     */
    public void deleteCategory(String category,String tablename) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(tablename, KEY_TV_CAT + " = ?",
                new String[]{String.valueOf(category)});
        db.close(); // Closing database connection
    }

    /**
     * Empties the chosen table but keeps it, so later inserts need no re-creation.
     */
    public void truncateTable(String tablename){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ tablename);
        db.close();
    }





}
