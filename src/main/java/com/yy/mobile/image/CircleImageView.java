/*
 * Fills a circle with a BitmapShader whose matrix scales and centers the bitmap, so no clip path
 * or second bitmap is made. The circle's diameter is the view's shorter side minus the ring on
 * both sides, and the ring is stroked just outside it. The border attributes are read only by the
 * constructors that take an AttributeSet, and the setters redraw through invalidate.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.framework.R;

/**
 * A RecycleImageView that shows its image cropped to a circle, with an optional ring
 * (border_width, border_color).
 */
public class CircleImageView extends RecycleImageView {

    /**
     * The matrix and both paints are reused by every onDraw; only the shader is created per draw.
     */
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor = Color.BLACK;
    /**
     * In pixels. A value of 0 draws no ring.
     */
    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            // Not a bitmap (a colour, a shape, a gif): drawn as it is.
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // For a 100x80 view with a 5 px border, size is 80 - 10 = 70.
        float size = Math.min(getWidth(), getHeight()) - 2f * borderWidth;
        // When the border fills the shorter side, nothing is drawn, not even the ring.
        if (size <= 0) {
            return;
        }
        // Center-crop the bitmap into the circle inside the ring.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The bitmap's shorter side fills the diameter. A 200x100 bitmap with size 70 gets scale
        // 0.7 and becomes 140x70, and the circle cuts off the longer side.
        shaderMatrix.setScale(scale, scale);
        // This centers the scaled bitmap in the view. In a 100x80 view, 140x70 is shifted by (-20,
        // 5).
        shaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        // CLAMP repeats the edge pixels for any part of the circle that falls outside the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2f, bitmapPaint);
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centered on its path, so radius (size + borderWidth) / 2 puts the ring's
            // inner edge at size / 2 and its outer edge at half the shorter side. With size 70 and
            // border 5, the ring spans radii 35 to 40.
            canvas.drawCircle(cx, cy, (size + borderWidth) / 2f, borderPaint);
        }
    }
}
