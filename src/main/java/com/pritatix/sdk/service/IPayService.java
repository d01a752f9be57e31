/*
 * Contract for one payment method. pay takes the Activity and the order bean and delivers a
 * ChannelPayResult through the Callable. onActivityResult receives results returned to the
 * Activity, and onDestroy follows the host Activity's teardown.
 */
package com.pritatix.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;

/**
 * 支付方式服务（支付宝、银联等），按名字反射创建
 */
public interface IPayService {

    /**
     * 发起支付，结果通过callable返回
     */
    void pay(Activity activity, PayBean payBean, Callable<ChannelPayResult> callable);

    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy();
}
