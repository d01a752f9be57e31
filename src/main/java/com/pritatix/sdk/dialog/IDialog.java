package com.pritatix.sdk.dialog;

/**
 * 由DialogStack管理的Dialog
 */
public interface IDialog {

    /** 首次显示 */
    void show();

    /** 有新的Dialog在上层时隐藏 */
    void hide();

    /** 回到顶层时重新显示 */
    void display();

    /** 销毁 */
    void dismiss();
}
