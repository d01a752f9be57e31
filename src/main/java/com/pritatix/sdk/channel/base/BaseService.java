/*
 * Provides the shared part of a channel service. It stores the game's Activity, the game callback
 * and the game and channel numbers, then turns social login, sharing, game services, tool plugins,
 * event reports and lifecycle events into plugin lookups and forwards through the PlugManager
 * singleton. initSDK must run first, because almost every method passes mActivity on. When a
 * needed plugin is missing, most methods reply through the given callback instead of throwing,
 * while the game-service display calls only log.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.AdStatusEnum;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.GameServicePlug;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 渠道服务基类：保存游戏Activity和渠道信息，插件类接口经 PlugManager 转给插件
 */
public abstract class BaseService implements IChannelService {
    /**
     * This is the game's Activity, used as the context for every plugin call and for launching the
     * SDK page. It is null until initSDK runs.
     */
    protected Activity mActivity;
    // 游戏编号
    protected String mGame;
    // 渠道号（channelType）
    protected String mChannelNo;
    // 渠道服务当前的渠道名
    protected String mChannel;
    /**
     * Replaced by initSDK, and by socialLogin when that receives a non-null callback. Plugin login
     * results go to whichever callback is stored at the moment they arrive.
     */
    protected IPritaTixCallback mIPritaTixCallback;
    // 配置加载完成后由子类置为true
    protected boolean isServiceInit = false;

    /**
     * The game and channel numbers are copied once from SdkConfigManager here, so later changes to
     * that config are not seen by this service.
     */
    public void initSDK(Activity activity, IPritaTixCallback callback) {
        mActivity = activity;
        mIPritaTixCallback = callback;
        mGame = SdkConfigManager.getInstanse().getGame();
        mChannelNo = SdkConfigManager.getInstanse().getChannelNo();
    }

    /**
     * 切换渠道
     */
    public void setChannel(String channel) {
        mChannel = channel;
    }

    @Override
    public boolean isInit() {
        return isServiceInit;
    }

    @Override
    public void destroy() {
        // Clears the DialogStack. Plugins are not notified here; that happens in onDestroy.
        DialogStack.getInstance().clear();
    }

    /**
     * 打开SDK网页，objectName为JS交互对象的类名（可为空）
     */
    public void openSDKActivity(String objectName, String url, String userInfo, Bundle extras) {
        // Extras are copied first, so the url, objectName and userInfo keys written below win over
        // any same-named extras. A null objectName makes SdkActivity skip the script object. The
        // page is started for result with request code 1, so its result arrives at the game
        // Activity's onActivityResult.
        Bundle bundle = new Bundle();
        if (extras != null) {
            bundle.putAll(extras);
        }
        bundle.putString("url", url);
        bundle.putString("objectName", objectName);
        bundle.putString("userInfo", userInfo);

        Intent intent = new Intent();
        intent.setClass(mActivity, SdkActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 1);
    }

    @Override
    public void showWebView(String route) {
        // route must not be null. A slash is added only when route lacks one, so with account base
        // B both "help" and "/help" give "B/help".
        String url = SdkConfigManager.getInstanse().getAccountUrl() + (route.startsWith("/") ? route : "/" + route);
        openSDKActivity(null, url, null, null);
    }

    /************************ 第三方登录 *********************************/
    @Override
    public void qqLogin(IPritaTixCallback callback) {
        socialLogin(SdkConstant.SOCIAL_PLUG_QQ, callback);
    }

    @Override
    public void wxLogin(IPritaTixCallback callback) {
        socialLogin(SdkConstant.SOCIAL_PLUG_WX, callback);
    }

