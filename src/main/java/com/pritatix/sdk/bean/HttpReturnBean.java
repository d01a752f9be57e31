/*
 * Receives the user data returned by login, registration and activation. The class has no setters,
 * so its fields are filled reflectively when a response is parsed. Many field names match
 * UserBean's one for one.
 */
package com.pritatix.sdk.bean;

/**
 * 登录、注册、激活接口返回的用户数据
 */
public class HttpReturnBean {
    private String status;
    private String type;
    private String message;
    private String username;
    private String userpwd;
    private String sid;
    private String bind;
    private String token;
    private String timestamp;
    private String warnEndDate;
    private String realNameAuth;
    private String registTime;
    /**
     * Primitive ints such as isSetPwd, age and isRegister read 0 when the response leaves them
     * out, so an absent value cannot be told apart from a real 0.
     */
    private int isSetPwd;
    private String code;
    private String adult;
    private int age;
    private String isFast;
    private String destroyTip;
    /**
     * Boxed Long, so an absent value stays null, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long usableTime;
    private String tip;
    private String noticeId;
    private int isRegister;
    private String showProtocol;
    private String reAuthTip;
    private String cookie;

    public HttpReturnBean() {
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public String getSid() {
        return sid;
    }

    public String getBind() {
        return bind;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWarnEndDate() {
        return warnEndDate;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public String getRegistTime() {
        return registTime;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public String getCode() {
        return code;
    }

    public String getAdult() {
        return adult;
    }

    public int getAge() {
        return age;
    }

    public String getIsFast() {
        return isFast;
    }

    public String getDestroyTip() {
        return destroyTip;
    }

    public Long getUsableTime() {
        return usableTime;
    }

    public String getTip() {
        return tip;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public String getShowProtocol() {
        return showProtocol;
    }

    public String getReAuthTip() {
        return reAuthTip;
    }

    public String getCookie() {
        return cookie;
    }
}
