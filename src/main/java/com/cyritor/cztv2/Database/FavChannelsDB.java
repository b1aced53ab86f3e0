/*
 * Keeps favourite live channels in one SQLite file, with a separate table for each server whose
 * name is derived from the server string. Every public method goes through open, which creates the
 * table if needed and hands back a writable database that the method closes once done. Reading a
 * server that has no favourites therefore creates an empty table and returns an empty result.
 */
package com.cyritor.cztv2.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyritor.cztv2.Models.Channel;

import java.util.Vector;

/**
 * Favourite live channels, one table per server (named after the server, as HistoryChannelsDB
 * does).
 */
public class FavChannelsDB extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "favchannelsdb";

    private static final String KEY_ID = "id";
    private static final String KEY_CH_NUMBER = "chNumber";
    private static final String KEY_CH_NAME = "chName";
    private static final String KEY_CH_ID = "chId";
    private static final String KEY_CH_LOGO = "chLogo";
    private static final String KEY_CH_ARCHIVE = "chArchive";
    private static final String KEY_CH_STREAM = "chStreamUrl";
    private static final String KEY_CH_TEMP = "chTempUrl";

    public FavChannelsDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Tables are created on demand per server
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * CREATE TABLE IF NOT EXISTS runs on every call, so no caller has to create a table first. The
     * returned database is open, and the caller must close it.
     */
    private SQLiteDatabase open(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table(tableName) + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + KEY_CH_ID + " TEXT, "
                + KEY_CH_NUMBER + " TEXT, "
                + KEY_CH_NAME + " TEXT, "
                + KEY_CH_LOGO + " TEXT,"
                + KEY_CH_ARCHIVE + " TEXT,"
                + KEY_CH_STREAM + " TEXT,"
                + KEY_CH_TEMP + " TEXT)");
        return db;
    }

    private static String table(String name) {
        // Strips the characters - , . : / + _ and doubles any double quote before wrapping the
        // name in quotes. For example, server:8080/c/ becomes "server8080c". Names that differ
        // only in stripped characters, such as a-b and ab, share one table.
        return "\"" + name.replaceAll("[-,.:/+_]", "").replace("\"", "\"\"") + "\"";
    }

    /**
     * No duplicate check is made here; checkAlreadyExist can be asked first. The temp-link flag is
     * stored as the text true or false, and getFavChannelsData parses it back.
     */
    public void insertCatData(Channel channel, String tableName) {
        SQLiteDatabase db = open(tableName);
        ContentValues values = new ContentValues();
        values.put(KEY_CH_ID, channel.channelId());
        values.put(KEY_CH_NUMBER, channel.channelNumber());
        values.put(KEY_CH_NAME, channel.channelName());
        values.put(KEY_CH_LOGO, channel.logoUrl());
        values.put(KEY_CH_ARCHIVE, channel.getArchive());
        values.put(KEY_CH_STREAM, channel.streamUrl());
        values.put(KEY_CH_TEMP, String.valueOf(channel.useTmpLink()));
        db.insert(table(tableName), null, values);
        db.close();
    }

    public void deleteFavChannel(Channel channel, String tableName) {
        SQLiteDatabase db = open(tableName);
        // Deletes every row holding that channel id, so any duplicates are removed together.
        db.delete(table(tableName), KEY_CH_ID + " = ?", new String[]{String.valueOf(channel.channelId())});
        db.close();
    }

    public boolean checkAlreadyExist(int chId, String tableName) {
        SQLiteDatabase db = open(tableName);
        // The id is bound as its decimal string, which matches what the TEXT column holds for an
        // id inserted as a number.
        Cursor cursor = db.rawQuery("SELECT " + KEY_ID + " FROM " + table(tableName) + " WHERE " + KEY_CH_ID + " = ?",
                new String[]{String.valueOf(chId)});
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return isExist;
    }

    public Vector<Channel> getFavChannelsData(String tableName) {
        Vector<Channel> channels = new Vector<>();
        SQLiteDatabase db = open(tableName);
        Cursor cursor = db.rawQuery("SELECT * FROM " + table(tableName), new String[]{});
        while (cursor.moveToNext()) {
            Channel ch = new Channel();
            ch.id = cursor.getInt(cursor.getColumnIndex(KEY_CH_ID));
            ch.number = cursor.getString(cursor.getColumnIndex(KEY_CH_NUMBER));
            ch.name = cursor.getString(cursor.getColumnIndex(KEY_CH_NAME));
            ch.logoUrl = cursor.getString(cursor.getColumnIndex(KEY_CH_LOGO));
            ch.archive = cursor.getString(cursor.getColumnIndex(KEY_CH_ARCHIVE));
            ch.streamUrl = cursor.getString(cursor.getColumnIndex(KEY_CH_STREAM));
            // Boolean.parseBoolean yields true only for the text true, in any case; null or any
            // other value becomes false.
            ch.useTmpLink = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(KEY_CH_TEMP)));
            channels.add(ch);
        }
        cursor.close();
        db.close();
        return channels;
    }

    /**
     * Loads the full rows and keeps only the ids, in the order the query returned them.
     */
    public Vector<Integer> getFavChannelsIdList(String tableName) {
        Vector<Integer> ids = new Vector<>();
        for (Channel ch : getFavChannelsData(tableName))
            ids.add(ch.channelId());
        return ids;
    }
}
