/*
 * Names the database file and defines the ima_url table, with an autoincrement _id and a url_id
 * column declared UNIQUE, so inserting an existing url_id fails.
 */
package com.lorvelia.asq.db;

import android.provider.BaseColumns;

public class MessageColumn implements  BaseColumns {

	public static final String DB_NAME = "_to8to";

	public static final String TABLE_NAME = "ima_url";
	public static final String URL_ID = "url_id";
	public static final String CREATE_TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ URL_ID
			+ " STRING UNIQUE)";

}
