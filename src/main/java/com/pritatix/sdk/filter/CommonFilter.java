/*
 * Lazily created singleton that cleans result JSON before it goes to the game. loginCallBackFilter
 * parses a login object, collects each key whose value reads as empty or as the text null, and
 * removes those keys. Input that does not parse as a JSON object is returned unchanged.
 */
package com.pritatix.sdk.filter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 回调给游戏前的结果过滤
 */
public class CommonFilter {
    private static volatile CommonFilter _instance = null;

    public static CommonFilter getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // other threads.
        if (_instance == null) {
            synchronized (CommonFilter.class) {
                if (_instance == null) {
                    _instance = new CommonFilter();
                }
            }
        }
        return _instance;
    }

    private CommonFilter() {
    }

    /**
     * 登录成功结果：去掉空值字段（空串或 String.valueOf(null) 得到的 "null"）
     */
    public String loginCallBackFilter(String loginJson) {
        try {
            JSONObject json = new JSONObject(loginJson);
            List<String> emptyKeys = new ArrayList<>();
            // Keys are collected first and removed after the loop, because removing entries while
            // iterating keys() would break the iterator.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns JSON null into the text null and numbers into text, e.g.
                // {"a":"","b":null,"c":0} loses a and b but keeps c.
                String value = json.optString(key);
                if (value.isEmpty() || "null".equals(value)) {
                    emptyKeys.add(key);
                }
            }
            for (String key : emptyKeys) {
                json.remove(key);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return loginJson;
        }
    }
}
