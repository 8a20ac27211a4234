/*
 * Extends the single-pointer drag and fling handling to multi-touch by following one active
 * pointer id. Before each event reaches the parent, the id is set on down, cleared on up or
 * cancel, and moved to another finger when the followed one lifts. The matching index is then
 * stored for getActiveX and getActiveY.
 */
package com.yy.mobile.ui.widget.photoView.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.photoView.MotionEventHelper;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector
{
    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

	public EclairGestureDetector(Context context) {
		super(context);

        if (Boolean.FALSE) System.out.println(Hack.class);
    }

	@Override
	float getActiveX(MotionEvent ev) {
		try {
			// If the indexed read throws, the event's first-pointer coordinates are used instead.
			return ev.getX(activePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}
	
	@Override
	float getActiveY(MotionEvent ev) {
		try {
			return ev.getY(activePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
        // Masking drops the pointer index packed into the action, so secondary pointer events
        // match the case labels.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	mActivePointerId = ev.getPointerId(0);
            	break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	mActivePointerId = INVALID_POINTER_ID;
            	break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventHelper.getPointerIndex(action);
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    // Resetting the anchor to the new finger keeps the next move delta from
                    // jumping by the distance between the fingers.
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        
        // With no active id, the pointer with id 0 is looked up.
        activePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
		return super.onTouchEvent(ev);
	}
}
