/*
 * Abstract plugin for social features: login, share and invite each take the Activity and return a
 * string through the callback, and PlugManager.getSocialPlug finds it by name.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * 社交插件（SdkConstant.SOCIAL_PLUG_QQ / SOCIAL_PLUG_WX）：第三方登录、分享、邀请
 */
public abstract class SocialPlug extends BasePlug {

    /**
     * @param callback 登录结果JSON，原样回调给游戏的 loginCallBack
     */
    public abstract void login(Activity activity, Callable<String> callback);

    public abstract void share(Activity activity, String params, Callable<String> callback);

    public abstract void invite(Activity activity, String params, Callable<String> callback);
}
