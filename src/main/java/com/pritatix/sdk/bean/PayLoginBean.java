/*
 * Holds the amount and message of a recharge-login notice as read-only strings.
 */
package com.pritatix.sdk.bean;

/**
 * 充值登录（10019）信息
 */
public class PayLoginBean {
    private String amount;
    private String msg;

    public PayLoginBean() {
    }

    public String getAmount() {
        return amount;
    }

    public String getMsg() {
        return msg;
    }
}
