package com.pritatix.sdk.channel.pritatix.dialog;

/**
 * 子布局创建后的监听（同包内直接使用的名字）
 */
public interface IOnCreateSubViewListener extends CommonScaleDialog.IOnCreateSubViewListener {
}
