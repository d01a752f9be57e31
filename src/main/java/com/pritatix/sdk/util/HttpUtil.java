/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the response body as UTF-8
 * text only for status 200. Any other status or exception is logged and becomes null. httpGet and
 * httpPost use one timeout for both connecting and reading, and httpPostJson adds Gson parsing on
 * top. HttpUtils and LogReportHttpUtils call request directly to pass headers or separate
 * timeouts. Android forbids network access on the main thread, so callers run these on a worker
 * thread.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步HTTP请求(调用方自行切换线程)，失败返回null
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * GET请求，返回响应内容
     */
    public static String httpGet(String url, int timeout) {
        return request("GET", url, null, null, timeout, timeout);
    }

    /**
     * POST表单(a=b&c=d)，返回响应内容
     */
    public static String httpPost(String url, String params, int timeout) {
        return request("POST", url, params, null, timeout, timeout);
    }

    /**
     * POST表单，响应JSON解析为cls对象
     */
    public static <T> T httpPostJson(Class<T> cls, String url, String params, int timeout) {
        // A failed request and a failed parse both give null, so the caller cannot tell them
        // apart.
        String result = httpPost(url, params, timeout);
        if (result == null) {
            return null;
        }
        try {
            return new Gson().fromJson(result, cls);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 发起请求，HTTP 200时返回响应内容，否则返回null
     */
    static String request(String method, String url, String body, Map<String, String> headers,
                          int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            // openConnection does not connect yet. Every setting below must come before
            // getOutputStream or getResponseCode, which open the connection.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            // Caller headers are set before the POST branch, so a caller-given Content-Type is
            // replaced there by the form type.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if ("POST".equals(method)) {
                // A null body posts zero bytes. The length counts UTF-8 bytes, not characters:
                // "a=é" is 4 bytes.
                byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Content-Length is fixed to exactly this byte count and the body is streamed
                // without buffering, so the write below must send exactly data.length bytes.
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(data);
                    out.flush();
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // Every code other than 200, including other 2xx codes, returns null with the code
            // logged.
            if (code != HttpURLConnection.HTTP_OK) {
                BaseUtil.logErrorMsg(TAG, method + " " + url + " -> " + code);
                return null;
            }
            return FileUtil.readStream(conn.getInputStream());
        } catch (Exception e) {
            BaseUtil.logErrorMsg(TAG, method + " " + url + " : " + e);
            return null;
        } finally {
            // disconnect runs on success and failure alike, after the body has been fully read or
            // the error logged.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
