package com.pritatix.sdk.util;

/**
 * 接口返回状态常量
 */
public class BaseConstantUtil {

    /**
     * 请求成功（注册、激活的返回；注册返回的status就是用户状态，与登录成功的"1"一致）
     */
    public static final String HTTP_RESULT_SUC = "1";

    /**
     * 需要激活码激活
     */
    public static final String STATUS_NEED_ACTIVATE = "9";

    /**
     * 登录成功
     */
    public static final String STATUS_SUCCESS = "1";
}
