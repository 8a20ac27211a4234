/*
 * A RelativeLayout that, once a caller switches it into drag mode, takes over the touch stream
 * from its children and reports finger movement for one chosen view to a listener. Moves are
 * forwarded only after both setDragging(true) and setDraggingView have been called. While
 * dragging, each move goes to onDrag and is consumed; lifting the finger clears the flag and calls
 * onDragEnd. Every other event falls through to the RelativeLayout handling, whose exceptions are
 * logged instead of thrown.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

public class DragLayout extends RelativeLayout {

    /**
     * True from setDragging(true) until the next down, up or cancel event reaches onTouchEvent;
     * both touch methods read it.
     */
    private boolean dragging = false;
    private OnDragListener dragListener;
    /**
     * Passed unchanged to the listener and never cleared here, so a later gesture still reports
     * the last view set.
     */
    private View draggingView;

    public DragLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) {
            // intercept every event while dragging so children don't receive it
            return true;
        }

        boolean r = false;
        // An IllegalArgumentException from the base intercept is logged and swallowed, and the
        // event is then not intercepted.
        try {
            r = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            MLogger.error(this, "onInterceptTouchEvent error! " + e);
        }
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // getAction() is compared whole, so secondary-pointer actions match no case and go
        // straight to the base handler.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (dragging) {
                dragging = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                dragging = false;
            }
            // Fires on every ACTION_UP that reaches this view while a listener is set, whether or
            // not a drag was active, with the current draggingView, which may be null.
            if (dragListener != null) {
                dragListener.onDragEnd(draggingView, ev);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging && draggingView != null) {
                if (dragListener != null) {
                    dragListener.onDrag(draggingView, ev);
                }
                // Returning here consumes the move and skips the base handling.
                return true;
            }
            break;
        }

        try {
            handled = super.onTouchEvent(ev);
        } catch (Throwable e) {
            // On any throwable, handled stays false and the event is reported as unhandled.
            MLogger.error(this, "onTouchEvent error! " + e);
        }
        return handled;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void setDraggingView(View draggingView) {
        this.draggingView = draggingView;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public static interface OnDragListener {
        void onDrag(View draggingViewPara, MotionEvent ev);

        void onDragEnd(View draggingViewPara, MotionEvent ev);
    }
}
