/*
 * Drives an ImageView through a matrix built from two parts. baseMatrix fits the photo to the view
 * for the chosen scale type, and suppMatrix holds the user's zoom and pan on top. Touch events go
 * to a tap detector (single tap, double tap, long press) and a scale-drag detector, whose
 * callbacks change suppMatrix. After each change, checkAndDisplayMatrix moves the photo back
 * inside the view and applies the result. Flings run as a per-frame Runnable that translates
 * suppMatrix by the scroller's steps. update resets both matrices, so it must run again whenever
 * the photo or the view size changes.
 */
package com.yy.mobile.ui.widget.photoView;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.yy.mobile.ui.widget.photoView.gestures.ScaleDragDetector;
import com.yy.mobile.ui.widget.photoView.gestures.GestureDetectorFactory;
import com.yy.mobile.ui.widget.photoView.gestures.OnGestureListener;
import com.yy.mobile.ui.widget.photoView.scrollerproxy.ScrollerProxy;

/**
 * Zooming and panning of a {@link PhotoView}: pinch and double tap scale the photo between its
 * fitted size and the maximum scale, a drag or fling moves it inside its bounds, and taps are
 * reported as photo taps (with the tap's place on the photo, 0..1) or view taps (outside it).
 */
public class PhotoViewEvents implements OnGestureListener, View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Scales are relative to the fitted size, so 1.0 is the photo as it fits the view.
     */
    public static final float DEFAULT_MAX_SCALE = 3.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MIN_SCALE = 1.0f;

    private final ImageView imageView;
    private final ScaleDragDetector scaleDragDetector;
    private final GestureDetector tapDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * drawMatrix is the base fit followed by the user transform, rebuilt on each getDrawMatrix
     * call. matrixValues is scratch space for reading suppMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;
    private FlingRunnable currentFling;

    public PhotoViewEvents(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        // MATRIX makes the view draw with the image matrix that this class sets.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // The double tap cycles through the scales: 1.0 goes to 1.75, 1.75 goes to 3.0,
                // and 3.0 goes back to 1.0.
                float target = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
                setScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewEvents.this.imageView);
                }
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public void setMediumScale(float scale) {
        midScale = scale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /** The fit of the unzoomed photo in the view; MATRIX keeps this view's own matrix handling. */
    public void setScaleType(ImageView.ScaleType type) {
        // MATRIX is ignored, since the view must stay in matrix mode. Any other new type refits
        // the photo and drops the zoom.
        if (type != ImageView.ScaleType.MATRIX && type != scaleType) {
            scaleType = type;
            update();
        }
    }

    public float getScale() {
        // The scale is read from suppMatrix alone, so it is relative to the fitted photo. For a
        // pure scale s, MSCALE_X is s and MSKEW_Y is 0, so the result is s.
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY) {
        // A target outside min and max is ignored, not clamped. The factor is relative, e.g. 3.0
        // from 1.75 posts about 1.714 around the focal point.
        if (scale < minScale || scale > maxScale) {
            return;
        }
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /** The photo's rectangle on screen as currently zoomed, or null without a photo. */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /** Fits the photo to the view anew, unzoomed; called when the photo or the view size changes. */
    public void update() {
        Drawable d = imageView.getDrawable();
        // The fit uses the content area inside the padding.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // A missing photo, an unmeasured view or a photo without an intrinsic size leaves the base
        // matrix as identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                // The larger ratio makes the photo cover the view. A 500x500 photo in a 1000x500
                // view scales by 2 to 1000x1000 and shifts up by 250.
                float scale = Math.max(viewWidth / src.width(), viewHeight / src.height());
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - src.width() * scale) / 2, (viewHeight - src.height() * scale) / 2);
            } else if (scaleType == ImageView.ScaleType.CENTER) {
                baseMatrix.postTranslate((viewWidth - src.width()) / 2, (viewHeight - src.height()) / 2);
            } else {
                // Every other scale type is fitted to the centre.
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            }
        }
        // Resetting the user transform is why any refit drops the current zoom.
        suppMatrix.reset();
        imageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Returns the shared drawMatrix instance, which the next call overwrites.
     */
    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Keeps the photo covering the view where it can, and centred where it is smaller. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            // Along each axis, a photo that is smaller than the view is centred, and a larger one
            // is moved until no gap shows at either edge. With view height 1080, rect height 600
            // and top 100, dy is 140, which puts the top at 240.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    private void onTap(float x, float y) {
        RectF rect = getDisplayRect();
        if (photoTapListener != null && rect != null && rect.contains(x, y)) {
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a photo the touch is not consumed, so the view's normal handling runs.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (v.getParent() != null) {
                // Stops the parent intercepting the gesture from the start. onDrag gives it back
                // at a photo edge.
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (currentFling != null) {
                // A new touch stops a running fling.
                currentFling.cancel();
                currentFling = null;
            }
        }
        // The tap detector's result is taken first, so the scale-drag detector also sees every
        // event.
        boolean handled = tapDetector.onTouchEvent(event);
        return scaleDragDetector.onTouchEvent(event) || handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags are ignored while a pinch is in progress.
        if (scaleDragDetector.isInProgress()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        RectF rect = getDisplayRect();
        // at an edge of the photo, the parent (e.g. a pager) may take the drag over
        if (rect != null && imageView.getParent() != null
                && ((dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= imageView.getWidth()))) {
            imageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        // The velocity is negated because the fling moves a scroll offset, which is the opposite
        // of the photo's movement.
        currentFling = new FlingRunnable(rect, -velocityX, -velocityY);
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The pinch goes ahead unless it would push past max or below min, and the result is
        // clamped. At scale 2.8 with factor 1.2 the product 3.36 becomes 3.0, so the posted factor
        // is 3.0/2.8.
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale || scaleFactor > 1f)) {
            float target = Math.max(minScale, Math.min(maxScale, scale * scaleFactor));
            suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * Flings in scroll-offset space: an offset of -rect.left is 0 when the photo's left edge is at
     * the view's left. A rect with left -200 and width 2000 in a view 1000 wide starts at offset
     * 200, with a range of 0 to 1000.
     */
    private class FlingRunnable implements Runnable {
        private final ScrollerProxy scroller = ScrollerProxy.getScroller(imageView.getContext());
        private int currentX;
        private int currentY;

        FlingRunnable(RectF rect, float velocityX, float velocityY) {
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            currentX = Math.round(-rect.left);
            currentY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - width));
            // A photo no larger than the view gets a range of zero, so it cannot fling on that
            // axis.
            int maxY = Math.max(0, Math.round(rect.height() - height));
            scroller.fling(currentX, currentY, Math.round(velocityX), Math.round(velocityY), 0, maxX, 0, maxY, 0, 0);
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Stops reposting once the scroller has finished or has no new offset.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // Translates by the change in offset. An offset growing from 200 to 260 translates by
            // -60, which moves the photo left.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkAndDisplayMatrix();
            currentX = newX;
            currentY = newY;
            // Runs again on the next animation frame until the fling ends or cancel stops it.
            imageView.postOnAnimation(this);
        }
    }
}
