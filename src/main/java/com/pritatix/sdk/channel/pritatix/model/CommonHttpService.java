/*
 * Builds and sends the SDK's account requests as asynchronous form POSTs: phone codes, code login,
 * registration and upgrade, setting and resetting passwords, phone and real-name binding, and
 * notices. Most public methods build a parameter map, often with a millisecond timestamp and a
 * lowercase MD5 sign made from selected fields plus KEY. Each picks a path constant and appends it
 * to the account or login base URL from SdkConfigManager. Replies go through one of two private
 * helpers. startRequestTask always hands the callback a BaseBean, even on failure, while
 * startNewRequestTask parses with a caller-given Gson Type into NewBaseBean wrappers and hands
 * null on an empty or unparsable reply.
 */
package com.pritatix.sdk.channel.pritatix.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonHttpService {

    // 发送mt验证码
    public static void sendPhoneMtCode(Activity activity, Map map, boolean isShowTip, Callable callable) {
        // Shares SEND_CODE_URL with sendPhoneCode but uses the new-style parse into
        // NewBaseBean<MtCodeBean>, so the callback may get null. The map is posted exactly as the
        // caller built it, with no sign added here.
        String url = SdkConfigManager.getInstanse().getAccountUrl() + SEND_CODE_URL;
        Type jsonType = new TypeToken<NewBaseBean<MtCodeBean>>() {}.getType();
        startNewRequestTask(activity, map, isShowTip, jsonType, callable, url);
    }

    // 发送登录短信验证码或找回密码验证码
    public static void sendPhoneCode(Activity activity, Map map, boolean isShowTip, Callable<BaseBean> callable) {
        String url = SdkConfigManager.getInstanse().getAccountUrl() + SEND_CODE_URL;
        // Same endpoint as sendPhoneMtCode, but the callback always gets a BaseBean; a network or
        // format failure shows up as status "1" rather than null.
        startRequestTask(activity, map, isShowTip, callable, url);
    }

    // 验证码登录
    public static void phoneCodeLogin(Activity activity, String phone, String code, String type, Callable callable) {
        // The token binds a compact calendar date rather than a millisecond timestamp, and the
        // date itself is never sent, so only the token carries it.
        String date = DateUtil.getDateStrCompact(new Date());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        // With phone "100", game "g" and channel "c", the source is "(100gc%" + KEY + "%" + date +
        // ")"; the parentheses and both '%' signs are part of the hashed text.
        String tokenSource = "(" + phone + game + channelNo + "%" + KEY + "%" + date + ")";

        // Lowercased so the token has one case whatever case MD5Util returns; the same applies to
        // every sign below.
        String token = MD5Util.getMD5(tokenSource).toLowerCase();

        String url = SdkConfigManager.getInstanse().getLoginUrl() + PHONE_CODE_LOGIN_URL;
        Map map = new HashMap();
        map.put("phone", phone);
        map.put("code", code);
        map.put("game", game);
        map.put("channelNo", channelNo);
        map.put("os", "1");
        map.put("type", type);
        map.put("serial", PhoneUtil.getUniqueSerial(activity));
        map.put("versionCode", ApkUtil.getVersionCode(activity));
        // Read with a literal property name rather than a PropertiesUtil constant.
        map.put("media", PropertiesUtil.getPropertiesValue("media"));
        map.put("token", token);

        Type jsonType = new TypeToken<NewBaseBean<UserBean>>() {}.getType();
        // The tip is always shown here; the callback gets a NewBaseBean<UserBean> or null.
        startNewRequestTask(activity, map, true, jsonType, callable, url);
    }

    // 检测用户名是否存在
    public static void checkUserExists(Activity activity, String account, Callable<BaseBean> callable) {
        // Milliseconds since the epoch as a decimal string; the same string goes into both the
        // sign and the map.
        String timestamp = String.valueOf(new Date().getTime());
        // For account "abc" and timestamp "123" the hashed text is "abc123%" + KEY.
        String sign = MD5Util.getMD5(account + timestamp + "%" + KEY).toLowerCase();

        String url = SdkConfigManager.getInstanse().getAccountUrl() + CHECK_USER_EXISTS_URL;
        Map map = new HashMap();
        map.put("username", account);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        startRequestTask(activity, map, callable, url);
    }

    // 设置密码
    public static void setPwd(Activity activity, String username, String password, String code, String token, Callable<BaseBean> callable) {
        // 密码加密
        String encryptPwd = DesUtil.encrypt(password, KEY);

        // Only the DES-encrypted password is sent. There is no timestamp or sign; the request
        // relies on the code and token the caller passes.
        Map map = new HashMap();
        map.put("username", username);
        map.put("password", encryptPwd);
        map.put("code", code);
        map.put("token", token);

        String url = SdkConfigManager.getInstanse().getAccountUrl() + SET_PWD_URL;
        startRequestTask(activity, map, callable, url);
    }

    // 通过手机检测重置密码
    public static void resetPwdByPhone(Activity activity, String account, String newPwd, String phone, String code, Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        // 密码加密
        String encryptNewPwd = DesUtil.encrypt(newPwd, KEY);
        // The sign is built from the encrypted password, not the plain one, so it must come after
        // encryption; the order is account, encrypted password, phone, timestamp.
        String sign = MD5Util.getMD5(account + encryptNewPwd + phone + timestamp + "%" + KEY).toLowerCase();

        Map map = new HashMap();
        map.put("username", account);
        map.put("phone", phone);
        map.put("password", encryptNewPwd);
        map.put("code", code);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        String url = SdkConfigManager.getInstanse().getAccountUrl() + RESET_PWD_BY_PHONE_URL;
        startRequestTask(activity, map, callable, url);
    }

    // 快速注册
    public static void fastRegister(Activity activity, Map map, Callable<BaseBean> callable) {
        // The map is posted as the caller built it; any sign or encryption must already be in it.
        String url = SdkConfigManager.getInstanse().getAccountUrl() + FAST_REGISTER_URL;
        startRequestTask(activity, map, callable, url);
    }

    // 普通注册升级 游客升级
    public static void registerUpgrade(Activity activity, Map map, Callable<BaseBean> callable) {
        // Also the second step after guestBindAccount; the map is posted unchanged.
        String url = SdkConfigManager.getInstanse().getAccountUrl() + REGISTER_UPGRADE_URL;
        startRequestTask(activity, map, callable, url);
    }

    // 游客帐号绑定实名
    public static void guestBindIdcard(Activity activity, String username, String sid, String code, String idcard, String realName, Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        // The sign covers only username, sid and timestamp; code, ID card and real name are sent
        // but not signed.
        String sign = MD5Util.getMD5(username + sid + timestamp + "%" + KEY).toLowerCase();

        Map map = new HashMap();
        map.put("username", username);
        map.put("sid", sid);
        map.put("code", code);
        map.put("idCard", idcard);
        map.put("realname", realName);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        String url = SdkConfigManager.getInstanse().getAccountUrl() + GUEST_BIND_IDCARD_URL;
        startRequestTask(activity, map, callable, url);
    }

    // 检测老线上账号是否合法
    public static void validateBindAccount(Activity activity, String username, String password, String game, Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        // 密码加密
        String encryptPwd = DesUtil.encrypt(password, KEY);
        // Field order in the sign is username, encrypted password, game, timestamp; reordering
        // changes the hash.
        String sign = MD5Util.getMD5(username + encryptPwd + game + timestamp + "%" + KEY).toLowerCase();

        Map map = new HashMap();
        map.put("username", username);
        map.put("password", encryptPwd);
        map.put("game", game);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        String url = SdkConfigManager.getInstanse().getAccountUrl() + VALIDATE_BIND_ACCOUNT_URL;
        startRequestTask(activity, map, callable, url);
    }

    // 游客帐号绑定帐号(后面走registerUpgrade)
    public static void guestBindAccount(Activity activity, String username, String sid, String game, String code, Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        // Same sign recipe as guestBindIdcard; game, code and the device serial are sent but not
        // signed.
        String sign = MD5Util.getMD5(username + sid + timestamp + "%" + KEY).toLowerCase();

        Map map = new HashMap();
        map.put("username", username);
        map.put("sid", sid);
        map.put("game", game);
        map.put("code", code);
        map.put("serial", PhoneUtil.getUniqueSerial(activity));
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        String url = SdkConfigManager.getInstanse().getAccountUrl() + GUEST_BIND_ACCOUNT_URL;
        startRequestTask(activity, map, callable, url);
    }

    // 获取绑定手机状态
    public static void getPhoneBindStatus(Activity activity, String account, Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        // Same sign recipe as checkUserExists; the two requests differ only in path.
        String sign = MD5Util.getMD5(account + timestamp + "%" + KEY).toLowerCase();

        String url = SdkConfigManager.getInstanse().getAccountUrl() + GET_PHONE_BIND_STATUS_URL;
        Map map = new HashMap();
        map.put("username", account);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        startRequestTask(activity, map, callable, url);
    }

    // 绑定手机
    public static void bindPhone(Activity activity, String account, String phone, String code, Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        // The sign covers account and phone but not the SMS code.
        String sign = MD5Util.getMD5(account + phone + timestamp + "%" + KEY).toLowerCase();

        String url = SdkConfigManager.getInstanse().getAccountUrl() + BIND_PHONE_URL;
        Map map = new HashMap();
        map.put("username", account);
        map.put("phone", phone);
        map.put("code", code);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        startRequestTask(activity, map, callable, url);
    }

    // 获取绑定实名信息
    public static void getIdcardBindStatus(Activity activity, String account, Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        // Same parameters and sign as getPhoneBindStatus, sent to the ID-card status path.
        String sign = MD5Util.getMD5(account + timestamp + "%" + KEY).toLowerCase();

        String url = SdkConfigManager.getInstanse().getAccountUrl() + GET_IDCARD_BIND_STATUS_URL;
        Map map = new HashMap();
        map.put("username", account);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        startRequestTask(activity, map, callable, url);
    }

    // 绑定实名
    public static void bindIdCard(Activity activity, String account, String idCard, String realName, String phone, String code, boolean isRebind, Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        // Sign order is account, phone, ID card, timestamp; real name and code are not signed.
        String sign = MD5Util.getMD5(account + phone + idCard + timestamp + "%" + KEY).toLowerCase();

        Map map = new HashMap();
        map.put("username", account);
        map.put("idCard", idCard);
        map.put("realName", realName);
        map.put("phone", phone);
        map.put("code", code);
        map.put("timestamp", timestamp);
        map.put("sign", sign);

        // Binding and rebinding send identical parameters and sign; only the path differs.
        String path = isRebind ? REBIND_IDCARD_URL : BIND_IDCARD_URL;

        String url = SdkConfigManager.getInstanse().getAccountUrl() + path;
        startRequestTask(activity, map, callable, url);
    }

    // 获取公告
    public static void getNotice(Activity activity, String account, Callable callable) {
        String date = DateUtil.getDateStrCompact(new Date());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // Unlike the other signs there are no '%' separators and no timestamp. The hashed text is
        // channelNo + game + account + date + KEY, and the date is not put in the map.
        String sign = MD5Util.getMD5(channelNo + game + account + date + KEY).toLowerCase();

        Map map = new HashMap();
        map.put("username", account);
        map.put("game", game);
        map.put("channelNo", channelNo);
        map.put("sign", sign);

        String url = SdkConfigManager.getInstanse().getLoginUrl() + GET_SDK_NOTICE_URL;
        Type jsonType = new TypeToken<NewBaseBean<NoticeBean>>() {}.getType();
        // The callback gets a NewBaseBean<NoticeBean> or null.
        startNewRequestTask(activity, map, true, jsonType, callable, url);
    }

    private static void startRequestTask(final Activity activity, Map map,
                                         final Callable<BaseBean> callable, String url) {
        // Convenience overload that always shows the progress tip.
        startRequestTask(activity, map, true, callable, url);
    }

    private static void startRequestTask(final Activity activity, Map map, final boolean isShowTip,
                                         final Callable<BaseBean> callable, String url) {
        if (isShowTip) {
            // The tip is shown with an empty message; the matching dismiss runs inside the
            // response callback.
            ProgressUtil.showTip(activity, "");
        }
        HttpUtils.asyncPost(url, map, new Callable<String>() {
            @Override
            public void call(String data) {
                if (isShowTip) {
                    // Dismissed first, so the tip goes away on every path below, including
                    // failures.
                    ProgressUtil.dismiss();
                }
                BaseBean bean;
                // TextUtils.isEmpty covers both null and "", so a missing body becomes a local
                // BaseBean with status "1" and the network-error text.
                if (TextUtils.isEmpty(data)) {
                    bean = new BaseBean();
                    bean.setStatus("1");
                    bean.setMessage(ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg));
                }else{
                    try{
                        // Any exception from parsing, not only malformed JSON, falls to the catch
                        // below.
                        bean = JsonUtil.getInstance().fromJson(data, BaseBean.class);
                    } catch (Exception e) {
                        // Same status "1" as the network case but with the data-format text, so
                        // callers can tell the two apart only by message.
                        bean = new BaseBean();
                        bean.setStatus("1");
                        bean.setMessage(ResUtil.getString(activity, ResId.string.lt_data_format_msg));
                    }
                }
                // Reached on every path with a non-null bean, so BaseBean callers need no null
                // check.
                callable.call(bean);
            }
        });
    }

    private static void startNewRequestTask(final Activity activity, Map map, final boolean isShowTip, final Type jsonType,
                                            final Callable callable, String url) {
        if (isShowTip) {
            ProgressUtil.showTip(activity, "");
        }
        HttpUtils.asyncPost(url, map, new Callable<String>() {
            @Override
            public void call(String data) {
                // Dismissed before any parsing, so a failure still clears the tip.
                if (isShowTip) {
                    ProgressUtil.dismiss();
                }

                if (TextUtils.isEmpty(data)) {
                    // Here an empty reply yields null instead of a synthesized bean. Callers of
                    // the new-style methods must null-check and cannot tell a network failure from
                    // a parse failure.
                    callable.call(null);
                    return;
                }

                try {
                    // A fresh Gson per response. Passing jsonType keeps the generic argument, so
                    // the inner data becomes, for example, a UserBean rather than a generic map.
                    Gson gson = new Gson();
                    Object object = gson.fromJson(data, jsonType);
                    // Callable is raw here, so the parsed object is handed over unchecked; a
                    // callback expecting another type fails only when it casts.
                    callable.call(object);
                }catch (Exception e) {
                    // The stack trace is printed, then the caller sees the same null as for an
                    // empty reply.
                    e.printStackTrace();
                    callable.call(null);
                }
            }
        });
    }

    //mo:bind，mt:检测密码 默认是mo
    public static final String SMS_TYPE_MO = "mo";
    /**
     * Neither SMS type is referenced by any method in this class.
     */
    public static final String SMS_TYPE_MT = "mt";

    /**
     * These code-purpose values are not used by this class's methods; callers that build the maps
     * for the send-code methods can supply them.
     */
    public static final String LOGIN_MT_SEND_CODE = "LOGIN_MT";
    public static final String LOGIN_SEND_CODE = "LOGIN";
    public static final String GUEST_UPGRADE_SEND_CODE = "GUEST_UPGRADE";
    public static final String MODIFY_PWD_SEND_CODE = "PWD_BACK";
    public static final String REGISTER_SEND_CODE = "REGISTER_DYNAMIC";
    public static final String BIND_IDCARD_SEND_CODE = "BIND_ID_CARD_DYNAMIC";
    public static final String BIND_ACCOUNT_SEND_CODE = "BIND";

    // 跟服务器约定的字符串
    public static final String STATUS_SUCCESS = "0";
    /**
     * Strings, to compare with the string status of BaseBean; "1" is also what the local failure
     * beans above carry.
     */
    public static final String STATUS_HAVE_BOUND = "10011"; // 已经绑定实名信息
    /**
     * Integer codes for the new-style replies parsed by startNewRequestTask.
     */
    public static final int STATUS_LOGIN_MT = 70023; // 新接口提醒短信验证码登陆

    public static final int NEW_STATUS_SUCCESS = 0; // 新接口返回status成功码

    /**
     * Serves both as the salt in every MD5 sign and token and as the DES key for passwords;
     * changing it changes every sign and encrypted password this class sends.
     */
    public static final String KEY = "pritatix";

    /**
     * Paths joined to the account base URL. PHONE_CODE_LOGIN_URL and GET_SDK_NOTICE_URL are the
     * only ones joined to the login base URL instead.
     */
    private static final String FAST_REGISTER_URL = "/sdk/register/common"; // 快速注册
    private static final String GUEST_BIND_IDCARD_URL = "/sdk/register/quick_upgrade"; // 游客帐号绑定实名

    private static final String CHECK_USER_EXISTS_URL = "/sdk/user/check_user_exists"; // 判断用户名是否能用
    private static final String SET_PWD_URL = "/sdk/user/set_pwd"; // 设置密码

    private static final String PHONE_CODE_LOGIN_URL = "/login/mobile!sdkCodeLogin.action"; // 验证码登录
    private static final String BIND_PHONE_URL = "/sdk/phone/bind"; // 绑定手机
    private static final String GET_PHONE_BIND_STATUS_URL = "/sdk/phone/get_bind_status"; // 获取绑定手机状态
    private static final String BIND_IDCARD_URL = "/sdk/id_card/bind"; // 绑定实名
    private static final String REBIND_IDCARD_URL = "/sdk/id_card/modify_wallow"; // 重新绑定实名
    private static final String GET_IDCARD_BIND_STATUS_URL = "/sdk/id_card/get_bind_status"; // 获取绑定实名状态

    /**
     * Used by both sendPhoneCode and sendPhoneMtCode.
     */
    private static final String SEND_CODE_URL = "/message/send_sdk_phone_code"; // 发送短信(登录和找回密码)
    private static final String RESET_PWD_BY_PHONE_URL = "/sdk/user/modify_pwd"; // 通过手机检测重置密码
    private static final String REGISTER_UPGRADE_URL = "/sdk/register/register_upgrade"; // 普通注册升级 游客升级

    private static final String GUEST_BIND_ACCOUNT_URL = "/sdk/user/bind_account"; // 游客帐号绑定帐号(后面走registerUpgrade)
    private static final String VALIDATE_BIND_ACCOUNT_URL = "/sdk/user/check_bind_account"; // 检测老线上账号是否合法

    /**
     * Unlike the other paths this one is public; inside this class it is joined to the login base
     * URL.
     */
    public static final String GET_SDK_NOTICE_URL = "/login/mobile/get_sdk_notice.do"; // 获取公告

}
