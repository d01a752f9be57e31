/*
 * Holds the decrypted SDK configuration: service URLs and flags as strings, plus name/value lists
 * for URL APIs, channels, plugins, payment ways and resource values. Only token has a setter,
 * because it is computed locally, and every other field is read-only after parsing. Finding one
 * entry means scanning a list by name.
 */
package com.pritatix.sdk.bean;

import java.util.List;

/**
 * SDK配置（解密后的JSON）
 */
public class SdkConfig {
    // 本地计算的校验值
    private String token;
    private String payUrl;
    private String loginUrl;
    private String accountUrl;
    private String kernelUrl;
    private String logUrl;
    private String helpUrl;
    private String bbsUrl;
    private String recordBattery;
    private String checkSim;

    /**
     * Each list keeps the JSON order and stays null when the key is absent. Nothing here merges
     * entries that share a name.
     */
    private List<Config> urlApis;
    private List<Config> channels;
    private List<Config> plugs;
    private List<Config> payWays;
    private List<Config> resValues;

    public SdkConfig() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getKernelUrl() {
        return kernelUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public String getRecordBattery() {
        return recordBattery;
    }

    public String getCheckSim() {
        return checkSim;
    }

    public List<Config> getUrlApis() {
        return urlApis;
    }

    public List<Config> getChannels() {
        return channels;
    }

    public List<Config> getPlugs() {
        return plugs;
    }

    public List<Config> getPayWays() {
        return payWays;
    }

    public List<Config> getResValues() {
        return resValues;
    }

    /**
     * 配置项 name -> value
     */
    public static class Config {
        /**
         * Config is a static nested class, so it can be built without an SdkConfig instance. name
         * and value have no setters.
         */
        private String name;
        private String value;

        public Config() {
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
