/*
 * Turns a single-pointer touch stream into drag and fling callbacks on an OnGestureListener. Each
 * gesture starts at ACTION_DOWN, which resets the anchor and the drag latch. Moves report deltas
 * only after the touch slop is crossed, and a release during a drag turns tracked velocity into a
 * fling. getActiveX and getActiveY are hooks that subclasses override to follow a chosen pointer,
 * and the anchor fields are shared with them.
 */
package com.yy.mobile.ui.widget.photoView.gestures;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.dodola.rocoo.Hack;

public class CupcakeGestureDetector implements ScaleDragDetector
{

    @Override
    public void setGestureListener(OnGestureListener listener)
    {
        this.listener = listener;
    }

	private static final String LOG_TAG = "CupcakeGestureDetector";

	/**
	 * Anchor for the next move delta; package-private so a subclass can move it when the followed
	 * pointer changes.
	 */
	float lastTouchX;
	float lastTouchY;
	/**
	 * Both thresholds come from ViewConfiguration, scaled to screen density.
	 */
	final float touchSlop;
	final float minFlingVelocity;

	protected OnGestureListener listener;
	private boolean isDragging;

	private VelocityTracker mVelocityTracker;

	public CupcakeGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();

        if (Boolean.FALSE) System.out.println(Hack.class);
    }
	
	float getActiveX(MotionEvent ev) {
		return ev.getX();
	}
	
	float getActiveY(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean isInProgress() {
		// No pinch tracking here, so a gesture is never reported in progress.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mVelocityTracker = VelocityTracker.obtain();
				if (null != mVelocityTracker) {
					mVelocityTracker.addMovement(ev);
				} else {
					Log.i(LOG_TAG, "Velocity tracker is null");
				}

				lastTouchX = getActiveX(ev);
				lastTouchY = getActiveY(ev);
				isDragging = false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				final float x = getActiveX(ev);
				final float y = getActiveY(ev);
				final float dx = x - lastTouchX, dy = y - lastTouchY;

				// Before the latch the anchor stays at the down point, so the distance grows with
				// the finger; with slop 8, a move of (3,4) gives 5 and nothing fires, then (6,8)
				// gives 10 and onDrag(6,8) fires.
				if (!isDragging) {
					// Use Pythagoras to see if drag length is larger than
					// touch slop
					isDragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}

				if (isDragging) {
					listener.onDrag(dx, dy);
					lastTouchX = x;
					lastTouchY = y;
	
					if (null != mVelocityTracker) {
						mVelocityTracker.addMovement(ev);
					}
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				// Recycle Velocity Tracker
				if (null != mVelocityTracker) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (isDragging) {
					if (null != mVelocityTracker) {
						lastTouchX = getActiveX(ev);
						lastTouchY = getActiveY(ev);
	
						// Compute velocity in pixels per second
						mVelocityTracker.addMovement(ev);
						mVelocityTracker.computeCurrentVelocity(1000);
			
						final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
			
						// If the velocity is greater than minVelocity, perform a fling
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							// Velocities are negated; e.g. vX -1200 and vY 300 with a minimum of
							// 50 give onFling(x, y, 1200, -300).
							listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
						}
					}
				}
			
				// Recycle Velocity Tracker
				if (null != mVelocityTracker) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
		}

		// Every event is reported consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
