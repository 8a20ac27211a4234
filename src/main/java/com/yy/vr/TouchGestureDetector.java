/*
 * Feeds each touch event to a ScaleGestureDetector, and to a GestureDetector only while no pinch
 * is in progress, so one gesture is never both a zoom and a drag. Drag distances are divided by
 * the current scale, so a drag moves the view less per pixel as zoom rises. Nothing is handled
 * until setEnabled(true).
 */
package com.yy.vr;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touches on the VR view into drags (one finger, in screen pixels) and pinch zoom (a scale
 * kept between MIN_SCALE and MAX_SCALE) for its motion listener.
 */
public class TouchGestureDetector {

    static final float MIN_SCALE = 1.0f;
    static final float MAX_SCALE = 4.0f;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private VRMotionListener listener;
    private boolean enabled;
    private float scale = 1.0f;

    public TouchGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Multi-finger scrolls are dropped. At scale 2, a 10-pixel drag reaches the
                // listener as 5.
                if (listener != null && e2.getPointerCount() == 1) {
                    listener.onDrag(distanceX / scale, distanceY / scale);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is clamped before the listener sees it: 3.5 x 1.5 = 5.25 becomes
                // 4.0.
                setScale(scale * detector.getScaleFactor());
                if (listener != null) {
                    listener.onScale(scale);
                }
                return true;
            }
        });
    }

    public void setScale(float scale) {
        // Clamps any value, including values passed in from outside, to the range 1.0 to 4.0.
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMotionListener(VRMotionListener listener) {
        this.listener = listener;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Returning false lets the view handle the touch some other way. Once enabled, this
        // returns true even when no gesture is recognised.
        if (!enabled) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
