package com.pritatix.sdk.util;

/**
 * SDK通用常量
 */
public class ConstantUtil {

    /**
     * 日志TAG
     */
    public static final String TAG = "com.pritatix.sdk";
}
