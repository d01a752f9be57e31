/*
 * Builds deterministic lowercase hex MD5 signatures by joining the inputs with a percent sign and
 * hashing the joined string, so the same inputs always give the same value.
 */
package com.pritatix.sdk.util;

/**
 * 登录/支付cookie生成，均为确定性的MD5签名(小写)
 */
public class CookieUtil {

    private static final String SEPARATOR = "%";

    /**
     * 登录校验串：MD5(username%sid%key)
     */
    public static String encryptLoginCookie(String username, String sid, String key) {
        return md5(username + SEPARATOR + sid + SEPARATOR + key);
    }

    /**
     * 自动登录/激活cookie：MD5(sid%key)
     */
    public static String encryptMobileCookie(String sid, String key) {
        return md5(sid + SEPARATOR + key);
    }

    /**
     * 消息签名：MD5(msg%key)
     */
    public static String encryptMsgMd5(String msg, String key) {
        return md5(msg + SEPARATOR + key);
    }

    /**
     * 支付cookie：MD5(userId%game%money%pritatix)
     */
    public static String createPayCookie(String userId, String game, String money) {
        return md5(userId + SEPARATOR + game + SEPARATOR + money + SEPARATOR + "pritatix");
    }

    private static String md5(String str) {
        String md5 = MD5Util.getMD5(str);
        // String concatenation turns null parts into the text "null", so MD5Util gets null only if
        // hashing itself fails; that case becomes an empty string instead of null.
        return md5 == null ? "" : md5.toLowerCase();
    }
}
