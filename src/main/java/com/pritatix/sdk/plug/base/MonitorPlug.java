/*
 * PlugManager forwards register, login, pay and logout data to every loaded monitor plug, but
 * sends eventReport only to the plug named in the call.
 */
package com.pritatix.sdk.plug.base;

/**
 * 监控（统计）插件：接收注册、登录、支付、注销结果和自定义事件
 */
public abstract class MonitorPlug extends BasePlug {

    public abstract void register(String data);

    public abstract void login(String data);

    public abstract void pay(String data);

    public abstract void logout(String data);

    public abstract void eventReport(String event, String data);
}
