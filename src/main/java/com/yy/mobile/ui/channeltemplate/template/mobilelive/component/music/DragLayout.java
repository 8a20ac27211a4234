/*
 * A LinearLayout that follows a finger. On each move it shifts its current edges by the raw
 * pointer change since the last event, clamps that box inside dragRange and reports it to a
 * DragChangedListener instead of moving itself. DragParentLayout implements that listener by
 * laying out its first child at the reported box. setDragRange must be called before layout or
 * touch, since both read dragRange, and each layout resets the bottom limit to the parent's
 * height.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
*  在可以拖拽的LinearLayout添加onTouch事件，重写onTouchEvent
* */
public class DragLayout extends LinearLayout {

    /**
     * Last raw screen position, refreshed after every move so each delta covers only one event.
     */
    private int downX;
    private int downY;
    private Rect dragRange;
    private DragChangedListener dragChangedListener;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragLayout(Context context) {
        super(context);
    }

    public void setDragChangedListener(DragChangedListener dragChangedListener) {
        this.dragChangedListener = dragChangedListener;
    }

    public void setDragRange(Rect dragRange) {
        this.dragRange = dragRange;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        if (getParent() != null) {
            // Only the bottom limit follows the parent; the other edges stay as passed to
            // setDragRange.
            dragRange.bottom = ((ViewGroup) getParent()).getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Raw screen coordinates are used because view-local coordinates would shift as
                // the view moves.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:

                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();

                int deltaX = currentX - downX;
                int deltaY = currentY - downY;

                //伪拖动
                int newLeft = getLeft() + deltaX;
                int newTop = getTop() + deltaY;

                int newRight = getRight() + deltaX;
                int newBottom = getBottom() + deltaY;

                // Clamping keeps the size: with dragRange.left 0, left 10 and deltaX -30, newLeft
                // -20 becomes 0 and newRight becomes the width. The right and bottom checks run
                // last, so they win when the view is larger than the range.
                if (newLeft < dragRange.left) {
                    newLeft = dragRange.left;
                    newRight = newLeft + getWidth();
                }

                if (newTop < dragRange.top) {
                    newTop = dragRange.top;
                    newBottom = newTop + getHeight();
                }

                if (newRight > dragRange.right) {
                    newRight = dragRange.right;
                    newLeft = newRight - getWidth();
                }

                if (newBottom > dragRange.bottom) {
                    newBottom = dragRange.bottom;
                    newTop = newBottom - getHeight();
                }

                if (dragChangedListener != null) {
                    dragChangedListener.onDragChanged(newLeft, newTop, newRight, newBottom);
                }

                // New baseline, so the next move adds only the further change.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                postInvalidate();

                break;
            case MotionEvent.ACTION_UP:

                break;

            default:
                break;
        }

        // Consuming every event, including the down, keeps the move events coming to this view.
        return true;
    }

    public interface DragChangedListener {
        public void onDragChanged(int left, int top, int right, int bottom);
    }
}
