/*
 * Contract shared by the detectors: feed touch events, query pinch state, attach the listener.
 */
package com.yy.mobile.ui.widget.photoView.gestures;

import android.view.MotionEvent;

public interface ScaleDragDetector {

	public abstract boolean onTouchEvent(MotionEvent ev);

	public abstract boolean isInProgress();

	public abstract void setGestureListener(OnGestureListener listener);

}
