/*
 * Receives a login or logout result string after a prompt closes.
 */
package com.pritatix.sdk.callback;

/**
 * 登录流程中提示框关闭后的监听
 */
public interface IOnLoginListener {

    void onLogin(String result);

    void onLogout(String result);
}
