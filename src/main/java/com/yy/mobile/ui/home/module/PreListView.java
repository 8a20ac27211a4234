/*
 * A list view that switches an attached pull-to-refresh container's touch interception on and off
 * around each gesture. The first dispatch after the flag is cleared turns interception on and
 * marks dispatching. Later gestures turn interception off on ACTION_DOWN and back on at UP or
 * CANCEL, so the list handles the gesture itself while the container regains interception between
 * gestures.
 */
package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PreListView extends ListView {

    public PreListView(Context context) {
        super(context);
    }

    public PreListView(Context context, com.handmark.pulltorefresh.library.PullToRefreshBase attacher) {
        super(context);
        this.refreshAttacher = attacher;
    }

    public PreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public com.handmark.pulltorefresh.library.PullToRefreshBase refreshAttacher;
    /**
     * False until the first event is dispatched, and again after setDispatch(false), which makes
     * the next event take the else branch.
     */
    private boolean dispatching = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every branch first checks refreshAttacher, so without an attacher the events only reach
        // the normal ListView dispatch.
        if (dispatching) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && refreshAttacher != null) {
                refreshAttacher.setInterceptTouchEvent(false);
            }
            if (refreshAttacher != null && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP)) {
                refreshAttacher.setInterceptTouchEvent(true);
            }
        } else {
            if (refreshAttacher != null) {
                refreshAttacher.setInterceptTouchEvent(true);
            }
            dispatching = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing false makes the next dispatched event re-enable interception on the attacher.
     */
    public void setDispatch(boolean dispatch) {
        dispatching = dispatch;
    }
}
