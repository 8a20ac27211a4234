/*
 * A ViewPager that also takes a gesture away from its child views once the finger moves more than
 * 4 px horizontally between intercept checks. This is on top of whatever ViewPager already
 * intercepts.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MobileLiveSoundEffectViewPager extends ViewPager {

    float lastTouchX = 0;

    public MobileLiveSoundEffectViewPager(Context context) {
        super(context);
    }

    public MobileLiveSoundEffectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);

        // ACTION_DOWN sets the baseline, and smaller moves shift it, so the 4 px must be covered
        // since the last checked event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = ev.getX();
        } else if (Math.abs(ev.getX() - lastTouchX) > 4) {
            result = true;
        } else {
            lastTouchX = ev.getX();
        }

        return result;
    }
}
