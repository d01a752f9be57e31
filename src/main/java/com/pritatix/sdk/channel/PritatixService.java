/*
 * Adapts the SDK's channel-neutral entry points (login, pay, logout, quit, account center,
 * reports) to the pritatix channel, with per-channel branches keyed on mChannelNo. Login and pay
 * results come back as messages to mHandler, whose switch turns them into JSON beans and hands
 * them to both the CallBackService and the app's IPritaTixCallback. A login success passes through
 * guest, real-name and password reminders, privacy dialogs and notices before loginComplete saves
 * the user and reports back. Pay runs a server addiction check for some users on channel 110001,
 * then applies the configured pay level. A second handler samples the battery every quarter hour
 * and reports hourly, and lifecycle calls are forwarded to PritatixPay only in channel-pay-only
 * mode.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.AccountCenterDialog;
import com.pritatix.sdk.channel.pritatix.dialog.CommonLongPanelDialog;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.filter.CommonFilter;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.LogReportHttpUtils;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.ActivateDialog;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Registers itself as an Observer so configuration pushed through the observable reaches update(),
 * which fills pay level, help phone and default API paths and then marks the service initialised.
 */
public class PritatixService extends BaseService implements Observer {
    // 电量上报地址
    public static final String LOG_MONITOR_ACTIVATE = "https://logmonitor.example/api/sdk_log!addScreenLog.action";
    /**
     * 15 × 60 × 1000 = 900000 ms between battery samples.
     */
    private static final long POWER_TIME_MIN = 15 * 60 * 1000;
    /**
     * 3600000 ms between hourly battery evaluations, each of which may report the collected
     * samples.
     */
    private static final long POWER_TIME_HOUR = 60 * 60 * 1000;
    /**
     * Pay level from channel config; the default "1" lets non-guests pay without real-name auth
     * but sends guests to a reminder (see doPay).
     */
    private String mPayLevel = "1";
    /**
     * Help line shown by showHelpPage, replaced by the channel config's gmPhoneNum when update()
     * finds one.
     */
    private String mGmPhoneNum = "0000-0000000";
    /**
     * Battery samples, each scaled by 100, collected since the last report; created on the first
     * sample.
     */
    private List<Float> mPowerRecords;
    /**
     * Last sample of the previous hourly check; starts at 0, so the first check sees a large rise
     * and does not report.
     */
    private float mPowerLastHour;
    /**
     * Kept so a logout (message 7) can dismiss the account center it opened.
     */
    private CommonLongPanelDialog accountCenterDialog;
    /**
     * Created on the first activate() call and reused afterwards.
     */
    private ActivateDialog activateDialog;
    /**
     * Built in initSDK with mHandler, so the login and pay results it produces arrive in
     * mHandler's switch.
     */
    private PritatixSdkUser mPritatixSdkUser;

    public PritatixService(Observable observable, CallBackService callBackService) {
        // From here on every notification on this observable triggers update().
        observable.addObserver(this);
        mCallBackService = callBackService;
    }

