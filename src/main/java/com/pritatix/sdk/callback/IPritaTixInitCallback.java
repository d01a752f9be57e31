/*
 * Reports that initialization has finished; the boxed Boolean argument may be null.
 */
package com.pritatix.sdk.callback;

/**
 * 初始化完成回调
 */
public interface IPritaTixInitCallback {

    void initCommplete(Boolean result);
}
