package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view sized by a fixed rate, as its {@code auto_adjust_imageview} attributes say (see
 * {@link AutoAdjustHelper}), e.g. the cover laid over an {@link AutoAdjustImageView}.
 */
public class AutoAdjustView extends View {

    private final AutoAdjustHelper helper = new AutoAdjustHelper();
    private boolean autoAdjust = true;

    public AutoAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.init(context, attrs);
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
        requestLayout();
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
