/*
 * Keeps a local SQLite table of accounts that have logged in, keyed by username, where the writes
 * in this class leave at most one row flagged isLogin=1 as the current account. A lazily created
 * singleton opens the database on first use through the application context. newUserLogin clears
 * the old flag and upserts the account in one transaction. isUserLogin and the query methods map
 * rows into UserBean through fill, and userLogout clears the flag while keeping the row. The
 * reminder columns warnCount and warnEndDate are left alone by login writes and change only
 * through updateUserLogin.
 */
package com.pritatix.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritatix.sdk.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录帐号记录（SQLite），用于自动登录和帐号历史
 */
public class DbUtil {

    private static final String DB_NAME = "pritatix_user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";

    /**
     * This is a process-wide instance, and its mHelper is created on the first getDb call and then
     * reused.
     */
    private static DbUtil sInstance;
    private DbHelper mHelper;

    private DbUtil() {
    }

    public static synchronized DbUtil defaultDB() {
        if (sInstance == null) {
            sInstance = new DbUtil();
        }
        return sInstance;
    }

    /**
     * The helper is built once from the application context, so no Activity is held. The first
     * getWritableDatabase creates the table through DbHelper.onCreate.
     */
    private synchronized SQLiteDatabase getDb(Context context) {
        if (mHelper == null) {
            mHelper = new DbHelper(context.getApplicationContext());
        }
        return mHelper.getWritableDatabase();
    }

    /**
     * 保存登录帐号，并标记为当前登录帐号（不覆盖泄露提醒的记录）
     */
    public void newUserLogin(Context context, UserBean user) {
        SQLiteDatabase db = getDb(context);
        db.beginTransaction();
        try {
            ContentValues logout = new ContentValues();
            logout.put("isLogin", 0);
            // Any previous current account is cleared first, so after the commit only this user
            // carries isLogin=1.
            db.update(TABLE, logout, "isLogin = ?", new String[]{"1"});

            ContentValues values = new ContentValues();
            values.put("userpwd", user.getUserpwd());
            values.put("timestamp", user.getTimestamp());
            values.put("token", user.getToken());
            values.put("sid", user.getSid());
            values.put("isLogin", 1);
            values.put("loginTime", System.currentTimeMillis());
            // warnCount and warnEndDate are not in values, so an account that already has a row
            // keeps its reminder state across logins.
            int rows = db.update(TABLE, values, "username = ?", new String[]{user.getUsername()});
            // No row matched, so this is a new account: the key is added and its warn count starts
            // at "0", while warnEndDate stays null.
            if (rows == 0) {
                values.put("username", user.getUsername());
                values.put("warnCount", "0");
                db.insert(TABLE, null, values);
            }
            // Without this call, endTransaction rolls back both the logout and the upsert, so a
            // failure leaves the previous current account as it was.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询当前登录帐号，结果填入user
     */
    public boolean isUserLogin(Context context, UserBean user) {
        // The rows are ordered by loginTime and limited to one, so the newest flagged row fills
        // user. When nothing is flagged, user is left untouched and false is returned.
        Cursor cursor = getDb(context).query(TABLE, null, "isLogin = ?", new String[]{"1"},
                null, null, "loginTime DESC", "1");
        try {
            if (cursor.moveToFirst()) {
                fill(cursor, user);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * 注销：清除登录标记，帐号仍保留在历史中
     */
    public void userLogout(Context context) {
        // Only the flag is cleared, so the token, password and sid stay stored and the account
        // still appears in getSavedAccount.
        ContentValues values = new ContentValues();
        values.put("isLogin", 0);
        getDb(context).update(TABLE, values, "isLogin = ?", new String[]{"1"});
    }

    public void deleteByUsername(Context context, String username) {
        // This removes the whole row, including its reminder state. A username with no row deletes
        // nothing.
        getDb(context).delete(TABLE, "username = ?", new String[]{username});
    }

    /**
     * username is the primary key, so at most one row matches. The result is a new UserBean, or
     * null when there is no row.
     */
    public UserBean queryByUsername(Context context, String username) {
        Cursor cursor = getDb(context).query(TABLE, null, "username = ?", new String[]{username},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                UserBean user = new UserBean();
                fill(cursor, user);
                return user;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 所有保存的帐号，最近登录的在前
     */
    public List<UserBean> getSavedAccount(Context context) {
        List<UserBean> users = new ArrayList<UserBean>();
        // All rows come back with the newest loginTime first. Rows with equal loginTime have no
        // set order.
        Cursor cursor = getDb(context).query(TABLE, null, null, null, null, null, "loginTime DESC");
        try {
            while (cursor.moveToNext()) {
                UserBean user = new UserBean();
                fill(cursor, user);
                users.add(user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /**
     * 更新密码泄露提醒的次数和截止日期
     */
    public void updateUserLogin(Context context, UserBean user) {
        // Only the two reminder columns are written. If the username has no row, nothing is
        // changed and no row is added.
        ContentValues values = new ContentValues();
        values.put("warnCount", user.getWarnCount());
        values.put("warnEndDate", user.getWarnEndDate());
        getDb(context).update(TABLE, values, "username = ?", new String[]{user.getUsername()});
    }

    /**
     * Every column except isLogin and loginTime is copied into the bean, and getColumnIndexOrThrow
     * throws if a column is missing. A null warnCount is read back as "0", so callers always see a
     * count.
     */
    private void fill(Cursor cursor, UserBean user) {
        user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        user.setUserpwd(cursor.getString(cursor.getColumnIndexOrThrow("userpwd")));
        user.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
        user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
        user.setSid(cursor.getString(cursor.getColumnIndexOrThrow("sid")));
        user.setWarnEndDate(cursor.getString(cursor.getColumnIndexOrThrow("warnEndDate")));
        String warnCount = cursor.getString(cursor.getColumnIndexOrThrow("warnCount"));
        user.setWarnCount(warnCount == null ? "0" : warnCount);
    }

    /**
     * In this schema, warnCount is text that defaults to '0', isLogin is a 0/1 integer, and
     * loginTime holds System.currentTimeMillis milliseconds used for ordering.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "username TEXT PRIMARY KEY, "
                    + "userpwd TEXT, "
                    + "timestamp TEXT, "
                    + "token TEXT, "
                    + "sid TEXT, "
                    + "warnEndDate TEXT, "
                    + "warnCount TEXT DEFAULT '0', "
                    + "isLogin INTEGER DEFAULT 0, "
                    + "loginTime INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
