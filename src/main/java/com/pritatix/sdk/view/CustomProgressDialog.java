package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

/**
 * 加载进度框：转圈加提示文字，布局 lt_dialog_custom_progress，样式 CustomProgressDialog。
 */
public class CustomProgressDialog extends Dialog {

    private TextView mMessageView;

    public CustomProgressDialog(Activity activity) {
        super(activity, ResUtil.getResId(activity, "style", "CustomProgressDialog"));
        setContentView(ResUtil.getLayoutId(activity, "lt_dialog_custom_progress"));
        mMessageView = (TextView) findViewById(ResUtil.getId(activity, "tv_message"));
    }

    /** 空文字时只显示转圈 */
    public void setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
