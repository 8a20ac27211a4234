package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.image.RecycleImageView;

/**
 * An image view whose size follows its picture's proportions or a fixed rate, as its
 * {@code auto_adjust_imageview} attributes say (see {@link AutoAdjustHelper}); switching the
 * adjusting off measures it as a plain image view. It is a RecycleImageView, so ImageLoader loads into
 * it (the anchor page's header background is read as both).
 */
public class AutoAdjustImageView extends RecycleImageView {

    private final AutoAdjustHelper helper = new AutoAdjustHelper();
    private boolean autoAdjust = true;

    public AutoAdjustImageView(Context context) {
        this(context, null);
    }

    public AutoAdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.init(context, attrs);
        updateImageSize(getDrawable());
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
        requestLayout();
    }

    public void setAdjustType(int type) {
        helper.setAdjustType(type);
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateImageSize(drawable);
    }

    private void updateImageSize(Drawable drawable) {
        if (drawable != null && helper != null) {
            helper.setImageWidth(drawable.getIntrinsicWidth());
            helper.setImageHeight(drawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!autoAdjust) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        helper.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(helper.getWidthSpec(), helper.getHeightSpec());
    }
}
