/*
 * Runs account login, guest fast registration, payment and privacy-consent reporting, and reports
 * every outcome to the caller's Handler as a Message with a fixed what code. A login fills a
 * UserBean in setUserBean, posts it in handleLogin, and unpacks a two-level JSON reply: an outer
 * BaseBean whose message field holds JSON for an HttpReturnBean. A reply of type 10019 hands off
 * to the user manager for pay-to-login; payLogin then pays through PritatixPay and, on success,
 * repeats handleLogin with the same bean. getPayParams turns a game's JSON pay request into the
 * signed parameter map that PritatixPay receives. The Activity and Handler given to the
 * constructor are shared by every method.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.PayLoginBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 雷霆用户信息
 */
public class PritatixSdkUser {

    /**
     * Supplies string resources, device and APK details, and the progress dialog, and is passed on
     * to the pay and user-manager calls.
     */
    private Activity mActivity;
    /**
     * Receives all results: what 0 is login success (UserBean in obj, isRegister/isAuto in data),
     * 2 is failure (status, memo, isAuto), 5 and 6 are pay success and failure, 8 is quit, 12
     * closes the login loading. It also schedules the one-second retry in doSdkLogin.
     */
    private Handler mHandler;

    public PritatixSdkUser(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /**
     * 本方法适用于用户选择使用雷霆帐号登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public void doSdkLogin(String username, String password) {
        UserBean userBean = new UserBean();
        // Both arguments must be non-null, because each one is trimmed before use.
        userBean.setUsername(username.trim());

        // The trimmed password is DES-encrypted with a fixed key before it goes into the bean, so
        // only ciphertext is sent. An empty result means encryption failed, and that is reported
        // as status -3.
        password = DesUtil.encrypt(password.trim(), "SECRET_KEY_PLACEHOLDER");
        if (TextUtils.isEmpty(password)) {
            loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_encrypt_fail_msg"), false);
            return;
        }
        userBean.setUserpwd(password);
        // isAuto is false, so setUserBean takes the password branch and signs with this encrypted
        // password.
        doSdkLogin(userBean, false);
    }

    /**
     * 本方法适用于自动登录 / 密码登录
     *
     * @param userBean 用户信息
     * @param isAuto   是否自动登录
     */
    public void doSdkLogin(final UserBean userBean, final boolean isAuto) {
        // The login base URL may not be loaded yet. In that case the call reposts itself every
        // 1000 ms with the same bean and flag until the URL is non-null.
        if (SdkConfigManager.getInstanse().getLoginUrl() == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doSdkLogin(userBean, isAuto);
                }
            }, 1000L);
        } else {
            // setUserBean changes and returns the same bean, so the fields the caller set are
            // kept.
            handleLogin(setUserBean(userBean, isAuto), isAuto);
        }
    }

    /**
     * 设置UserBean其他字段值
     */
    public UserBean setUserBean(UserBean userBean, boolean isAuto) {
        // Game, channel and APK version are set on every login. After that the branch sets the URL
        // and the signing key.
        userBean.setGame(SdkConfigManager.getInstanse().getGame());
        userBean.setChannelNo(SdkConfigManager.getInstanse().getChannelNo());
        userBean.setVersionCode(ApkUtil.getVersionCode(mActivity)); // versionCode
        userBean.setVersionName(ApkUtil.getVersionName(mActivity)); // versionName
        userBean.setCheckAuth("1");

        if (isAuto) {
            // 自动登录
            userBean.setKey(CookieUtil.encryptMobileCookie(userBean.getSid(), "SECRET_KEY_PLACEHOLDER"));
            // Automatic login needs a sid saved from an earlier login. The key comes from that
            // sid, and the URL is the base plus the path found under CHECK_LOGIN_API.
            userBean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + SdkConfigManager.getInstanse().getUrlApi(PritatixConstant.CHECK_LOGIN_API));
        } else {
            // 账号密码登录
            userBean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + SdkConfigManager.getInstanse().getUrlApi(PritatixConstant.LOGIN_API));
            // Only password login sends the device serial and an os value of "1".
            userBean.setSerial(PhoneUtil.getUniqueSerial(mActivity));
            userBean.setOs("1");
            // The key is derived from "username|password|game" with a fixed key, using the
            // password already in the bean. From the string overload that is the ciphertext, for
            // example "alice|<cipher>|g1".
            userBean.setKey(CookieUtil.encryptMsgMd5(userBean.getUsername() + "|" + userBean.getUserpwd() + "|" + userBean.getGame(), "SECRET_KEY_PLACEHOLDER"));
        }
        return userBean;
    }

    /**
     * Also called again by payLogin after a successful payment. The bean then still holds the URL
     * and key it had before, so the request is sent unchanged.
     */
    private void handleLogin(final UserBean userBean, final boolean isAuto) {
        // showTip后 会一直loading直到dismiss
        ProgressUtil.showTip(mActivity, "");
        // The body is userBean.toString(), so the bean's string form is what goes over the wire.
        // Both 5000 arguments are timeouts in milliseconds.
        HttpUtils.asyncPost(userBean.getUrl(), userBean.toString(), null, 5000, 5000,
                new Callable<String>() {
                    @Override
                    public void call(String result) {
                        // The dialog is dismissed before any branch, so every outcome closes the
                        // loading that showTip started.
                        ProgressUtil.dismiss();
                        // An empty or blank reply counts as a network failure with status -3.
                        if (PreCheck.isAnyBlank(result)) {
                            loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg), isAuto);
                        } else {

                            // The outer object holds status, type and message. When the status is
                            // "success", message is itself a JSON string that is parsed a second
                            // time below.
                            BaseBean baseBean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
                            if (baseBean == null) {
                                // An outer reply that cannot be parsed is reported as a
                                // data-format failure (-3). An inner one that cannot be parsed is
                                // reported below as login failure (-4).
                                loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_data_format_msg"), isAuto);
                            } else if ("success".equals(baseBean.getStatus())) {
                                // 登录成功回调
                                String message = baseBean.getMessage();
                                HttpReturnBean httpReturnBean = new Gson().fromJson(message, HttpReturnBean.class);
                                if (httpReturnBean == null) {
                                    loginFailNotify(String.valueOf(-4), ResUtil.getString(mActivity, "lt_login_fail_msg"), isAuto);
                                    return;
                                }
                                userBean.setToken(httpReturnBean.getToken());
                                userBean.setTimestamp(httpReturnBean.getTimestamp());
                                userBean.setWarnEndDate(httpReturnBean.getWarnEndDate());       // 实名认证敏感时间
                                userBean.setRealNameAuth(httpReturnBean.getRealNameAuth());
                                userBean.setRegistTime(httpReturnBean.getRegistTime());         // 用户注册时间
                                userBean.setIsSetPwd(httpReturnBean.getIsSetPwd());             // 是否设置密码
                                userBean.setCode(httpReturnBean.getCode());
                                userBean.setBind(httpReturnBean.getBind());                     // 绑定
                                // Adult and age from the server are used only when realNameAuth is
                                // exactly "1". Otherwise, for example with "0" or null, adult is
                                // forced to "2" and age to 0.
                                if (!"1".equals(userBean.getRealNameAuth())) {
                                    userBean.setAdult("2");
                                    userBean.setAge(0);
                                } else {
                                    userBean.setAdult(httpReturnBean.getAdult());   // 是否成年
                                    userBean.setAge(httpReturnBean.getAge());       // 用户年龄
                                }
                                // On password login the server issues a new sid, and isSetPwd is
                                // forced to 1, overwriting the value copied above.
                                if (!isAuto) {
                                    userBean.setSid(httpReturnBean.getSid());
                                    userBean.setIsSetPwd(1);
                                    // 游客登录密码登录需返回密码
                                    if ("1".equals(userBean.getIsFast()) && !TextUtils.isEmpty(httpReturnBean.getUserpwd())) {
                                        userBean.setUserpwd(httpReturnBean.getUserpwd());
                                        PritatixUserManager.getInstance().saveGuestUser(userBean);  // 保存游客账号信息
                                    }
                                } else {
                                    // On automatic login the guest flag is taken from the server
                                    // instead.
                                    userBean.setIsFast(httpReturnBean.getIsFast());
                                }

                                // destroyTip and reAuthTip are overwritten only when the server
                                // sends them. The other fields here are overwritten even when the
                                // server's value is empty.
                                if (PreCheck.isNoneBlank(httpReturnBean.getDestroyTip())) {
                                    userBean.setDestroyTip(httpReturnBean.getDestroyTip());
                                }
                                userBean.setUsableTime(httpReturnBean.getUsableTime());
                                userBean.setTip(httpReturnBean.getTip());                   //提示文案
                                userBean.setNoticeId(httpReturnBean.getNoticeId());         //获取到的noticeId
                                userBean.setIsRegister(httpReturnBean.getIsRegister());     //是否註冊
                                // The bean's status is taken from the outer type, not from the
                                // outer status.
                                userBean.setStatus(baseBean.getType());
                                userBean.setShowProtocol(httpReturnBean.getShowProtocol()); //SDK 展示协议样式
                                if (httpReturnBean.getReAuthTip() != null) {
                                    userBean.setReAuthTip(httpReturnBean.getReAuthTip());
                                }
                                loginSuccessNotify(userBean, false, isAuto);
                            } else if ("10019".equals(baseBean.getType())) {
                                // 10019 接口返回
                                String message = baseBean.getMessage();
                                // Type 10019 is checked only when the status is not "success"; it
                                // means this login requires a payment. The inner message is parsed
                                // only for sid and bind, and the raw message string goes to
                                // remindPayLogin.
                                HttpReturnBean httpReturnBean = new Gson().fromJson(message, HttpReturnBean.class);
                                if (httpReturnBean == null) {
                                    loginFailNotify(String.valueOf(-4), ResUtil.getString(mActivity, "lt_login_fail_msg"), isAuto);
                                    return;
                                }
                                // Closes the login loading on the handler side, because the flow
                                // now moves to the pay-login prompt.
                                mHandler.sendEmptyMessage(12);  //关闭登录loading
                                userBean.setSid(httpReturnBean.getSid());
                                userBean.setBind(httpReturnBean.getBind());
                                // The account counts as a guest if its username matches the saved
                                // guest name or it is marked isFast "1". Only the last argument
                                // differs between the two branches.
                                if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName()) || "1".equals(userBean.getIsFast())) {
                                    // 游客支付登录
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, baseBean.getMessage(), isAuto, true);
                                } else {
                                    // 普通账号支付登录
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, baseBean.getMessage(), isAuto, false);
                                }
                            } else {
                                // Any other reply is a failure that passes on the server's type
                                // and message. Type 10001 also deletes the locally saved account
                                // with this username.
                                if ("10001".equals(baseBean.getType())) {
                                    // 移除本地账号
                                    PritatixUserManager.getInstance().deleteByUsername(mActivity, userBean.getUsername());
                                }
                                loginFailNotify(baseBean.getType(), baseBean.getMessage(), isAuto);
                            }
                        }
                    }
                });
    }

    /**
     * payMessage is parsed as a PayLoginBean. Its amount becomes money and its msg becomes
     * isPayLogin, and the JSON is run through getPayParams like a game's own pay request.
     */
    public void payLogin(String payMessage, UserBean userBean, boolean isAuto) {
        PayLoginBean bean = new Gson().fromJson(payMessage, PayLoginBean.class);
        try {
            JSONObject json = new JSONObject();
            json.put("game", userBean.getGame());
            json.put("username", userBean.getUsername());
            json.put("money", bean.getAmount());
            json.put("isPayLogin", bean.getMsg());
            // On success the same bean is posted again through handleLogin, so the login retries.
            // A pay failure, or a JSON error below, returns the user to login with status 10019.
            PritatixPay.getInstance().pay(mActivity, getPayParams(json.toString()), new IPayCallback() {
                @Override
                public void success() {
                    // 充值成功后重新登录
                    handleLogin(userBean, isAuto);
                }

                @Override
                public void fail(String resultMsg) {
                    // 支付失败后退回登录界面
                    loginFailNotify("10019", ResUtil.getString(mActivity, "lt_pay_login_fail"), isAuto);
                }
            });
        } catch (JSONException e) {
            loginFailNotify("10019", ResUtil.getString(mActivity, "lt_pay_login_fail"), isAuto);
        }

    }

    /**
     * 登录成功回调接口
     *
     * @param user       user对象
     * @param isRegister 是否注册成功
     * @param isAuto     是否自动登录
     */
    public void loginSuccessNotify(UserBean user, boolean isRegister, boolean isAuto) {
        // Code 0, with the UserBean itself as obj. The Bundle carries only the two flags.
        Message msg = mHandler.obtainMessage();
        msg.obj = user;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRegister", isRegister);
        bundle.putBoolean("isAuto", isAuto);
        msg.setData(bundle);
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    /**
     * 登录失败回调接口
     *
     * @param status 失败状态码
     * @param memo   错误信息
     * @param isAuto 是否自动登录
     */
    public void loginFailNotify(String status, String memo, boolean isAuto) {
        // Code 2 carries no object. The receiver reads status, memo and isAuto from the Bundle.
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("memo", memo);
        bundle.putBoolean("isAuto", isAuto);
        msg.what = 2;

        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * sdk主动回调退出接口
     */
    public void quitNotify() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "sdk主动回调退出接口");
        // Code 8 carries no data.
        mHandler.sendEmptyMessage(8);
    }

    /**
     * 快速注册
     *
     * @param user user
     */
    public void fastRegister(UserBean user) {
        // Only the URL and channel are set here. Every other field sent comes from the caller's
        // bean.
        user.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + SdkConfigManager.getInstanse().getUrlApi(PritatixConstant.FAST_REGISTER_API));
        user.setChannelNo(SdkConfigManager.getInstanse().getChannelNo());

        register(user);
    }

    /**
     * 注册接口
     *
     * @param user user
     */
    public void register(final UserBean user) {
        // Unlike handleLogin, no progress dialog is shown, and the reply is parsed directly as one
        // HttpReturnBean with no nested message JSON.
        HttpUtils.asyncPost(user.getUrl(), user.toString(), null, 5000, 5000,
                new Callable<String>() {
                    @Override
                    public void call(String result) {
                        if (PreCheck.isAnyBlank(result)) {
                            // 访问异常或网络异常
                            loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg), false);
                        } else {
                            // 请求成功
                            HttpReturnBean bean = JsonUtil.getInstance().fromJson(result, HttpReturnBean.class);
                            if (bean == null) {
                                // 获取失败
                                loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_data_format_msg"), false);
                            } else {
                                // The reply is accepted on the success status, the need-activate
                                // status, or type 10019. A new bean is built from the reply alone;
                                // the request bean is not reused.
                                if (BaseConstantUtil.HTTP_RESULT_SUC.equals(bean.getStatus()) || "10019".equals(bean.getType()) || BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(bean.getStatus())) {
                                    UserBean registeredUser = new UserBean();
                                    registeredUser.setUsername(bean.getUsername());
                                    registeredUser.setUserpwd(bean.getUserpwd());
                                    registeredUser.setSid(bean.getSid());
                                    registeredUser.setBind(bean.getBind());
                                    registeredUser.setToken(bean.getToken());
                                    registeredUser.setTimestamp(bean.getTimestamp());
                                    registeredUser.setRealNameAuth(bean.getRealNameAuth());
                                    registeredUser.setRegistTime(bean.getRegistTime());
                                    registeredUser.setUsableTime(bean.getUsableTime());
                                    registeredUser.setTip(bean.getTip());
                                    registeredUser.setNoticeId(bean.getNoticeId());
                                    // Same real-name rule as login: without realNameAuth "1",
                                    // adult is "2" and age is 0.
                                    if (!"1".equals(registeredUser.getRealNameAuth())) {
                                        registeredUser.setAdult("2");
                                        registeredUser.setAge(0);
                                    } else {
                                        registeredUser.setAdult(bean.getAdult());
                                        registeredUser.setAge(bean.getAge());
                                    }
                                    registeredUser.setStatus(bean.getStatus());
                                    registeredUser.setShowProtocol(bean.getShowProtocol());
                                    // The new account is saved as the guest account in every
                                    // accepted case, including 10019.
                                    PritatixUserManager.getInstance().saveGuestUser(registeredUser);

                                    // A normal registration reports success with isRegister true.
                                    // A 10019 reply starts the guest pay-login flow with isAuto
                                    // false.
                                    if (!"10019".equals(bean.getType())) {
                                        loginSuccessNotify(registeredUser, true, false);
                                    } else {
                                        PritatixUserManager.getInstance().remindPayLogin(mActivity, registeredUser, bean.getMessage(), false, true);
                                    }

                                } else {
                                    // Every other reply is reported as failure status "2" with the
                                    // server's message.
                                    loginFailNotify("2", bean.getMessage(), false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 游戏拉起支付页面
     *
     * @param payParams payParams
     */
    public void doSdkPay(Map<String, Object> payParams) {
        PritatixPay.getInstance().pay(mActivity, payParams, new IPayCallback() {
            @Override
            public void success() {
                // The details come from PritatixPay's stored pay info. String.valueOf turns a
                // missing key into the text "null" instead of failing.
                Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
                Message msg = mHandler.obtainMessage();
                msg.what = 5;
                Bundle bundle = new Bundle();
                bundle.putString("pritatixNo", String.valueOf(payInfo.get("pritatixNo")));
                bundle.putString("money", String.valueOf(payInfo.get("money")));
                bundle.putString("currency", String.valueOf(payInfo.get("currency")));
                bundle.putString("payChannel", String.valueOf(payInfo.get("chargeChannel")));
                // reportData is a JSON object holding only the charge channel, product name and
                // product id.
                Map<String, String> reportMap = new HashMap<>();
                reportMap.put("chargeChannel", String.valueOf(payInfo.get("chargeChannel")));
                reportMap.put("productName", String.valueOf(payInfo.get("productName")));
                reportMap.put("productId", String.valueOf(payInfo.get("productId")));
                bundle.putString("reportData", new Gson().toJson(reportMap));
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            /**
             * @param resultMsg 错误信息或取消的反馈
             */
            @Override
            public void fail(String resultMsg) {
                // Code 6 carries only the error or cancel text from the pay flow.
                Message msg = mHandler.obtainMessage();
                msg.what = 6;
                Bundle bundle = new Bundle();
                bundle.putString("resultMsg", resultMsg);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 组装支付参数
     *
     * @param jsonStr    pay 方法map参数 json格式
     */
    public Map<String, Object> getPayParams(String jsonStr) {
        // Several of the game's keys are renamed on output: orderId becomes gameOrderNo, zoneId
        // becomes gameArea, and notifyUri becomes notifyUrl. userId fills both sid and userId.
        Map<String, Object> payInfo = JsonUtil.getInstance().fromJson(jsonStr, Map.class);
        String channelNo = SdkConfigManager.getInstanse().getChannelNo();

        Map<String, Object> params = new HashMap<>();
        String game = SdkConfigManager.getInstanse().getGame();

        params.put("channelNo", channelNo);
        params.put("game", game);
        params.put("imei", PhoneUtil.getImei(mActivity));
        params.put("apkSign", SdkConfigManager.getInstanse().getApkSign());
        params.put("apkSize", ApkUtil.getApkSize(mActivity));

        // Game "wd" always gets a fixed product name. Other games use the caller's productName
        // unless it is null or empty, and otherwise fall back to the lt_product_name resource.
        if ("wd".equals(game)) {
            // 固定商品名
            params.put("productName", "金元宝");
        } else {
            // 设置商品名，接入方传了则取接入方的，否则取默认商品名。
            Object productName = payInfo.get("productName");
            if (productName == null || "".equals(productName)) {
                params.put("productName", ResUtil.getString(mActivity, "lt_product_name"));
            } else {
                params.put("productName", productName);
            }
        }

        // 设置游戏名称
        params.put("gameName", PropertiesUtil.getPropertiesValue("gameName"));
        // money may be parsed as a decimal such as 6.0. Going through String, then Double, then
        // intValue gives 6 (6.9 also gives 6), so the sign, the cookie and the params all see the
        // same integer. A missing or non-numeric money throws NumberFormatException.
        payInfo.put("money", Double.valueOf(String.valueOf(payInfo.get("money"))).intValue());
        // 设置币种,接入方传了则取接入方的，否则取默认币种。
        String currency = "CNY";
        // The currency defaults to "CNY" only when the key is absent.
        if (payInfo.get("currency") != null) {
            currency = String.valueOf(payInfo.get("currency"));
        }

        // The sign is the MD5 of "channelNo#game#orderId#money#" followed by a fixed suffix. For
        // channel c1, game g1, order o9 and money 6 the input begins "c1#g1#o9#6#". The order and
        // separators must stay as they are.
        params.put("sign", MD5Util.getMD5(channelNo + "#" + game + "#" + payInfo.get("orderId") + "#" + payInfo.get("money") + "#SECRET_KEY_PLACEHOLDER"));
        // Uses the integer money set above, the same value that went into the sign.
        params.put("cookie", CookieUtil.createPayCookie(String.valueOf(payInfo.get("userId")), game, String.valueOf(payInfo.get("money"))));
        // 优先使用当前登录的用户名，未登录时取接入方传入的用户名。
        params.put("username", PritatixUserManager.getInstance().getLoginUser() != null ? PritatixUserManager.getInstance().getLoginUser().getUsername() : String.valueOf(payInfo.get("username")));
        // The game's userId is sent as both sid and userId.
        params.put("sid", payInfo.get("userId"));
        params.put("userId", payInfo.get("userId"));
        params.put("roleId", payInfo.get("roleId"));
        params.put("money", payInfo.get("money"));
        // money and amount carry the same truncated integer.
        params.put("amount", payInfo.get("money")); // 支付金额
        params.put("currency", currency);
        params.put("gameOrderNo", payInfo.get("orderId"));
        params.put("gameArea", payInfo.get("zoneId"));
        params.put("notifyUrl", payInfo.get("notifyUri"));
        params.put("extInfo", payInfo.get("extInfo"));
        params.put("showGameArea", payInfo.get("showGameArea"));
        params.put("productId", payInfo.get("productId"));
        params.put("pageMode", payInfo.get("pageMode"));
        // Set by payLogin. For a normal game payment it is whatever the caller passed, or null.
        params.put("isPayLogin", payInfo.get("isPayLogin"));
        return params;
    }

    /**
     * 上报隐私政策同意情况
     * @param params 隐私政策同意情况
     * @param callable 回调
     */
    public void reportPrivacyPolicyPermission(Map<String, String> params, final Callable callable) {
        // The caller's map is changed in place. The sign is the MD5 of this exact time string plus
        // a fixed salt, so the time must be sent together with the sign.
        String updateTime = DateUtil.getTimeFormat(new Date(),"yyyy-MM-dd HH:mm:ss");
        params.put("updateTime", updateTime);
        params.put("version", "1.0");
        params.put("sign", MD5Util.getMD5(updateTime + "REPORT_SALT_PLACEHOLDER"));
        // The body is the form field params holding the map as JSON. The callback, which may be
        // null, is called with null on every outcome, so it signals only that the request
        // finished.
        HttpUtils.asyncPost("https://logmonitor.company.example/api/log_report!gdprAgreeLog.action", String.format("params=%s", ObjectUtil.toJson(params)), new Callable<String>() {
            @Override
            public void call(String result) {
                if (PreCheck.isAnyBlank(result)) {
                    // 访问异常或网络异常
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    if (callable != null) {
                        callable.call(null);
                    }
                    return;
                }
                // 请求成功
                BaseBean bean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
                // Success and failure are only logged; the caller is not told which one happened.
                if (bean != null && "success".equals(bean.getStatus())) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
                } else {
                    // 获取失败
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                }
                if (callable != null) {
                    callable.call(null);
                }
            }
        });
    }
}
