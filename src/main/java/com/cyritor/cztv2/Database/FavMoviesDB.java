/*
 * Keeps favourite movies in an SQLite database where each category gets its own table, made on
 * first use and not in onCreate. The insert, read, lookup, delete and truncate methods all work in
 * the same order. They first strip separator characters from the category with correctTableString.
 * Then createTableIfNotExist checks sqlite_master and builds the fixed column set if the table is
 * missing. Only after that do they touch rows, and each closes the database before returning. Rows
 * are filled from VodChannel getters on insert and mapped back onto its public fields on read.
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

public class FavMoviesDB extends SQLiteOpenHelper {

    private static final String TAG = "FavMoviesDB";
    /**
     * Raising DATABASE_VERSION makes the helper call onUpgrade, which creates nothing, so existing
     * category tables and their rows survive a version change.
     */
    private static final String DATABASE_NAME = "favmoviesdb111";
    private static final int DATABASE_VERSION = 1;
    private static final String KEY_ID = "id";
    /**
     * Every column below except KEY_ID is declared TEXT, including the movie id and the has-files
     * flag, which are read back as integers.
     */
    private static final String KEY_MOVIE_ID       = "vodId";
    private static final String KEY_MOVIE_NAME     = "vodName";
    private static final String KEY_MOVIE_LOGO     = "chLogo";
    private static final String KEY_MOVIE_RATING   = "vodRating";
    private static final String KEY_MOVIE_AGE      = "vodAge";
    private static final String KEY_MOVIE_GENRE    = "vodGenre";
    private static final String KEY_MOVIE_YEAR     = "vodYear";
    private static final String KEY_MOVIE_DATE     = "chDate";
    private static final String KEY_MOVIE_DURATION = "chDuration";
    private static final String KEY_MOVIE_DIRECTOR = "vodDirector";
    private static final String KEY_MOVIE_ACTOR    = "vodActor";
    private static final String KEY_MOVIE_DESCRIPTION    = "vodDesc";
    private static final String KEY_MOVIE_STREAM    = "vodStream";
    private static final String KEY_MOVIE_HAS_FILES      = "vodHasFiles";


    public FavMoviesDB(Context context ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Left empty because tables are per category and made on demand, so a fresh database file
     * holds no tables until the first category call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion ) {
        onCreate(db);
    }

    /**
     * Plain CREATE TABLE with no IF NOT EXISTS, so it fails if the table is already there; the
     * other methods reach it only through createTableIfNotExist. It expects the normalised name,
     * and quoting lets names with spaces or SQL keywords work.
     */
    public void createTable( String tableName )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL( "CREATE TABLE " + quoteIdentifier( tableName ) + "(" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + KEY_MOVIE_ID + " TEXT, "
                + KEY_MOVIE_NAME + " TEXT, "
                + KEY_MOVIE_LOGO + " TEXT, "
                + KEY_MOVIE_RATING + " TEXT,"
                + KEY_MOVIE_AGE + " TEXT, "
                + KEY_MOVIE_GENRE + " TEXT,"
                + KEY_MOVIE_YEAR + " TEXT,"
                + KEY_MOVIE_DATE + " TEXT,"
                + KEY_MOVIE_DURATION + " TEXT, "
                + KEY_MOVIE_DIRECTOR + " TEXT,"
                + KEY_MOVIE_ACTOR + " TEXT,"
                + KEY_MOVIE_DESCRIPTION + " TEXT,"
                + KEY_MOVIE_STREAM + " TEXT,"
                + KEY_MOVIE_HAS_FILES + " TEXT)" );
        // Closing here means the next helper call opens the database again.
        db.close();
    }

    /**
     * Matches the name as passed, ignoring case as SQLite names do, so it must be given the
     * already-normalised category string, not the quoted one.
     */
    public boolean isTableExist( String tableName )
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = ? COLLATE NOCASE", new String[] { tableName });

        if( cursor != null ) {
            if( cursor.getCount() > 0 ) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public void insertCatData(VodChannel channel, String categoryName)
    {
        Log.d(TAG, "insertCatData: "+channel.channelId());

        // Normalising before the existence check and the insert makes "Sci-Fi/Action" and "SciFi
        // Action"-free variants like "SciFiAction" land in the same table.
        categoryName = correctTableString( categoryName );
        // Creating the table first keeps the first favourite of a new category from failing on a
        // missing table.
        createTableIfNotExist( categoryName );

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Nothing here checks for an existing row, so adding the same movie twice stores two rows;
        // checkAlreadyExist reports whether an id is already stored.
        values.put(KEY_MOVIE_ID, channel.channelId() );
        values.put(KEY_MOVIE_NAME, channel.channelName() );
        values.put(KEY_MOVIE_LOGO, channel.logoUrl() );
        values.put(KEY_MOVIE_RATING, channel.getRatingImdb() );
        values.put(KEY_MOVIE_AGE, channel.getAge() );
        values.put(KEY_MOVIE_GENRE, channel.channelCategory() );
        values.put(KEY_MOVIE_YEAR, channel.getYear() );
        values.put(KEY_MOVIE_DATE, channel.getPubDate() );
        values.put(KEY_MOVIE_DURATION, channel.getTime() );
        values.put(KEY_MOVIE_DIRECTOR, channel.getDirector() );
        values.put(KEY_MOVIE_ACTOR, channel.getActors() );
        values.put(KEY_MOVIE_DESCRIPTION, channel.channelDescription() );
        values.put(KEY_MOVIE_STREAM, channel.streamUrl() );
        values.put(KEY_MOVIE_HAS_FILES, channel.getHasFiles() );

        // The table name is quoted the same way createTable quoted it, so both refer to one table.
        db.insert(quoteIdentifier( categoryName ), null, values );
        db.close();
    }

    /**
     * Returns one VodChannel per stored row in the order SQLite yields them, or an empty vector
     * for a new or empty category.
     */
    public Vector<VodChannel> getFavChannelsData( String categoryName )
    {
        categoryName = correctTableString( categoryName );
        createTableIfNotExist(categoryName);

        Vector<VodChannel> channelsVector = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();

        channelsVector.clear();

        Cursor cursor = db.rawQuery( "SELECT * FROM " + quoteIdentifier( categoryName ) , new String[] {} );

        if( cursor != null ) {
            if ( cursor.moveToFirst() ) {

                do {

                    VodChannel channel = new VodChannel(  );

                    // vodId and vodHasFiles are TEXT columns read with getInt, so SQLite converts
                    // the text; "42" gives 42 and non-numeric text gives 0.
                    channel.id = cursor.getInt( cursor.getColumnIndex( KEY_MOVIE_ID ) );
                    channel.name = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_NAME ) );
                    channel.logoUrl = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_LOGO ) );
                    channel.rating_imdb = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_RATING ) );
                    channel.age = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_AGE ) );
                    channel.category = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_GENRE ) );
                    channel.year = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_YEAR ) );
                    channel.pubDate = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_DATE ) );
                    channel.elapsed = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_DURATION ) );
                    channel.director = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_DIRECTOR ) );
                    channel.actors = cursor.getString( cursor.getColumnIndex( KEY_MOVIE_ACTOR ) );
                    channel.description = cursor.getString( cursor.getColumnIndex(  KEY_MOVIE_DESCRIPTION ) );
                    channel.streamUrl = cursor.getString( cursor.getColumnIndex(  KEY_MOVIE_STREAM ) );
                    channel.hasFiles = cursor.getInt( cursor.getColumnIndex( KEY_MOVIE_HAS_FILES ) );
                    // Set on every channel read from this table, whatever the source channel had,
                    // since no column stores it.
                    channel.useTmpLink = true;



                    channelsVector.add( channel );
                }
                while ( cursor.moveToNext() );
            }
            cursor.close();
        }
        cursor.close();
        db.close();

        return channelsVector;
    }

    /**
     * Returns only the numeric vodId of each row, one entry per row, so duplicates stay in the
     * vector.
     */
    public Vector<Integer> getFavMoviesId( String categoryName )
    {
        categoryName = correctTableString( categoryName );
        createTableIfNotExist(categoryName);

        Vector<Integer> channelsVector = new Vector<>();
        SQLiteDatabase db = this.getReadableDatabase();

        channelsVector.clear();

        Cursor cursor = db.rawQuery( "SELECT * FROM " + quoteIdentifier( categoryName ) , new String[] {} );

        if( cursor != null ) {
            if ( cursor.moveToFirst() ) {

                do {
                    channelsVector.add(  cursor.getInt( cursor.getColumnIndex( KEY_MOVIE_ID ) ) );
                }
                while ( cursor.moveToNext() );
            }
            cursor.close();
        }
        cursor.close();
        db.close();

        return channelsVector;
    }

    /**
     * Scans every row and compares the numeric value of vodId with id, stopping at the first
     * match; with stored ids "7" and "12", asking for 12 returns true on the second row.
     */
    public boolean checkAlreadyExist( int id, String categoryName )
    {
        categoryName = correctTableString( categoryName );
        createTableIfNotExist(categoryName);

        SQLiteDatabase db = this.getReadableDatabase();
        boolean found = false;
        Cursor cursor = db.rawQuery( "SELECT * FROM " + quoteIdentifier( categoryName ) , new String[] {} );
        if( cursor != null ) {
            if ( cursor.moveToFirst() ) {
                do {
                    if( id == cursor.getInt( cursor.getColumnIndex( KEY_MOVIE_ID ) ) ) {
                        found = true;
                        break;
                    }
                }
                while ( cursor.moveToNext() );
            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return found;
    }

    /**
     * Matches rows by vodName, not by id, so every stored movie with the same name as the channel
     * is removed.
     */
    public void deleteFavChannel( VodChannel channel, String categoryName )
    {
        Log.d(TAG, "deleteFavChannel: "+channel.channelId());

        categoryName = correctTableString( categoryName );
        createTableIfNotExist(categoryName);

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete( quoteIdentifier( categoryName ), KEY_MOVIE_NAME + " = ?",
                new String[] { String.valueOf( channel.channelName() ) });

        db.close();
    }

    /**
     * Removes all rows but keeps the table; DELETE does not reset the AUTOINCREMENT counter, so
     * new ids continue from the last one used.
     */
    public void truncateTable( String categoryName )
    {
        categoryName = correctTableString( categoryName );
        createTableIfNotExist(categoryName);

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ quoteIdentifier( categoryName ));
        db.close();
    }

    /**
     * Relies on isTableExist's case-insensitive match, so "Drama" and "drama" resolve to one
     * existing table, as SQLite itself treats identifiers.
     */
    private void createTableIfNotExist( String categoryName )
    {
        if( !isTableExist(categoryName) )
            createTable(categoryName);
    }

    // Remove unwanted characters from table name
    private String correctTableString( String tableName ) {
        // Only these separators go; "Sci-Fi/Action_2" becomes "SciFiAction2" while spaces and
        // other characters stay and are handled by quoting.
        return tableName.replaceAll("[-,.:/+_]", "");
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside, so My"List becomes "My""List"
     * and stays a single identifier in the SQL.
     */
    private static String quoteIdentifier( String name ) {
        return "\"" + name.replace( "\"", "\"\"" ) + "\"";
    }
}
