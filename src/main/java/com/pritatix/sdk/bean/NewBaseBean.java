/*
 * Wraps a newer-style server response that has an int status, a message and a typed data payload.
 */
package com.pritatix.sdk.bean;

/**
 * 服务端返回（新接口）：status为int，0成功；data为具体对象
 */
public class NewBaseBean<T> {
    /**
     * T is erased at runtime, so parsing data into a concrete type needs the full parameterized
     * type.
     */
    private int status;
    private String message;
    private T data;

    public NewBaseBean() {
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