    /**
     * Receives the result JSON alongside the app callback for login, register, logout and pay
     * success. It may be null, so every use checks it first.
     */
    private CallBackService mCallBackService;
    /**
     * Battery timer: message 1 takes one sample and schedules the next, and message 2 is the
     * hourly check that may report. Handler() binds to the looper of the thread that constructs
     * this service.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops any pending sample so only one 15-minute chain is alive, even when
                    // message 2 fires an extra 1.
                    removeMessages(1);
                    if (mPowerRecords == null) {
                        mPowerRecords = new ArrayList<>();
                    }
                    // Reads the battery through mActivity, so the timer must only start after
                    // initSDK has run.
                    mPowerRecords.add(PhoneUtil.getBattery(mActivity) * 100);
                    Log.e("com.pritatix.sdk", ">>>>>>>>>>>>>>>>>电量:" + mPowerRecords.get(mPowerRecords.size() - 1));
                    sendEmptyMessageDelayed(1, POWER_TIME_MIN);
                    break;
                case 2:
                    removeMessages(1);
                    removeMessages(2);

                    // Uses the newest sample as this hour's final level.
                    float curHourFinal = mPowerRecords.get(mPowerRecords.size() - 1);
                    // A rise of under 5 between hourly checks, a drop included, triggers a report.
                    // Example: last hour 80, now 83 gives 3 < 5, so the list is reported and
                    // cleared. Last hour 70, now 90 gives 20, so the samples are kept and carried
                    // into the next hour's list.
                    if (curHourFinal - mPowerLastHour < 5) {
                        // Joins the samples with commas, e.g. [83.0, 82.0] becomes "83.0,82.0".
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < mPowerRecords.size(); i++) {
                            sb.append(mPowerRecords.get(i));
                            if (i < mPowerRecords.size() - 1) {
                                sb.append(",");
                            }
                        }
                        Log.e("com.pritatix.sdk", ">>>>>>>>>>>>>>>【battery】:" + sb.toString());
                        reportPower(mActivity, sb.toString());
                        mPowerRecords.clear();
                    }
                    // Updated whether or not a report was sent, so each comparison is against the
                    // hour just before.
                    mPowerLastHour = curHourFinal;
                    // Clearing both timers and then sending 1 now and 2 one hour later realigns
                    // the sampling chain with the hourly check.
                    sendEmptyMessage(1);
                    sendEmptyMessageDelayed(2, POWER_TIME_HOUR);
                    break;
            }
        }
    };

    /**
     * Result dispatcher shared with PritatixSdkUser and the user manager's reminder dialogs: 0
     * login success, 2 login failure, 5 pay success, 6 pay failure, 7 logout, 8 quit. Routing
     * through it delivers callbacks on this handler's thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Reports login stage "5" before any branching, so accounts that need
                    // activation are counted too.
                    PritatixUserManager.getInstance().ssLoginReport(mActivity, "5", "");
                    Bundle data = msg.getData();
                    boolean isAuto = data.getBoolean("isAuto");
                    boolean isRegister = data.getBoolean("isRegister");
                    // msg.obj must be a UserBean for what == 0.
                    UserBean userBean = (UserBean) msg.obj;
                    // 需要激活码激活
                    if (BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(userBean.getStatus())) {
                        // Activation accounts skip every reminder and privacy step; dealActivate
                        // reports them to the app callback alone.
                        dealActivate(userBean);
                        return;
                    }
                    if (userBean.getIsRegister() == 1) {
                        PlugManager.getInstance().register(userBean.objToStr());
                    }
                    // Passed to each reminder dialog; when the dialog completes with onLogin, the
                    // login finishes with the welcome tip shown.
                    IOnLoginListener loginListener = new IOnLoginListener() {
                        @Override
                        public void onLogin(String result) {
                            doAfterLoginSuccess(userBean, isRegister, true);
                        }

                        @Override
                        public void onLogout(String result) {
                        }
                    };
                    // A guest is the stored guest username or any account flagged isFast "1"; the
                    // flag is forced to "1" so the back bean's isGuest reports it.
                    if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName())
                            || "1".equals(userBean.getIsFast())) {
                        // 游客账号
                        userBean.setIsFast("1");
                        String visitorRemind = PropertiesUtil.getPropertiesValue("visitorRemind");
                        // visitorRemind "1" skips the fast-register reminder and finishes the
                        // login at once without the welcome bar.
                        if (!TextUtils.isEmpty(visitorRemind) && "1".equals(visitorRemind)) {
                            doAfterLoginSuccess(userBean, isRegister, false);
                        } else {
                            PritatixUserManager.getInstance().remindFastRegister(mActivity, loginListener, userBean, isAuto, mHandler);
                        }
                    } else if (!"110001".equals(mChannelNo)) {
                        doAfterLoginSuccess(userBean, isRegister, true);
                    } else if (!"1".equals(userBean.getRealNameAuth()) || !PreCheck.isAnyBlank(userBean.getReAuthTip())) {
                        PritatixUserManager.getInstance().remindRealNameAuth(mActivity, loginListener, userBean, isAuto);
                    } else if (userBean.getIsSetPwd() == 1) {
                        doAfterLoginSuccess(userBean, isRegister, true);
                    } else if (updateLoginNum(userBean) == 5) {
                        PritatixUserManager.getInstance().remindSetPwdAuth(mActivity, loginListener, userBean, isAuto);
                    } else {
                        doAfterLoginSuccess(userBean, isRegister, true);
                    }
                    break;
                }
                case 2: {
                    Bundle data = msg.getData();
                    // Status defaults to "2" when the sender put none in the bundle.
                    String status = data.getString("status", "2");
                    String memo = data.getString("memo");
                    // Reports login stage "6" with the failure memo.
                    PritatixUserManager.getInstance().ssLoginReport(mActivity, "6", memo);
                    boolean isAuto = data.getBoolean("isAuto");
                    LoginBackBean backBean = new LoginBackBean();
                    backBean.setStatus(status);
                    backBean.setMemo(memo);
                    String resultData = backBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginCallBack(resultData);
                    }
                    ToastUtils.show(memo);
                    // After a failed auto-login the login dialog is opened so the user can sign in
                    // by hand.
                    if (isAuto) {
                        PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
                        ToastUtils.show(memo);
                    }
                    break;
                }
                case 5: {
                    // Closes the pay progress tip before any callback runs.
                    ProgressUtil.dismissPayTip();
                    Bundle data = msg.getData();
                    PayBackBean backBean = new PayBackBean();
                    backBean.setStatus("1");
                    String pritatixNo = data.getString("pritatixNo");
                    backBean.setPritatixNo(pritatixNo);
                    backBean.setMoney(data.getString("money"));
                    backBean.setCurrency(data.getString("currency"));
                    backBean.setResultMsg(ResUtil.getString(mActivity, "lt_pay_success_msg"));
                    String resultData = backBean.objToStr();
                    // Reports charge stage "3" (success) with order number, money and pay channel.
                    PritatixUserManager.getInstance().ssChargeReport(mActivity, "3", pritatixNo, "",
                            data.getString("money"), data.getString("payChannel"));
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mCallBackService != null) {
                        String reportData = data.getString("reportData");
                        // 把 reportData 的字段拼接到支付结果 JSON 中
                        String reportResult = TextUtils.isEmpty(reportData) ? resultData : resultData.replace("}", ",") + reportData.substring(1);
                        mCallBackService.payCallBack(reportResult, mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        // The app callback gets the plain result without reportData.
                        mIPritaTixCallback.payCallBack(resultData);
                    }
                    break;
                }
                case 6: {
                    ProgressUtil.dismissPayTip();
                    Bundle data = msg.getData();
                    String resultMsg;
                    // The sender's message wins; an empty or missing one falls back to the generic
                    // failure string.
                    if (data != null && !TextUtils.isEmpty(data.getString("resultMsg"))) {
                        resultMsg = data.getString("resultMsg");
                    } else {
                        resultMsg = ResUtil.getString(mActivity, "lt_pay_fail_msg");
                    }
                    // Reports charge stage "4" (failure) with the message.
                    PritatixUserManager.getInstance().ssChargeReport(mActivity, "4", "", resultMsg, "", "");
                    PayBackBean backBean = new PayBackBean();
                    backBean.setStatus("2");
                    backBean.setResultMsg(resultMsg);
                    // Only these two exact cancel messages mark the result with code "-1", which
                    // tells cancellation apart from other failures.
                    if ("支付取消".equals(resultMsg) || "用户取消".equals(resultMsg)) {
                        backBean.setResultCode("-1");
                    }
                    String resultData = backBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(resultData);
                    }
                    break;
                }
                case 7: {
                    LoginBackBean backBean = new LoginBackBean();
                    Bundle data = msg.getData();
                    // Status and memo fall back to "1" and the logout-success string when the
                    // bundle lacks them; logout() sends this message with no data, so it always
                    // gets the defaults.
                    if (data != null && !TextUtils.isEmpty(data.getString("status"))) {
                        backBean.setStatus(data.getString("status"));
                    } else {
                        backBean.setStatus("1");
                    }
                    if (data != null && !TextUtils.isEmpty(data.getString("memo"))) {
                        backBean.setMemo(data.getString("memo"));
                    } else {
                        backBean.setMemo(ResUtil.getString(mActivity, "lt_logout_success_msg"));
                    }
                    String resultData = backBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mCallBackService != null) {
                        mCallBackService.logoutCallBack(resultData, mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginOutCallBack(resultData);
                    }
                    // Closes the account center if it was opened from accountCenter(), since it
                    // belongs to the user who just logged out.
                    if (accountCenterDialog != null) {
                        accountCenterDialog.dismiss();
                    }
                    break;
                }
                case 8: {
                    LoginBackBean backBean = new LoginBackBean();
                    Bundle data = msg.getData();
                    // Same defaults as logout but with the quit string, and only the app callback
                    // is told.
                    if (data != null && !TextUtils.isEmpty(data.getString("status"))) {
                        backBean.setStatus(data.getString("status"));
                    } else {
                        backBean.setStatus("1");
                    }
                    if (data != null && !TextUtils.isEmpty(data.getString("memo"))) {
                        backBean.setMemo(data.getString("memo"));
                    } else {
                        backBean.setMemo(ResUtil.getString(mActivity, "lt_quit_success_msg"));
                    }
                    String resultData = backBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.quitCallBack(resultData);
                    }
                    break;
                }
            }
        }
    };

    private void reportPower(Context context, String powerInfo) {
        // A null base parameter map skips the report entirely.
        Map<String, String> initParams = LogReportHttpUtils.getSDKParams(context, mGame, mGame, mChannelNo);
        if (initParams == null) {
            return;
        }
        // type and error both carry "battery"; the samples go in "battery" as the comma-joined
        // string.
        initParams.put("type", "battery");
        initParams.put("error", "battery");
        initParams.put("battery", powerInfo);
        String logReportInfo = new Gson().toJson(initParams);
        LogReportHttpUtils.doReport(context, LOG_MONITOR_ACTIVATE, logReportInfo, mGame);
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback callback) {
        super.initSDK(activity, callback);
        // Must come after super.initSDK, since the SDK user and the battery timer read mActivity.
        // The user manager gets the same instance, so both share one login path.
        mPritatixSdkUser = new PritatixSdkUser(mActivity, mHandler);
        PritatixUserManager.getInstance().setPritatixSdkUser(mPritatixSdkUser);
        String recordBattery = SdkConfigManager.getInstanse().getRecordBattery();
        // Battery recording starts only when the config value is not blank: one sample now and the
        // first hourly check an hour later.
        if (!PreCheck.isAnyBlank(recordBattery)) {
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessageDelayed(2, POWER_TIME_HOUR);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Each key present in the channel config overrides the field's default; a missing key
        // leaves the current value.
        Map<String, Object> pritatixChannelConf = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
        if (pritatixChannelConf.get("payLevel") != null) {
            mPayLevel = String.valueOf(pritatixChannelConf.get("payLevel"));
        }
        if (pritatixChannelConf.get("gmPhoneNum") != null) {
            mGmPhoneNum = String.valueOf(pritatixChannelConf.get("gmPhoneNum"));
        }
        initApi();
        // Set only after the API defaults exist, so anything gated on isServiceInit sees complete
        // URLs.
        isServiceInit = true;
    }

    private void initApi() {
        // Each path is filled only when the config has none, so server-supplied paths take
        // precedence.
        if (SdkConfigManager.getInstanse().getUrlApi("login") == null) {
            SdkConfigManager.getInstanse().setUrlApi("login", "/login/mobile!sdkLogin.action");
        }
        if (SdkConfigManager.getInstanse().getUrlApi("checkLogin") == null) {
            SdkConfigManager.getInstanse().setUrlApi("checkLogin", "/login/mobile!sdkCheckLogin.action");
        }
        if (SdkConfigManager.getInstanse().getUrlApi("fastRegister") == null) {
            SdkConfigManager.getInstanse().setUrlApi("fastRegister", "/login/mobile!guestRegister.action");
        }
        if (SdkConfigManager.getInstanse().getUrlApi("getBindPhone") == null) {
            SdkConfigManager.getInstanse().setUrlApi("getBindPhone", "/terrace/mobile/getPhoneBindMessage.do");
        }
    }

    @Override
    public void getChannelExtInfo(String channelName, String key, Callable<String> callback) {
        // Only the "adult" key is handled; for any other key the callback is never called.
        if ("adult".equals(key)) {
            if (PritatixUserManager.getInstance().isUserLogin()) {
                PritatixUserManager.getInstance().isAdult(mActivity, PritatixUserManager.getInstance().getLoginUser().getSid(), callback);
            } else {
                // Not logged in answers adult "-1" without a network call.
                callback.call("{\"adult\":\"-1\"}");
            }
        }
    }

    private int updateLoginNum(UserBean userBean) {
        // The count lives in the "no_pwd_data" preferences keyed by user id and starts at 0 for an
        // unknown user.
        int oldNum = (Integer) SharedPreferencesUtil.get(mActivity, "no_pwd_data", userBean.getUserId(), 0);
        int newNum;
        if (oldNum < 5) {
            newNum = oldNum + 1;
        } else {
            newNum = 1;
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "更新未设置密码用户登录的次数：" + newNum);
        SharedPreferencesUtil.put(mActivity, "no_pwd_data", userBean.getUserId(), newNum);

        // Returns the value before the update, which is what the == 5 test in message 0 relies on.
        return oldNum;
    }

    private void doAfterLoginSuccess(UserBean userBean, boolean isRegister, boolean isShowTip) {
        // Clears stacked dialogs from the login flow before any privacy or notice dialog is shown.
        DialogStack.getInstance().clear();
        userBean.setGame(mGame);
        userBean.setChannelNo(mChannelNo);
        LoginBackBean backBean = new LoginBackBean();
        backBean.setUserId(userBean.getSid());
        backBean.setChannelNo(mChannelNo);
        backBean.setGame(mGame);
        backBean.setUserName(userBean.getUsername());
        backBean.setStatus(userBean.getStatus());
        backBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
        backBean.setStatusCode("0");
        backBean.setBind(userBean.getBind());
        backBean.setToken(userBean.getToken());
        backBean.setTimestamp(userBean.getTimestamp());
        backBean.setAdult(userBean.getAdult());
        backBean.setAge(String.valueOf(userBean.getAge()));
        String registTime = userBean.getRegistTime();
        // Only values of ten or more digits are divided by 1000, e.g. "1234567890123" becomes
        // "1234567890". Shorter or non-numeric values leave registTime unset.
        if (!TextUtils.isEmpty(registTime) && registTime.matches("^\\d{10,}$")) {
            backBean.setRegistTime(String.valueOf(Long.parseLong(registTime) / 1000));
        }
        backBean.setIsGuest(userBean.getIsFast());
        final String resultData = backBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);

        // Channel 310002 asks for per-user privacy consent until the user manager finds a valid
        // consent for this user.
        if ("310002".equals(mChannelNo) && !PritatixUserManager.getInstance().isPrivacyPolicyValid(userBean)) {
            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mActivity);
            privacyPolicyDialog.show(true, 1, new Callable() {
                @Override
                public void call(Object o) {
                    // Accepting reports node "2" after a register and "1" after a login, saves the
                    // consent and continues. Any other answer finishes the activity and ends the
                    // process.
                    if ("positive".equals(String.valueOf(o))) {
                        Map<String, String> initParams = new HashMap<>();
                        initParams.put("channel", mChannelNo);
                        initParams.put("account", userBean.getSid());
                        initParams.put("gameCode", mGame);
                        initParams.put("node", isRegister ? "2" : "1");
                        mPritatixSdkUser.reportPrivacyPolicyPermission(initParams, null);
                        PritatixUserManager.getInstance().addAgreePrivacyPolicyRecord(userBean);
                        // Each branch returns after showing a dialog, so login completes only from
                        // the dialog callback and never twice.
                        finalAfterLoginSuccess(userBean, resultData, isRegister, isShowTip);
                    } else {
                        mActivity.finish();
                        System.exit(0);
                    }
                }
            });
            return;
        } else if (!SdkConfigManager.getInstanse().isPrivacyPolicyExist(mActivity, "protocol_exist_file", "protocol_exist_type")) {
            // showProtocol "2" skips the dialog and completes the login without saving the flag,
            // so the check comes back on the next login.
            if (!PreCheck.isAnyBlank(userBean.getShowProtocol()) && userBean.getShowProtocol().equals("2")){
                finalAfterLoginSuccess(userBean, resultData, isRegister, isShowTip);
                return;
            }

            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mActivity);
            privacyPolicyDialog.show(true, 3, new Callable() {
                @Override
                public void call(Object o) {
                    // Cancel reports the refusal and exits only after the report's callback fires.
                    // Any other answer saves the flag and continues.
                    if ("cancel".equals(String.valueOf(o))) {
                        SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, false, "2", "1", new Callable() {
                            @Override
                            public void call(Object o) {
                                mActivity.finish();
                                System.exit(0);
                            }
                        });
                    } else {
                        SdkConfigManager.getInstanse().addAgreePrivacyPolicy(mActivity, "protocol_exist_file", "protocol_exist_type");
                        finalAfterLoginSuccess(userBean, resultData, isRegister, isShowTip);
                    }
                }
            });
            return;
        }
        // Reached only when no privacy dialog is needed.
        finalAfterLoginSuccess(userBean, resultData, isRegister, isShowTip);
    }

    private void finalAfterLoginSuccess(UserBean userBean, String resultData, boolean isRegister, boolean isShowTip) {
        // A notice id delays completion until checkNotice calls back; with no id the login
        // completes at once.
        if (TextUtils.isEmpty(userBean.getNoticeId())) {
            loginComplete(userBean, resultData, isRegister, isShowTip);
        } else {
            PritatixUserManager.getInstance().checkNotice(mActivity, userBean, new Callable() {
                @Override
                public void call(Object o) {
                    loginComplete(userBean, resultData, isRegister, isShowTip);
                }
            });
        }
    }

    private void loginComplete(UserBean userBean, String resultData, boolean isRegister, boolean isShowTip) {
        // Saves the user both as a known account and as the current login user, which later pay
        // and account-center calls read.
        PritatixUserManager.getInstance().saveNewUser(mActivity, userBean);
        PritatixUserManager.getInstance().saveLoginUser(mActivity, userBean);
        // Each privacy report is sent once per record file; the record is written only inside the
        // report's callback.
        if (!SdkConfigManager.getInstanse().isPrivacyPolicyReport("PrivacyPolicyReport.txt")) {
            SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, isRegister, "1", "2", new Callable() {
                @Override
                public void call(Object o) {
                    SdkConfigManager.getInstanse().addAgreePrivacyPolicyRecord("PrivacyPolicyReport.txt");
                }
            });
        }
        if (!SdkConfigManager.getInstanse().isPrivacyPolicyReport("ProtocolData.txt")) {
            SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, isRegister, "1", "1", new Callable() {
                @Override
                public void call(Object o) {
                    SdkConfigManager.getInstanse().addAgreePrivacyPolicyRecord("ProtocolData.txt");
                }
            });
        }
        //登录成功回调
        if (mCallBackService != null) {
            // The CallBackService tells a register apart from a login, while the app callback
            // always gets loginCallBack.
            if (isRegister) {
                mCallBackService.registerCallBack(resultData, mIPritaTixCallback);
            } else {
                mCallBackService.loginCallBack(resultData, mIPritaTixCallback);
            }
        }
        if (mIPritaTixCallback != null) {
            // The app sees the result after CommonFilter's login filter; the CallBackService got
            // it unfiltered.
            mIPritaTixCallback.loginCallBack(CommonFilter.getInstance().loginCallBackFilter(resultData));
        }
        //登录成功后，判断是否有泄露弹窗
        if (userBean.getWarnEndDate() != null) {
            PritatixUserManager.getInstance().passwordLeakReminder(mActivity, userBean.getUsername(), userBean.getWarnEndDate());
        }
        // 是否显示欢迎语
        if (isShowTip) {
            int styleId = ResUtil.getResId(mActivity, "style", "CustomDialog");
            // Skips the welcome bar when the activity is already destroyed.
            if(!ProgressUtil.isDestroyed(mActivity)){
                WelcomeBar welcomeBar = new WelcomeBar(mActivity,styleId);
                welcomeBar.show(userBean.getUsername());
            }
        }
        // Positive usable time or a destroy tip queues the time-left dialog on the dialog stack.
        if ((userBean.getUsableTime() != null && userBean.getUsableTime() > 0) || !TextUtils.isEmpty(userBean.getDestroyTip())) {
            DialogStack.getInstance().push(CommonDialogFactory.getInstance().createTimeLeftTipDialog(mActivity, userBean), mActivity);
        }
    }

    private void dealActivate(UserBean userBean) {
        // Builds the same back bean as a normal login but with a fixed activation memo. It saves
        // the user as a new user only, not as the login user, and reports only to the app
        // callback.
        DialogStack.getInstance().clear();
        userBean.setGame(mGame);
        userBean.setChannelNo(mChannelNo);
        LoginBackBean backBean = new LoginBackBean();
        backBean.setUserId(userBean.getSid());
        backBean.setChannelNo(mChannelNo);
        backBean.setGame(mGame);
        backBean.setUserName(userBean.getUsername());
        backBean.setStatus(userBean.getStatus());
        backBean.setMemo("需要激活码激活");
        backBean.setStatusCode("0");
        backBean.setBind(userBean.getBind());
        backBean.setToken(userBean.getToken());
        backBean.setTimestamp(userBean.getTimestamp());
        backBean.setAdult(userBean.getAdult());
        backBean.setAge(String.valueOf(userBean.getAge()));
        String registTime = userBean.getRegistTime();
        if (!TextUtils.isEmpty(registTime) && registTime.matches("^\\d{10,}$")) {
            backBean.setRegistTime(String.valueOf(Long.parseLong(registTime) / 1000));
        }
        backBean.setIsGuest(userBean.getIsFast());
        String resultData = backBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
        PritatixUserManager.getInstance().saveNewUser(mActivity, userBean);
        //登录成功回调
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.loginCallBack(CommonFilter.getInstance().loginCallBackFilter(resultData));
        }
    }

    @Override
    public boolean logout(IPritaTixCallback mIPritaTixCallback) {
        PritatixUserManager.getInstance().userLogout(mActivity);
        // Sent as a message, so the logout callback runs later on the handler's thread, not inside
        // this call.
        mHandler.sendEmptyMessage(7);
        return true;
    }

    @Override
    public void fastRegister(IPritaTixCallback mIPritaTixCallback) {
        // A null argument keeps the callback set earlier.
        if (mIPritaTixCallback != null) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }
        // Request code 260 is shared with login(); the grant body runs only once permission is
        // granted.
        PermissionUtil.requestPermission(mActivity, 260,
                ResUtil.getString(mActivity, "lt_request_permission_msg"),
                new PermissionUtil.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode) {
                        UserBean userBean;
                        // An existing guest account logs in again, not automatically, and is not
                        // registered anew.
                        if ((userBean = PritatixUserManager.getInstance().loadGuestUser()) != null) {
                            mPritatixSdkUser.doSdkLogin(userBean, false);
                            return;
                        }

                        userBean = PritatixUserManager.getInstance().createGuestUser(mActivity);
                        // If the guest account cannot be created, nothing is reported.
                        if (userBean != null) {
                            //创建用户成功后，执行快速注册
                            mPritatixSdkUser.fastRegister(userBean);
                        }
                    }
                }, 1);
    }

    @Override
    public void login(IPritaTixCallback mIPritaTixCallback) {
        // Before SDK init finishes the call only logs and returns without any callback.
        if (!PritatixSDK.mInitFinnish) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "==============未初始化完成，请稍后重试==============");
            return;
        }
        this.mIPritaTixCallback = mIPritaTixCallback;
        PermissionUtil.requestPermission(mActivity, 260,
                ResUtil.getString(mActivity, "lt_request_permission_msg"),
                new PermissionUtil.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode) {
                        UserBean userBean = PritatixUserManager.getInstance().getAutoLoginUser(mActivity);
                        // Only a saved user with a token is logged in automatically; otherwise the
                        // login dialog is shown.
                        if (userBean == null || TextUtils.isEmpty(userBean.getToken())) {
                            PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
                        } else {
                            mPritatixSdkUser.doSdkLogin(userBean, true);
                        }
                    }
                }, 1);
    }

    @Override
    public void pay(String payInfo, IPritaTixCallback mIPritaTixCallback) {
        this.mIPritaTixCallback = mIPritaTixCallback;
        // A repeated tap returns before the charge report, so it is not counted as a new attempt.
        if (BaseUtil.isFastClick()) {
            return;
        }
        // Reports charge stage "1" (start) before the login check, so attempts without a login are
        // counted too.
        PritatixUserManager.getInstance().ssChargeReport(mActivity, "1", "", "", "", "");
        if (!PritatixUserManager.getInstance().isUserLogin()) {
            ToastUtils.show(ResUtil.getString(mActivity, "lt_no_login_msg"));
            return;
        }
        Map<String, Object> payParams = mPritatixSdkUser.getPayParams(payInfo);
        //非 110001 渠道不拦截
        if (!"110001".equals(mChannelNo)) {
            mPritatixSdkUser.doSdkPay(payParams);
            return;
        }
        UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
        boolean isGuestUser = PritatixUserManager.getInstance().isGuestUser(userBean.getUsername());
        // Guests, users without real-name auth, and users whose adult flag is "0" need the server
        // check. The money value in payParams must be an Integer, since it is cast and unboxed.
        if (isGuestUser || !"1".equals(PritatixUserManager.getInstance().getLoginUser().getRealNameAuth())
                || "0".equals(PritatixUserManager.getInstance().getLoginUser().getAdult())) {
            payCheckWallowAccess(userBean, payParams, isGuestUser, (Integer) payParams.get("money"));
        } else {
            // Here the user is a non-guest with real-name auth, so doPay goes straight to payment.
            doPay(userBean.getUsername(), payParams);
        }
    }

    private void doPay(String userName, Map<String, Object> payParams) {
        // payLevel：0 游客和未实名用户均可支付；1 仅未实名用户可支付；其他值均不可支付
        boolean canGuestPay = "0".equals(mPayLevel);
        boolean canUnAuthNamePay = canGuestPay || "1".equals(mPayLevel);
        if (!canGuestPay && PritatixUserManager.getInstance().isGuestUser(userName)) {
            PritatixUserManager.getInstance().remindGuestUserPay(mActivity, mHandler);
        } else if (!canUnAuthNamePay && !"1".equals(PritatixUserManager.getInstance().getLoginUser().getRealNameAuth())) {
            //需要实名认证但没有实名认证的
            PritatixUserManager.getInstance().remindUnAuthUserPay(mActivity, mHandler);
        } else {
            mPritatixSdkUser.doSdkPay(payParams);
        }
    }

    private void payCheckWallowAccess(UserBean userBean, Map<String, Object> paramsMap, boolean isGuestUser, int payAmount) {
        final String username = userBean.getUsername();
        // The token is the lower-case MD5 of username, game, amount and a fixed suffix joined in
        // that order, e.g. "u1" + "g" + 6 + suffix.
        String userFlag = MD5Util.getMD5(username + mGame + payAmount + "salt_placeholder");
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("game", mGame);
        map.put("isFast", isGuestUser ? 1 : 0);
        map.put("amount", payAmount);
        map.put("token", userFlag.toLowerCase());
        // Posts to the pay host with a 5000 ms limit for each of the two timeouts; the reply is
        // handled in the callback below.
        HttpUtils.asyncPost(SdkConfigManager.getInstanse().getPayUrl() + "/terrace/phone_charge!checkWallowAccess.action", map, null, 5 * 1000, 5 * 1000, new Callable<String>() {
            @Override
            public void call(String msg) {
                //请求失败
                if (PreCheck.isAnyBlank(msg)) {
                    // A blank reply counts as a network failure and is reported as pay failure
                    // "-13".
                    payFailNotify("-13", ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
                    return;
                }
                //格式异常
                BaseBean baseBean = JsonUtil.getInstance().fromJson(msg, BaseBean.class);
                // A reply that parses to null is reported as a format failure with the same code.
                if (baseBean == null) {
                    payFailNotify("-13", ResUtil.getString(mActivity, "lt_data_format_msg"));
                    return;
                }
                if ("1".equals(baseBean.getStatus())) {//允许支付
                    // Server approval still goes through doPay, so mPayLevel can block the payment
                    // afterwards.
                    doPay(username, paramsMap);
                } else {//不允许支付
                    // A refusal shows the server's message in the addiction reminder and no pay
                    // failure is reported.
                    PritatixUserManager.getInstance().remindPayWallow(mActivity, baseBean.getMessage(), isGuestUser, userBean, mHandler);
                }
            }
        });
    }

    /**
     * Posts message 6 so the failure callback runs on the handler's thread; the result code
     * travels in the bundle, while message 6 reads only resultMsg.
     */
    public void payFailNotify(String resultCode, String resultMsg) {
        Message message = mHandler.obtainMessage();
        message.what = 6;
        Bundle bundle = new Bundle();
        bundle.putString("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    @Override
    public boolean quit(IPritaTixCallback mIPritaTixCallback) {
        this.mIPritaTixCallback = mIPritaTixCallback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  quit 接口");

        // Quitting only reports through message 8; nothing else is torn down here.
        mHandler.sendEmptyMessage(8);
        return true;
    }

    @Override
    public void protocol(IPritaTixCallback mIPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 protocol 接口");

        // Opens the page with the logged-in user serialized as params, or an empty user when
        // nobody is logged in.
        openSDKActivity("protocol.html");
    }


    @Override
    public void accountCenter(IPritaTixCallback mIPritaTixCallback) {
        // A null argument keeps the callback set earlier.
        if (mIPritaTixCallback != null) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }

        if (PritatixUserManager.getInstance().isUserLogin()) {
            UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
            // Channel 310002 shows web pages, choosing the guest page for isFast "1"; other
            // channels use native dialogs.
            if ("310002".equals(mChannelNo)) {
                openSDKActivity("1".equals(userBean.getIsFast()) ? "oversea/guest_account_center.html" : "oversea/account_center.html");
            } else {
                // 游客账号打开游客账号中心弹框
                if ("1".equals(userBean.getIsFast())) {
                    PritatixUserManager.getInstance().showGuestCenterDialog(mActivity, userBean);
                } else {
                    // Stored so message 7 can dismiss it when the user logs out.
                    accountCenterDialog = new AccountCenterDialog(mActivity);
                    DialogStack.getInstance().push(accountCenterDialog, mActivity);
                }
            }
        } else {
            // With no login user the state is first reported as logged out, then the login dialog
            // is opened.
            logout(mIPritaTixCallback);
            PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
        }
    }

    @Override
    public void helper(String data, String roleName, String zone, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  helper 接口");

        // Three customer-service plugs are tried in a fixed order and only the first supported one
        // is started. The third also needs a non-null plug and is started without data.
        if (PlugManager.getInstance().isPlugSupport("Qiyukf")) {
            PlugManager.getInstance().getToolPlug("Qiyukf", mActivity).start(mActivity, null, data);
        } else if (PlugManager.getInstance().isPlugSupport("Aihelp")) {
            PlugManager.getInstance().getToolPlug("Aihelp", mActivity).start(mActivity, null, data);
        } else if (PlugManager.getInstance().isPlugSupport("Sobot") && PlugManager.getInstance().getToolPlug("Sobot", mActivity) != null) {
            PlugManager.getInstance().getToolPlug("Sobot", mActivity).start(mActivity, null, null);
        }
    }

    @Override
    public void switchAccount(IPritaTixCallback mIPritaTixCallback) {
        if (mIPritaTixCallback != null) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }
        // Account switching is just a logout; the app is expected to call login again.
        logout(this.mIPritaTixCallback);
    }

