/*
 * An image view that plays a left-to-right reveal over its own image. It paints a mask bitmap
 * clipped to a growing width and a flash bitmap riding at the reveal edge. startMask records a
 * start time and duration, and each onDraw computes the new edge from elapsed time and schedules
 * another redraw 10 ms later, so the animation drives itself until the edge reaches the view
 * width. Then the listener is notified and both overlay bitmaps are dropped; reset returns to the
 * idle state.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;
import com.yy.mobile.image.RecycleImageView;

public class MaskImageView extends RecycleImageView {

    Paint paint = new Paint();

    /**
     * Zero means no animation is running, and onDraw then stops advancing the edge.
     */
    long startTime;
    long duration;
    /**
     * Zero means idle, and onDraw draws only the base image; beginAnimation uses 0.01 so the first
     * frame is not taken as idle.
     */
    float maskPosX = 0;
    Bitmap maskBitmap, flashBitmap;

    private OnFinishListener onFinishListener;

    public MaskImageView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskPosX == 0) {
            return;
        }

        if (maskBitmap != null) {
            // The layer bounds, which run from the left padding to the left padding plus maskPosX,
            // act as a clip, so only the revealed part of the mask shows. Restoring to the saved
            // count composites the layer back.
            int sc = canvas.saveLayer(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + maskPosX, getPaddingTop()
                    + maskBitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawBitmap(maskBitmap, getPaddingLeft(), getPaddingTop(), paint);
            canvas.restoreToCount(sc);
        }

        // The flash is centred horizontally on the edge and aligned to the bottom. For example, a
        // 100 px flash in a 600 px view is drawn while maskPosX is between 30 and 590, at x =
        // maskPosX − 50.
        if (flashBitmap != null && maskPosX < getWidth() - flashBitmap.getWidth() * 0.1f
                && maskPosX > flashBitmap.getWidth() * 0.3f) {
            canvas.drawBitmap(flashBitmap, maskPosX - 0.5f * flashBitmap.getWidth(),
                    getHeight() - flashBitmap.getHeight(), null);
        }

        if (maskPosX >= getWidth() || startTime == 0) {
            return;
        }

        // A duration of 0 gives 1 at once, so the reveal finishes on that frame. For example, with
        // a 1000 ms duration and 250 ms elapsed, progress is 0.25 and the edge sits at a quarter
        // of the width.
        float progressRatio = duration == 0 ? 1 : (SystemClock.elapsedRealtime() - startTime) * 1.f / duration;
        // easeOut clamps to 0..1 and otherwise multiplies by sin(π/2), which is 1, so the edge
        // moves linearly.
        float animationRatio = easeOut(progressRatio);
        float currentPos = animationRatio * getWidth();
        setCurrentMaskPosX(currentPos);

        // The redraw already posted will see maskPosX at or past the width and return early, and
        // with the bitmaps cleared only the base image remains.
        if (maskPosX >= getWidth()) {
            onFinish();
            return;
        }
    }

    /**
     * time is in milliseconds, on the same clock as SystemClock.elapsedRealtime.
     */
    public void startMask(long time) {
        this.startTime = SystemClock.elapsedRealtime();
        this.duration = time;
        beginAnimation();
    }

    private boolean checkSdkVersion() {
        if (Build.VERSION.SDK_INT > 11) {
        }
        return false;
    }

    private void beginAnimation() {
        setCurrentMaskPosX(0.01f);
    }

    private void setCurrentMaskPosX(float posX) {
        this.maskPosX = posX;
        postInvalidateDelayed(10);
    }

    private float easeOut(float ratio) {
        float currentRatio;
        if (ratio <= 0) {
            currentRatio = 0;
        } else if (ratio >= 1) {
            currentRatio = 1;
        } else {
            currentRatio = (float) (Math.sin(Math.PI / 2) * ratio);
        }
        return currentRatio;
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public void init(int srcResId, int maskResId, int flashResId) {
        setImageResource(srcResId);
        // A mask resource of 0 means no mask, while the flash resource is always decoded.
        maskBitmap = maskResId == 0 ? null : BitmapFactory.decodeResource(getResources(), maskResId);
        flashBitmap = BitmapFactory.decodeResource(getResources(), flashResId);
    }

    public void setMaskImages(Bitmap srcBitmap, Bitmap maskBitmap, Bitmap flashBitmap) {
        setImageBitmap(srcBitmap);
        this.maskBitmap = maskBitmap;
        this.flashBitmap = flashBitmap;
    }

    public void reset() {
        // The overlay bitmaps are kept, so a later startMask can replay with them.
        this.maskPosX = 0;
        this.startTime = 0;
        invalidate();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * The listener runs before the bitmaps are cleared.
     */
    private void onFinish() {
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
        maskBitmap = null;
        flashBitmap = null;
    }

    public static interface OnFinishListener {
        void onFinish();
    }
}
