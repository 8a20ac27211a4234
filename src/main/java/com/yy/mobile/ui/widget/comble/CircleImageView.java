/*
 * ImageView that draws its image several times around the view center, with each copy rotated 30
 * degrees from the one before, then draws an optional tail drawable on top. The public state field
 * sets how many copies are drawn.
 */
package com.yy.mobile.ui.widget.comble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;

public class CircleImageView
  extends ImageView
{
  private Drawable tailDrawable;
  /**
   * Number of rotated copies; 0 or less draws no copy, and the tail is still drawn.
   */
  public int state;
  
  public CircleImageView(Context context)
  {
    super(context);
    if (Boolean.FALSE.booleanValue()) {
      System.out.println(Hack.class);
    }
  }
  
  public CircleImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public void setTail(int resId)
  {
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
    this.tailDrawable = new BitmapDrawable(getResources(), bitmap);
    // The tail is drawn at its intrinsic size, anchored at the view's top-left corner.
    this.tailDrawable.setBounds(0, 0, this.tailDrawable.getIntrinsicWidth(), this.tailDrawable.getIntrinsicHeight());
  }
  
  // Draws the image "state" times, rotating the canvas by 30 degrees around the center after each pass.
  @Override
  protected void onDraw(Canvas canvas)
  {
    canvas.save();
    Drawable drawable = getDrawable();
    for (int i = 0; i < this.state; i++)
    {
      if (drawable == null) {
        return;
      }
      super.onDraw(canvas);
      // Rotations add up, so the tail ends up turned by state times 30 degrees. For state 3 that
      // is 90 degrees; for state 12 it is a full 360 and the tail is back upright.
      canvas.rotate(-30.0F, (getRight() - getLeft()) / 2, (getBottom() - getTop()) / 2);
    }
    if (this.tailDrawable != null) {
      this.tailDrawable.draw(canvas);
    }
    canvas.restore();
  }
}
