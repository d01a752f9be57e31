package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (the Alipay app and SDK are not available here).
 * It answers unpaid ("6001", with a readable memo). Only a test's own call to
 * setPaidForTest(true) makes it answer paid ("9000").
 */
public class PayTask {

    private static volatile boolean paidForTest = false;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * 仅测试使用：让下一次起的支付结果为成功
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Returns at once with no payment page, unlike Alipay's payV2; showLoading is ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest && orderInfo != null && orderInfo.length() > 0) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                    + "\"out_trade_no\":\"" + param(orderInfo, "out_trade_no") + "\","
                    + "\"total_amount\":\"" + param(orderInfo, "total_amount") + "\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
        }
        return result;
    }

    // 从订单串 k=v&k=v 中取值
    private static String param(String orderInfo, String key) {
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }
}
