/*
 * Opens the SDK's SQLite database adsdk.db at schema version 6 and creates its single records
 * table on first use. The column-name constants let other code build queries, while
 * CREATE_TABLE_SQL is the actual schema, so a constant and the statement must name the same
 * column. onUpgrade does nothing, so a version change leaves an existing table unchanged.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * 管理下载列表的数据持久化类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 存储的数据库名称
	 */
	private final static String DB_NAME = "adsdk.db";
	private final static String dirName = "AdSdk/Data/";

	/**
	 * 数据库文件路径
	 */
	private final static String DB_PATH = Environment.getExternalStorageDirectory().toString()+ File.separator + dirName + DB_NAME;
	/**
	 * 纪录表的名字
	 */
	public final static String TABLE_NAME = "table_records";
	public final static String COLUMN_HEAD = "";
	/**
	 * 地址
	 */
	public final static String COLUMN_URL = "url";
	/**
	 * 包名
	 */
	public final static String COLUMN_PKG_NAME = "pkgName";
	/**
	 * 目标文件的名字(全路径)
	 */
	public final static String COLUMN_FILE_PATH = "filePath";
	public final static String COLUMN_CNAME = "cname";
	/**
	 * 交互类型
	 */
	public final static String COLUMN_IACTION = "iaction";
	public final static String COLUMN_DEL_TIMES = "deltimes";
	/**
	 * 下载是否成功与失败
	 */
	public final static String COLUMN_DOWN_SUCC = "downsucc";
	/**
	 * 安装是否成功与失败
	 */
	public final static String COLUMN_INSTALL_SUCC = "installsucc";
	/**
	 * 是否已经激活
	 */
	public final static String COLUMN_APP_ACTIVE = "appactive";
	public final static String COLUMN_SIN = "sin";
	public final static String COLUMN_M = "";
	public final static String COLUMN_EXTRA = "";
	/**
	 * 应用图标
	 */
	public final static String COLUMN_APP_ICON = "appicon";
	/**
	 * 应用名称
	 */
	public final static String COLUMN_APP_NAME = "appname";
	/**
	 * 一年中的第几天
	 */
	public final static String COLUMN_DAY_OF_YEAR = "dayOfYear";
	/**
	 * url is NOT NULL, so an insert without it fails. deltimes, sin, rpt and dayOfYear are
	 * integers, the other data columns are text, and _id autoincrements.
	 */
	private final static String CREATE_TABLE_SQL = " create table  table_records(_id integer primary key autoincrement, url text not null, pkgName text, filePath text, cname text, iaction text, deltimes integer, downsucc text, installsucc text, appactive text, sin integer, md5 text, appicon text, appname text, rpt integer, dayOfYear integer);";
	/**
	 * 数据库版本
	 */
	private static final int DB_VERSION = 6;

	public DatabaseHelper(Context context) {
		// Passing only the name makes SQLiteOpenHelper keep the file in the app's own databases
		// directory. The database is opened lazily on the first getReadableDatabase or
		// getWritableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once per new database file; the literal table name here matches TABLE_NAME.
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * SQLiteOpenHelper still records the new version after this returns, so columns added to
	 * CREATE_TABLE_SQL would exist only in databases created afresh.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
