/*
 * Static entry point that the game calls. Every initSDK overload ends in the three-argument
 * version. That version runs the application-level setup if it was not done already and rebuilds
 * the environment map. It then calls initService, which uses reflection to create the main and
 * channel services once and starts the PritatixCommon and service init flows. _instance holds the
 * active service: initService sets it, getInstance(key) can switch it, getInitFlag checks it, and
 * destroy clears it.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IPritaTixInitCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class PritatixSDK {
  /**
   * Set at the end of initService; getInitFlag also needs the active service to report that it is
   * initialised.
   */
  private static boolean initFlag = false;

  private static IChannelService _instance;

  private static BaseService mPritatixService;

  private static BaseService mChannelService;

  /**
   * Null until the first initSDK and rebuilt on each call, so getEnv returns null before that.
   */
  private static Map<String, String> mSdkEnv;

  //是否初始化完成，未完成时不可调用其他接口
  public static boolean mInitFinnish = false;

  /**
   * Set by initPlugAndConfigOnApplication, so initSDK skips that setup when the application
   * already ran it.
   */
  private static boolean initFromApplication = false;

  /**
   * sdk初始化
   */
  @Deprecated
  public synchronized static void initSDK(final Activity activity) {
    initSDK(activity, null);
  }

  private static void setOaid(Context context) {
    // The OAID lookup runs only above API 28 (Android P); on older devices no OAID is set here.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      PhoneUtil.getOAID(context, new Callable<Object>() {

        @Override
        public void call(Object obj) {
          // A null result is stored as the text "null".
          String oaid = String.valueOf(obj);
          SdkConfigManager.getInstanse().setOaid(oaid);
          BaseUtil.logDebugMsg(ConstantUtil.TAG, "获取oaid为：" + oaid);
        }
      });
    }
  }

  /**
   * 初始化配置和插件加载
   */
  public synchronized static void initPlugAndConfigOnApplication(Context context) {
    PropertiesUtil.defaultProperties(context);
    SdkConfigManager.getInstanse().loadLocalSdkConfig(context);
    PlugManager.getInstance().initOnApplication(context);
    setOaid(context);
    initFromApplication = true;
  }

  /**
   * sdk初始化with ilt回调
   *
   * @param activity
   * @param callback
   */
  public synchronized static void initSDK(final Activity activity, final IPritaTixCallback callback) {
    // Supplies an init callback that does nothing, for games that only pass the general callback.
    initSDK(activity, callback, new Callable<Boolean>() {
      @Override
      public void call(Boolean data) {

      }
    });
  }
  
  /**
   * sdk初始化with ilt回调和初始化回调
   *
   * @param activity
   * @param callback
   */
  public synchronized static void initSDK(final Activity activity, final IPritaTixCallback callback,
      final IPritaTixInitCallback initCallback) {
    initSDK(activity, callback, new Callable<Boolean>() {
      @Override
      public void call(Boolean data) {
        // initCallback must be non-null, because it is called without a check when init ends.
        initCallback.initCommplete(data);
      }
    });
  }


  /**
   * sdk初始化
   *
   * @param activity
   * @param callback
   */
  public synchronized static void initSDK(final Activity activity, final IPritaTixCallback callback,
      final Callable<Boolean> icallback) {

    Log.d(ConstantUtil.TAG, "游戏调用 initSDK 接口");
    //应用层未调用，默认
    if (!initFromApplication) {
      initPlugAndConfigOnApplication(activity);
    }

    // The environment is built before initService, so getEnv("FilesDir") is set before the IP
    // check starts writing ipCheck.txt.
    initEnv(activity);
    initService(activity, callback, icallback);
  }

  private static void initService(final Activity activity, final IPritaTixCallback callback,
      final Callable<Boolean> icallback) {

    // A new PritatixCommon is made on every call, but the services below are built only once and
    // keep the first instance as observable and callback.
    PritatixCommon pritatixCommon = new PritatixCommon(icallback);
    //加载渠道信息
    String channels = PropertiesUtil.getPropertiesValue("channels").trim();

    //初始化主服务
    if (mPritatixService == null) {
      try {
        // The class name comes from ResId; any failure is ignored and leaves the service null, so
        // it is tried again on the next initSDK.
        Class clsPritatixService = Class.forName(ResId.clazz.pritatix_service);
        Constructor<?> pritatixConstructor = clsPritatixService
            .getConstructor(Observable.class, CallBackService.class);
        // The same PritatixCommon is passed both as Observable and as CallBackService.
        mPritatixService = (BaseService) pritatixConstructor.newInstance(pritatixCommon, pritatixCommon);
      } catch (Exception e) {
      }
    }

    // Removing "pritatix" leaves only channel names; "pritatix,a,b" becomes ",a,b", which splits
    // into an empty first element followed by "a" and "b".
    String channelStr = channels.replace("pritatix", "");

    // Stays null when channels held only "pritatix", and the channel service is then built with a
    // null array.
    String[] channelArr = null;
    if (!TextUtils.isEmpty(channelStr)) {
      channelArr = channelStr.split(",");
    }
    if (mChannelService == null) {
      try {
        Class clsChannelService = Class.forName(ResId.clazz.channel_service);
        Constructor<?> channelConstructor = clsChannelService
            .getConstructor(String[].class, Observable.class, CallBackService.class);
        mChannelService = (BaseService) channelConstructor.newInstance(channelArr, pritatixCommon, pritatixCommon);
      } catch (Exception e) {
      }
    }
    // PritatixCommon starts its own permission and config flow before the services start theirs.
    pritatixCommon.initSDK(activity);
    if (mPritatixService != null) {
      mPritatixService.initSDK(activity, callback);
    }

    if (mChannelService != null) {
      mChannelService.initSDK(activity, callback);
    }

    // The main service becomes the active one when it exists, otherwise the channel service does.
    _instance = mPritatixService == null ? mChannelService : mPritatixService;

    initFlag = true;
  }

  /**
   * 初始化环境变量
   *
   * @param context
   */
  private static void initEnv(Context context) {
    mSdkEnv = new HashMap<String, String>();
    mSdkEnv.put("FilesDir", context.getFilesDir().getAbsolutePath());
    mSdkEnv.put("HotfixVersion", PropertiesUtil.getPropertiesValue("hotfixVersion"));
  }

  /**
   * 获取环境变量
   *
   * @param key
   * @return
   */
  public static String getEnv(String key) {
    if (mSdkEnv != null) {
      return mSdkEnv.get(key);
    }
    return null;
  }

  /**
   * 初始化标记
   */
  public static Boolean getInitFlag() {
    if (initFlag && _instance != null && _instance.isInit()) {
      return true;
    }
    return false;
  }

  /**
   * 获取当前Service实例
   */
  public static IChannelService getInstance() {
    return _instance;
  }

  /**
   * 获取指定Service实例
   *
   * @param key "pritatix"返回主服务实例, "channel"返回渠道服务实例, 否则切换并返回对应渠道的实例
   * @return
   */
  public static IChannelService getInstance(String key) {
    // "pritatix" and other names replace the current instance, but "channel" only returns the
    // channel service without switching.
    if ("pritatix".equals(key)) {
      _instance = mPritatixService;
    } else if ("channel".equals(key)) {
      return mChannelService;
    } else {
      // Any other key is treated as a channel name; the channel service switches to it and becomes
      // the active instance.
      mChannelService.setChannel(key);
      _instance = mChannelService;
      return _instance;
    }
    return _instance;
  }

  public synchronized static void destroy() {
    // Only the active service is destroyed; afterwards getInstance returns null and getInitFlag
    // returns false until a later getInstance(key) sets an instance again.
    if (_instance != null) {
      _instance.destroy();
      _instance = null;
    }
  }
}
