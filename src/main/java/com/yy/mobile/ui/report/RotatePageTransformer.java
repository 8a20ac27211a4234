/*
 * Turns ViewPager pages about their vertical axis like faces of a cube, in proportion to each
 * page's offset from centre, with the hinge on the edge shared with the neighbouring page.
 */
package com.yy.mobile.ui.report;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotatePageTransformer implements ViewPager.PageTransformer {

    /**
     * 设备高/宽 大小比例
     */
    private float ratio;

    public RotatePageTransformer(float ratio){
        this.ratio = ratio;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages in -1..0 hinge on their right edge and pages in (0, 1] on their left edge; pages
        // further away keep their last pivot.
        if (position <= 0 && position >= -1) {
            page.setPivotX(page.getMeasuredWidth());
        } else if (position <= 1 && position >= -1) {
            page.setPivotX(0);
        }
        page.setPivotY(page.getMeasuredHeight() * 0.5f);
        // Taller screens get a smaller maximum angle, e.g. ratio 2.1 at position -0.5 gives 60 ×
        // -0.5 = -30 degrees.
        if(ratio <= 1.5){
            page.setRotationY(90f * position);
        } else if(1.5<ratio && ratio<=2) {
            page.setRotationY(75f * position);
        } else if(ratio > 2){
            page.setRotationY(60f * position);
        }
    }
}
