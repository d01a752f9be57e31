/*
 * Collects the shared device and app fields for a log report, and posts a report in the background
 * without waiting for or using the reply. getSDKParams gathers the game, channel, OS, device and
 * package version values into a map. doReport URL-encodes a caller-built info string and the game
 * name into a form body and sends it on a new thread through HttpUtil.request.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志上报
 */
public class LogReportHttpUtils {

    private static final String TAG = "LogReportHttpUtils";

    private static final int TIMEOUT = 5 * 1000;

    /**
     * 日志公共参数，失败返回null
     */
    public static Map<String, String> getSDKParams(Context context, String game, String gameCode, String channelNo) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("game", game);
            params.put("gameCode", gameCode);
            params.put("channelNo", channelNo);
            params.put("os", "1");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("phoneModel", Build.MODEL);
            params.put("packageName", context.getPackageName());
            params.put("versionCode", String.valueOf(ApkUtil.getVersionCode(context)));
            params.put("versionName", ApkUtil.getVersionName(context));
            // time is the epoch milliseconds at the moment the map is built, not when it is sent.
            params.put("time", String.valueOf(System.currentTimeMillis()));
            return params;
        } catch (Exception e) {
            // Any exception while collecting the values discards the whole map, and null is
            // returned.
            BaseUtil.logErrorMsg(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 异步上报日志(params=json&game=game)，不关心结果
     */
    public static void doReport(Context context, final String url, String jsonInfo, String game) {
        final String body;
        try {
            // Null inputs are encoded as empty values, so the body always carries both the params
            // and game fields.
            body = "params=" + URLEncoder.encode(jsonInfo == null ? "" : jsonInfo, "UTF-8")
                    + "&game=" + URLEncoder.encode(game == null ? "" : game, "UTF-8");
        } catch (Exception e) {
            BaseUtil.logErrorMsg(TAG, e.getMessage());
            return;
        }
        // Each report gets its own new thread, outside HttpUtils' pool. The 5-second connect and
        // read timeouts limit each wait.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.request("POST", url, body, null, TIMEOUT, TIMEOUT);
                // The result is only logged at debug level. A null means the post failed, and
                // nothing retries it.
                BaseUtil.logDebugMsg(TAG, "doReport " + url + " : " + result);
            }
        }).start();
    }
}
