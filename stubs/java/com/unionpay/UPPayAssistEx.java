package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Stand-in for the UnionPay plug-in's UPPayAssistEx (the UnionPay app and SDK are not available here).
 * startPay delivers to the calling activity, on its UI thread, the result Intent with
 * pay_result = "cancel" ("fail" for an empty order). Only a test's own call to
 * setPaidForTest(true) makes it answer "success".
 */
public class UPPayAssistEx {

    // 银联控件返回结果的 requestCode
    private static final int REQUEST_CODE = 10;

    private static volatile boolean paidForTest = false;

    /**
     * 仅测试使用：让支付结果为成功
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Unlike the UnionPay SDK, which opens its payment screen, this stub opens nothing and ignores
     * spId, sysProvider and mode.
     */
    public static int startPay(final Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        final String payResult;
        if (TextUtils.isEmpty(orderInfo)) {
            payResult = "fail";
        } else {
            payResult = paidForTest ? "success" : "cancel";
        }
        final Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        final int resultCode = "success".equals(payResult) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, resultCode, data);
            }
        });
        return 0;
    }

    // onActivityResult 在 Activity 中是 protected，沿父类查找后反射调用
    private static void deliver(Activity activity, int resultCode, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // 继续找父类
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
