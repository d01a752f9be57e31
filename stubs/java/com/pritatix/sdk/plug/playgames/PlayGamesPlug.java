/*
 * Game-service plug "PlayGames": each method except isConnected logs to asked and stdout; connect
 * succeeds only when the plug config holds a non-empty appId; it keeps the best score per
 * leaderboard and a running step sum per achievement, and shows them in an AlertDialog, filtered
 * by id, or all of them when id is empty.
 */
package com.pritatix.sdk.plug.playgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.GameServicePlug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Games Services (sign-in, leaderboards, achievements), which needs Google Play.
 * Plug name "PlayGames". It records each request in {@link #asked}; connect succeeds only when the plug
 * config has an appId; it keeps each leaderboard's best score and each achievement's steps, and shows them
 * in a plain window as the Play Games UI would.
 */
public class PlayGamesPlug extends GameServicePlug {
    public static final String NAME = "PlayGames";

    // 收到的请求，按顺序（方法名 参数）
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    private boolean mConnected = false;
    // 排行榜id -> 最好成绩
    private final Map<String, Long> mScores = new LinkedHashMap<>();
    // 成就id -> 累计步数
    private final Map<String, Integer> mAchievements = new LinkedHashMap<>();

    private static void record(String line) {
        asked.add(line);
        System.out.println("[" + NAME + "] " + line);
    }

    @Override
    public void connect(Activity activity, Callable<Integer> callback) {
        record("connect");
        Object appId = SdkConfigManager.getInstanse().getPlugConfig(NAME).get("appId");
        mConnected = appId != null && !TextUtils.isEmpty(String.valueOf(appId));
        callback.call(mConnected ? STATE_CONNECTED : STATE_FAIL);
    }

    @Override
    public void disconnect(Activity activity, Callable<Integer> callback) {
        record("disconnect");
        mConnected = false;
        callback.call(STATE_DISCONNECTED);
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void showLeaderboards(Activity activity, String id) {
        record("showLeaderboards " + id);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> e : mScores.entrySet()) {
            if (TextUtils.isEmpty(id) || id.equals(e.getKey())) {
                sb.append(e.getKey()).append(": ").append(e.getValue()).append("\n");
            }
        }
        show(activity, "排行榜 " + (id == null ? "" : id), sb.length() == 0 ? "暂无成绩" : sb.toString().trim());
    }

    @Override
    public void submitScore(Activity activity, String id, String param, long score) {
        record("submitScore " + id + " " + param + " " + score);
        Long best = mScores.get(id);
        if (best == null || score > best) {
            mScores.put(id, score);
        }
    }

    @Override
    public void unlockAchievement(Activity activity, String id, String param, int value) {
        record("unlockAchievement " + id + " " + param + " " + value);
        Integer steps = mAchievements.get(id);
        mAchievements.put(id, (steps == null ? 0 : steps) + value);
    }

    @Override
    public void showAchievements(Activity activity, String id) {
        record("showAchievements " + id);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : mAchievements.entrySet()) {
            if (TextUtils.isEmpty(id) || id.equals(e.getKey())) {
                sb.append(e.getKey()).append(": ").append(e.getValue()).append("\n");
            }
        }
        show(activity, "成就 " + (id == null ? "" : id), sb.length() == 0 ? "暂无成就" : sb.toString().trim());
    }

    private void show(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("关闭", null).show();
    }
}
