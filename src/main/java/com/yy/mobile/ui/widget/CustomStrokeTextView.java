/*
 * Draws outlined text by pairing this TextView with a second TextView whose paint uses stroke
 * style. The second view is never added to a parent; it copies this view's text during onMeasure,
 * gets the same measure specs, layout bounds and layout params, and is drawn onto the same canvas
 * before this view's own text, so the fill sits on top of the outline. Until setStrokeStyle is
 * called, the second view paints with its default fill style.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dodola.rocoo.Hack;

/**
 * 此类是通过组装两个TextView来实现带边框描边的效果
 * 
 */
public class CustomStrokeTextView extends TextView {

    private TextView strokeView = null;
    private int charSize = 0;
    private int textSize = 0;

    public CustomStrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
    }

    public CustomStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
    }

    /**
     * dp_textSize goes to setTextSize, which treats it as scaled pixels, while dp_stroke goes
     * straight to Paint.setStrokeWidth as pixels. Gravity is copied once here, so later gravity
     * changes on this view are not mirrored.
     */
    public void setStrokeStyle(int dp_textSize, int dp_stroke, int r, int g, int b) {
        this.textSize = dp_textSize;
        // set the source view style
        setTextSize(dp_textSize);
        // set the stroke view style
        TextPaint tp = strokeView.getPaint();
        tp.setStrokeWidth(dp_stroke);
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setTextSize(dp_textSize);
        strokeView.setTextColor(Color.rgb(r, g, b));
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tabText = strokeView.getText();
        // Copies the text only when it differs, and posts a redraw so the outline shows the new
        // text.
        if (tabText == null || !tabText.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw stroke
        strokeView.draw(canvas);
        // draw text
        super.onDraw(canvas);
    }

    public void setCharSize(int charSize) {
        this.charSize = charSize;
    }
}
