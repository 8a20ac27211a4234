/*
 * Draws a RadioButton with a red circular badge near its top right corner, which shows the value
 * of nums. The badge is drawn when setDrawPoint turned it on or nums is positive. setDrawPoint
 * redraws at once, while setNums only stores the value for the next draw.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ixnofen.R;

/**
 * 带红点的RadioButton
 * 
 *
 */
public class NumsRadioButton extends RadioButton{
	private boolean drawPoint=false;
	private int nums;
	private Paint mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint numsPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	public NumsRadioButton(Context context) {
		super(context);
		initPaints();
	}
	
	public NumsRadioButton(Context context,AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	public NumsRadioButton(Context context,AttributeSet attrs,int defaultStyleAttr) {
		super(context, attrs,defaultStyleAttr);
		initPaints();
	}
	
	public void setNums(int nums){
		this.nums=nums;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The badge is drawn if drawPoint is true or nums is above 0; with drawPoint true and nums
		// 0 it shows "0".
		if (!drawPoint && nums<=0) return;
		// Position and radius scale with the view. At height 100 and width 200, the circle is
		// centred at (140, 22) with radius 21.
		int x=(int)(getWidth()*0.7f);
		int y=(int)(getHeight()*0.22);
		int radiu=(int)(getHeight()*0.21);
		canvas.drawCircle(x, y, radiu, mPaint);
		float width=numsPaint.measureText(String.valueOf(nums));
		// Shrinks the text 1 px at a time until it fits the diameter. The smaller size stays on
		// numsPaint for later draws.
		while(width>radiu*2){
			float size=numsPaint.getTextSize();
			numsPaint.setTextSize(size-1f);
			width=numsPaint.measureText(String.valueOf(nums));
		}
		canvas.drawText(String.valueOf(nums), x, getHeight()*0.3f, numsPaint);
	}

	private void initPaints() {
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.color_red_light));
		
		numsPaint.setColor(Color.WHITE);
		numsPaint.setTextSize(getResources().getDimensionPixelSize(com.duowan.mobile.R.dimen.hello_sp12));
		numsPaint.setStyle(Style.FILL);
		numsPaint.setTextAlign(Align.CENTER);
		
	}
	/**
	 * 设置是否显示红点
	 * @param drawPoint
	 */
	public void setDrawPoint(boolean drawPoint){
		this.drawPoint=drawPoint;
		invalidate();
	}
}
