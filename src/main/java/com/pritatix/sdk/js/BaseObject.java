/*
 * Base for objects exposed to page JavaScript: it holds the hosting Activity, its WebView and the
 * current user so subclasses can act on them.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.webkit.WebView;

import com.pritatix.sdk.bean.UserBean;

/**
 * Javascript 与 Android 交互对象的基类，由 SdkActivity 按类名创建
 */
public class BaseObject {
    // 承载页面的 SdkActivity
    protected Activity activity;
    protected WebView webView;
    protected UserBean userBean;

    /**
     * Only stores the three references; nothing is registered with the WebView here.
     */
    public BaseObject(Activity activity, WebView webView, UserBean userBean) {
        this.activity = activity;
        this.webView = webView;
        this.userBean = userBean;
    }
}
