/*
 * Receives drag deltas, fling start points with negated velocities, and pinch scale factors with
 * focus.
 */
package com.yy.mobile.ui.widget.photoView.gestures;

public interface OnGestureListener {
	public void onDrag(float dx, float dy);
	public void onFling(float startX, float startY, float velocityX, float velocityY);
	public void onScale(float scaleFactor, float focusX, float focusY);
}
