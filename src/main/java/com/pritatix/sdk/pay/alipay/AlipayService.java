/*
 * Runs an Alipay payment for a PayBean and reports the outcome to a Callable as a
 * ChannelPayResult. An empty order string fails at once on the calling thread. Otherwise
 * PayTask.payV2 runs on a new background thread, and its result status is mapped to success or
 * failure. The Context passed to the constructor is not kept, and the activity-result and destroy
 * hooks do nothing.
 */
package com.pritatix.sdk.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

/**
 * @Description: 支付宝的服务类
 */
public class AlipayService implements IPayService {


    public AlipayService(Context context){

    }

    @Override
    public void pay(final Activity activity, final PayBean paybean, final Callable callable) {
        // The pay tip is dismissed before either path, so it never stays up while the callback
        // runs.
        ProgressUtil.dismissPayTip();
        if (TextUtils.isEmpty(paybean.getOrderInfo())){
            ChannelPayResult payResult = new ChannelPayResult();
            payResult.setSuccess(false);
            payResult.setMessage(ResUtil.getString(activity,"lt_pay_fail_msg"));
            callable.call(payResult);
            return;
        }

        // payV2 blocks until the user finishes in the Alipay flow, so it runs off the caller's
        // thread, and the callable is then invoked on that worker thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(paybean.getOrderInfo(), true);

                PayResult payResult = new PayResult(result);
                String status = payResult.getResultStatus();
                ChannelPayResult channelPayResult = new ChannelPayResult();
                // "9000" means the payment succeeded
                if (TextUtils.equals(status, "9000")) {
                    channelPayResult.setSuccess(true);
                    channelPayResult.setMessage(ResUtil.getString(activity,"lt_pay_success_msg"));
                } else {
                    channelPayResult.setSuccess(false);
                    channelPayResult.setMessage(payResult.getMemo());
                }
                callable.call(channelPayResult);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return null;
    }

    @Override
    public void onDestroy() {
    }

}
