/*
 * Turns fling gestures into four directional callbacks. The owner passes touch events to
 * onTouchEvent, the GestureDetector reports flings to FlingListener, and FlingListener calls
 * onSwipeLeft, Right, Up or Down, which subclasses override. A fling counts only when it travels
 * more than 500 px along its main axis and moves faster than 200 px/s along that axis.
 */
package com.yy.mobile.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;

/**
 * Class for handling Swipe gestures
 */
public class SwipeGestureDetector {
	
 	private final GestureDetector detector;
 	
 	public SwipeGestureDetector() {
 		detector = new GestureDetector(new FlingListener());
 		if (Boolean.FALSE) {
 			System.out.println(Hack.class);
 		}
 	}
 	
 	/**
 	 * 接管Touch消息
 	 * 
 	 * @param event
 	 * @return
 	 */
 	public boolean onTouchEvent(MotionEvent event) {
 		// Returns the GestureDetector's result; for a fling, that is the swipe callback's return
 		// value.
 		return detector.onTouchEvent(event);
 	}
 	
 	/**
 	 * 右滑
 	 * 
 	 * @return 事件是否继续传递
 	 */
 	public boolean onSwipeRight() {
 		// Each default returns false. An override's return value becomes onFling's result.
 		return false;
 	}
 	
 	/**
 	 * 左滑
 	 * 
 	 * @return 事件是否继续传递
 	 */
 	public boolean onSwipeLeft() {
 		return false;
 	}
 	
 	/**
 	 * 上滑
 	 * 
 	 * @return 事件是否继续传递
 	 */
 	public boolean onSwipeUp() {
 		return false;
 	}
 	
 	/**
 	 * 下滑
 	 * 
 	 * @return 事件是否继续传递
 	 */
 	public boolean onSwipeDown() {
 		return false;
 	}

	private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Distance in pixels along the main axis; velocity below is in pixels per second.
		 */
		private static final int SWIPE_MIN_DISTANCE = 500;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		private FlingListener() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// Any exception while reading the events is printed, and the fling is reported as not
			// handled.
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// The larger of the horizontal and vertical travel decides the axis. For example,
				// dx -600 and dy 100 with velocityX -900 is a left swipe.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						if (diffX > 0) {
							result = onSwipeRight();
						} else {
							result = onSwipeLeft();
						}
					}
				} else {
					if (Math.abs(diffY) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
						// Screen y grows downward, so a positive diffY is a swipe down.
						if (diffY > 0) {
							result = onSwipeDown();
						} else {
							result = onSwipeUp();
						}
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return result;
		}
	}
}
