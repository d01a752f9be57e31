package com.pritatix.sdk.util;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * SDK 配置，读取 assets 下的 pritatix.properties（只加载一次）
 */
public class PropertiesUtil {

    public static final String PROPERTIES_FILE = "pritatix.properties";

    public static final String GAME = "game";
    public static final String CHANNEL_TYPE = "channelType";
    public static final String SDK_VERSION_NAME = "sdkVersionName";

    private static Properties sProperties;

    public static synchronized void defaultProperties(Context context) {
        if (sProperties != null) {
            return;
        }
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open(PROPERTIES_FILE);
            properties.load(new InputStreamReader(is, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        sProperties = properties;
    }

    /**
     * 没有该配置时返回null
     */
    public static String getPropertiesValue(String key) {
        if (sProperties == null || key == null) {
            return null;
        }
        return sProperties.getProperty(key);
    }

    /**
     * 按分隔符拆分的配置值，没有该配置时返回null
     */
    public static String[] getPropertiesValues(String key, String separator) {
        String value = getPropertiesValue(key);
        if (value == null) {
            return null;
        }
        String[] values = value.split(separator);
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }
}
