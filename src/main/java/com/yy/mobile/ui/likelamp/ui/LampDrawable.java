/*
 * Base for drawables in the lamp animation: it holds a position and a Paint with anti-aliasing
 * turned off, and each subclass draws itself in onDraw. The no-argument constructor starts at the
 * origin.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dodola.rocoo.Hack;

public abstract class LampDrawable
{

    public LampDrawable()
    {
        this(new PointF(0.0F, 0.0F));
        if (Boolean.FALSE)
            System.out.println(Hack.class);
    }

    public LampDrawable(PointF pointf)
    {
        point = pointf;
        paint = new Paint();
        paint.setAntiAlias(false);
    }

    /**
     * Stores the given PointF object itself, so later changes to that object move the drawable.
     */
    public void setPoint(PointF pointf)
    {
        point = pointf;
    }

    public PointF getPoint()
    {
        return point;
    }

    public abstract void onDraw(Canvas canvas);

    PointF point;
    Paint paint;
}
