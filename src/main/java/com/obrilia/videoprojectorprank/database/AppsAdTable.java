/*
 * Stores app-ad rows in an SQLite table and reads them back; each row holds a name, URL, serial
 * string, package and icon bytes. Each public method opens its own DatabaseHelper from the Context
 * it is given, runs one statement and closes the helper before returning. DatabaseHelper calls
 * onCreate when the database file is first built. The db and dbhelper fields are replaced on every
 * call, so they only hold the connection opened last.
 */
package com.obrilia.videoprojectorprank.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrilia.videoprojectorprank.utils.AppsAdBean;
import com.obrilia.videoprojectorprank.utils.Utility;

import java.util.ArrayList;

public class AppsAdTable {
	
	String TNAME = "appstable";
	String AppName = "appname";
	String AppUrl = "appurl";
	String AppImage = "appimage";
	String slno = "slno";
	String AppPackage = "app_package";
	String AppIcon = "appicon";
	SQLiteDatabase db;
	DatabaseHelper dbhelper;

	/**
	 * The id column is an INTEGER PRIMARY KEY, so SQLite assigns it. Index 0 is id, and the other
	 * columns follow in this order as indexes 1 to 5, which is what retreiveAppAddetails reads.
	 * The four text columns are NOT NULL, while the icon blob may be null.
	 */
	String sql = "CREATE TABLE IF NOT EXISTS " + TNAME
			+ " (id INTEGER PRIMARY KEY, " + AppName + " text not null, "
			+ AppUrl + " text not null, " + slno + " text not null, " + AppPackage +" text not null, " +AppIcon + " blob);";

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	/**
	 * Returns the new row id from insertOrThrow, widened to double. If a text field of the bean is
	 * null, the NOT NULL constraint makes insertOrThrow throw instead of returning -1.
	 */
	public double insert(Context context, AppsAdBean bean) {
		Log.i("test", "the insertedvalues are " +bean.getAppname() + " " + bean.getAppurl() + " " + bean.getSlno()+ " " + bean.getApppackage() + " " + Utility.getBytes(bean.getAppicon()));
		dbhelper = new DatabaseHelper(context);
		db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(AppName, bean.getAppname());
		cv.put(AppUrl, bean.getAppurl());
		cv.put(slno, bean.getSlno());
		cv.put(AppPackage, bean.getApppackage());
		// The bean's icon bitmap goes through Utility.getBytes before it is stored in the blob
		// column.
		cv.put(AppIcon, Utility.getBytes(bean.getAppicon()));
		long returnvalur = db.insertOrThrow(TNAME, null, cv);
		dbhelper.close();
		Log.i("test", "the values are inserted in apps ad table are" + returnvalur);
		return returnvalur;
	}

	/**
	 * Counts by loading every row into a cursor and reading its size, so an empty table gives 0.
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
	 * Builds one bean per row, reading columns by position in CREATE order and turning the icon
	 * blob back into a bitmap with Utility.getPhoto.
	 */
	public ArrayList<AppsAdBean> retreiveAppAddetails(Context context){
		ArrayList<AppsAdBean> wholeappsadbean = new ArrayList<AppsAdBean>();
		dbhelper = new DatabaseHelper(context);
		db = dbhelper.getReadableDatabase();
		String sql = "SELECT * FROM " + TNAME;
		Cursor TCursor1 = db.rawQuery(sql, null);
		if (TCursor1 != null && TCursor1.moveToFirst()) {
			do {
				AppsAdBean appsadbean = new AppsAdBean();
				appsadbean.setAppname(TCursor1.getString(1));
				appsadbean.setAppurl(TCursor1.getString(2));
				appsadbean.setSlno(TCursor1.getString(3));
				appsadbean.setApppackage(TCursor1.getString(4));
				appsadbean.setAppicon(Utility.getPhoto(TCursor1.getBlob(5)));
				wholeappsadbean.add(appsadbean);
			} while (TCursor1.moveToNext());
		}else {
			// An empty table yields null, not an empty list, so callers must check for null.
			wholeappsadbean = null;
		}
		TCursor1.close();
		dbhelper.close();
		return wholeappsadbean;
	}
	
	public void deleteAllRecords(Context context){
		dbhelper = new DatabaseHelper(context);
		db = dbhelper.getWritableDatabase();
		// A null where clause removes every row in the table.
		db.delete(TNAME, null, null);
		dbhelper.close();
		Log.i("test", "Deleted Records of apps");
	}

}
