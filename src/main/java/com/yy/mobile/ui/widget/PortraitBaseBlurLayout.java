package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The background layer of the live preview screen, behind its controls; the preview finds it by
 * id and sets nothing on it.
 */
public class PortraitBaseBlurLayout extends FrameLayout {

    public PortraitBaseBlurLayout(Context context) {
        super(context);
    }

    public PortraitBaseBlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitBaseBlurLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
