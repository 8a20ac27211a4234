/*
 * A progress bar that paints a text label over itself after the bar is drawn, right-aligned 20
 * pixels from the edge and vertically centred. setText, setTextColor and setTextSize only change
 * state; they show on the next draw.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dodola.rocoo.Hack;

public class TextProgressBar extends ProgressBar {
    /**
     * Starts empty so onDraw can measure it before any setText.
     */
    private String text = "";
    private Paint mPaint;

    public TextProgressBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextProgressBar(Context context, AttributeSet attrs,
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

    public TextProgressBar(Context context){
        super(context);
        initPaint();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    	}

    private void initPaint(){
    	mPaint = new Paint();
    	mPaint.setAntiAlias(true);
    }
    
    Rect rect = new Rect();
    @Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        mPaint.getTextBounds(text, 0, text.length(), rect);
        // y centres the measured text bounds: height 40 with bounds top -12 and bottom 0 gives
        // centerY -6, so the baseline is 26 and the text spans 14 to 26, centred on 20.
        int x = getWidth()-rect.width()-20;
        int y = getHeight()/2 - rect.centerY();
		canvas.drawText(text, x, y, mPaint);
	}

}
