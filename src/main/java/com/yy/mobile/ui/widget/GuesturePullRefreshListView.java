/*
 * A pull-to-refresh list view from the handmark library. Each constructor builds a GestureDetector
 * around a listener that classifies scrolls as vertical or not, and touch interception is left to
 * the parent class unchanged.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 该控件是一个下拉刷新的ListView.
 */
public class GuesturePullRefreshListView extends PullToRefreshListView {

    /**
     * Created in every constructor, so it is never null once construction finishes.
     */
    private final GestureDetector gestureDetector;

    public GuesturePullRefreshListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    }

    public GuesturePullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    }

    public GuesturePullRefreshListView(Context context, Mode mode) {
        super(context, mode);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    }

    public GuesturePullRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    }

    /**
     * 监听滑动方向，竖向滑动时 onScroll 返回 true，否则返回 false。
     */
    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Example: distanceX 3 and distanceY 8 return true. Equal distances return false, so a
         * perfect diagonal counts as not vertical.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 判断是否上下滑动
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

}
