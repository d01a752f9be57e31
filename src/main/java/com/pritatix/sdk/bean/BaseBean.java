/*
 * Holds an older-style server response in which status, type, message and data are all plain
 * strings. Any payload in data arrives as text that the caller must parse further.
 */
package com.pritatix.sdk.bean;

/**
 * 服务端返回（旧接口）：status、type、message、data
 */
public class BaseBean {
    private String status;
    private String type;
    private String message;
    private String data;

    public BaseBean() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }
}
