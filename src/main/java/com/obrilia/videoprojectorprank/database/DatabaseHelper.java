/*
 * Opens appsad.db and creates both the ad table and the config table through their own onCreate
 * methods. SQLiteOpenHelper calls onCreate when the file does not exist yet. It calls onUpgrade
 * when VERSION is higher than the stored version, and that path drops both tables and rebuilds
 * them.
 */
package com.obrilia.videoprojectorprank.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	static String DATABASENAME = "appsad.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on devices that already have the
	 * file.
	 */
	static int VERSION = 1;
	SQLiteDatabase db;
	Context context;
	AppsAdTable apptable;
	SaveConfigId saveconfig;
	static String sql;
	static String TNAME;

	public DatabaseHelper(Context context) {
		// The file is opened only later, when getReadableDatabase or getWritableDatabase is
		// called.
		super(context, DATABASENAME, null, VERSION);
		Log.i("test", "Context in dbhelper : " + context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("test", "it's cmg in oncreate");
		// Exceptions from either CREATE are logged here and not passed on, so opening the database
		// still completes.
		try {
			apptable = new AppsAdTable();
			saveconfig = new SaveConfigId();
			apptable.onCreate(db);
			saveconfig.onCreate(db);
			Log.i("test", " database executed - " + getClass().getName());
		} catch (Exception e) {
			Log.e("test", "the table is not created" + e);
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Both tables are dropped by their own names, so onCreate builds them again with the
			// current schema.
			db.execSQL("DROP TABLE IF EXISTS " + new AppsAdTable().TNAME);
			db.execSQL("DROP TABLE IF EXISTS " + new SaveConfigId().TNAME);
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("the table is not upgraded", "" + e);
		}
	}
}
