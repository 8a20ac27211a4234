/*
 * Lets the user pan and pinch an image behind a fixed 3:2 frame and cuts out what the frame shows.
 * onLayout places the frame, and fitImage scales the image to just cover it and sets minScale.
 * Touch moves and onScale then edit the same matrix that is displayed, and keepCovering shifts it
 * back so no gap opens inside the frame. onDraw shades everything outside the frame, and clip
 * redraws the drawable through that matrix into a bitmap.
 */
package com.yy.mobile.ui.mobilelive.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view with a 3:2 crop frame in its middle. The image is dragged and pinched under the frame,
 * and always covers it; clip() returns the part inside the frame.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final int ASPECT_X = 3;
    private static final int ASPECT_Y = 2;
    /**
     * Zoom is capped at four times minScale, the scale at which the image just covers the frame.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final Rect border = new Rect();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private float minScale;
    /**
     * Zero or less means no limit, and clip keeps the frame's own size.
     */
    private int maxOutputWidth;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setMaxOutputWidth(int maxOutputWidth) {
        this.maxOutputWidth = maxOutputWidth;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before the first layout the frame is empty and fitImage returns early, so onLayout does
        // the fit.
        fitImage();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        int frameWidth = width;
        // The frame takes the full width first: a 1080x1920 view gives a 1080x720 frame at top
        // 600. A 900x300 view is too short for that, so the frame becomes 450x300 at left 225.
        int frameHeight = frameWidth * ASPECT_Y / ASPECT_X;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = frameHeight * ASPECT_X / ASPECT_Y;
        }
        int l = (width - frameWidth) / 2;
        int t = (height - frameHeight) / 2;
        border.set(l, t, l + frameWidth, t + frameHeight);
        // Runs on every layout pass, so any pan or zoom is reset to the fitted view.
        fitImage();
    }

    /** Scales the image to cover the frame and centres it there. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || border.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes both sides reach the frame: a 2000x1000 image in a 1080x720 frame
        // gets max(0.54, 0.72) = 0.72, i.e. 1440x720, centred 180 px past each side.
        minScale = Math.max((float) border.width() / d.getIntrinsicWidth(),
                (float) border.height() / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(border.centerX() - d.getIntrinsicWidth() * minScale / 2f,
                border.centerY() - d.getIntrinsicHeight() * minScale / 2f);
        setImageMatrix(matrix);
    }

    /** Keeps the image covering the frame after a move or a zoom. */
    private void keepCovering() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0;
        float dy = 0;
        // The scale never drops below minScale, so the image is at least as wide and tall as the
        // frame, and at most one edge per axis needs pulling back.
        if (r.left > border.left) {
            dx = border.left - r.left;
        } else if (r.right < border.right) {
            dx = border.right - r.right;
        }
        if (r.top > border.top) {
            dy = border.top - r.top;
        } else if (r.bottom < border.bottom) {
            dy = border.bottom - r.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                }
                // Updated even while pinching, so the first drag after a pinch does not jump by
                // the distance the fingers moved.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        matrix.getValues(values);
        // MSCALE_X holds the whole scale because only uniform scales and translations are ever
        // applied.
        float scale = values[Matrix.MSCALE_X];
        float factor = detector.getScaleFactor();
        // Clamped, then turned back into a step: with minScale 0.72 the cap is 2.88, so scale 2.5
        // times 1.5 becomes 2.88 and the step becomes 1.152.
        float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, scale * factor));
        factor = target / scale;
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepCovering();
        // Returning true tells the detector the step was used, so the next factor is measured from
        // here.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (border.isEmpty()) {
            return;
        }
        // The top and bottom bands span the full width, and the side strips fill only the space
        // between them, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), border.top, shadePaint);
        canvas.drawRect(0, border.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, border.top, border.left, border.bottom, shadePaint);
        canvas.drawRect(border.right, border.top, getWidth(), border.bottom, shadePaint);
        canvas.drawRect(border, borderPaint);
    }

    /** The image matrix's nine values: scale and translation of the shown bitmap in view coordinates. */
    public float[] getClipMatrixValues() {
        float[] fs = new float[9];
        matrix.getValues(fs);
        return fs;
    }

    /** The crop frame in view coordinates. */
    public Rect getClipBorder() {
        return new Rect(border);
    }

    /** The part of the shown image inside the frame, no wider than the max output width when one is set. */
    public Bitmap clip() {
        Drawable d = getDrawable();
        if (d == null || border.isEmpty()) {
            return null;
        }
        float out = 1f;
        if (maxOutputWidth > 0 && border.width() > maxOutputWidth) {
            out = (float) maxOutputWidth / border.width();
        }
        // A 1080-wide frame with a max of 720 gives out = 0.667 and a 720x480 bitmap; max(1, ...)
        // keeps both sides above zero.
        int w = Math.max(1, Math.round(border.width() * out));
        int h = Math.max(1, Math.round(border.height() * out));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(out, out);
        // Shifts the frame's corner to the bitmap's origin, then applies the on-screen matrix, so
        // the drawable lands as it is displayed and the bitmap's bounds do the cropping.
        canvas.translate(-border.left, -border.top);
        canvas.concat(matrix);
        d.draw(canvas);
        return bitmap;
    }
}
