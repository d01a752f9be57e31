package com.pritatix.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * 按名称查找资源
 */
public class ResUtil {

    /**
     * 找不到时返回0
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, "layout", name);
    }

    /**
     * 图片：先找mipmap，没有再找drawable
     */
    public static int getMipmapId(Context context, String name) {
        int id = getResId(context, "mipmap", name);
        if (id == 0) {
            id = getResId(context, "drawable", name);
        }
        return id;
    }

    /**
     * 字符串资源，找不到时返回""
     */
    public static String getString(Context context, String name) {
        int id = getResId(context, "string", name);
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }

    /**
     * assets/dir/fileName 的地址；checkLocal 为 true 时，files/dir/fileName 存在则优先使用它
     */
    public static String getAssetFileUri(Context context, String dir, String fileName, boolean checkLocal) {
        if (checkLocal) {
            File localFile = new File(context.getFileStreamPath(dir), fileName);
            if (localFile.exists()) {
                return "file://" + localFile.getAbsolutePath();
            }
        }
        return "file:///android_asset/" + dir + "/" + fileName;
    }
}
