/*
 * Abstract plugin for a game-services provider. connect and disconnect report one of the state
 * codes through the callback. isConnected lets PlugManager pick the connected plug, and the
 * leaderboard and achievement calls each take the Activity they show their UI on.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * 游戏服务插件：连接后提供排行榜和成就
 */
public abstract class GameServicePlug extends BasePlug {
    // connect / disconnect 回调的状态码
    public static final int STATE_FAIL = -1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    public abstract void connect(Activity activity, Callable<Integer> callback);

    public abstract void disconnect(Activity activity, Callable<Integer> callback);

    public abstract boolean isConnected();

    public abstract void showLeaderboards(Activity activity, String id);

    public abstract void submitScore(Activity activity, String id, String param, long score);

    public abstract void unlockAchievement(Activity activity, String id, String param, int value);

    public abstract void showAchievements(Activity activity, String id);
}
