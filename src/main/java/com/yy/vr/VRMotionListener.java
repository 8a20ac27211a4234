/*
 * Receives drag deltas and zoom values from a gesture detector.
 */
package com.yy.vr;

public interface VRMotionListener {
    void onDrag(float dx, float dy);
    void onScale(float scale);
}
