/*
 * Contract for a payment path supplied by the channel itself. pay receives the Activity, the
 * channel payment name and the order fields as a map, and it reports through IPayCallback.
 * onActivityResult and the lifecycle methods let the implementation follow the host Activity.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 渠道自带支付服务
 */
public interface IChannelPayService {

    void pay(Activity activity, String channelPayName, Map<String, Object> payInfo, IPayCallback callback);

    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onRestart();

    void onStop();

    void onStart();

    void onDestroy();
}
