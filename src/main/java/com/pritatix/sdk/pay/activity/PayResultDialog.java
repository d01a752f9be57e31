/*
 * Builds and shows a non-cancelable dialog that reports a payment's outcome with a success or
 * failure image and a message. Callers chain setBackListener and setPayResult, then call create,
 * then show; show and dismiss do nothing until create has built mDialog. The result, message and
 * listener are stored in fields that the view callback reads when it runs, not when create is
 * called.
 */
package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

/**
 * 支付结果对话框
 */

public class PayResultDialog {

    private Activity mActivity;
    private CustomScaleDialog mDialog;
    private View.OnClickListener mListener;
    private boolean mPayResult;//付款结果
    private String mPayMsg;//付款信息

    public PayResultDialog(Activity activity){
        this.mActivity=activity;
    }

    public PayResultDialog setBackListener(View.OnClickListener listener){
        this.mListener = listener;
        return this;
    }

    public PayResultDialog setPayResult(boolean successful,String msg){
        this.mPayResult=successful;
        this.mPayMsg = msg;
        return this;
    }

    public PayResultDialog create(){
        mDialog = CustomScaleDialog.newInstance(mActivity,1);
        mDialog.setContentView("lt_pay_result",true);
        mDialog.setCancelable(false);
        mDialog.setDialogName("payResultDialog");
        // The callback looks up the image, the close icon and the message text in the inflated
        // view and applies the stored fields to them.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                ImageView img = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lt_pay_result_img));
                ImageView backBtn = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.iv_close));
                TextView payTxt =(TextView) view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lt_pay_result_txt));
                // true selects the lt_emoji_success drawable and false selects lt_emoji_fail.
                if (mPayResult){
                    img.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_emoji_success"));
                }else {
                    img.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_emoji_fail"));
                }
                payTxt.setText(mPayMsg);
                // A null mListener leaves the close icon without a click action.
                backBtn.setOnClickListener(mListener);
            }
        });
        return this;
    }
    /**
     * 展示对话框
     */
    public void show(){
        if(mDialog == null){
            return;
        }
        mDialog.show(mActivity);
    }

    /**
     * 取消显示
     */
    public void dismiss(){
        if(mDialog == null){
            return;
        }
        mDialog.dismiss();
    }
}
