/*
 * Serializes objects to JSON with a new Gson per call, and builds form-encoded key=value strings
 * from maps, which HttpUtils uses for its map-based POSTs.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 对象转换工具
 */
public class ObjectUtil {

    /**
     * 对象转JSON
     */
    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * Map转表单参数 k=v&k=v (UTF-8 URL编码，忽略null值)
     */
    public static String map2HttpParams(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return sb.toString();
        }
        try {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // Entries with a null key or value are left out entirely rather than sent as the
                // text "null".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // '&' is added only between kept entries, so skipped ones leave no stray
                // separator: {a=1, b=null, c=2} gives "a=1&c=2" in map iteration order.
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // URLEncoder turns a space into '+' and '&' or '=' into %26 or %3D, so a value
                // cannot split a pair.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // On an encoding error, the pairs built so far are still returned.
            BaseUtil.logErrorMsg(ConstantUtil.TAG, e.getMessage());
        }
        return sb.toString();
    }
}
