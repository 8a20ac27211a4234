/*
 * Lazily builds one shared instance that works out home list item sizes from the screen width. All
 * sizes are computed once, in the constructor, and are never recalculated afterwards. Every result
 * uses integer arithmetic, so each division truncates before the next multiplication.
 */
package com.yy.mobile.ui.home;

import com.yy.utils.DensityUtils;

/**
 * 按屏幕宽度计算首页条目尺寸
 */
public class ScreenSizeHelper {

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * then.
     */
    private static class SingletonHolder {
        private static ScreenSizeHelper INSTANCE = new ScreenSizeHelper();
    }

    private int largeHeight;
    private int smallHeight;
    private int itemWidth;
    private int itemHeight;

    private int secondItemWidth;
    private ScreenSizeHelper() {
        calculateSizes();
    }

    public static ScreenSizeHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void calculateSizes() {
        int width = DensityUtils.getInstance().getScreenWidth(); // 屏幕宽度

        // Uses 260/750 and 110/750 of the width: a 750 px screen gives 260 and 110.
        largeHeight = width * 260 / (750);
        smallHeight = width * 110 / (750);

        int childHorizontalSpace = DensityUtils.getInstance().dip2px(2); // Item 之间左右间距
        // If dip2px(2) returns 4 on a 1080 px screen, half of 1076 is 538, so itemWidth is
        // 538*10/11=489 and itemHeight is 538*9/16=302.
        itemWidth = ((width - childHorizontalSpace) / 2) * 10 / 11;
        itemHeight = ((width - childHorizontalSpace) / 2) * 9 / 16;
        // Subtracts the 2 dp gap twice for three columns: with 4 px gaps, (1080-8)/3=357, then
        // 357*10/11=324.
        secondItemWidth = ((width - childHorizontalSpace - DensityUtils.getInstance().dip2px(2) )/3 ) * 10 /11 ;
    }

    public int getLargeHeight() {
        return largeHeight;
    }

    public int getSmallHeight() {
        return smallHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getSecondItemWidth() {
        return secondItemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }
}
