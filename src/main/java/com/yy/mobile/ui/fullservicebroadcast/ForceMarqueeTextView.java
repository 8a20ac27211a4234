/*
 * A TextView that always reports itself focused, so marquee ellipsizing, which scrolls only on a
 * focused or selected TextView, keeps running without real focus.
 */
package com.yy.mobile.ui.fullservicebroadcast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ForceMarqueeTextView extends TextView {
    public ForceMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ForceMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForceMarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
