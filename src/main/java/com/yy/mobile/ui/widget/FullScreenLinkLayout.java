/*
 * Keeps the largest size, layout bounds and measure specs seen since the last configuration
 * change, and when free resizing is turned off hands those recorded values to RelativeLayout
 * instead of the current ones, so the layout does not shrink when its parent offers less space.
 * onMeasure, onSizeChanged and onLayout each keep their own high-water mark in separate fields.
 * onConfigurationChanged zeroes all of them, so the first pass after, for example, a rotation
 * starts a fresh record. The free-resize flag comes from an XML attribute that defaults to true,
 * and setCanFreedomResize can change it at runtime.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLogger;

public class FullScreenLinkLayout extends RelativeLayout{

    /**
     * When true, each callback passes the real values to super; when false, the recorded maxima
     * are used instead. Recording happens in both modes, so switching to false later still uses
     * sizes seen earlier.
     */
    private boolean mCanFreedomResize = true;
    private int mMaxWidth = 0, mMaxHeight = 0, mMarginLeft = 0, mMarginTop = 0, mMarginRight = 0, mMarginBottom = 0;
    private int mWidthMeasureSpec = 0, mHeightMeasureSpec = 0;
    public FullScreenLinkLayout(Context context) {
        super(context);
        readStyledAttributes(context, null, 0, 0);
    }
    public FullScreenLinkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(context, attrs, 0, 0);
    }
    public FullScreenLinkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(context, attrs, defStyleAttr, 0);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FullScreenLinkLayout(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readStyledAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the flag only when attrs is non-null, so instances built in code keep the field
     * default of true. A missing resource is printed and leaves the default, and the TypedArray is
     * recycled in finally on every path.
     */
    private void readStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MobileLiveFullScreenLinkLayout, defStyleAttr, defStyleRes);
            if (array != null) {
                try {
                    mCanFreedomResize = array.getBoolean(R.styleable.MobileLiveFullScreenLinkLayout_layout_link_can_freedom_resize, true);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } finally {
                    array.recycle();
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        MLogger.debug(this, "onSizeChanged mMaxWidth = " + mMaxWidth + "  mMaxHeight = " + mMaxHeight
                + "  w = " + w + "  h = " + h + " oldw = " + oldw + " oldh = " + oldh);

        // A zero width means nothing is recorded yet; a larger width or height replaces both
        // stored values together. Example: after 1080x1920, a 1080x1000 pass keeps 1080x1920, but
        // a 1200x800 pass stores 1200x800.
        if (mMaxWidth == 0 || h > mMaxHeight || w > mMaxWidth) {
            mMaxWidth = w;
            mMaxHeight = h;
        }
        if(mCanFreedomResize)
            super.onSizeChanged(w, h, oldw, oldh);
        else
            super.onSizeChanged(mMaxWidth, mMaxHeight, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MLogger.debug(this, "onLayout ml = " + mMarginLeft + "  mt = " + mMarginTop + "  mr = " + mMarginRight
            + "  mb = " + mMarginBottom + " l = " + l + "  t = " + t + "  r = " + r + "  b = " + b
                + "  mCanFreedomResize = " + mCanFreedomResize);
        // All four values at zero means no bounds are stored. Otherwise the stored bounds are
        // replaced only when the new right or bottom edge is larger, and all four edges are then
        // taken from this call.
        if ((mMarginLeft == 0 && mMarginBottom == 0 && mMarginTop == 0 && mMarginRight == 0) || r > mMarginRight || b > mMarginBottom) {
            mMarginBottom = b;
            mMarginRight = r;
            mMarginLeft = l;
            mMarginTop = t;
        }
        if(mCanFreedomResize)
            super.onLayout(changed, l, t, r, b);
        else
            super.onLayout(changed, mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MLogger.debug(this, "onMeasure widthMeasureSpec = " + widthMeasureSpec + "  heightMeasureSpec = " + heightMeasureSpec + "  mWidthMeasureSpec = " + mWidthMeasureSpec
                + "  mHeightMeasureSpec = " + mHeightMeasureSpec + "  mCanFreedomResize = " + mCanFreedomResize);
        // Compares the raw int specs, which pack mode and size together, so this is not a pure
        // size comparison; a zero width spec counts as nothing stored.
        if (mWidthMeasureSpec == 0 ||
                widthMeasureSpec > mWidthMeasureSpec || heightMeasureSpec > mHeightMeasureSpec) {
            mWidthMeasureSpec = widthMeasureSpec;
            mHeightMeasureSpec = heightMeasureSpec;
        }
        if(mCanFreedomResize)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else
            super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLogger.debug(this, "onConfigurationChanged = " + newConfig.orientation + "  ORIENTATION_PORTRAIT = "
                + (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation));
        // Clearing every stored value lets the first pass in the new configuration set the records
        // again, even if it is smaller than before.
        mMaxWidth = 0;
        mMaxHeight = 0;
        mMarginLeft = 0;
        mMarginTop = 0;
        mMarginRight = 0;
        mMarginBottom = 0;
        mHeightMeasureSpec = 0;
        mWidthMeasureSpec = 0;
    }

    public void setCanFreedomResize(boolean canFreedomResize) {
        mCanFreedomResize = canFreedomResize;
    }

    public boolean getCanFreedomResize() {
        return mCanFreedomResize;
    }
}
