/*
 * Lists the payment channels, each with a numeric channel code, a lowercase alias and a display
 * description. Declaration order differs from code order, so ordinal() does not match channel:
 * UNION is code 1 but has ordinal 2.
 */
package com.pritatix.sdk.pay.constant;

/**
 * 支付渠道
 */
public enum PayChannelEnum {

    /**
     * 支付宝
     */
    ALIPAY(2,"alipay","支付宝"),
    /**
     * 微信
     */
    WECHAT(3,"wechatpay","微信"),
    /**
     * 银联
     */
    UNION(1,"unionpay","银联"),
    /**
     * 支付宝扫码
     */
    ALIPAY_QR(6,"alipayqr","支付宝扫码"),
    /**
     * 微信扫码
     */
    WECHAT_QR(7,"wechatpayqr","微信扫码"),

    GOOGLE(8,"channelpay","Google play"),

    HUABEI(9,"huabei","花呗");

    int channel;

    String alias;

    /*描述*/
    String desc;

    private PayChannelEnum(int channel,String alias,String desc){
        this.channel = channel;
        this.alias = alias;
        this.desc = desc;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Enum constants are single shared instances, so this setter and the others change the value
     * for every holder of that constant.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
