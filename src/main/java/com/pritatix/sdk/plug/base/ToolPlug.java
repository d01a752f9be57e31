package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * 工具插件（客服、广告、请求等）：统一由 start 启动，状态经 callback 返回（广告为 AdStatusEnum 的值）
 */
public abstract class ToolPlug extends BasePlug {

    /**
     * @param callback 可为null
     */
    public abstract void start(Activity activity, Callable<Object> callback, String data);
}
