/*
 * Draws three concentric rings at all times and, while its animator runs, a sweep line from the
 * centre. startScan builds an endless linear 0 to 360 animator whose updates store angle and
 * invalidate, and onDraw reads angle back. Both interfaces drive the same animator, since the
 * RadarController methods delegate to the IRadarView ones. release, also run on detach, cancels
 * and drops the animator, so the next startScan builds a new one.
 */
package com.yy.mobile.ui.social.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A radar: rings around the centre and a sweep line that turns once every two seconds while it
 * scans.
 */
public class RadarLayout extends FrameLayout implements IRadarView, RadarController {

    /**
     * Milliseconds per full turn, so the line moves 360 / 2000 = 0.18 degrees per millisecond.
     */
    private static final long TURN_DURATION = 2000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public RadarLayout(Context context) {
        this(context, null);
    }

    public RadarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the rings and line would not be
        // drawn.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(Color.argb(0x80, 0xFF, 0xA7, 0x26));
        sweepPaint.setStrokeWidth(4f);
        sweepPaint.setColor(Color.rgb(0xFF, 0xA7, 0x26));
    }

    @Override
    public boolean isScanning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void startScan() {
        // The guard keeps a second animator from being built over one that is still running.
        if (isScanning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(TURN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void stopScan() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean isAnimating() {
        return isScanning();
    }

    @Override
    public void startAnimation() {
        startScan();
    }

    @Override
    public void stopAnimation() {
        stopScan();
    }

    @Override
    public void release() {
        stopScan();
        if (animator != null) {
            // Detaches the update listener, which holds this view, before the reference is
            // dropped.
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius is half the shorter side: a 300 by 200 view gives centre (150, 100), radius 100
        // and rings at about 33, 67 and 100.
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (isScanning()) {
            // Angle 0 points right, and since screen y grows downward, rising angles turn
            // clockwise: at 90 the line points straight down.
            double rad = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), sweepPaint);
        }
    }
}
