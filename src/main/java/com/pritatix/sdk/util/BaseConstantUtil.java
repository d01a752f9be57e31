package com.pritatix.sdk.util;

/**
 * 接口返回状态常量
 */
public class BaseConstantUtil {

    /**
     * 请求成功
     */
    public static final String HTTP_RESULT_SUC = "success";

    /**
     * 需要激活码激活
     */
    public static final String STATUS_NEED_ACTIVATE = "9";

    /**
     * 登录成功
     */
    public static final String STATUS_SUCCESS = "1";
}
