/*
 * Keeps favourite channel names, plus a table of loaded server names, in a database file under the
 * app's files directory. openDatabase opens the file lazily and keeps the handle in db for later
 * calls. It creates both tables only when the file did not exist beforehand. Every public method
 * does nothing when the database cannot be opened.
 */
package com.cyritor.cztv2.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyritor.cztv2.Config.Constants;

import java.io.File;
import java.util.Vector;

public class FavouriteDB {
	Context context;
	SQLiteDatabase db = null;

	public FavouriteDB(Context ctx) {
		context = ctx;
	}

	private boolean openDatabase() {

		if (db != null && db.isOpen())
			return true;

		File dbFile = new File(context.getFilesDir(), Constants.databaseFile);
		if (!dbFile.exists()) {
			// New database file: create the tables
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			// channel is UNIQUE, so calling addChannel with a name already stored makes execSQL
			// throw.
			db.execSQL("CREATE  TABLE main.favourite (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
			db.execSQL("CREATE  TABLE main.loadedserversname (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , server VARCHAR(500) NOT NULL  UNIQUE )");
		} else {
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		}
		if (db != null && db.isOpen())
			return true;
		return false;
	}

	public Vector<String> allChannels() {
		Vector<String> chNames = new Vector<String>();
		if (openDatabase()) {
			Cursor c = db
					.rawQuery("SELECT channel FROM main.favourite", null);
			while (c.moveToNext()) {
				chNames.add(c.getString(c.getColumnIndex("channel")));
			}
			c.close();
		}

		return chNames;
	}

	public void addChannel(String channel) {
		if (openDatabase()) {
			// Single quotes are doubled for the SQL literal, so O'Neil becomes O''Neil.
			String channelName=channel.replaceAll("'", "''");
			
			db.execSQL("INSERT INTO main.favourite (channel) VALUES('"
					+ channelName + "')");
		}
	}

	public void removeChannel(String channel) {
		if (openDatabase()) {
			String channelName=channel.replaceAll("'", "''");
			db.execSQL("DELETE FROM main.favourite WHERE channel='"
					+ channelName + "'");
		}
	}

}
