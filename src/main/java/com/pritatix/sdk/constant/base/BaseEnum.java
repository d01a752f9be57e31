/*
 * Lets enums expose the underlying value of type T that each constant stands for through one
 * common getValue method.
 */
package com.pritatix.sdk.constant.base;

/**
 * 枚举取值
 */
public interface BaseEnum<T> {

    T getValue();
}
