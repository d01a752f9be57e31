/*
 * Carries the outcome a payment method reports. It has a success flag, which is false until set,
 * and an optional message.
 */
package com.pritatix.sdk.bean;

/**
 * 支付方式返回的支付结果
 */
public class ChannelPayResult {
    private boolean success;
    private String message;

    public ChannelPayResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
