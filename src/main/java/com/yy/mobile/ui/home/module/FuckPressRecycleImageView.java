/*
 * Keeps an image view's picture across detach: it reads the current drawable, lets the parent run
 * its detach handling, then sets the same drawable back, so the view still shows that image when
 * reattached.
 */
package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.image.PressedRecycleImageView;

public class FuckPressRecycleImageView extends PressedRecycleImageView {
    public FuckPressRecycleImageView(Context context) {
        super(context);
    }

    public FuckPressRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuckPressRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before super.onDetachedFromWindow so that, whatever the parent does to the image
        // while detaching, the view ends up holding the drawable it showed before.
        Drawable drawable = getDrawable();
        super.onDetachedFromWindow();
        setImageDrawable(drawable);
    }
}
