/*
 * Runs the activity-side part of SDK startup. initSDK picks a path by channel prefix: "31" goes
 * straight on, and other channels first show the privacy dialog when no agreed policy file exists,
 * then request permissions. Both grant and denial continue into afterRequestPermission, which
 * loads the config asynchronously and hands its result to onConfigSDK. On the UI thread,
 * onConfigSDK then either starts the IP check and plugins, notifies observers and reports true, or
 * reports false and shows a dialog that ends the process. As the CallBackService, it passes
 * register, login, pay and logout data on to PlugManager.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pritatix.lthook.SocketHooker;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.service.DownloadHtmlManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyIndexDialog;

import java.util.Observable;

/**
 * 初始化公共入口
 */
public class PritatixCommon extends Observable implements CallBackService {

  private Activity mActivity;
  /**
   * Receives true or false once config loading ends; it may be null, and every use checks for
   * that.
   */
  private Callable<Boolean> mCallback;
  /**
   * Set in initSDK and read later by afterRequestPermission and checkIp, so initSDK must run
   * first.
   */
  private String mChannelNo;

  public PritatixCommon(Callable<Boolean> mCallback) {
    this.mCallback = mCallback;
  }

  /**
   * sdk初始化
   */
  public void initSDK(final Activity activity) {
    mActivity = activity;
    mChannelNo = SdkConfigManager.getInstanse().getChannelNo();
    if (mChannelNo.startsWith("31")) {
      //31开头的渠道不需要隐私政策弹窗
      afterRequestPermission();
    } else {
      String game = SdkConfigManager.getInstanse().getGame();
      // A game value that is all digits selects the "jys" resources for the dialog, otherwise
      // "lt".
      String prefix = PreCheck.isNum(game) ? "jys" : "lt";
      //当前没有隐私政策文件
      if (!SdkConfigManager.getInstanse().isPrivacyPolicyExist(activity)) {
        PrivacyPolicyIndexDialog dialog = new PrivacyPolicyIndexDialog(activity, prefix);
        dialog.setOnClickBottomListener(new PrivacyPolicyIndexDialog.OnClickBottomListener() {
          @Override
          public void onPositiveClick() {
            // The agreement is stored before permissions are requested, so the dialog is not shown
            // again on the next start.
            SdkConfigManager.getInstanse()
                .addAgreePrivacyPolicy(activity, "policy_exist_file_23", "policy_exist_type_23");
            PermissionUtil.requestPermission(mActivity,
                260,
                ResUtil.getString(mActivity, "lt_request_permission_msg"), 0,
                new PermissionUtil.PermissionGrant() {
                  @Override
                  public void onPermissionGranted(int requestCode) {
                    afterRequestPermission();
                  }
                }, new PermissionUtil.PermissionDenied() {
                  @Override
                  public boolean onPermissionDenied(int requestCode) {
                    // Denial continues startup just like a grant; the return value true is handed
                    // back to PermissionUtil.
                    afterRequestPermission();
                    return true;
                  }
                });
          }
        });
        dialog.show();
      } else {
        // This branch passes 1 where the dialog path passes 0; both continue the same way
        // afterwards.
        PermissionUtil.requestPermission(mActivity, 260,
            ResUtil.getString(mActivity, "lt_request_permission_msg"), 1,
            new PermissionUtil.PermissionGrant() {
              @Override
              public void onPermissionGranted(int requestCode) {
                afterRequestPermission();
              }
            }, new PermissionUtil.PermissionDenied() {
              @Override
              public boolean onPermissionDenied(int requestCode) {
                afterRequestPermission();
                return true;
              }
            });
      }
    }
  }

  /**
   * Runs once the permission request resolves on either path; mChannelNo must already be set by
   * initSDK.
   */
  private void afterRequestPermission() {
    //加载配置和插件信息
    SdkConfigManager.getInstanse().initConfig(mActivity, new Callable<Integer>() {
      @Override
      public void call(Integer result) {
        // result : 1 初始化完成  2: 包异常
        onConfigSDK(result);
      }
    });
    // Runs right after initConfig is called, not after its callback, so the language is saved even
    // before config loading ends.
    this.savePreConfig();
    if (!mChannelNo.startsWith("31")) {
      DownloadHtmlManager.getInstance().checkHtmlUpdate(mActivity);
    }
  }

  /**
   * 配置sdk
   */
  public void onConfigSDK(final int result) {
    // Both outcomes go through the UI thread, because they show dialogs and call the game's
    // callback.
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        if (1 == result) {
          // Runs before plugins are set up, and only for result 1.
          checkIp();
          //初始化插件
          PlugManager.getInstance().initOnActivity(mActivity);
          // setChanged must come before notifyObservers or observers are not notified; the
          // services built in PritatixSDK register as observers.
          setChanged();
          notifyObservers();
          // The flag is set before the game's callback runs, so the game can call other interfaces
          // from that callback.
          PritatixSDK.mInitFinnish = true;
          if (mCallback != null) {
            mCallback.call(true);
          }
          BaseUtil.logDebugMsg(ConstantUtil.TAG, "回调游戏initSDK 完成");
        } else if (2 == result) {
          //初始化未完成，不可调用其他方法
          PritatixSDK.mInitFinnish = false;
          if (mCallback != null) {
            mCallback.call(false);
          }
          BaseUtil.logDebugMsg(ConstantUtil.TAG, "回调游戏initSDK 结束");
          //包异常，提示后退出
          AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
          // The dialog cannot be cancelled, so confirming it is the only way on and ends the app's
          // process.
          builder
              .setTitle(ResUtil.getString(mActivity, "lt_package_abnormal_text"))
              .setMessage(ResUtil.getString(mActivity, "lt_package_abnormal_msg"))
              .setCancelable(false)
              .setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                        int which) {
                      // 让游戏退出
                      android.os.Process.killProcess(android.os.Process.myPid());
                    }
                  }).show();
        }
      }
    });
  }

  private void checkIp() {
    // A missing entry becomes the text "null", which then fails the "1" check below.
    String isNeed = String.valueOf(
        SdkConfigManager.getInstanse().getPlugConfig("ipCheck").get("isNeed"));
    if(PreCheck.isAnyBlankOrNull(isNeed)) {
      return;
    }
    
    if(!"1".equals(isNeed)) {
      return;
    }
    
    if( mChannelNo.startsWith("31")) {
      return;
    }
    // setContext must come before Run, because the address lookup in onConnect uses the stored
    // activity.
    SocketHooker.getInstance().setContext(mActivity);
    SocketHooker.getInstance().Run();
  }

  public void savePreConfig() {
    // Stores the current device language under the "preConfig" preferences as "language".
    PreferencesUtil
        .savePreferences(mActivity, "preConfig", "language",
            PhoneUtil.getLanguage(mActivity));
  }

  @Override
  public void registerCallBack(String data, IPritaTixCallback callback) {
    // Forwards only the data string; the callback argument is not used.
    PlugManager.getInstance().register(data);
  }

  @Override
  public void loginCallBack(String data, IPritaTixCallback callback) {
    PlugManager.getInstance().login(data);
  }

  @Override
  public void payCallBack(String data, IPritaTixCallback callback) {
    PlugManager.getInstance().pay(data);
  }

  /**
   * Cancel and quit events are received but not acted on.
   */
  @Override
  public void cancelCallBack(String data, IPritaTixCallback callback) {
    //do nothing
  }

  @Override
  public void logoutCallBack(String data, IPritaTixCallback callback) {
    PlugManager.getInstance().logout(data);
  }

  @Override
  public void quitCallBack(String data, IPritaTixCallback callback) {
    //do nothing
  }
}
