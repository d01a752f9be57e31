/*
 * Caches a lookup result per IP address in a single-table SQLite database, with the ip text as
 * primary key and the result stored as an opaque data string. A lazily created singleton opens the
 * database on first use through the application context. saveIp replaces any earlier row for the
 * same ip, and queryIp returns the stored string or null.
 */
package com.pritatix.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * IP 归属地查询结果的本地记录（SQLite）
 */
public class IpRecordDbUtil {

    private static final String DB_NAME = "pritatix_ip.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "ip_record";

    private static IpRecordDbUtil sInstance;
    private DbHelper mHelper;

    private IpRecordDbUtil() {
    }

    public static synchronized IpRecordDbUtil defaultDB() {
        if (sInstance == null) {
            sInstance = new IpRecordDbUtil();
        }
        return sInstance;
    }

    /**
     * The helper is built once from the application context, so no Activity is held. The first
     * getWritableDatabase creates the table.
     */
    private synchronized SQLiteDatabase getDb(Context context) {
        if (mHelper == null) {
            mHelper = new DbHelper(context.getApplicationContext());
        }
        return mHelper.getWritableDatabase();
    }

    /**
     * 查询ip的记录，没有记录返回null
     */
    public String queryIp(Context context, String ip) {
        // Only the data column is selected, so index 0 below is that column. Because ip is the
        // primary key, at most one row matches. A stored null data also reads back as null.
        Cursor cursor = getDb(context).query(TABLE, new String[]{"data"}, "ip = ?", new String[]{ip},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 保存ip的查询结果（已有则覆盖）
     */
    public void saveIp(Context context, String ip, String data) {
        ContentValues values = new ContentValues();
        values.put("ip", ip);
        values.put("data", data);
        // CONFLICT_REPLACE deletes the existing row for this ip and inserts the new one, so saving
        // the same ip twice keeps only the latest data.
        getDb(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (ip TEXT PRIMARY KEY, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
