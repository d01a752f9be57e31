package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 字符串类型的 SharedPreferences 读写（指定文件名）
 */
public class PreferencesUtil {

    public static void savePreferences(Context context, String fileName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    /**
     * 没有保存时返回""
     */
    public static String getPreferences(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void deletePreferences(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }
}
