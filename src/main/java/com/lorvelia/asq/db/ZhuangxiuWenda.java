/*
 * Names the columns of the local question table and builds its CREATE TABLE statement. Every
 * column except the id is varchar, so counts and dates are stored as the strings received.
 */
package com.lorvelia.asq.db;

public class ZhuangxiuWenda {
	/**
	 * This holds the same text as MessageColumn.DB_NAME, but DatabaseOpenHelper names the file
	 * with MessageColumn's constant.
	 */
	public static final String DB_NAME = "_to8to";
	public static final String TABLE_NAME = "wd_zhuangxiuwenda";
	public static final String TITLE ="title";
	public static final String ADDTIME="addtime"; //2.提问时间
	public static final String LASTANSERTIMe = "lastansertime";// 3.最新回复时间
	public static final String ANSERNUMBER="unsernumber";// 4.回复数字
	public static final String ASK_ID = "askid";//5.ask的id
	public static final String CILENT_USERID="cilentuserid";//6.当前用户ID
	public static final String HEADICON="headicon";//7.头像地址
	public static final String ASKUSERNAME="ask_username";//8.ask名字
	public static final String CITY="city";//9.城市
	public static final String LASTANSERUSERNAME="lastanserusername";//10lastanserusername最新回答人名字
	public static final String CREATE_TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ASKUSERNAME+"  varchar,"
			+ CITY+" varchar,"
			+ TITLE +" varchar,"
			+ ADDTIME +" varchar,"
			+ LASTANSERTIMe+" varchar,"
			+ LASTANSERUSERNAME+" varchar,"
			+ ANSERNUMBER+" varchar,"
			+CILENT_USERID +" varchar,"
			+ ASK_ID+" varchar, "
			+ HEADICON +" varchar"+")";

}
