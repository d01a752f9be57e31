/*
 * Social plug "QQShare" logs each call and answers through the callback: login fails with status
 * "2" without a configured appId, else returns an openid hashed from appId, package name and
 * getUniqueSerial, plus a token hashed with the current second; share and invite succeed only with
 * a non-empty title and url.
 */
package com.pritatix.sdk.plug.qqshare;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent QQ Open SDK (QQ login, share to QQ, QQ invite), which needs the QQ app.
 * Plug name "QQShare" (SdkConstant.SOCIAL_PLUG_QQ). It records each request in {@link #asked} and
 * answers from its input: login needs the appId of the plug config, share and invite need a title and a url.
 */
public class QQSharePlug extends SocialPlug {
    public static final String NAME = "QQShare";

    // 收到的请求，按顺序（方法名 参数）
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String line) {
        asked.add(line);
        System.out.println("[" + NAME + "] " + line);
    }

    @Override
    public void login(Activity activity, Callable<String> callback) {
        record("login");
        Object appId = SdkConfigManager.getInstanse().getPlugConfig(NAME).get("appId");
        LoginBackBean backBean = new LoginBackBean();
        if (appId == null || TextUtils.isEmpty(String.valueOf(appId))) {
            backBean.setStatus("2");
            backBean.setMemo("QQ登录失败：未配置appId");
        } else {
            // openid：同一应用、同一设备不变；token 每次登录不同
            String openId = MD5Util.getMD5(appId + activity.getPackageName() + PhoneUtil.getUniqueSerial(activity));
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            backBean.setStatus("1");
            backBean.setMemo("QQ登录成功");
            backBean.setUserId(openId);
            backBean.setToken(MD5Util.getMD5(openId + timestamp));
            backBean.setTimestamp(timestamp);
        }
        callback.call(backBean.objToStr());
    }

    @Override
    public void share(Activity activity, String params, Callable<String> callback) {
        record("share " + params);
        callback.call(answer("分享", params));
    }

    @Override
    public void invite(Activity activity, String params, Callable<String> callback) {
        record("invite " + params);
        callback.call(answer("邀请", params));
    }

    // QQ 图文分享必须有标题和跳转链接
    private String answer(String what, String params) {
        Map<String, Object> map = JsonUtil.fromJson(params);
        Object title = map == null ? null : map.get("title");
        Object url = map == null ? null : map.get("url");
        Map<String, String> result = new LinkedHashMap<>();
        if (title == null || url == null || TextUtils.isEmpty(String.valueOf(title)) || TextUtils.isEmpty(String.valueOf(url))) {
            result.put("status", "2");
            result.put("msg", what + "失败：缺少title或url");
        } else {
            result.put("status", "1");
            result.put("msg", what + "成功：" + title);
            result.put("url", String.valueOf(url));
        }
        return JsonUtil.getInstance().toJson(result);
    }
}
