/*
 * isFastClick debounces taps with one process-wide timestamp shared by all callers. The log
 * helpers wrap android.util.Log and turn a null message into the text null.
 */
package com.pritatix.sdk.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * 基础工具：防重复点击、日志
 */
public class BaseUtil {

    /**
     * 两次点击的最小间隔(毫秒)
     */
    private static final long MIN_CLICK_DELAY_TIME = 500;

    /**
     * Starts at minus the interval, so the first call returns false even right after boot, when
     * elapsedRealtime is near 0.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * 是否快速重复点击，是则调用方直接返回
     */
    public static synchronized boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        // With the last accepted tap at 1000 ms, a tap at 1400 returns true and keeps the old
        // time, while one at 1500 passes and becomes the new reference.
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
