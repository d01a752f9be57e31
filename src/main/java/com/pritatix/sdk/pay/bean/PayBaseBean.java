/*
 * Order-creation response; an int status that is never set stays 0, so it only equals the success
 * value 1 when filled in.
 */
package com.pritatix.sdk.pay.bean;

import com.pritatix.sdk.bean.PayBean;

/**
 * 下单接口返回：status为1成功，data为订单
 */
public class PayBaseBean {
    private int status;
    private String message;
    private PayBean data;

    public PayBaseBean() {
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public PayBean getData() {
        return data;
    }
}
