/*
 * TextView that outlines its text by keeping a second TextView, never attached to a parent, whose
 * paint draws strokes only. This view copies its text, layout params, measure specs and layout
 * bounds onto the stroke view. It draws the stroke view onto the same canvas before its own normal
 * pass, so the fill covers the inner half of the outline.
 */
package com.yy.mobile.ui.widget.comble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

public class MyStrokenTextView
  extends TextView
{
  private TextView strokeTextView = null;
  /**
   * Read only in init, so changing this field or strokeWidth later does not restyle the outline.
   */
  int strokeColor;
  int strokeWidth;
  
  public MyStrokenTextView(Context context)
  {
    super(context);
    this.strokeTextView = new TextView(context);
    init();
    if (Boolean.FALSE.booleanValue()) {
      System.out.println(Hack.class);
    }
  }
  
  public MyStrokenTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.strokeTextView = new TextView(context, attrs);
    init();
  }
  
  public MyStrokenTextView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.strokeTextView = new TextView(context, attrs, defStyleAttr);
    init();
  }
  
  public void init()
  {
    this.strokeColor = -13401125;
    this.strokeWidth = 3;
    // Stroke width is in pixels, 3 here, not scaled by density.
    TextPaint textPaint = this.strokeTextView.getPaint();
    textPaint.setStrokeWidth(this.strokeWidth);
    textPaint.setStyle(Paint.Style.STROKE);
    this.strokeTextView.setTextColor(this.strokeColor);
    // Gravity is copied once at construction, so later setGravity calls reach only the fill text.
    this.strokeTextView.setGravity(getGravity());
  }
  
  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params)
  {
    super.setLayoutParams(params);
    this.strokeTextView.setLayoutParams(params);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    CharSequence charSequence = this.strokeTextView.getText();
    // Text is copied only when it differs, so measuring again with the same text does not post
    // another invalidate.
    if ((charSequence == null) || (!charSequence.equals(getText())))
    {
      this.strokeTextView.setText(getText());
      postInvalidate();
    }
    try
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // The stroke view is measured with the same specs so both layouts wrap lines the same way. A
      // failure in either call is logged and not rethrown.
      this.strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    catch (Throwable throwable)
    {
      MLogger.error(this, "onMeasure error " + throwable);
    }
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Uses this view's own bounds. The stroke view is drawn on this view's canvas, so only its
    // size matters, not its position.
    this.strokeTextView.layout(left, top, right, bottom);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    // The outline is drawn first, then the fill on top of it.
    this.strokeTextView.draw(canvas);
    super.onDraw(canvas);
  }
}
