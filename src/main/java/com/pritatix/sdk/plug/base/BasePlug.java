/*
 * Base for plugins. init stores the application Context and initOnActivity stores the game
 * Activity in protected fields for subclasses. Every lifecycle hook is an empty default, so a
 * plugin overrides only what it needs. PlugManager calls init once on load and initOnActivity
 * after configuration, and calls initOnActivity again from getToolPlug when the Activity changes.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 插件基类：由 PlugManager 按 settings 的 plugs 反射加载（需public无参构造）
 * 插件自己的配置可从 SdkConfigManager.getPlugConfig(插件名) 读取
 */
public abstract class BasePlug {
    protected Context mContext;
    protected Activity mActivity;

    /**
     * 应用启动时初始化
     */
    public void init(Context context) {
        // A subclass that overrides this or initOnActivity should call super, or the stored field
        // stays null.
        mContext = context;
    }

    /**
     * 配置加载完成后绑定游戏Activity
     */
    public void initOnActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        // Null until initOnActivity has run.
        return mActivity;
    }

    /************************ 生命周期，需要的插件覆盖 *********************************/
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
