/*
 * Grid view that always measures to the full height of all its rows. It returns false for touch
 * down and move events and true for up, and passes every other action to GridView.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.dodola.rocoo.Hack;

public class FreeMicGridView extends GridView
{

  private static final String TAG = FreeMicGridView.class.getSimpleName();

  public FreeMicGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public FreeMicGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FreeMicGridView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // 高度不受限制，展开全部内容
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2),
        MeasureSpec.AT_MOST);

    // The height spec becomes AT_MOST of Integer.MAX_VALUE >> 2, a huge size that still fits the
    // spec's size bits. GridView therefore measures every row instead of fitting its height to the
    // parent.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev)
  {
    // Returning false on down declines the gesture, so this view takes no scroll or press from it.
    // Up returns true without reaching GridView's own handling.
    switch (ev.getAction())
    {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        return false;

      case  MotionEvent.ACTION_UP:
        return true;

      default:
        return super.onTouchEvent(ev);
    }
  }

}
