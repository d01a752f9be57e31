/*
 * Formats and parses dates with a new SimpleDateFormat in the US locale on every call, so no
 * formatter is shared between threads.
 */
package com.pritatix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 紧凑日期格式 yyyyMMdd
     */
    public static String getDateStrCompact(Date date) {
        return getTimeFormat(date, "yyyyMMdd");
    }

    /**
     * 按格式解析日期，为空或格式错误时返回null
     */
    public static Date getDateFromString(String str, String pattern) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            // Any parse error is caught and turned into null, just like an empty input.
            return new SimpleDateFormat(pattern, Locale.US).parse(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按格式输出日期
     */
    public static String getTimeFormat(Date date, String pattern) {
        // Unlike parsing, nothing is caught here, so a null date or an invalid pattern throws to
        // the caller.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
