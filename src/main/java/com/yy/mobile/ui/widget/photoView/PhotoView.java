/*
 * An ImageView whose zooming, panning and taps are handled by a PhotoViewEvents bound to it. The
 * zoom, tap and long-click settings are passed on to that object. Changing the image or the view
 * size makes it fit the photo anew, which drops any zoom.
 */
package com.yy.mobile.ui.widget.photoView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose photo can be zoomed (pinch, double tap) and moved; see {@link PhotoViewEvents}.
 */
public class PhotoView extends ImageView {

    /**
     * Owns the view's touch listener and image matrix.
     */
    private final PhotoViewEvents events;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // While PhotoViewEvents is being built it sets the MATRIX scale type on this view. events
        // is still null then, so the override passes that call straight to ImageView.
        events = new PhotoViewEvents(this);
    }

    public void setOnPhotoTapListener(PhotoViewEvents.OnPhotoTapListener listener) {
        events.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewEvents.OnViewTapListener listener) {
        events.setOnViewTapListener(listener);
    }

    /**
     * Stored by the events object, which fires it from its own long-press detection because it
     * owns the touch listener.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        events.setOnLongClickListener(listener);
    }

    public float getScale() {
        return events.getScale();
    }

    public float getMediumScale() {
        return events.getMediumScale();
    }

    public void setMediumScale(float scale) {
        events.setMediumScale(scale);
    }

    public float getMaximumScale() {
        return events.getMaximumScale();
    }

    public void setMaximumScale(float scale) {
        events.setMaximumScale(scale);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The superclass constructor can call these overrides before events is assigned, so that
        // case falls back to plain ImageView behaviour.
        if (events == null) {
            super.setScaleType(scaleType);
        } else {
            events.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (events != null) {
            events.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (events != null) {
            events.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (events != null) {
            events.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // No null check is needed here, since size changes come after construction.
        events.update();
    }
}
