/*
 * Relative layout that ignores its parent's constraints and sizes itself to 30% of the display
 * width in portrait (the display height otherwise), with height equal to that width divided by
 * 1.1. init runs on every measure, so a rotation is picked up at the next layout pass.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {
    private int mWidth;
    /**
     * Width-to-height ratio; the height is derived by dividing the width by it.
     */
    private float ratio = 1.1f;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);

        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;

        // Any non-portrait value, including undefined, uses the height. Example: a portrait
        // display 1080 px wide gives mWidth 324.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mWidth = (int) (dm.widthPixels * 0.3);
        } else {
            mWidth = (int) (dm.heightPixels * 0.3);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        init();
        // 324 / 1.1 = 294.5, which rounds to 295. Both specs are EXACTLY, so children see a fixed
        // size whatever the parent allows.
        int height = Math.round(mWidth / ratio);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
