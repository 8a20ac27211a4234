/*
 * Stand-in for the Youtu face-live SDK's preview mask view (outside face SDK, not served): a view
 * filled in the colour its colour timer sets, reporting state changes and ticks to its listeners.
 */
package com.tencent.youtufacelive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class YTPreviewMask extends View {

    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface TickListener {
        void onTick(int index, int startValue, int endValue);
    }

    static final ColorFilter defaultColorFilter = new ColorMatrixColorFilter(new float[] {
            1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});

    ColorFilter colorFilter = defaultColorFilter;
    StateListener stateListener;
    TickListener tickListener;
    private final Paint paint = new Paint();

    public YTPreviewMask(Context context, StateListener stateListener, TickListener tickListener) {
        super(context);
        this.stateListener = stateListener;
        this.tickListener = tickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColorFilter(colorFilter);
        canvas.drawPaint(paint);
    }
}
