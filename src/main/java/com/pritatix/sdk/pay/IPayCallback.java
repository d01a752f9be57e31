/*
 * Reports a payment outcome: success carries no data, and fail carries a message.
 */
package com.pritatix.sdk.pay;

/**
 * 支付结果回调
 */
public interface IPayCallback {

    void success();

    void fail(String msg);
}
