/*
 * A WebView whose horizontal and vertical scrolling can be switched off separately. On a disabled
 * axis, both the overscroll delta and any scrollTo target are forced to zero.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可关闭横向/纵向滚动的WebView，布局中以 com.pritatix.sdk.view.LWebView 使用。
 */
public class LWebView extends WebView {

    private boolean mCanScrollHorizontal = true;
    private boolean mCanScrollVertical = true;

    public LWebView(Context context) {
        super(context);
    }

    public LWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 参数顺序：横向，纵向 */
    public void setCanScroll(boolean horizontal, boolean vertical) {
        this.mCanScrollHorizontal = horizontal;
        this.mCanScrollVertical = vertical;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the disabled axis is zeroed: deltaX 30 and deltaY 12 with horizontal off pass on as
        // 0 and 12.
        return super.overScrollBy(mCanScrollHorizontal ? deltaX : 0, mCanScrollVertical ? deltaY : 0,
                scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The target on a disabled axis becomes 0, not the current offset, so scrollTo(200, 50)
        // with vertical off lands at (200, 0).
        super.scrollTo(mCanScrollHorizontal ? x : 0, mCanScrollVertical ? y : 0);
    }
}
