package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

/**
 * 自定义提示框（构建器），布局 lt_custom_alert_dialog。
 * 点击任一按钮先关闭提示框，再回调按钮的监听。
 */
public class CustomAlertDialog {

    private Activity mActivity;
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private boolean mCancelable = true;
    private Dialog mDialog;

    public CustomAlertDialog(Activity activity) {
        this.mActivity = activity;
    }

    public CustomAlertDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public CustomAlertDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.mPositiveText = text;
        this.mPositiveListener = listener;
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.mNegativeText = text;
        this.mNegativeListener = listener;
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
        return this;
    }

    public Dialog create() {
        mDialog = new Dialog(mActivity, ResUtil.getResId(mActivity, "style", "CustomDialog"));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mActivity).inflate(ResUtil.getLayoutId(mActivity, "lt_custom_alert_dialog"), null);

        TextView titleView = (TextView) view.findViewById(ResUtil.getId(mActivity, "alertdialog_title_text"));
        TextView messageView = (TextView) view.findViewById(ResUtil.getId(mActivity, "alertdialog_message"));
        View twoPanel = view.findViewById(ResUtil.getId(mActivity, "btn_two"));
        Button singleBtn = (Button) view.findViewById(ResUtil.getId(mActivity, "btn_single"));
        Button positiveBtn = (Button) view.findViewById(ResUtil.getId(mActivity, "btn_positive"));
        Button negativeBtn = (Button) view.findViewById(ResUtil.getId(mActivity, "btn_negative"));

        titleView.setText(mTitle);
        messageView.setText(mMessage);

        if (mPositiveText != null && mNegativeText != null) {
            // 两个按钮
            twoPanel.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);
            bindButton(positiveBtn, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(negativeBtn, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
        } else {
            // 只有一个按钮：确定或取消
            twoPanel.setVisibility(View.GONE);
            singleBtn.setVisibility(View.VISIBLE);
            if (mPositiveText != null) {
                bindButton(singleBtn, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            } else {
                bindButton(singleBtn, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
        }

        mDialog.setContentView(view);
        mDialog.setCancelable(mCancelable);
        return mDialog;
    }

    private void bindButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = mDialog;
                dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