    @Override
    public void activate(IPritaTixCallback mIPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 activate 接口");

        UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
        // The callback passed on the first call is the one the dialog keeps; later calls only
        // refresh the user and show the page.
        if (activateDialog == null) {
            activateDialog = new ActivateDialog(mActivity, mIPritaTixCallback);
        }
        activateDialog.setUserBean(userBean);
        activateDialog.showActivatePage();
    }

    @Override
    public void createRoleReport(String data, IPritaTixCallback mIPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + data);

        // Only channel 310002 sends the role-creation event.
        if ("310002".equals(mChannelNo)) {
            eventReport("Kochava", "CreateRole", data);
        }
    }

    @Override
    public void levelUpReport(String data, IPritaTixCallback mIPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + data);

        try {
            // Only channel 310002 reports level-ups.
            if (!"310002".equals(mChannelNo)) {
                return;
            }
            // Milestone levels for plugs other than the one whose key is tested below.
            int[] levels = new int[]{10, 25, 35, 60, 65, 80, 100, 120};
            Map<String, MonitorPlug> monitorPlugs = PlugManager.getInstance().getMonitorPlugs();
            JSONObject json = new JSONObject(data);
            for (Map.Entry<String, MonitorPlug> plugEntry : monitorPlugs.entrySet()) {
                MonitorPlug monitorPlug = plugEntry.getValue();
                if (monitorPlug == null) {
                    continue;
                }

                // That plug gets every level-up with the full data; the rest get a "Lv" event only
                // at the milestones.
                if ("Kochava".equals(plugEntry.getKey())) {
                    monitorPlug.eventReport("levelup", data);
                    continue;
                }
                // 其他插件只在指定等级上报
                for (int level : levels) {
                    // Example: roleLevel 25 sends "Lv25" once and roleLevel 26 sends nothing; a
                    // missing roleLevel reads as 0 and matches none.
                    if (level == json.optInt("roleLevel")) {
                        monitorPlug.eventReport("Lv" + json.optString("roleLevel"), null);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSDKActivity(String fileName) {
        UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
        // An empty UserBean lets the page open even when nobody is logged in.
        if (userBean == null) {
            userBean = new UserBean();
        }
        openSDKActivity(userBean.objToStr(), fileName);
    }

    private void openSDKActivity(String params, String pageName) {
        String sdkAccountUrl = SdkConfigManager.getInstanse().getAccountUrl();

        // Page names are resolved under "/mobile/sdk/" on the account host, e.g. "protocol.html"
        // gives <accountUrl>/mobile/sdk/protocol.html.
        sdkAccountUrl += "/mobile/sdk/" + pageName;
        openSDKActivity(AccountObject.class.getName(), sdkAccountUrl, params, null);
    }

    @Override
    public void loginNotify(String json) {
        try {
            // Before initSDK there is no SDK user, so the notification is ignored.
            if (mPritatixSdkUser == null) {
                return;
            }

            Gson gson = new Gson();
            UserBean userBean = gson.fromJson(json, UserBean.class);
            // Gson returns null for empty input, which is reported as format failure "-3".
            if (userBean == null) {
                mPritatixSdkUser.loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_data_format_msg"), false);
                return;
            }
            // Only the success status counts as a login; any other status is passed on as the
            // failure code.
            if (BaseConstantUtil.STATUS_SUCCESS.equals(userBean.getStatus())) {
                mPritatixSdkUser.loginSuccessNotify(userBean, false, false);
            } else {
                mPritatixSdkUser.loginFailNotify(userBean.getStatus(), "登录失败", false);
            }
        } catch (JsonSyntaxException e) {
            mPritatixSdkUser.loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_data_format_msg"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHelpPage() {
        CommonDialogFactory dialogFactory = CommonDialogFactory.getInstance();
        // Uses mGmPhoneNum, which is either the default or the value from channel config.
        DialogStack.getInstance().push(dialogFactory.createHelpTelDialog(mActivity, mGmPhoneNum), mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pay forwarding happens only in channel-pay-only mode; here it runs before the base
        // class.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStart();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the battery timer and nulls the handler so the removal runs only once.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onDestroy();
        }
        if (mHandler != null) {
            // Drops pending result messages so no callback fires after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStop();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onRestart();
        }
    }
}
