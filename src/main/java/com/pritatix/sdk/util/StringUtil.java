package com.pritatix.sdk.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 账号显示的最大长度，超出部分用...代替
     */
    private static final int MAX_ACCOUNT_LENGTH = 12;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 获取用于显示的账号名称
     */
    public static String getAccountName(String account) {
        if (account == null) {
            return "";
        }
        if (account.length() > MAX_ACCOUNT_LENGTH) {
            return account.substring(0, MAX_ACCOUNT_LENGTH) + "...";
        }
        return account;
    }
}
