/*
 * Gives callers such as RecordDao one process-wide object for counting, querying, inserting,
 * replacing, updating and deleting rows by table name. Each operation opens the helper's writable
 * database on demand. Failures turn into neutral results: 0 rows, a row id of -1 or a null cursor.
 * If the first call passed a null context, no helper exists and every method returns those neutral
 * values.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseManager {
	private static DatabaseManager instance;
	private Context context;
	private DatabaseHelper dbHelper = null;

	/**
	 * The first context passed builds the instance; later calls return it unchanged, whatever
	 * context they pass.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	private DatabaseManager(Context context) {
		if (context != null) {
			this.context = context.getApplicationContext();
			dbHelper = new DatabaseHelper(this.context);
		}
	}

	public int countRows(String table) {
		if (dbHelper == null) {
			return 0;
		} else {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			int count;
			try {
				db = dbHelper.getWritableDatabase();
				cursor = db.rawQuery("select count(*) from " + table, null);

				// count(*) always yields one row, so the else branch only covers an empty cursor;
				// an exception also gives 0.
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				} else {
					count = 0;
				}
			} catch (Throwable e) {
				return 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return count;
		}
	}

	public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (dbHelper == null) {
			return 0;
		} else {
			SQLiteDatabase db = null;

			try {
				db = dbHelper.getWritableDatabase();
				return db.update(table, values, whereClause, whereArgs);
			} catch (Throwable e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		if (dbHelper == null) {
			return 0;
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			int deleted;
			try {
				deleted = db.delete(table, whereClause, whereArgs);
			} catch (Exception e) {
				deleted = 0;
			}

			return deleted;
		}
	}

	public synchronized long replace(String table, ContentValues values) {
		if (dbHelper == null) {
			return -1L;
		} else {
			SQLiteDatabase db = null;
			long rowId = -1L;

			try {
				db = dbHelper.getWritableDatabase();
				rowId = db.replace(table, null, values);
			} catch (Throwable e) {
			}

			return rowId;
		}
	}

	/**
	 * Inserts every row in one transaction and returns the row id of the last insert, or -1 for an
	 * empty list. SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so such
	 * rows do not stop the commit. An exception skips setTransactionSuccessful, and endTransaction
	 * then rolls back every row.
	 */
	public synchronized long insertAll(String table, List<ContentValues> valuesList) {
		if (dbHelper == null) {
			return -1L;
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long rowId = -1L;

			db.beginTransaction();
			try {
				int index;
				for (index = 0; index < valuesList.size(); ++index) {
					rowId = db.insert(table, null, valuesList.get(index));
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}

			return rowId;
		}
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		if (dbHelper == null) {
			return null;
		} else {
			Cursor result;
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				result = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
			} catch (Exception e) {
				result = null;
			}

			return result;
		}
	}

	/**
	 * Later calls still work, because getWritableDatabase opens the database again.
	 */
	public synchronized void close() {
		if (dbHelper == null) {
			return;
		}

		dbHelper.close();
	}
}
