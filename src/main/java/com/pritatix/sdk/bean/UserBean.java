/*
 * Carries user state and also serves as the request body for login, registration and activation.
 * objToStr gives the full JSON. toString turns the same Gson tree into a URL-encoded form string
 * with the url field removed. Field names become both the JSON keys and the form keys, so renaming
 * a field changes what goes over the wire.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 用户信息，也用作登录、注册、激活的请求参数
 */
public class UserBean {
    private String username;
    private String userpwd;
    private String sid;
    private String userId;
    private String status;
    private String message;
    private String token;
    private String timestamp;
    private String game;
    private String channelNo;
    private String isFast;
    private String realNameAuth;
    private String reAuthTip;
    private String adult;
    /**
     * Because age is an int, it is 0 until set and is never skipped the way a null String is.
     * Every toString result therefore contains age=0 or the set value, and the same holds for
     * isSetPwd, isRegister and versionCode.
     */
    private int age;
    private String bind;
    private String registTime;
    private int isSetPwd;
    private int isRegister;
    private String code;
    /**
     * Boxed Long: while null it is left out of both objToStr and toString.
     */
    private Long usableTime;
    private String destroyTip;
    private String tip;
    private String noticeId;
    private String showProtocol;
    private String warnEndDate;
    private String warnCount;
    private String privacyEndDate;
    private String checkStr;
    private String phoneNum;
    /**
     * url is included by objToStr but removed by toString, so it never becomes a form parameter.
     */
    private String url;
    private String key;
    private String checkAuth;
    private String serial;
    private String os;
    private int versionCode;
    private String versionName;
    private String imei;
    private String phoneModel;
    private String media;
    private String cookie;

    public UserBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public String getReAuthTip() {
        return reAuthTip;
    }

    public void setReAuthTip(String reAuthTip) {
        this.reAuthTip = reAuthTip;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public void setIsSetPwd(int isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getUsableTime() {
        return usableTime;
    }

    public void setUsableTime(Long usableTime) {
        this.usableTime = usableTime;
    }

    public String getDestroyTip() {
        return destroyTip;
    }

    public void setDestroyTip(String destroyTip) {
        this.destroyTip = destroyTip;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getShowProtocol() {
        return showProtocol;
    }

    public void setShowProtocol(String showProtocol) {
        this.showProtocol = showProtocol;
    }

    public String getWarnEndDate() {
        return warnEndDate;
    }

    public void setWarnEndDate(String warnEndDate) {
        this.warnEndDate = warnEndDate;
    }

    public String getWarnCount() {
        return warnCount;
    }

    public void setWarnCount(String warnCount) {
        this.warnCount = warnCount;
    }

    public String getPrivacyEndDate() {
        return privacyEndDate;
    }

    public void setPrivacyEndDate(String privacyEndDate) {
        this.privacyEndDate = privacyEndDate;
    }

    public String getCheckStr() {
        return checkStr;
    }

    public void setCheckStr(String checkStr) {
        this.checkStr = checkStr;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCheckAuth() {
        return checkAuth;
    }

    public void setCheckAuth(String checkAuth) {
        this.checkAuth = checkAuth;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * JSON
     */
    public String objToStr() {
        // A new Gson is built on each call. Null fields are omitted under Gson's defaults, and url
        // is kept.
        return new Gson().toJson(this);
    }

    /**
     * 表单格式的请求参数 k1=v1&k2=v2，跳过空值和url
     */
    @Override
    public String toString() {
        // toJsonTree leaves out null fields, so only Strings that are set, a set usableTime and
        // the four int fields become pairs. An empty String is kept and gives "key=".
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        // The field is removed from the tree, not from the object, so the bean's url is unchanged.
        json.remove("url");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // The separator goes before every pair except the first, so the result has no leading
            // or trailing '&'.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Only values are encoded, and numbers come out through getAsString as digits.
            // Example: username "a b" and sid "s&1", with every other String null, gives
            // username=a+b&sid=s%261&age=0&isSetPwd=0&isRegister=0&versionCode=0, with the pairs
            // in the order Gson lists the fields.
            sb.append(entry.getKey()).append("=").append(encode(entry.getValue().getAsString()));
        }
        return sb.toString();
    }

    /**
     * Uses form-urlencoded rules: a space becomes '+', and a reserved character becomes %XX of its
     * UTF-8 bytes.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this raw-value fallback is not expected
            // to run.
            return value;
        }
    }
}
