/*
 * A seek bar that paints a text label, right-aligned with a 24 dp gap and vertically centred,
 * after the bar is drawn. It claims every touch event itself and reports a click on each down.
 * Label changes show on the next draw.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.DensityUtils;

public class TextSeekBar extends SeekBar {
    private String text = "";
    private Paint mPaint;
    /**
     * Right-hand gap in pixels, 24 dp converted in initPaint.
     */
    int padding;

    public TextSeekBar(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextSeekBar(Context context, AttributeSet attrs,
                       int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    public void setText(String text){
        this.text = text;
    }

    public void setTextColor(int color){
        mPaint.setColor(color);
    }

    public void setTextSize(int size){
        mPaint.setTextSize(size);
    }

    public TextSeekBar(Context context){
        super(context);
        initPaint();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        padding = DensityUtils.dip2px(getContext(), 24.0F);
    }

    Rect rect = new Rect();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // TextUtils.isEmpty covers both null and empty, so nothing is drawn for either.
        if (!TextUtils.isEmpty(text) && text.length() > 0 && mPaint != null) {
            mPaint.getTextBounds(text, 0, text.length(), rect);
            // Example at density 2 (padding 48): width 300 and text width 60 give x 192, so the
            // text ends 48 px from the right edge.
            int x = getWidth() - rect.width() - padding;
            int y = getHeight() / 2 - rect.centerY();
            canvas.drawText(text, x, y, mPaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down triggers performClick; every event returns true without reaching SeekBar, so
        // its own drag handling never runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            performClick();
        }
        return true;
    }

}
