package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 对话框内容的外层容器（SystemBaseDialog）。No code or setting switches a gray mode on, so it
 * draws like a plain FrameLayout.
 */
public class SupportGrayFrameLayout extends FrameLayout {

    public SupportGrayFrameLayout(Context context) {
        super(context);
    }

    /**
     * This constructor is the one layout inflation from XML calls.
     */
    public SupportGrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
