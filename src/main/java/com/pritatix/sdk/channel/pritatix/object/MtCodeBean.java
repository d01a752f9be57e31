/*
 * Holds the data part of a response to an SMS code request. BindIdCardPresenter reads only limit,
 * and the value "1" makes it record a sending limit for the phone.
 */
package com.pritatix.sdk.channel.pritatix.object;

public class MtCodeBean {
    private String code;
    private String moPhone;
    private int timeout;
    private String limit;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMoPhone() {
        return moPhone;
    }

    public void setMoPhone(String moPhone) {
        this.moPhone = moPhone;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
