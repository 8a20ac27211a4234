/*
 * Draws an overlay drawable on top of the view's normal content while the view is pressed, and
 * redraws whenever the pressed state changes.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A RecycleImageView that draws pressedDrawable over its image while it is pressed.
 */
public class PressedRecycleImageView extends RecycleImageView {

    /**
     * While null, nothing extra is drawn; subclasses or code in this package set it.
     */
    protected Drawable pressedDrawable;

    public PressedRecycleImageView(Context context) {
        super(context);
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on each state change, so the overlay shows on press and goes away on release.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (pressedDrawable != null && isPressed()) {
            pressedDrawable.setState(getDrawableState());
            pressedDrawable.setBounds(0, 0, getWidth(), getHeight());
            pressedDrawable.draw(canvas);
        }
    }
}
