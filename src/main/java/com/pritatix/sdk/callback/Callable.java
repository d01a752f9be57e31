/*
 * Declares a one-method callback that receives a single value of type T.
 */
package com.pritatix.sdk.callback;

/**
 * SDK内部通用回调
 */
public interface Callable<T> {

    void call(T t);
}
