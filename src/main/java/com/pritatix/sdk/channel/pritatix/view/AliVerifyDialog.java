/*
 * Shows a non-cancelable dialog fragment holding a WebView that loads a captcha page, and hands
 * the page's result back to a caller. showAliVerify stores the callback and adds the dialog. When
 * the dialog builds its view, initViewAction configures the WebView, registers a bridge object
 * under the name jsObject and loads the page. The page reports back through that bridge, and a
 * result or a close request leads to dismiss, which tears the WebView down and clears mWebView.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;
import com.pritatix.sdk.view.LWebView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliVerifyDialog {

    private static final String ALI_VERIFY_URL = "https://static.captcha-host.example/SDKCaptcha/AliCaptcha.html";

    private Activity mActivity;
    private LWebView mWebView;
    /**
     * Stored by showAliVerify before the dialog is added, so it is already set when initWebview
     * hands it to the bridge object.
     */
    private Callable mCallable;
    private CustomScaleDialog mDialog;

    public AliVerifyDialog(Activity activity) {
        this.mActivity = activity;
    }

    // 显示阿里验证码Dialog
    public void showAliVerify(final Callable callable) {
        // Only one dialog is kept per instance: a previous one is dismissed before mDialog is
        // replaced.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        mCallable = callable;
        mDialog = CustomScaleDialog.newInstance(mActivity,
                1);
        mDialog.setLayoutRatio(0.8f, 0.3f, 0.45f, 0.5f);
        mDialog.setContentView("lt_ali_verify_dialog", true);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                initViewAction(view, orientation);
            }
        });
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the dialog not being restored with that state.
        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
        transaction.add(mDialog, "aliVerifyDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Runs from the dialog's create-view listener, so it runs each time the dialog builds its
     * view. The WebView is configured before loadUrl so the bridge already exists when the page's
     * script runs.
     */
    public void initViewAction(View view, int position) {
        mWebView = (LWebView) view
                .findViewById(ResUtil.getResId(
                        mActivity, "id", "ali_verify_webview"));
        initWebview();
        mWebView.loadUrl(ALI_VERIFY_URL);
        mWebView.setCanScroll(false, false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

    }

    // 初始化WebView
    private void initWebview() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(false);
        // The page reaches AliVerifyObject as jsObject, and only its methods marked
        // @JavascriptInterface are callable from script.
        mWebView.addJavascriptInterface(
                new AliVerifyObject(mActivity, mCallable), "jsObject");
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    // js和webview交互的类
    private final class AliVerifyObject {

        /**
         * Weak references mean the bridge, which the WebView holds, does not by itself keep the
         * activity or the callback reachable.
         */
        private WeakReference<Activity> mActivityWeakReference;
        private WeakReference<Callable> mWeakCallback;

        public AliVerifyObject(Activity activity, Callable callable) {
            mActivityWeakReference = new WeakReference<Activity>(activity);
            mWeakCallback = new WeakReference<Callable>(callable);
        }

        /**
         * Called by page script on a WebView background thread rather than the UI thread, which is
         * why dismiss is posted with runOnUiThread. value is a JSON object string that Gson turns
         * into a Map, with any numbers coming back as Double. An empty value skips the callback
         * but still closes the dialog. An exception such as unparsable JSON is only printed, and
         * the dismiss is skipped.
         */
        @JavascriptInterface
        public void onComplete(final String value) {
            // mWebView is null once dismiss has run, so late calls from the page are ignored.
            if (mWebView == null) {
                return;
            }
            try {
                Callable callable = mWeakCallback.get();
                if (callable != null) {
                    if (!TextUtils.isEmpty(value)) {
                        BaseUtil.d(ConstantUtil.TAG, "aliVerify :" + value);
                        callable.call(new Gson().fromJson(value, Map.class));
                    }
                }
                mActivityWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onClose() {
            if (mWebView == null) {
                return;
            }
            mActivityWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    /**
     * Can run more than once: after the first full run mWebView is null, so later calls only
     * dismiss the dialog again.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        if (mWebView != null) {
            ViewParent viewParent = mWebView.getParent();
            // The WebView is detached from its parent before being destroyed, so it is no longer
            // in the view tree at that point.
            if (viewParent != null) {
                ((ViewGroup)viewParent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            // mWebView is cleared only when destroy returns normally; any Throwable from it is
            // swallowed.
            try {
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable ex) {

            }
        }
    }

}
