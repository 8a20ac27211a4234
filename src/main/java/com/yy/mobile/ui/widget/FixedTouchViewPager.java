package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view pager whose touch handling survives the framework's pointer errors and whose paging can
 * be switched off: the same widget as {@link ControlTouchViewPager}, under the name the layouts and
 * screens use.
 */
public class FixedTouchViewPager extends ControlTouchViewPager {

    public FixedTouchViewPager(Context context) {
        super(context);
    }

    public FixedTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
