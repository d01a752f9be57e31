/*
 * Declares every operation the game calls on a channel implementation: account flows, payment,
 * customer help, reporting, information lookups, plugin features such as sharing and game
 * services, and Activity lifecycle forwarding. Account, payment, help and report calls answer
 * through IPritaTixCallback. Plugin and extension queries answer through the generic Callable,
 * typed per call. The lifecycle methods carry the same names and parameters as the Activity
 * callbacks, so an implementation sees each event only if the host Activity forwards it.
 */
package com.pritatix.sdk.channel.base;

import android.content.Intent;
import android.content.res.Configuration;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;

/**
 * 渠道服务接口：游戏（AppActivity）通过 PritatixSDK.getInstance() 调用
 */
public interface IChannelService {

    /************************ 账号 *********************************/
    void login(IPritaTixCallback callback);

    void qqLogin(IPritaTixCallback callback);

    void wxLogin(IPritaTixCallback callback);

    void fastRegister(IPritaTixCallback callback);

    /**
     * Takes the login result as a JSON string and has no callback, unlike the other account calls.
     */
    void loginNotify(String json);

    /**
     * Returns a boolean as well as taking a callback, so the caller gets an immediate answer
     * besides any asynchronous one; quit has the same shape.
     */
    boolean logout(IPritaTixCallback callback);

    void switchAccount(IPritaTixCallback callback);

    void accountCenter(IPritaTixCallback callback);

    void activate(IPritaTixCallback callback);

    void protocol(IPritaTixCallback callback);

    boolean quit(IPritaTixCallback callback);

    /************************ 支付 *********************************/
    void pay(String payInfo, IPritaTixCallback callback);

    /************************ 客服 *********************************/
    void helper(String data, String roleName, String zone, IPritaTixCallback callback);

    void showHelpPage();

    /************************ 上报 *********************************/
    void loginReport(String data, IPritaTixCallback callback);

    void createRoleReport(String data, IPritaTixCallback callback);

    void levelUpReport(String data, IPritaTixCallback callback);

    /**
     * The result type is left open as Object, unlike the String-typed plugin callbacks below.
     */
    void eventReport(String eventType, String key, String jsonMsg, Callable<Object> callback);

    /************************ 信息 *********************************/
    String getPropertiesValue(String key);

    String getDeviceInfo();

    /**
     * The channel name and key together select the value, which is delivered as a string through
     * the callback.
     */
    void getChannelExtInfo(String channelName, String key, Callable<String> callback);

    /************************ 插件 *********************************/
    void share(String platform, String paramsJson, Callable<String> callback);

    void invite(String platform, String paramsJson, Callable<String> callback);

    /**
     * The Integer callback type matches GameServicePlug.connect and disconnect, whose state codes
     * are STATE_FAIL, STATE_DISCONNECTED and STATE_CONNECTED.
     */
    void connect(String channel, Callable<Integer> callback);

    void disconnect(String channel, Callable<Integer> callback);

    void showLeaderboards(String id);

    void submitScore(String id, String param, long score);

    void unlockAchievement(String id, String param, int value);

    void showAchievements(String id);

    void request(String plugName, String params, Callable<String> callback);

    /**
     * Parameter order puts the callback before the data, the same order ToolPlug.start uses.
     */
    void start(String plugName, Callable<Object> callback, String data);

    void showWebView(String route);

    /************************ 状态 *********************************/
    boolean isInit();

    void destroy();

    /************************ 生命周期 *********************************/
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
