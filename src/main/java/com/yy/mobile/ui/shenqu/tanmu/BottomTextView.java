/*
 * Draws TextView text in one of two styles chosen by outlined. In outlined mode it draws twice:
 * first fillColor thickened by a 2 px stroke and fake bold, then strokeColor at normal weight on
 * top, so the first pass shows as a rim. Otherwise it draws once in shadowColor with a dark offset
 * shadow. Colors are switched mid-draw through setTextColorUseReflection.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.duowan.mobile.R;

import java.lang.reflect.Field;

public class BottomTextView extends TextView {
    public boolean  outlined;
    public int shadowColor;
    public int fillColor;
    public int strokeColor;

    /**
     * Initialized after the superclass constructor, so every constructor here can already use it;
     * all of them set an 18 sp text size.
     */
    TextPaint textPaint = getPaint();
    public BottomTextView(Context context, int fillColor, int strokeColor, boolean outlined, int shadowColor) {
        super(context);
        textPaint.setTextSize(sp2px(context, 18f));
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.outlined = outlined;
        this.shadowColor = shadowColor;
    }

    public BottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(sp2px(context, 18f));
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomTextView);
        try {
            // The stroke and fill defaults have zero alpha, while the shadow default is opaque
            // white.
            strokeColor = ta.getColor(R.styleable.BottomTextView_stroke_color, 0xffffff);
            fillColor = ta.getColor(R.styleable.BottomTextView_fill_color, 0xffffff);
            shadowColor = ta.getColor(R.styleable.BottomTextView_shadow_color, 0xffffffff);
            outlined = ta.getBoolean(R.styleable.BottomTextView_outlined, false);
        } finally {
            ta.recycle();
        }
    }

    public BottomTextView(Context context, AttributeSet attrs, int defStyle, int fillColor, int strokeColor, boolean outlined, int shadowColor) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(sp2px(context, 18f));
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.outlined = outlined;
        this.shadowColor = shadowColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlined) {
            // Paint state persists between draws, so the shadow from the other mode is cleared
            // here.
            textPaint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
            setTextColorUseReflection(fillColor);
            textPaint.setStrokeWidth(2);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(true);
            super.onDraw(canvas);

            // These settings are used by the final super.onDraw below, drawing the second pass
            // over the first.
            setTextColorUseReflection(strokeColor);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(false);
        } else {
            setTextColorUseReflection(shadowColor);
            // Shadow with blur 2 and offset (3, 3) in a translucent black.
            textPaint.setShadowLayer(2f, 3f, 3f, 0x5a000000);
        }

        super.onDraw(canvas);
    }

    /**
     * Writes TextView's private current-color field instead of calling setTextColor, which would
     * invalidate the view from inside onDraw; reflection failures are only printed.
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        textPaint.setColor(color);
    }
    
    /**
     * Rounds to the nearest pixel. Example: 18 sp at scaledDensity 3 gives (int)(54 + 0.5) = 54.
     */
    public static int sp2px(Context context, float spValue) {   
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;   
        return (int) (spValue * scale + 0.5f);   
    } 
}
