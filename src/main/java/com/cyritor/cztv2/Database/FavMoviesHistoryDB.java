/*
 * Keeps a capped history of movies per category in its own SQLite database, using the same
 * on-demand per-category tables, name normalisation and columns as the favourites store. Every row
 * method first normalises the category with correctTableString and ensures its table via
 * createTableIfNotExist. insertCatData counts rows with getMovieHistoryCount and inserts directly
 * while the count is under Constants.historyLimit. Otherwise it takes the vodId of the first row
 * the table returns from getFirstHistoryMovieId, deletes the rows with that id through
 * deleteHistoryChannelWithId, then inserts. Each of these helpers opens and closes the database
 * itself, so a single insert opens it several times.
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

public class FavMoviesHistoryDB extends SQLiteOpenHelper {

    private static final String TAG = "FavMoviesHistoryDB";
    /**
     * A separate database file from the favourites store, so a category name used in both never
     * shares a table.
     */
    private static final String DATABASE_NAME = "favmovieshistorydb111";
    private static final int DATABASE_VERSION = 1;
    private static final String KEY_ID = "id";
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


    public FavMoviesHistoryDB(Context context ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Empty because tables are created per category when first used; onUpgrade calling it
     * therefore changes nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion ) {
        onCreate(db);
    }

    /**
     * Fails if the table already exists, as there is no IF NOT EXISTS; it is reached through
     * createTableIfNotExist with an already normalised name.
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
        db.close();
    }

    /**
     * Matches the name as given, ignoring case, so it must receive the normalised category and not
     * the quoted form.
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

    /**
     * With a limit of 3 and stored ids 7, 9, 4, the count 3 is not below the limit, so the row
     * with id 7 is removed before the new movie is added and the table holds 9, 4 and the new one.
     */
    public void insertCatData(VodChannel channel, String categoryName)
    {
        categoryName = correctTableString( categoryName );
        createTableIfNotExist( categoryName );
        // Each getMovieHistoryCount call runs a COUNT query and opens and closes the database,
        // including the ones made only for logging.
        Log.d(TAG, "insertCatData: "+channel.channelId()+" "+getMovieHistoryCount(categoryName));
        // Only one eviction happens per insert, so if the table already holds more rows than the
        // limit it stays above it.
        if(getMovieHistoryCount(categoryName) < Constants.historyLimit ) {
            Log.d(TAG, "insertCatData: in if");
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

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

            db.insert(quoteIdentifier( categoryName ), null, values );
            db.close();
        }
        else{
            Log.d(TAG, "insertCatData: in else");
            Log.d(TAG, "insertCatData: "+getMovieHistoryCount(categoryName));
            // The delete matches on vodId, so every row sharing the first row's id goes; if id 7
            // were stored twice in 7, 9, 7 both rows are removed and the count drops from 3 to 1
            // before the insert.
            deleteHistoryChannelWithId(getFirstHistoryMovieId(categoryName),categoryName);
            Log.d(TAG, "insertCatData: "+getMovieHistoryCount(categoryName));
            // These values repeat the ones in the other branch; a column added to the table must
            // be put in both branches.
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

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

            db.insert(quoteIdentifier( categoryName ), null, values );
            db.close();
        }
    }

    /**
     * No ORDER BY is used, so rows come back in whatever order SQLite scans them; an empty or new
     * category yields an empty vector.
     */
    public Vector<VodChannel> getHistoryChannelsData(String categoryName )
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

                    // TEXT ids and flags are converted by getInt; text that is not a number reads
                    // as 0.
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
                    // Set on every channel restored from history, since no column stores it.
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
     * Walks all rows until the numeric vodId equals id; an empty table returns false.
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
     * Deletes by vodName, so all history rows with the same name as the channel are removed,
     * whatever their ids.
     */
    public void deleteHistoryChannel(VodChannel channel, String categoryName )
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
     * The id is bound as a string and compared with the TEXT vodId, so 7 matches a stored "7" and
     * every row holding it is deleted.
     */
    public void deleteHistoryChannelWithId(int id, String categoryName )
    {
        Log.d(TAG, "deleteFavChannel: "+id);

        categoryName = correctTableString( categoryName );
        createTableIfNotExist(categoryName);

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete( quoteIdentifier( categoryName ), KEY_MOVIE_ID + " = ?",
                new String[] { String.valueOf( id ) });

        db.close();
    }

    /**
     * Empties the table but keeps it and its AUTOINCREMENT counter.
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
     * Expects the normalised name; the case-insensitive check means names differing only in case
     * share one table.
     */
    private void createTableIfNotExist( String categoryName )
    {
        if( !isTableExist(categoryName) )
            createTable(categoryName);
    }

    // Remove unwanted characters from table name
    private String correctTableString( String tableName ) {
        // "Kids/Family_HD" becomes "KidsFamilyHD"; characters outside this set are kept and left
        // to quoteIdentifier.
        return tableName.replaceAll("[-,.:/+_]", "");
    }

    /**
     * Doubles embedded double quotes and wraps the name in quotes, so the category is always one
     * identifier.
     */
    private static String quoteIdentifier( String name ) {
        return "\"" + name.replace( "\"", "\"\"" ) + "\"";
    }

    /**
     * Creates the table if missing, so a new category counts 0, and uses
     * DatabaseUtils.queryNumEntries, a COUNT(*) over the quoted table.
     */
    private long getMovieHistoryCount(String categoryName ){
        categoryName = correctTableString( categoryName );
        createTableIfNotExist(categoryName);

        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, quoteIdentifier( categoryName ));
        Log.d(TAG, "getMovieHistoryCount: "+count);
        db.close();
        return count;
    }

    /**
     * Reads only the first row the unordered SELECT returns and gives its vodId; it returns 0 when
     * the table is empty or the stored id is not numeric.
     */
    public int getFirstHistoryMovieId(String categoryName ){
        categoryName = correctTableString( categoryName );
        createTableIfNotExist(categoryName);
        int tempId =0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery( "SELECT * FROM " + quoteIdentifier( categoryName ) , new String[] {} );

        if( cursor != null ) {
            if ( cursor.moveToFirst() ) {
                tempId = cursor.getInt( cursor.getColumnIndex( KEY_MOVIE_ID ) );
                Log.d(TAG, "getFirstHistoryMovieId: "+tempId);

            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return tempId;
    }
}
