/*
 * Hosts one WebView that fills the activity, turns on JavaScript and DOM storage, and loads the
 * "url" extra. When the "objectName" extra is non-empty, that class is built by reflection from
 * this activity, the WebView and a UserBean parsed from "userInfo", and is exposed to page scripts
 * before the page loads. Back presses walk the page history before closing.
 */
package com.pritatix.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.JsonUtil;

/**
 * SDK网页：加载 url，objectName 不为空时按 (Activity, WebView, UserBean) 创建JS交互对象
 */
public class SdkActivity extends Activity {
    // 页面中JS交互对象的名字
    private static final String JS_OBJECT_NAME = "jsObject";
    /**
     * Set in onCreate and used by onBackPressed and onDestroy, so both assume onCreate has run.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        String objectName = getIntent().getStringExtra("objectName");
        String userInfo = getIntent().getStringExtra("userInfo");
        if (!TextUtils.isEmpty(objectName)) {
            try {
                UserBean userBean = JsonUtil.getInstance().fromJson(userInfo, UserBean.class);
                // The class needs a public constructor declared with exactly (Activity, WebView,
                // UserBean), because getConstructor matches declared parameter types.
                Object jsObject = Class.forName(objectName)
                        .getConstructor(Activity.class, WebView.class, UserBean.class)
                        .newInstance(this, mWebView, userBean);
                // Added before loadUrl so the object is already in place for the first page.
                mWebView.addJavascriptInterface(jsObject, JS_OBJECT_NAME);
            } catch (Exception e) {
                // Any failure here, such as an unknown class, a missing constructor or bad JSON,
                // is only printed, and the page still loads without the script object.
                e.printStackTrace();
            }
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
