package com.braretor.utils_adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The writable handle behind DatabaseHelper.open(). It opens, by its full path, the copied file
 * that DatabaseHelper reads, so the writes are seen by the reads; DatabaseHelper's constructor
 * has set that path before open() is called.
 */
public class DatabaseHelper2 extends SQLiteOpenHelper {

	public DatabaseHelper2(Context context) {
		super(context, DatabaseHelper.dbPath + DatabaseHelper.dbName, null, 1);
	}

	/**
	 * The tables come with the copied asset, so there is nothing to create.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
