/*
 * Wraps one SQLiteDatabase opened through DatabaseOpenHelper. Every method is synchronized on the
 * instance, so calls from several threads run one at a time. Callers must call open before any
 * other method and close afterwards, and ZhuagnxiuWendaDB does this around each operation. Insert,
 * update, delete and query catch exceptions and return -1 or null instead, while clearAll lets
 * them propagate.
 */
package com.lorvelia.asq.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Database {  
	
    /**
     * Raising this version makes the helper call onUpgrade, which drops and recreates both tables.
     */
    private static final int DB_VERSION = 2;  
    private Context context = null;  
    private SQLiteDatabase mSQLiteDatabase = null;  
    private DatabaseOpenHelper dh = null;  
  
    public Database(Context context) {  
        this.context = context;  
    }  
  
    public synchronized void open() {  
        // A new helper is built on every open, so each open needs its matching close.
        dh = new DatabaseOpenHelper(context, null, DB_VERSION);  
        mSQLiteDatabase = dh.getWritableDatabase();  
    }  
  
    public synchronized void close() {  
    	if(mSQLiteDatabase.isOpen()) {
    		mSQLiteDatabase.close(); 
    		dh.close();
    	}  
    }  
  
    public synchronized long insert(String tableName, ContentValues values) {  
    	long row = -1;
    	try {
    		row = mSQLiteDatabase.insert(tableName, null, values);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return row;
    }  
  
    public synchronized long update(String tableName, ContentValues values, String selections) {  
    	long rows = -1;
    	try {
    		// Selection arguments are passed as null, so the selections string must already hold
    		// escaped literal values, as ZhuagnxiuWendaDB produces with
    		// DatabaseUtils.sqlEscapeString.
    		rows = mSQLiteDatabase.update(tableName, values, selections, null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return rows;
    }  
    
    public synchronized long delete(String tableName, String selections) {  
    	long rows = -1;
    	try {
    		rows = mSQLiteDatabase.delete(tableName, selections, null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return rows;
    }  
    
    public synchronized int clearAll(String tableName) {
    	return mSQLiteDatabase.delete(tableName, null, null);
    }
  
    public synchronized Cursor query(String tableName, String[] columns, String selections, String orderBy) {  
    	Cursor cursor = null;
    	try {
    		cursor = mSQLiteDatabase.query(tableName, columns, selections, null, null, null, orderBy);  
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return cursor;
    }  
}
