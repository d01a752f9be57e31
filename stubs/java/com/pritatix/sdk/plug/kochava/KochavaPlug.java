package com.pritatix.sdk.plug.kochava;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pritatix.sdk.plug.base.MonitorPlug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Kochava attribution/analytics SDK, which sends to Kochava's servers.
 * Plug name "Kochava". It records each report it is given in {@link #asked} (and prints it), and the
 * activity lifecycle the SDK forwards (Kochava tracks sessions and deep links from it); a monitor plug answers nothing.
 */
public class KochavaPlug extends MonitorPlug {
    public static final String NAME = "Kochava";

    // 收到的上报，按顺序（方法名 参数）
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String line) {
        asked.add(line);
        System.out.println("[" + NAME + "] " + line);
    }

    @Override
    public void register(String data) {
        record("register " + data);
    }

    @Override
    public void login(String data) {
        record("login " + data);
    }

    @Override
    public void pay(String data) {
        record("pay " + data);
    }

    @Override
    public void logout(String data) {
        record("logout " + data);
    }

    @Override
    public void eventReport(String event, String data) {
        record("eventReport " + event + " " + data);
    }

    /************************ 生命周期（会话、深度链接） *********************************/
    @Override
    public void onStart() {
        record("onStart");
    }

    @Override
    public void onResume() {
        record("onResume");
    }

    @Override
    public void onPause() {
        record("onPause");
    }

    @Override
    public void onStop() {
        record("onStop");
    }

    @Override
    public void onRestart() {
        record("onRestart");
    }

    @Override
    public void onDestroy() {
        record("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        record("onNewIntent " + intent.getData());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged orientation=" + newConfig.orientation);
    }
}
