/*
 * Declares the channel-side notifications for register, login, pay, cancel, logout and quit. Each
 * passes a data string together with the game's IPritaTixCallback, so an implementation can
 * forward the result.
 */
package com.pritatix.sdk.callback;

/**
 * 渠道服务的结果通知（转给插件）
 */
public interface CallBackService {

    void registerCallBack(String data, IPritaTixCallback callback);

    void loginCallBack(String data, IPritaTixCallback callback);

    void payCallBack(String data, IPritaTixCallback callback);

    void cancelCallBack(String data, IPritaTixCallback callback);

    void logoutCallBack(String data, IPritaTixCallback callback);

    void quitCallBack(String data, IPritaTixCallback callback);
}
