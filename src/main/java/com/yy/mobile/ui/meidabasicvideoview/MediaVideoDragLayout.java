/*
 * Lets a caller move a view by finger: once setDraggingView and setDragging(true) have been
 * called, the layout intercepts every touch event and turns finger movement into relative deltas
 * for the OnDragListener. Dragging is never started here; the caller switches it on, and must do
 * so after the touch-down, because ACTION_DOWN clears the flag. UP and CANCEL end the drag, and
 * only UP can produce onDragEnd.
 */
package com.yy.mobile.ui.meidabasicvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.util.log.MLogger;

public class MediaVideoDragLayout extends RelativeLayout{

    public interface OnDragListener {
        public void onDrag(View draggingView, MotionEvent ev, int deltaX, int deltaY);
        public void onDragEnd(View draggingView, MotionEvent ev, int deltaX, int deltaY);
    }

    private int downY;
    private int downX;
    /**
     * The threshold is compared in raw pixels, not dp, both for reporting moves and for ending a
     * drag.
     */
    private static final float MIN_DRAG_DISTANCE = 10.0f;    // 最小的触发响应动作

    private int dragSlop;
    private boolean dragging = false;
    private View draggingView;
    private VelocityTracker mVelocityTracker;
    private OnDragListener dragListener;

    public MediaVideoDragLayout(Context context) {
        super(context);
        init(context);
    }

    public MediaVideoDragLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public MediaVideoDragLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * While dragging, every event is taken from the children so the moves reach onTouchEvent here.
     * An IllegalArgumentException from the default logic is logged and counts as no interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (dragging) {
            ret = true;
        }else{
            try{
                ret = super.onInterceptTouchEvent(ev);
            }catch(IllegalArgumentException e){
                MLogger.error(this, "onInterceptTouchEvent error! " + e);
            }
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指下落的位置
                downX = (int) event.getX();
                downY = (int) event.getY();

                if (dragging) {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // 拖动动作
                if (dragging && draggingView != null) {
                    // 拖动的x、y轴位移值
                    int moveX = (int) event.getX() - downX;
                    int moveY = (int) event.getY() - downY;

                    int absMoveX = Math.abs(moveX);
                    int absMoveY = Math.abs(moveY);

                    // Deltas are measured from the last reported point, so onDrag gets increments
                    // and small moves pile up until one axis reaches 10px. Moves of 4, 8 and then
                    // 12px from the anchor produce one call with 12, after which the anchor moves
                    // to the finger.
                    if (dragListener != null) {
                        if (absMoveX >= MIN_DRAG_DISTANCE || absMoveY >= MIN_DRAG_DISTANCE) {
                            dragListener.onDrag(draggingView, event, moveX, moveY);

                            // 更新手指落下的位置
                            downX = (int) event.getX();
                            downY = (int) event.getY();
                        }
                    }

                    // Returning here skips the default RelativeLayout handling for drag moves.
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // 手指抬起

                // 拖动的x、y轴位移值
                int moveX = (int) event.getX() - downX;
                int moveY = (int) event.getY() - downY;

                int absMoveX = Math.abs(moveX);
                int absMoveY = Math.abs(moveY);

                boolean wasDragging = dragging;
                if (dragging) {
                    dragging = false;
                }

                // onDragEnd fires only when a drag was in progress and that remainder reaches 10px.
                // A drag that stops close to its last reported point gets no end call.
                if (wasDragging && dragListener != null
                        && (absMoveX >= MIN_DRAG_DISTANCE || absMoveY >= MIN_DRAG_DISTANCE)) {
                    dragListener.onDragEnd(draggingView, event, moveX, moveY);
                }

            }
            break;
            // Cancel ends the drag without any onDragEnd call.
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    dragging = false;
                }
            }
            break;
        }

        // Every other event also goes to the default handling; any exception from it is logged and
        // the event is reported as not consumed.
        try {
            ret = super.onTouchEvent(event);
        }catch(Throwable t) {
            MLogger.error(this, "onTouchEvent error! " + t);
        }
        return ret;
    }

    /**
     * Turns drag mode on or off; the next down, up or cancel clears it again.
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }
    /**
     * Moves are reported only while a view is set.
     */
    public void setDraggingView( View draggingView ) {
        this.draggingView = draggingView;
    }
    public void setOnDragListener( OnDragListener dragListener ) {
        this.dragListener = dragListener;
    }
}
