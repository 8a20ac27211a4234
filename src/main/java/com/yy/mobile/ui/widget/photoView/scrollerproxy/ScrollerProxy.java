/*
 * Abstract wrapper over a fling scroller; getScroller always returns an IcsScrollerProxy, whatever
 * the platform level.
 */
package com.yy.mobile.ui.widget.photoView.scrollerproxy;

import android.content.Context;

/**
 * The fling scroller of the photo view, over the platform's OverScroller.
 */
public abstract class ScrollerProxy {

    public static ScrollerProxy getScroller(Context context) {
        return new IcsScrollerProxy(context);
    }

    public abstract boolean computeScrollOffset();

    /**
     * Parameters follow OverScroller.fling: start point, velocity, min and max bounds per axis,
     * then the allowed overshoot per axis.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
