/*
 * Holds one row of a payment-type choice: the channel, an icon name as a String (the same form as
 * the ResId.mipmap values), and whether the row is selected and marked as recommended. The
 * constructor sets all four fields, and each can be changed afterwards.
 */
package com.pritatix.sdk.pay.constant;

public class TypeResBean {

    private PayChannelEnum payChannel;

    private String iconId;

    private boolean isChecked;

    private boolean isRecommend;

    public TypeResBean(PayChannelEnum payChannel, String iconId, boolean isChecked, boolean isRecommend) {
        this.payChannel = payChannel;
        this.iconId = iconId;
        this.isChecked = isChecked;
        this.isRecommend = isRecommend;
    }

    public PayChannelEnum getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannelEnum payChannel) {
        this.payChannel = payChannel;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }
}
