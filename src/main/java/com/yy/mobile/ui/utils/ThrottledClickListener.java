/*
 * Drops clicks that arrive within CLICK_INTERVAL milliseconds of the last accepted click and
 * forwards the rest to onThrottledClick.
 */
package com.yy.mobile.ui.utils;

import android.view.View;

import java.util.Calendar;

/**
 * 点击事件监听器,每次点击事件之间需要保持一小段时间的间隔
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    public static final int CLICK_INTERVAL = 1000;

    /**
     * Starts at 0, so the first click always passes; the value is kept per listener instance.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict: with a click accepted at t = 0, a click at 1000 ms is dropped
        // and one at 1001 ms passes.
        if (now - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }

    /**
     * 获取实际的OnClick事件回调函数
     * @param v 被点击的View
     */
    public abstract void  onThrottledClick(View v);
}
