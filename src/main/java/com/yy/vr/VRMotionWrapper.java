/*
 * Connects touch gestures to the sensor-driven camera. init creates a MotionWithTouchStrategy and
 * a TouchGestureDetector seeded with the same scale, and registers this object as the detector's
 * listener. Drags become pans and scale gestures become near-plane changes on the strategy. Every
 * method checks for null first, so before init they do nothing or return defaults: false, or scale
 * 1.
 */
package com.yy.vr;

import android.content.Context;
import android.view.MotionEvent;

import com.duowan.mobile.utils.Logger;

public class VRMotionWrapper implements VRMotionListener {
    private MotionWithTouchStrategy sensorStrategy;
    private TouchGestureDetector touchStrategy;
    private ScaleChangeListener scaleListener;

    /**
     * 放大比例
     */
    private float scale = 1;
    private Context context;

    /**
     * VR移动侦听器
     *
     * @param context Context
     */
    public VRMotionWrapper(Context context) {
        Logger.info(this, "[VR] new VRMotionWithTouchWrapper");
        this.context = context;
    }

    /**
     * Only init reads this, so it must be called before init to take effect.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void init() {
        // Creating the strategy makes it the director's rotation source, replacing any earlier
        // one.
        sensorStrategy = new MotionWithTouchStrategy(context);
        sensorStrategy.setScaleParam(scale);
        touchStrategy = new TouchGestureDetector(context);
        touchStrategy.setScale(scale);
        touchStrategy.setEnabled(true);
        touchStrategy.setMotionListener(this);
    }

    public void clearTouchListener() {
        if (touchStrategy != null) {
            touchStrategy.setMotionListener(null);
        }
    }

    public void enableSensor() {
        if (sensorStrategy != null) {
            sensorStrategy.enableSensor();
        }
    }

    public void disableSensor() {
        if (sensorStrategy != null) {
            sensorStrategy.disableSensor();
        }
    }

    public boolean isSensorSupport() {
        return sensorStrategy != null ? sensorStrategy.isSensorSupport() : false;
    }

    public boolean isRegistered() {
        return sensorStrategy != null ? sensorStrategy.isRegistered() : false;
    }


    public void onTouchEvent(MotionEvent event) {
        if (touchStrategy != null) {
            touchStrategy.handleTouchEvent(event);
        }

        // 监听缩放变化
        if (scaleListener != null) {
            // Reports the director's scale after every touch event, whether or not it changed.
            scaleListener.onScaleChanged(getScale());
        }
    }

    public interface ScaleChangeListener {
        void onScaleChanged(float scale);
    }

    public void setScaleListener(ScaleChangeListener listener) {
        scaleListener = listener;
    }

    public float getScale() {
        return sensorStrategy != null ? sensorStrategy.getScale() : 1;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (sensorStrategy != null) {
            sensorStrategy.pan(dx, dy);
        }
    }

    @Override
    public void onScale(float scale) {
        if (sensorStrategy != null) {
            sensorStrategy.setNearScale(scale);
        }
    }
}
