/*
 * Draws a square spinner of 12 ticks spaced 30 degrees apart, one of them highlighted with a
 * five-step fade behind it. Each onDraw paints all ticks for the current pos, advances pos by one,
 * and schedules another redraw 100 ms later, so a full turn takes 1.2 s and the view redraws
 * itself for as long as it keeps being drawn.
 */
package com.yy.mobile.ui.swivelChair;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SCLoadingView extends View {
    private final static String TAG = SCLoadingView.class.getSimpleName();

    private int width;
    private int height;

    private int tickWidth;
    private int tickHeight;

    /**
     * Five fade shades for the leading ticks, with the last entry as the base color of all
     * remaining ticks.
     */
    private String[] colors = {"#bbbbbb", "#aaaaaa", "#999999","#888888","#777777","#666666"};


    private Rect rect;
    private Paint paint;

    private int pos = 0;

    public SCLoadingView(Context context) {
        this(context,null);

    }
    public SCLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SCLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // If either dimension is AT_MOST the side is fixed at 100 px; otherwise the smaller of the
        // two given sizes is used, and the view is always square.
        if (widthSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.AT_MOST) {
            width = 100;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = Math.min(width, height);
        }

        // Example: a 120 px side gives ticks 10 px wide and 40 px long.
        tickWidth = width / 12;
        tickHeight = tickWidth * 4;
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (rect == null) {
            // Built once on first draw from the measured width: a tick centred horizontally at the
            // top edge.
            rect = new Rect((width-tickWidth)/2, 0,(width+tickWidth)/2, tickHeight);
        }
        // With d = i - pos, tick (pos + k) mod 12 gets colors[k] for k from 0 to 4 and all others
        // get colors[5]; e.g. pos 10 colors ticks 10, 11, 0, 1, 2 with shades 0 to 4. The 12
        // rotations of 30 degrees add up to a full turn, leaving the canvas as it started.
        for (int i = 0; i < 12; i++) {
            if (i-pos>=5) {
                paint.setColor(Color.parseColor(colors[5]));
            } else if (i-pos>=0 && i-pos<5){
                paint.setColor(Color.parseColor(colors[i-pos]));

            } else if (i-pos>=-7 && i-pos<0) {
                paint.setColor(Color.parseColor(colors[5]));
            } else if (i-pos>=-11 && i-pos<-7) {
                paint.setColor(Color.parseColor(colors[i+12-pos]));
            }

            canvas.drawRect(rect, paint);
            canvas.rotate(30.f, width/2, width/2);
        }


        pos++;

        if (pos>11) {
            pos = 0;
        }
        // Keeps the animation going by asking for the next frame instead of using an animator.
        postInvalidateDelayed(100);

    }
}
