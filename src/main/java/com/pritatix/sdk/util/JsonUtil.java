/*
 * Wraps one shared Gson instance, created lazily through a holder class, to turn JSON into a typed
 * object or a map and objects into JSON. On the parsing side, null input or any parse error
 * becomes null.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON工具(Gson)，解析失败返回null
 */
public class JsonUtil {

    private final Gson mGson = new Gson();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        return JsonUtilHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE exactly once, on the first getInstance call,
     * without explicit locking.
     */
    private static class JsonUtilHolder {
        private static final JsonUtil INSTANCE = new JsonUtil();
    }

    /**
     * JSON解析为对象，为空或格式错误时返回null
     */
    public <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return mGson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson(Object obj) {
        return mGson.toJson(obj);
    }

    /**
     * JSON解析为Map，为空或格式错误时返回null
     */
    public static Map<String, Object> fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            // TypeToken keeps the generic Map type. Gson then maps JSON numbers to Double, nested
            // objects to maps and arrays to lists.
            return getInstance().mGson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
