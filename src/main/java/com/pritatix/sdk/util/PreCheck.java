package com.pritatix.sdk.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class PreCheck {

    private static final Pattern NUM = Pattern.compile("[0-9]+");
    private static final Pattern PHONE = Pattern.compile("1[3-9][0-9]{9}");
    private static final Pattern ID_CARD = Pattern.compile("[0-9]{15}|[0-9]{17}[0-9Xx]");
    /**
     * 密码允许的字符：字母、数字、英文标点
     */
    private static final Pattern PWD_CHARS = Pattern.compile("[\\x21-\\x7E]+");

    /**
     * 任一参数为null、空或全是空白时返回true
     */
    public static boolean isAnyBlank(String... strs) {
        if (strs == null) {
            return false;
        }
        for (String str : strs) {
            if (isBlank(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同 isAnyBlank，且把文本"null"当作空
     */
    public static boolean isAnyBlankOrNull(String... strs) {
        if (strs == null) {
            return false;
        }
        for (String str : strs) {
            if (isBlank(str) || "null".equals(str.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoneBlank(String... strs) {
        return !isAnyBlank(strs);
    }

    /**
     * 是否纯数字
     */
    public static boolean isNum(String str) {
        return str != null && NUM.matcher(str).matches();
    }

    /**
     * 是否手机号(11位)
     */
    public static boolean isPhoneNum(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * 是否身份证号(15位或18位)
     */
    public static boolean isIdCard(String str) {
        return str != null && ID_CARD.matcher(str).matches();
    }

    /**
     * 密码不含特殊字符(只允许字母、数字、英文标点)
     */
    public static boolean checkPwdChars(String pwd) {
        return pwd != null && PWD_CHARS.matcher(pwd).matches();
    }

    /**
     * 密码至少包含数字、字母、标点中的2种
     */
    public static boolean checkPwd(String pwd) {
        if (pwd == null) {
            return false;
        }
        boolean hasDigit = false;
        boolean hasLetter = false;
        boolean hasPunct = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else if (c >= 0x21 && c <= 0x7E) {
                hasPunct = true;
            }
        }
        int count = (hasDigit ? 1 : 0) + (hasLetter ? 1 : 0) + (hasPunct ? 1 : 0);
        return count >= 2;
    }

    private static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
