package com.pritatix.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号登录过的帐号记录（SQLite）
 */
public class UserNameDbUtil {

    private static final String DB_NAME = "pritatix_username.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "username";

    private static UserNameDbUtil sInstance;
    private DbHelper mHelper;

    private UserNameDbUtil() {
    }

    public static synchronized UserNameDbUtil defaultDB() {
        if (sInstance == null) {
            sInstance = new UserNameDbUtil();
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase getDb(Context context) {
        if (mHelper == null) {
            mHelper = new DbHelper(context.getApplicationContext());
        }
        return mHelper.getWritableDatabase();
    }

    /**
     * 保存登录的帐号（已有则更新登录时间）
     */
    public void newUserLogin(Context context, String username) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("loginTime", System.currentTimeMillis());
        getDb(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 所有保存的帐号，最近登录的在前
     */
    public List<String> getSavedAccount(Context context) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = getDb(context).query(TABLE, new String[]{"username"}, null, null,
                null, null, "loginTime DESC");
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    public void deleteByUsername(Context context, String username) {
        getDb(context).delete(TABLE, "username = ?", new String[]{username});
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, loginTime INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
