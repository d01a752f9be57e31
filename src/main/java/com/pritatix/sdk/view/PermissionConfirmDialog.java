/*
 * Wraps a CustomScaleDialog that asks the user to confirm a permission request. It shows an icon,
 * a title and a message, and reports which button was pressed through PermissionTipListener. The
 * constructor builds the dialog and registers a view callback. setIcon, setTitle and setMsg fill
 * fields that the callback reads when it binds the view, so they belong before show(). Both
 * buttons dismiss the dialog first and then notify the listener, if one is set.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

public class PermissionConfirmDialog {

    private Context mContext;
    private PermissionTipListener mListener;
    private CustomScaleDialog mDialog;

    private ImageView iv_icon;
    private TextView alertdialog_title_text;
    private TextView tv_content;
    private Button btn_positive;
    private TextView btn_cancle;

    /** 权限图标 */
    private String mIcon;
    /** 权限标题 */
    private String mTitle;
    /** 权限内容 */
    private String mMsg;

    public PermissionConfirmDialog(Context c) {
        mContext = c;
        setContentView();
    }
    private void setContentView() {
        mDialog = CustomScaleDialog.newInstance(mContext, 0);
        mDialog.setContentView("lt_permission_confirm_dialog", true);
        // Made non-cancelable so that closing goes through the two buttons, which are the only
        // paths that notify the listener.
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View view, int orientation) {
                iv_icon = (ImageView) view.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
                alertdialog_title_text = (TextView)view.findViewById(ResUtil.getResId(mContext, "id", "alertdialog_title_text"));
                tv_content = (TextView)view.findViewById(ResUtil.getResId(mContext,"id", "tv_content"));
                btn_positive = (Button)view.findViewById(ResUtil.getResId(mContext, "id", "btn_positive"));
                btn_cancle = (TextView) view.findViewById(ResUtil.getResId(mContext, "id", "btn_cancle"));
                // mIcon names a drawable resource that is looked up by name. It stays null unless
                // setIcon was called, because the blank fallback is applied only inside the
                // setters.
                iv_icon.setImageResource(ResUtil.getResId(mContext, "drawable", mIcon));
                alertdialog_title_text.setText(mTitle);
                tv_content.setText(mMsg);
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback, so a listener that opens
                        // another dialog does so after this one is closed.
                        dismiss();
                        if(mListener != null) {
                            mListener.confirm();
                        }
                    }
                });
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(mListener != null) {
                            mListener.cancel();
                        }
                    }
                });
            }
        });
    }
    public void setListener(PermissionTipListener mListener) {
        this.mListener = mListener;
    }
    public void setIcon(String icon) {
        // Blank or missing input falls back to a default drawable name; for example, setIcon("")
        // stores "lt_ic_permission_phone".
        mIcon = PreCheck.isAnyBlank(icon) ? "lt_ic_permission_phone" : icon;
    }
    public void setTitle(String title) {
        // A blank title becomes a default prompt text; setMsg below applies the same rule with its
        // own default.
        mTitle = PreCheck.isAnyBlank(title) ? "提示" : title;
    }
    public void setMsg(String msg) {
        mMsg = PreCheck.isAnyBlank(msg) ? "无内容" : msg;
    }
    public void show() {
        if (mDialog != null) {
            // mContext must be an Activity here; the cast throws ClassCastException for any other
            // Context.
            mDialog.show((Activity) mContext);
        }
    }
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
    /**
     * Receives the result of the two buttons: one method runs per press, after the dialog has been
     * dismissed.
     */
    public interface PermissionTipListener {
        void confirm();
        void cancel();
    }
}
