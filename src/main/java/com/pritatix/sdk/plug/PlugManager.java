/*
 * Lazily created singleton that loads the plugins named in the plugs setting and fans SDK events
 * out to them. initOnApplication must run first: it records names, creates each plug by reflection
 * and calls init. Only plugs whose init succeeds go into mPlugs, and monitor plugs also go into
 * mMonitorPlugs. initOnActivity later binds the game Activity. Typed getters return a plug by name
 * for tool, social or game-service use. Report and lifecycle methods iterate the maps in
 * configuration order.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pritatix.sdk.plug.base.BasePlug;
import com.pritatix.sdk.plug.base.GameServicePlug;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件管理：加载 settings 中 plugs 配置的插件，并把SDK事件分发给插件
 */
public class PlugManager {
    private static volatile PlugManager _instance = null;
    // settings 中配置的插件名
    private List<String> mPlugNames = new ArrayList<>();
    // 加载成功的插件，按插件名
    private Map<String, BasePlug> mPlugs = new LinkedHashMap<>();
    /**
     * Subset of mPlugs that extend MonitorPlug, kept apart so report calls reach only those.
     */
    private Map<String, MonitorPlug> mMonitorPlugs = new LinkedHashMap<>();

    public static PlugManager getInstance() {
        if (_instance == null) {
            synchronized (PlugManager.class) {
                if (_instance == null) {
                    _instance = new PlugManager();
                }
            }
        }
        return _instance;
    }

    private PlugManager() {
    }

    /**
     * 加载并初始化插件
     */
    public synchronized void initOnApplication(Context context) {
        // Each entry is trimmed, and blanks and names already seen are skipped, so "qq, wx, qq"
        // yields qq then wx; null means the property is absent.
        String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
        if (plugs == null) {
            return;
        }
        for (String name : plugs) {
            name = name.trim();
            if (name.isEmpty() || mPlugNames.contains(name)) {
                continue;
            }
            // The name is recorded before loading, so isPlugSupport answers true even when the
            // class is missing or init throws.
            mPlugNames.add(name);
            BasePlug plug = loadPlug(name);
            if (plug == null) {
                continue;
            }
            try {
                // A plug whose init throws is left out of mPlugs and gets no later events.
                plug.init(context);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // LinkedHashMap keeps configuration order for every dispatch loop.
            mPlugs.put(name, plug);
            if (plug instanceof MonitorPlug) {
                mMonitorPlugs.put(name, (MonitorPlug) plug);
            }
        }
    }

    /**
     * 按插件名加载 com.pritatix.sdk.plug.<插件名小写>.<插件名>Plug
     */
    private BasePlug loadPlug(String name) {
        // Only the first letter is uppercased: "qq" gives com.pritatix.sdk.plug.qq.QqPlug, and
        // "gameCenter" gives package gamecenter with class GameCenterPlug.
        String capitalized = name.substring(0, 1).toUpperCase() + name.substring(1);
        String className = "com.pritatix.sdk.plug." + name.toLowerCase() + "." + capitalized + "Plug";
        try {
            // A missing class, a missing public no-argument constructor or a class that is not a
            // BasePlug all end in null.
            return (BasePlug) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 配置加载完成后绑定游戏Activity
     */
    public synchronized void initOnActivity(Activity activity) {
        for (BasePlug plug : mPlugs.values()) {
            // Each plug is guarded separately, so one that throws does not stop the rest from
            // binding.
            try {
                plug.initOnActivity(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * settings 中是否配置了该插件
     */
    public boolean isPlugSupport(String name) {
        // Checks configured names, not loaded plugs.
        return mPlugNames.contains(name);
    }

    public ToolPlug getToolPlug(String name, Activity activity) {
        BasePlug plug = mPlugs.get(name);
        if (!(plug instanceof ToolPlug)) {
            return null;
        }
        // Rebinds the plug when the caller's Activity differs from the one it last received, e.g.
        // after the game Activity is recreated.
        if (plug.getActivity() != activity) {
            plug.initOnActivity(activity);
        }
        return (ToolPlug) plug;
    }

    public SocialPlug getSocialPlug(String name) {
        BasePlug plug = mPlugs.get(name);
        // An unknown name or a plug of another type gives null.
        return plug instanceof SocialPlug ? (SocialPlug) plug : null;
    }

    public GameServicePlug getGameServicePlug(String name) {
        BasePlug plug = mPlugs.get(name);
        return plug instanceof GameServicePlug ? (GameServicePlug) plug : null;
    }

    /**
     * 已连接的游戏服务插件，没有时返回null
     */
    public GameServicePlug getConnectedGameServicePlug() {
        // Returns the first connected game-service plug in configuration order.
        for (BasePlug plug : mPlugs.values()) {
            if (plug instanceof GameServicePlug && ((GameServicePlug) plug).isConnected()) {
                return (GameServicePlug) plug;
            }
        }
        return null;
    }

    public Map<String, MonitorPlug> getMonitorPlugs() {
        // Returns the live map itself, not a copy.
        return mMonitorPlugs;
    }

    /************************ 监控插件 *********************************/
    public void register(String data) {
        // Report calls are not guarded: an exception from one plug reaches the caller, and the
        // plugs after it are skipped.
        for (MonitorPlug plug : mMonitorPlugs.values()) {
            plug.register(data);
        }
    }

    public void login(String data) {
        for (MonitorPlug plug : mMonitorPlugs.values()) {
            plug.login(data);
        }
    }

    public void pay(String data) {
        for (MonitorPlug plug : mMonitorPlugs.values()) {
            plug.pay(data);
        }
    }

    public void logout(String data) {
        for (MonitorPlug plug : mMonitorPlugs.values()) {
            plug.logout(data);
        }
    }

    public void eventReport(String plugName, String event, String data) {
        // An unknown plugin name is silently ignored.
        MonitorPlug plug = mMonitorPlugs.get(plugName);
        if (plug != null) {
            plug.eventReport(event, data);
        }
    }

    /************************ 生命周期 *********************************/
    public void onStart() {
        for (BasePlug plug : mPlugs.values()) {
            plug.onStart();
        }
    }

    public void onResume() {
        for (BasePlug plug : mPlugs.values()) {
            plug.onResume();
        }
    }

    public void onPause() {
        for (BasePlug plug : mPlugs.values()) {
            plug.onPause();
        }
    }

    public void onStop() {
        for (BasePlug plug : mPlugs.values()) {
            plug.onStop();
        }
    }

    public void onRestart() {
        for (BasePlug plug : mPlugs.values()) {
            plug.onRestart();
        }
    }

    public void onDestroy() {
        for (BasePlug plug : mPlugs.values()) {
            plug.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (BasePlug plug : mPlugs.values()) {
            plug.onNewIntent(intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Activity is passed through so each plug can act on the result with the current
        // Activity.
        for (BasePlug plug : mPlugs.values()) {
            plug.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BasePlug plug : mPlugs.values()) {
            plug.onConfigurationChanged(newConfig);
        }
    }
}
