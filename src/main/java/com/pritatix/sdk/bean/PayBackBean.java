/*
 * Builds the JSON payment result handed to the game. It carries status, order number, amount,
 * currency, result message and result code, all as strings.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 返回给游戏的支付结果
 */
public class PayBackBean {
    private String status;
    private String pritatixNo;
    private String money;
    private String currency;
    private String resultMsg;
    private String resultCode;

    public PayBackBean() {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Gson's defaults drop null fields, so a result with only status set serializes to that single
     * key.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
