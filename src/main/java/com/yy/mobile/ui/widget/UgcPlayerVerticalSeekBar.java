/*
 * SeekBar shown and operated vertically by swapping width and height in sizing and measuring,
 * rotating the canvas, and mapping touch Y to progress with the maximum at the top.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class UgcPlayerVerticalSeekBar extends SeekBar {

	public UgcPlayerVerticalSeekBar(Context context) {
		super(context);
	}

	public UgcPlayerVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UgcPlayerVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)  {      
	    // Swapped sizes make the horizontal track lay out along the view's height.
	    super.onSizeChanged(h, w, oldh, oldw);  
	}

	@Override  
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Measures with swapped specs, then swaps the result back for the rotated view.
	    super.onMeasure(heightMeasureSpec, widthMeasureSpec);  
	    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());  
	}

	@Override  
	protected void onDraw(Canvas c) {
	    // Rotating by -90 and shifting by -height brings the horizontal drawing back inside the
	    // bounds, with its start at the bottom.
	    c.rotate(-90);  
	    c.translate(-getHeight(), 0);  
	    Log.i("getHeight()", getHeight()+"");
	    super.onDraw(c);  
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (!isEnabled()) {
	        return false;  
	    }

	    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:   
		    case MotionEvent.ACTION_MOVE: 
		    case MotionEvent.ACTION_UP:  
		    	// Example: max 100, height 200, y 50 give 100 - 25 = 75. The top gives max and the
		    	// bottom gives 0.
		    	setProgress(getMax() - (int) (getMax() * event.getY() / getHeight())); 
		    	onSizeChanged(getWidth(), getHeight(), 0, 0);  
		    	break;  
		    default:
		    	break;
	    }  
	    // Consumes every event while enabled, including actions it does not handle.
	    return true;  
	}
    
    @Override
    public synchronized void setProgress(int progress) {  
        super.setProgress(progress);  
        // Reruns the swapped size handling so track and thumb are recomputed for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);  
    }

}
