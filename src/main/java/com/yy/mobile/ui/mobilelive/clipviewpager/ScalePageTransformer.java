/*
 * Shrinks and fades ViewPager pages by their distance from the centre. The centred page is full
 * size and opaque, and a page one slot away or further is at 0.86 scale and half opacity.
 */
package com.yy.mobile.ui.mobilelive.clipviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MAX_SCALE = 1.0f;
    public static final float MIN_SCALE = 0.86f;
    public static final float MIN_ALPHA = 0.5f;
    public static final float MAX_ALPHA = 1.0f;
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // t = 1 - |position|; for example, position 0.5 gives t 0.5, scale 0.93 and alpha 0.75.
        float tempPosition = position < 0 ? 1 + position : 1 - position;

        float slope = (MAX_SCALE - MIN_SCALE) / 1;
        float scaleValue = MIN_SCALE + tempPosition*slope;
        float alphaValue =  MIN_ALPHA + (tempPosition) * (MAX_ALPHA - MIN_ALPHA)/1;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        page.setAlpha(alphaValue);

        if (android.os.Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }
    }

}
