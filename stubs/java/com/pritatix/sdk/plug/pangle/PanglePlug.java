package com.pritatix.sdk.plug.pangle;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.AdStatusEnum;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Pangle (穿山甲) rewarded-video ad SDK, which needs the ad network.
 * Plug name "Pangle". It records each request in {@link #asked}. An ad is played when the data names
 * its slot ("codeId"): the states go back as AdStatusEnum values, shown, watched to the end, closed;
 * data without a codeId answers a play error.
 */
public class PanglePlug extends ToolPlug {
    public static final String NAME = "Pangle";

    // 收到的请求，按顺序（方法名 参数）
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void start(Activity activity, Callable<Object> callback, String data) {
        asked.add("start " + data);
        System.out.println("[" + NAME + "] start " + data);
        if (callback == null) {
            return;
        }
        Map<String, Object> map = JsonUtil.fromJson(data);
        Object codeId = map == null ? null : map.get("codeId");
        if (codeId == null || TextUtils.isEmpty(String.valueOf(codeId))) {
            callback.call(AdStatusEnum.ERROR.getValue());
            return;
        }
        // All three states come at once here; a real rewarded ad reports each as it happens.
        callback.call(AdStatusEnum.SHOW.getValue());
        callback.call(AdStatusEnum.COMPLETE.getValue());
        callback.call(AdStatusEnum.CLOSE.getValue());
    }
}
