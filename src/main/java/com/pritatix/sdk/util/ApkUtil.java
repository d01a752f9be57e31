/*
 * Reads facts about the running app from PackageManager and ApplicationInfo: version code and
 * name, installed APK size and an MD5 fingerprint of the signing certificate. Each method catches
 * every exception and falls back to a fixed value (0, "" or null), so callers never see a failure,
 * only the fallback.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.security.MessageDigest;

/**
 * 应用包信息
 */
public class ApkUtil {

    /**
     * Uppercase hex digits indexed by a 4-bit value.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * versionCode，获取失败返回0
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int versionCode field is used, which does not include the upper bits of the long
            // version code on newer platforms.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * versionName，获取失败返回""
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 安装包大小(字节)，获取失败返回0
     */
    public static long getApkSize(Context context) {
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            if (sourceDir == null) {
                return 0;
            }
            // File.length gives 0 when the path does not exist, matching the failure value.
            return new File(sourceDir).length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 安装包签名证书的MD5(32位大写)，获取失败返回null
     */
    public static String getApkFileSign(Context context) {
        try {
            // GET_SIGNATURES returns the package's signing certificates; only the first is hashed
            // below when there are several.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // MD5 yields 16 bytes, so the hex output is 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble comes first and is masked after the shift because byte is
                // signed: 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0f is 10, giving 'A', then -85 &
                // 0x0f gives 'B'.
                out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
