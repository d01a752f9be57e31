/*
 * Holds one payment order. The three server fields have getters only, so they are filled when a
 * response is parsed. The local fields have setters only and are added to the order by calling
 * code.
 */
package com.pritatix.sdk.bean;

/**
 * 支付订单
 */
public class PayBean {
    // 服务端返回
    private String pritatixNo;
    private String orderInfo;
    private String payNo;

    // 本地补充的订单信息
    private String money;
    private String gameName;
    private String gameArea;
    private String channelNo;
    private String productName;
    /**
     * payLogin and jys stay false until they are set.
     */
    private boolean payLogin;
    private boolean jys;

    public PayBean() {
    }

    public String getPritatixNo() {
        return pritatixNo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPayLogin(boolean payLogin) {
        this.payLogin = payLogin;
    }

    public void setJys(boolean jys) {
        this.jys = jys;
    }
}
