/*
 * An ImageView that paints a filled circle behind its image in the colour given to setColor, and
 * that can load a drawable resource into itself through ImageLoader.
 */
package com.yy.mobile.ui.gift.guid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;

public class OvalView extends ImageView {
    Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int backgroundRes;
    int color;

    public OvalView(Context context){
        this(context, null);
    }

    public OvalView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OvalView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // color is still 0 at this point, so the circle stays fully transparent until setColor is
        // called.
        circlePaint.setColor(color);
    }

    protected void onDraw(Canvas canvas) {
        // The circle is centred with a radius of half the width, so on a view wider than tall its
        // top and bottom are clipped. It is drawn before super.onDraw so the image lies on top.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, circlePaint);
        super.onDraw(canvas);
    }

    public void setColor(int color) {
        this.color = color;
        circlePaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setBackgroundRes(int resId) {
        backgroundRes = resId;
        ImageLoader.getInstance().loadImage(backgroundRes, this, DecodeOptions.getDefaultOptions());
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
