/*
 * Holds fixed strings for the user and payment classes: local page file names, HTTP action paths,
 * the keys used to look up API paths, and names of local data files. Nothing is computed here;
 * callers append the looked-up paths to a base login URL.
 */
package com.pritatix.sdk.channel.pritatix;

/**
 * 雷霆SDK各种接口地址
 *
 */
public class PritatixConstant {
    /**
     * 用户协议/隐私政策
     */
    public static final String PAGE_URL_PROTOCOL = "protocol.html";
    /**
     * 账号中心
     */
    public static final String PAGE_URL_ACCOUNT_CENTER = "account_center.html";
    /**
     * 游客账号中心
     */
    public static final String PAGE_URL_GUEST_ACCOUNT_CENTER = "guest_account_center.html";

    // ******************* http *******************
    // 用户登录
    public static final String PRITATIX_LOGIN = "/login/mobile!sdkLogin.action";
    // 校验本地登录状态
    public static final String PRITATIX_CHECKLOGIN = "/login/mobile!sdkCheckLogin.action";
    // 获取绑定的手机号
    public static final String PRITATIX_GET_BIND_PHONE = "/terrace/mobile/getPhoneBindMessage.do";
    // 快速注册
    public static final String PRITATIX_FAST_REGISTER = "/login/mobile!guestRegister.action";

    /**
     * The login code passes these keys to SdkConfigManager.getUrlApi, and the path it returns is
     * appended to the login base URL to form the request address.
     */
    public static final String LOGIN_API = "login";
    public static final String CHECK_LOGIN_API = "checkLogin";
    public static final String FAST_REGISTER_API = "fastRegister";
    public static final String GET_BIND_PHONE_API = "getBindPhone";

    public static final String OVERSEA = "oversea/";


    // ******************* spUtil key *******************

    public static final String NO_PWD_FILE_NAME = "no_pwd_data";
    public static final String NOTICE_FILE_NAME = "lt_notice_data";     //notice本地信息文件名

}
