/*
 * Creates and versions the database file named by MessageColumn.DB_NAME, which holds the image URL
 * table and the saved question table. On a version change it drops both tables and runs onCreate
 * again, so stored rows are discarded rather than migrated.
 */
package com.lorvelia.asq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * A null factory makes SQLite use its default cursors.
	 */
	public DatabaseOpenHelper(Context context, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, MessageColumn.DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(MessageColumn.TABLE_NAME, MessageColumn.CREATE_TABLE_SQL, db);
		createTable(ZhuangxiuWenda.TABLE_NAME, ZhuangxiuWenda.CREATE_TABLE_SQL, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(MessageColumn.TABLE_NAME, db);
		dropTable(ZhuangxiuWenda.TABLE_NAME, db);
		onCreate(db);
	}

	private void createTable(String table, String tableSql, SQLiteDatabase db) {
		db.execSQL(tableSql);  
	}

	public void dropTable(String table, SQLiteDatabase db) {
		db.execSQL("DROP TABLE " + table);
	}

}
