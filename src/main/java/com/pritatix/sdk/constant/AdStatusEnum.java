/*
 * Maps ad playback events to the numeric codes getValue returns; the codes are not contiguous, and
 * 3 is skipped.
 */
package com.pritatix.sdk.constant;

import com.pritatix.sdk.constant.base.BaseEnum;

public enum AdStatusEnum implements BaseEnum{
    //1、 用户开始观看（展示），2、用户观看完成 4、用户点击 5、点击关闭 6、播放错误 7、进入第三方浏览器
    SHOW(1),COMPLETE(2), CLICK(4),CLOSE(5),ERROR(6),PLAY_THIRD(7);

    int status;

    AdStatusEnum(int status) {
        this.status = status;
    }

    @Override
    public Integer getValue() {
        return status;
    }
}