    private void socialLogin(String plugName, IPritaTixCallback callback) {
        // A null callback keeps the one stored by initSDK instead of clearing it.
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName);
        // Without the plugin the game still gets a login result: a LoginBackBean with status "2"
        // and the localized failure memo. Nothing is sent if no callback is stored.
        if (plug == null) {
            LoginBackBean backBean = new LoginBackBean();
            backBean.setStatus("2");
            backBean.setMemo(ResUtil.getString(mActivity, "lt_login_fail_msg"));
            if (mIPritaTixCallback != null) {
                mIPritaTixCallback.loginCallBack(backBean.objToStr());
            }
            return;
        }
        // The plugin's result string is forwarded unchanged. mIPritaTixCallback is read when the
        // result arrives, not when login starts.
        plug.login(mActivity, new Callable<String>() {
            @Override
            public void call(String result) {
                if (mIPritaTixCallback != null) {
                    mIPritaTixCallback.loginCallBack(result);
                }
            }
        });
    }

    /************************ 分享 *********************************/
    @Override
    public void share(String platform, String paramsJson, Callable<String> callback) {
        // When the plugin is missing, the callback is called directly, so it must be non-null
        // then. The reply is a status "2" JSON carrying the localized invalid-way text.
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(platform);
        if (plug == null) {
            callback.call(failJson(ResUtil.getString(mActivity, "lt_share_way_invalid_msg")));
            return;
        }
        plug.share(mActivity, paramsJson, callback);
    }

    @Override
    public void invite(String platform, String paramsJson, Callable<String> callback) {
        // Uses the same lookup and the same failure reply as share, keyed by the platform name.
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(platform);
        if (plug == null) {
            callback.call(failJson(ResUtil.getString(mActivity, "lt_share_way_invalid_msg")));
            return;
        }
        plug.invite(mActivity, paramsJson, callback);
    }

    /************************ 游戏服务 *********************************/
    @Override
    public void connect(String channel, Callable<Integer> callback) {
        // The plugin is looked up by channel name. A miss reports GameServicePlug.STATE_FAIL
        // through the callback, which must then be non-null.
        GameServicePlug plug = PlugManager.getInstance().getGameServicePlug(channel);
        if (plug == null) {
            callback.call(GameServicePlug.STATE_FAIL);
            return;
        }
        plug.connect(mActivity, callback);
    }

    @Override
    public void disconnect(String channel, Callable<Integer> callback) {
        // Mirrors connect, including the STATE_FAIL reply on a miss.
        GameServicePlug plug = PlugManager.getInstance().getGameServicePlug(channel);
        if (plug == null) {
            callback.call(GameServicePlug.STATE_FAIL);
            return;
        }
        plug.disconnect(mActivity, callback);
    }

    @Override
    public void showLeaderboards(String id) {
        // Unlike connect, this uses whichever game-service plugin PlugManager reports as
        // connected, so a connect must have succeeded first. Otherwise the call is logged and
        // dropped, with no reply to the caller.
        GameServicePlug plug = PlugManager.getInstance().getConnectedGameServicePlug();
        if (plug == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "showLeaderboards: 未连接游戏服务");
            return;
        }
        plug.showLeaderboards(mActivity, id);
    }

    @Override
    public void submitScore(String id, String param, long score) {
        // submitScore, unlockAchievement and showAchievements have the same connected-plugin
        // requirement and silent drop as showLeaderboards.
        GameServicePlug plug = PlugManager.getInstance().getConnectedGameServicePlug();
        if (plug == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "submitScore: 未连接游戏服务");
            return;
        }
        plug.submitScore(mActivity, id, param, score);
    }

    @Override
    public void unlockAchievement(String id, String param, int value) {
        GameServicePlug plug = PlugManager.getInstance().getConnectedGameServicePlug();
        if (plug == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "unlockAchievement: 未连接游戏服务");
            return;
        }
        plug.unlockAchievement(mActivity, id, param, value);
    }

    @Override
    public void showAchievements(String id) {
        GameServicePlug plug = PlugManager.getInstance().getConnectedGameServicePlug();
        if (plug == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "showAchievements: 未连接游戏服务");
            return;
        }
        plug.showAchievements(mActivity, id);
    }

    /************************ 工具插件 *********************************/
    @Override
    public void request(String plugName, String params, final Callable<String> callback) {
        // This lookup also takes mActivity, unlike the other plugin lookups. A miss replies with a
        // status "2" JSON whose msg is the not-configured prefix followed by plugName.
        ToolPlug plug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
        if (plug == null) {
            callback.call(failJson("未配置" + plugName));
            return;
        }
        // Adapts the plugin's Object result to a String: null stays null, and anything else goes
        // through String.valueOf, so Integer 3 becomes "3".
        plug.start(mActivity, new Callable<Object>() {
            @Override
            public void call(Object result) {
                callback.call(result == null ? null : String.valueOf(result));
            }
        }, params);
    }

    @Override
    public void start(String plugName, Callable<Object> callback, String data) {
        ToolPlug plug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
        if (plug == null) {
            // Here a miss replies with AdStatusEnum.ERROR's value instead of JSON. On the plugin
            // path, Object results pass through unconverted.
            callback.call(AdStatusEnum.ERROR.getValue());
            return;
        }
        plug.start(mActivity, callback, data);
    }

    /************************ 上报 *********************************/
    @Override
    public void loginReport(String data, IPritaTixCallback callback) {
        // Sends data to every registered monitor plugin under the fixed event name "loginReport",
        // skipping null entries. Nothing is reported back.
        for (MonitorPlug monitorPlug : PlugManager.getInstance().getMonitorPlugs().values()) {
            if (monitorPlug != null) {
                monitorPlug.eventReport("loginReport", data);
            }
        }
    }

    /**
     * 上报事件，eventType为监控插件名，key为事件名
     */
    @Override
    public void eventReport(String eventType, String key, String jsonMsg, Callable<Object> callback) {
        // eventType is the map key of the monitor plugin, and key is the event name. callback may
        // be null on both paths.
        MonitorPlug monitorPlug = PlugManager.getInstance().getMonitorPlugs().get(eventType);
        if (monitorPlug == null) {
            if (callback != null) {
                callback.call(failJson("未配置" + eventType));
            }
            return;
        }
        monitorPlug.eventReport(key, jsonMsg);
        if (callback != null) {
            // The reply is sent as soon as the plugin's eventReport returns and carries key as msg
            // with status "1". It holds no outcome from the plugin.
            callback.call(resultJson("1", key));
        }
    }

    /**
     * 向指定的监控插件上报事件
     */
    public void eventReport(String plugName, String event, String json) {
        // Unlike the four-argument overload, this leaves plugin lookup and any missing plugin to
        // PlugManager and returns no reply.
        PlugManager.getInstance().eventReport(plugName, event, json);
    }

    /************************ 信息 *********************************/
    @Override
    public String getPropertiesValue(String key) {
        return PropertiesUtil.getPropertiesValue(key);
    }

    @Override
    public String getDeviceInfo() {
        // The LinkedHashMap keeps the keys in the order they are put. Each value comes from
        // PhoneUtil, Build or SdkConfigManager, and all of them read device state at call time.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("terminInfo", PhoneUtil.getDeviceMODEL());
        info.put("osVer", Build.VERSION.RELEASE);
        info.put("imei", PhoneUtil.getImei(mActivity));
        info.put("mac", PhoneUtil.getMac(mActivity));
        info.put("serial", PhoneUtil.getUniqueSerial(mActivity));
        info.put("language", PhoneUtil.getLanguage(mActivity));
        info.put("oaid", SdkConfigManager.getInstanse().getOaid());
        return JsonUtil.getInstance().toJson(info);
    }

    private String failJson(String msg) {
        // Failure replies use status "2", while the success path of eventReport uses "1".
        return resultJson("2", msg);
    }

    private String resultJson(String status, String msg) {
        // Example: resultJson("2", "x") gives a JSON object with status "2" and msg "x".
        Map<String, String> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("msg", msg);
        return JsonUtil.getInstance().toJson(result);
    }

    /************************ 生命周期 *********************************/
    @Override
    public void onStart() {
        // 只保留顶层Dialog显示
        DialogStack.getInstance().onStart(mActivity);
        // Plugins are notified after the dialog stack has been restored.
        PlugManager.getInstance().onStart();
    }

    @Override
    public void onResume() {
        // From here on, each lifecycle method forwards straight to PlugManager and does no work of
        // its own.
        PlugManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        PlugManager.getInstance().onPause();
    }

    @Override
    public void onStop() {
        PlugManager.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        PlugManager.getInstance().onRestart();
    }

    @Override
    public void onDestroy() {
        PlugManager.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlugManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored game Activity is passed along with the result, and that includes results for
        // request code 1 from openSDKActivity.
        PlugManager.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlugManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionUtil, not to the plugins.
        PermissionUtil.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }
}
