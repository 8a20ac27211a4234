/*
 * An ImageSpan that, under its own alignment value, centres its drawable vertically in the line
 * and adds horizontal padding around it. Any other alignment falls back to ImageSpan's behaviour.
 * getSize reserves the width and reshapes the line's font metrics, and draw offsets the drawable
 * to match. Both choose between one symmetric padding and separate start and end paddings in the
 * same way.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.dodola.rocoo.Hack;

/**
 * 图片居中的ImageSpan
 *
 */
public class CenteredImageSpan extends ImageSpan {
	/**
	 * Selects the centred path in getSize and draw; any other alignment value is handled by
	 * ImageSpan itself.
	 */
	public static final int DEFAULT_ALIGNMENT = 2;
	public float startPadding = 0;
	public float endPadding = 0;
	/**
	 * Applied on both sides, and used only when startPadding and endPadding are both 0.
	 */
	public float padding = 0;
	
	public CenteredImageSpan(Context context, int resourceId) {
		super(context, resourceId, DEFAULT_ALIGNMENT);
	}
	
	public CenteredImageSpan(Drawable b) {
		super(b, DEFAULT_ALIGNMENT);
	}
	
	public CenteredImageSpan(Drawable b, String source) {
		super(b, source, DEFAULT_ALIGNMENT);
	}
	
	public CenteredImageSpan(Drawable b, float padding) {
		super(b, DEFAULT_ALIGNMENT);
		this.padding = padding;
	}
	
	public CenteredImageSpan(Drawable b, float startPadding, float endPadding) {
		super(b, DEFAULT_ALIGNMENT);
		this.startPadding = startPadding;
		this.endPadding = endPadding;
	}
	
	public CenteredImageSpan(Drawable b, int verticalAlignment, float padding) {
		super(b, verticalAlignment);
		this.padding = padding;
	}	
	
	public CenteredImageSpan(Drawable b, int verticalAlignment, float startPadding, float endPadding) {
		super(b, verticalAlignment);
		this.startPadding = startPadding;
		this.endPadding = endPadding;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Sets the line metrics so the line is exactly as tall as the drawable, with the image's
	 * midpoint a quarter of the font height above the baseline.
	 */
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (mVerticalAlignment != DEFAULT_ALIGNMENT) {
			return super.getSize(paint, text, start, end, fm);
		}
		
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			// 以图片中线为准，上下偏移四分之一字高
			int fontHeight = pfm.bottom - pfm.top;
			int drawableHeight = rect.bottom - rect.top;
			// Worked example: a font 40 tall and a drawable 60 tall give descent 30-10=20 and
			// ascent 10+30=40, so the line spans -40..20 and its midpoint sits 10 above the
			// baseline.
			int descent = drawableHeight / 2 - fontHeight / 4;
			int ascent = fontHeight / 4 + drawableHeight / 2;
			fm.ascent = -ascent;
			fm.top = -ascent;
			fm.bottom = descent;
			fm.descent = descent;
		}
		
		// Width is measured from rect.right, which assumes the bounds start at 0. A symmetric
		// padding of 5 on a 48-wide image gives 58.
		if (startPadding  == 0 && endPadding == 0) {
			return (int) (rect.right + padding * 2);  // just padding it
		}
		return (int) (rect.right + startPadding + endPadding);
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		if (mVerticalAlignment != DEFAULT_ALIGNMENT) {
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);
			return;
		}
		
		Drawable b = getDrawable();
		canvas.save();
		
		if (startPadding == 0 && endPadding == 0) {
			// Symmetric padding shifts the image right by padding; otherwise startPadding provides
			// the shift in the translate below.
			x += padding;
		}
		
		// Centres the drawable between top and bottom. For example, top 0, bottom 60 and a
		// drawable bottom of 40 translate by 10.
		canvas.translate(x + startPadding, top + ((bottom - top) - b.getBounds().bottom) / 2);
		b.draw(canvas);
		canvas.restore();
	}

}
