/*
 * Keeps a config id string in a table of its own. CallingService clears the table and then
 * inserts, so normally one row is present. Each method opens a DatabaseHelper with the given
 * Context, runs one statement and closes it again. The ad table and this table share the same
 * database file.
 */
package com.obrilia.videoprojectorprank.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SaveConfigId {
	
	String TNAME = "confignumber";
	String CONFIG = "config";
	String sql = "CREATE TABLE IF NOT EXISTS " + TNAME
			+ " (id INTEGER PRIMARY KEY, " + CONFIG + " text not null);";
	SQLiteDatabase db;
	DatabaseHelper dbhelper;
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	/**
	 * Returns the new row id as a double. A null Config breaks the NOT NULL constraint, and then
	 * insertOrThrow throws.
	 */
	public double insertConfig(String Config,Context context) {
		dbhelper = new DatabaseHelper(context);
		db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(CONFIG, Config);

		double result = db.insertOrThrow(TNAME, null, cv);
		dbhelper.close();
		return result;
	}
	
	/**
	 * Counts every row through a full SELECT; an empty table gives 0.
	 */
	public int Count(Context Cxt) {
		dbhelper = new DatabaseHelper(Cxt);
		db = dbhelper.getReadableDatabase();
		String sql = "SELECT * FROM " + TNAME;
		Cursor lCursor = db.rawQuery(sql, null);
		int count = lCursor.getCount();
		lCursor.close();
		dbhelper.close();
		return count;
	}
	

	/**
	 * The loop overwrites ConfigNumber for each row, so the value from the last row the cursor
	 * returns wins. On an empty table the method returns null.
	 */
	public String RetreiveConfig(Context context){
		dbhelper = new DatabaseHelper(context);
		db = dbhelper.getWritableDatabase();
		String sql = "SELECT * FROM " + TNAME;
		String ConfigNumber = null;
		Cursor TCursor1 = db.rawQuery(sql, null);
		if (TCursor1 != null && TCursor1.moveToFirst()) {
			do {
				ConfigNumber = TCursor1.getString(1);
			} while (TCursor1.moveToNext());
		}
		TCursor1.close();
		dbhelper.close();
		return ConfigNumber;
	}
	
	public void deleteConfig(Context context){
		dbhelper = new DatabaseHelper(context);
		db = dbhelper.getWritableDatabase();
		// A null where clause deletes every stored id.
		db.delete(TNAME, null, null);
		dbhelper.close();
		Log.i("test", "Delete Config");
	}

}
