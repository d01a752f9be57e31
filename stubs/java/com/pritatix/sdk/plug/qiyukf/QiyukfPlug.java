package com.pritatix.sdk.plug.qiyukf;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Qiyukf (七鱼) customer-service SDK, whose chat window needs the vendor's service.
 * Plug name "Qiyukf". It records each request in {@link #asked} and answers as the service would on
 * opening its window: a toast that customer service is connected, and "1" to a callback if one is given.
 */
public class QiyukfPlug extends ToolPlug {
    public static final String NAME = "Qiyukf";

    // 收到的请求，按顺序（方法名 参数）
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void start(Activity activity, Callable<Object> callback, String data) {
        asked.add("start " + data);
        System.out.println("[" + NAME + "] start " + data);
        // Only a toast; the real service opens a chat window.
        ToastUtils.show("在线客服已接入");
        if (callback != null) {
            callback.call("1");
        }
    }
}
