/*
 * Extends ScrollView so that on every scroll change a listener learns whether the vertical offset
 * has reached 240 dp and what the current scroll offset is.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.DensityUtils;

/**
 * 对ScrollView进行了扩展，使之在上滑到一定的高度的时候能了解到当前的状态
 * 
 */
public class CustomScrollView extends ScrollView {
    /**
     * Threshold in dp, converted to pixels with DensityUtils on each scroll change.
     */
    private static final int SCROLL_THRESHOLD_DP = 240;
    private static final String TAG = CustomScrollView.class.getSimpleName();

    public interface ScrollCallback {
        void onThresholdReached(boolean isShowTitle);
        
        void onScrollYChanged(int scrollY);
    }
    
    private ScrollCallback channelInfoListener;
    private int scrollOffset;

    public CustomScrollView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The threshold callback fires on every scroll change, not only when the offset crosses
        // the threshold, so listeners get repeated true or false values.
        if (channelInfoListener != null) {
            if (t >= DensityUtils.dip2px(getContext(), SCROLL_THRESHOLD_DP)) {
                channelInfoListener.onThresholdReached(true);
            } 
            else {
                channelInfoListener.onThresholdReached(false);
            }
        }

        if (channelInfoListener != null) {
            // Reads getScrollY() rather than using t; the value is kept in scrollOffset and passed
            // to the listener.
            scrollOffset = getScrollY();
            channelInfoListener.onScrollYChanged(scrollOffset);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Passing null stops both callbacks.
     */
    public void setChannelInfoOnlistener(ScrollCallback cb) {
        this.channelInfoListener = cb;
    }
}
