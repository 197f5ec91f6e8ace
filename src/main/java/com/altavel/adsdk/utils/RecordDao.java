/*
 * Stores and reads download records in the "table_records" table through the DatabaseManager
 * singleton. DownloadRecord fields are written to columns by name and read back by column
 * position. Writers insert or patch rows keyed by url or _id; readers rebuild records by url, _id,
 * pkgName, a pending filter or today's date key. Every method is static and synchronized on the
 * class, so the read-then-write steps here do not interleave with each other. Each getter closes
 * its cursor before returning.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.altavel.adsdk.DeviceInfo;

import java.util.ArrayList;

public class RecordDao {
    /**
     * Upserts by url and returns the row's _id, or -1 for a null record or a failed insert. A null
     * cursor means the lookup could not run, either because the query failed or because no
     * database helper exists; the code then still tries an insert through replace.
     */
    public static synchronized long saveRecord(Context context, DownloadRecord record) {
        if (record == null) {
            return -1L;
        } else {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            String[] selectionArgs = new String[]{record.getUrl()};
            Cursor cursor = manager.query("table_records", new String[]{"_id"}, "url=?", selectionArgs, null);
            if (cursor == null) {
                ContentValues values = new ContentValues();
                values.put("url", record.getUrl());
                // pkgName is put only when non-empty; on the update path this keeps any stored
                // package name.
                if (!TextUtils.isEmpty(record.getPkgName())) {
                    values.put("pkgName", record.getPkgName());
                }

                values.put("cname", record.getCname());
                values.put("iaction", record.getIaction());
                values.put("md5", record.getApkMd5());
                values.put("downsucc", record.getDownsucc());
                values.put("installsucc", record.getInstallsucc());
                values.put("appactive", record.getAppActive());
                values.put("sin", record.getSin());
                values.put("rpt", record.getRpt());
                values.put("appname", record.getAppName());
                values.put("appicon", record.getAppIcon());
                values.put("dayOfYear", record.getDayOfYear());
                // replace inserts the row, or, when a uniqueness conflict defined by the table
                // arises, swaps out the clashing row; it returns the new row id or -1.
                long retId = manager.replace("table_records", values);
                SdkLog.e("DatabaseUtils:insertRecord --> else insert ", "retId " + retId);
                return retId;
            } else {
                int id = -1;

                long result;
                // If several rows share the url, the last one read supplies the id; zero rows
                // leave it at -1.
                while(cursor.moveToNext()) {
                    id = cursor.getInt(0);
                }

                if (cursor != null) {
                    cursor.close();
                }

                if (id == -1) {
                    ContentValues values = new ContentValues();
                    values.put("url", record.getUrl());
                    if (!TextUtils.isEmpty(record.getPkgName())) {
                        values.put("pkgName", record.getPkgName());
                    }

                    values.put("cname", record.getCname());
                    values.put("iaction", record.getIaction());
                    values.put("md5", record.getApkMd5());
                    values.put("downsucc", record.getDownsucc());
                    values.put("installsucc", record.getInstallsucc());
                    values.put("appactive", record.getAppActive());
                    values.put("sin", record.getSin());
                    values.put("rpt", record.getRpt());
                    values.put("appname", record.getAppName());
                    values.put("appicon", record.getAppIcon());
                    values.put("dayOfYear", record.getDayOfYear());
                    // Same columns as the null-cursor branch above; this path is reached when the
                    // lookup ran but found no row with this url.
                    result = manager.replace("table_records", values);
                    SdkLog.e("DatabaseUtils:insertRecord --> insert ", "retId " + result);
                    return result;
                } else {
                    // For an existing row, the same columns are written except dayOfYear, which
                    // keeps its stored value. The found id is returned even if the update changed
                    // 0 rows.
                    ContentValues values = new ContentValues();
                    values.put("url", record.getUrl());
                    if (!TextUtils.isEmpty(record.getPkgName())) {
                        values.put("pkgName", record.getPkgName());
                    }

                    values.put("cname", record.getCname());
                    values.put("iaction", record.getIaction());
                    values.put("md5", record.getApkMd5());
                    values.put("downsucc", record.getDownsucc());
                    values.put("installsucc", record.getInstallsucc());
                    values.put("appactive", record.getAppActive());
                    values.put("sin", record.getSin());
                    values.put("rpt", record.getRpt());
                    values.put("appname", record.getAppName());
                    values.put("appicon", record.getAppIcon());
                    result = manager.update("table_records", values, "_id=" + id, null);
                    SdkLog.e("DatabaseUtils:insertRecord --> update ", "id " + id + " count " + result);
                    return id;
                }
            }
        }
    }

    /**
     * Patches pkgName (only when non-empty), filePath and dayOfYear on row id. Returns id whenever
     * the lookup query runs, whether or not a row matched; returns -1 for a null record or when
     * the query cannot run.
     */
    public static synchronized long updateRecord(Context context, DownloadRecord record, long id) {
        if (record == null) {
            return -1L;
        } else {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            String[] selectionArgs = new String[]{String.valueOf(id)};
            // Only _id is requested, and the cursor is closed at once, since only whether it was
            // obtained is tested.
            Cursor cursor = manager.query("table_records", new String[]{"_id"}, "_id=?", selectionArgs, null);
            if (cursor != null) {
                cursor.close();
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(record.getPkgName())) {
                    values.put("pkgName", record.getPkgName());
                }
                // filePath is put even when null, which sets the stored column to NULL.
                values.put("filePath", record.getFilePath());
                values.put("dayOfYear", record.getDayOfYear());

                long count = manager.update("table_records", values, "_id=" + id, null);
                SdkLog.e("DatabaseUtils:insertRecord --> updateRecord ", record.getFilePath() + " id " + id + " count " + count + record.getPkgName());
                return id;
            } else {
                return -1L;
            }
        }
    }

    /**
     * Returns null for id -1 or when no row matches; otherwise rebuilds the record. The record's
     * own id field is not set here.
     */
    public static synchronized DownloadRecord getRecordById(Context context, long id) {
        if (id == -1L) {
            return null;
        } else {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            String[] selectionArgs = new String[]{String.valueOf(id)};
            // Positions 0-14 in this array must match the indexes read below: dayOfYear sits at
            // 12, before appname at 13 and appicon at 14.
            String[] columns = new String[]{"_id", "url", "pkgName", "filePath", "cname", "iaction", "md5", "downsucc", "installsucc", "appactive", "sin", "rpt", "dayOfYear", "appname", "appicon"};
            Cursor cursor = manager.query("table_records", columns, "_id=?", selectionArgs, null);
            DownloadRecord record = null;

            while(cursor != null && cursor.moveToNext()) {
                // Rows whose _id reads as -1 are skipped; with several matches the last one wins.
                if (cursor.getInt(0) != -1) {
                    record = new DownloadRecord();
                    record.setUrl(cursor.getString(1));
                    record.setPkgName(cursor.getString(2));
                    record.setFilePath(cursor.getString(3));
                    record.setCname(cursor.getString(4));
                    record.setIaction(cursor.getString(5));
                    record.setApkMd5(cursor.getString(6));
                    record.setDownsucc(cursor.getString(7));
                    record.setInstallsucc(cursor.getString(8));
                    record.setAppActive(cursor.getString(9));
                    // sin, rpt and dayOfYear are read as ints; the other fields are read as
                    // strings.
                    record.setSin(cursor.getInt(10));
                    record.setRpt(cursor.getInt(11));
                    record.setDayOfYear(cursor.getInt(12));
                    record.setAppName(cursor.getString(13));
                    record.setAppIcon(cursor.getString(14));
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            return record;
        }
    }

    public static synchronized DownloadRecord getRecordByUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            String[] selectionArgs = new String[]{String.valueOf(url)};
            // Same as getRecordById but keyed by url and with 13 columns. appname and appicon are
            // not read, and the id is not set.
            String[] columns = new String[]{"_id", "url", "pkgName", "filePath", "cname", "iaction", "md5", "downsucc", "installsucc", "appactive", "sin", "rpt", "dayOfYear"};
            Cursor cursor = manager.query("table_records", columns, "url=?", selectionArgs, null);
            DownloadRecord record = null;

            while(cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) != -1) {
                    record = new DownloadRecord();
                    record.setUrl(cursor.getString(1));
                    record.setPkgName(cursor.getString(2));
                    record.setFilePath(cursor.getString(3));
                    record.setCname(cursor.getString(4));
                    record.setIaction(cursor.getString(5));
                    record.setApkMd5(cursor.getString(6));
                    record.setDownsucc(cursor.getString(7));
                    record.setInstallsucc(cursor.getString(8));
                    record.setAppActive(cursor.getString(9));
                    record.setSin(cursor.getInt(10));
                    record.setRpt(cursor.getInt(11));
                    record.setDayOfYear(cursor.getInt(12));
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            return record;
        }
    }

    /**
     * Collects every row with rpt equal to 1 and deltimes at most 2; a row with rpt 1 and deltimes
     * 3 is left out. Unlike the single-record getters it also sets id and delTimes, the values
     * updateDelTimes works with.
     */
    public static synchronized ArrayList<DownloadRecord> getPendingRecords(Context context) {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        String[] selectionArgs = new String[]{String.valueOf(1)};
        String[] columns = new String[]{"_id", "url", "pkgName", "filePath", "cname", "iaction", "md5", "downsucc", "installsucc", "appactive", "sin", "rpt", "dayOfYear", "deltimes", "appname", "appicon"};
        // Only rpt is bound as an argument; the deltimes limit of 2 is fixed in the SQL text.
        Cursor cursor = manager.query("table_records", columns, "rpt = ? and deltimes <= 2 ", selectionArgs, null);
        // An empty list, never null, comes back when nothing matches or the query fails.
        ArrayList<DownloadRecord> records = new ArrayList<>();

        while(cursor != null && cursor.moveToNext()) {
            if (cursor.getInt(0) != -1) {
                DownloadRecord record = new DownloadRecord();
                record.setId(cursor.getLong(0));
                record.setUrl(cursor.getString(1));
                record.setPkgName(cursor.getString(2));
                record.setFilePath(cursor.getString(3));
                record.setCname(cursor.getString(4));
                record.setIaction(cursor.getString(5));
                record.setApkMd5(cursor.getString(6));
                record.setDownsucc(cursor.getString(7));
                record.setInstallsucc(cursor.getString(8));
                record.setAppActive(cursor.getString(9));
                record.setSin(cursor.getInt(10));
                record.setRpt(cursor.getInt(11));
                record.setDayOfYear(cursor.getInt(12));
                record.setDelTimes(cursor.getInt(13));
                record.setAppName(cursor.getString(14));
                record.setAppIcon(cursor.getString(15));
                records.add(record);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return records;
    }

    /**
     * Overwrites deltimes on row id with the given value; once it exceeds 2, the row drops out of
     * getPendingRecords.
     */
    public static synchronized void updateDelTimes(Context context, long id, int delTimes) {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("deltimes", delTimes);
        long count = manager.update("table_records", values, "_id=" + id, null);
        SdkLog.e(" doll", "updateTaskid " + count);
    }

    /**
     * Sets dayOfYear to DeviceInfo.getDateKey() on each listed id, one update per id with no
     * shared transaction, so a failure on one id does not undo the others. Rows stamped here are
     * returned by getTodayRecords while the date key stays the same. An empty list changes
     * nothing.
     */
    public static synchronized void updateDayOfYear(Context context, ArrayList<Long> ids) {
        DatabaseManager manager = DatabaseManager.getInstance(context);

        for(int index = 0; index < ids.size(); ++index) {
            ContentValues values = new ContentValues();
            values.put("dayOfYear", DeviceInfo.getDateKey());
            long count = manager.update("table_records", values, "_id=" + String.valueOf(ids.get(index)), null);
            SdkLog.e(" doll", "updateDayOfYear " + count);
        }

    }

    /**
     * Same shape as getRecordById but keyed by pkgName. An empty name returns null, and if several
     * rows share the package, the last one read is returned.
     */
    public static synchronized DownloadRecord getRecordByPkgName(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        } else {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            String[] selectionArgs = new String[]{String.valueOf(pkgName)};
            String[] columns = new String[]{"_id", "url", "pkgName", "filePath", "cname", "iaction", "md5", "downsucc", "installsucc", "appactive", "sin", "rpt", "dayOfYear", "appname", "appicon"};
            Cursor cursor = manager.query("table_records", columns, "pkgName=?", selectionArgs, null);
            DownloadRecord record = null;

            while(cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) != -1) {
                    record = new DownloadRecord();
                    record.setUrl(cursor.getString(1));
                    record.setPkgName(cursor.getString(2));
                    record.setFilePath(cursor.getString(3));
                    record.setCname(cursor.getString(4));
                    record.setIaction(cursor.getString(5));
                    record.setApkMd5(cursor.getString(6));
                    record.setDownsucc(cursor.getString(7));
                    record.setInstallsucc(cursor.getString(8));
                    record.setAppActive(cursor.getString(9));
                    record.setSin(cursor.getInt(10));
                    record.setRpt(cursor.getInt(11));
                    record.setDayOfYear(cursor.getInt(12));
                    record.setAppName(cursor.getString(13));
                    record.setAppIcon(cursor.getString(14));
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            return record;
        }
    }

    /**
     * Lists every row whose dayOfYear equals the current DeviceInfo.getDateKey(), bound as a
     * string. Each record carries its id but not delTimes, which is not among the columns.
     */
    public static synchronized ArrayList<DownloadRecord> getTodayRecords(Context context) {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        String[] selectionArgs = new String[]{String.valueOf(DeviceInfo.getDateKey())};
        String[] columns = new String[]{"_id", "url", "pkgName", "filePath", "cname", "iaction", "md5", "downsucc", "installsucc", "appactive", "sin", "rpt", "dayOfYear", "appname", "appicon"};
        Cursor cursor = manager.query("table_records", columns, "dayOfYear = ? ", selectionArgs, null);
        ArrayList<DownloadRecord> records = new ArrayList<>();

        while(cursor != null && cursor.moveToNext()) {
            if (cursor.getInt(0) != -1) {
                DownloadRecord record = new DownloadRecord();
                record.setId(cursor.getLong(0));
                record.setUrl(cursor.getString(1));
                record.setPkgName(cursor.getString(2));
                record.setFilePath(cursor.getString(3));
                record.setCname(cursor.getString(4));
                record.setIaction(cursor.getString(5));
                record.setApkMd5(cursor.getString(6));
                record.setDownsucc(cursor.getString(7));
                record.setInstallsucc(cursor.getString(8));
                record.setAppActive(cursor.getString(9));
                record.setSin(cursor.getInt(10));
                record.setRpt(cursor.getInt(11));
                record.setDayOfYear(cursor.getInt(12));
                record.setAppName(cursor.getString(13));
                record.setAppIcon(cursor.getString(14));
                records.add(record);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return records;
    }
}
