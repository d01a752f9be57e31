/*
 * Declares the game-side callback for login, logout, pay and quit results, each passed as a
 * string.
 */
package com.pritatix.sdk.callback;

/**
 * 游戏侧回调，参数均为JSON字符串
 */
public interface IPritaTixCallback {

    void loginCallBack(String result);

    void loginOutCallBack(String result);

    void payCallBack(String result);

    void quitCallBack(String result);
}
