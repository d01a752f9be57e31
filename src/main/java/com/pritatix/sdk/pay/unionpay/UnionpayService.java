/*
 * Hands a payment to the UnionPay plugin and turns its reply into a result string. pay starts the
 * plugin with the order's pay number in production mode "00". onActivityResult later reads the
 * "pay_result" extra and returns "success", a localized cancel or failure message, or null when
 * there is no data or no result. The context and callback are not used, and onDestroy does
 * nothing.
 */
package com.pritatix.sdk.pay.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.ResUtil;
import com.unionpay.UPPayAssistEx;

public class UnionpayService implements IPayService {

    /**
     * 运行环境，00-代表正式（生产）环境
     */
    private static final String PAY_MODE = "00";

    /**
     * 01-代表测试环境
     */
    private static final String TEST_MODE = "01";

    public UnionpayService(Context context) {
    }

    @Override
    public void pay(Activity activity, PayBean payBean, Callable callable) {
         /*************************************************
         * 步骤2：通过银联工具类启动支付插件
         *************************************************/
        UPPayAssistEx.startPay(activity, null, null, payBean.getPayNo(), PAY_MODE);
    }

    @Override
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        /*************************************************
         * 步骤3：处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            return null;
        }
        String payResult;
        String unionpayResult = data.getExtras().getString("pay_result");
        if (unionpayResult == null)
            return null;

        // Matching ignores case, so "SUCCESS" also counts. Success yields the literal "success",
        // while the other branches return resource text, and any unknown value falls to failure.
        if (unionpayResult.equalsIgnoreCase("success")) {
            // 支付成功
            payResult = "success";
        } else if (unionpayResult.equalsIgnoreCase("cancel")) {
            // 用户取消了支付
            payResult = ResUtil.getString(activity, "lt_pay_cancel_msg");
        } else {
            // 支付失败
            payResult = ResUtil.getString(activity, "lt_pay_fail_msg");
        }
        return payResult;
    }

    @Override
    public void onDestroy() {

    }
}
