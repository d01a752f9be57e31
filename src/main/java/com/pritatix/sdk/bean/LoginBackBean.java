/*
 * Builds the JSON string handed to the game for login, logout and quit results. The fields have
 * setters but no getters, so objToStr is the way their values leave the object. age is a String
 * here, while UserBean keeps it as an int.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 返回给游戏的登录、注销、退出结果
 */
public class LoginBackBean {
    private String status;
    private String memo;
    private String userId;
    private String channelNo;
    private String game;
    private String userName;
    private String statusCode;
    private String bind;
    private String token;
    private String timestamp;
    private String adult;
    private String age;
    private String registTime;
    private String isGuest;

    public LoginBackBean() {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * A new Gson is made on each call, and under its defaults null fields are omitted. Example:
     * setting only status "2" and memo "x" gives {"status":"2","memo":"x"}.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
