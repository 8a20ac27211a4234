/*
 * Builds one path in the constructor. The given rect is shrunk on the arrow's side by the arrow's
 * depth to make a rounded body, and a triangle reaching from the body edge out to the rect edge is
 * joined to it. draw fills that path, and strokes it when a stroke width above 0 was given. The
 * path comes only from the constructor's rect; the drawable's bounds are not read.
 */
package com.yy.mobile.ui.widget.bubblelayout;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The speech-bubble background of a {@link BubbleLayout}: a rounded rectangle with a triangular
 * arrow on one side, at {@code arrowPosition} along that side, filled and optionally outlined.
 */
public class BubbleDrawable extends Drawable {

    private final Path path = new Path();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint;

    public BubbleDrawable(RectF rect, float arrowWidth, float cornersRadius, float arrowHeight, float arrowPosition,
                          float strokeWidth, int strokeColor, int bubbleColor, ArrowDirection direction) {
        fillPaint.setColor(bubbleColor);
        if (strokeWidth > 0) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        } else {
            strokePaint = null;
        }
        RectF body = new RectF(rect);
        // For LEFT and RIGHT the arrow's depth is arrowWidth; for TOP and the default case it is
        // arrowHeight. Any direction other than LEFT, RIGHT and TOP is drawn as an arrow on the
        // bottom edge.
        switch (direction) {
            case LEFT:
                body.left += arrowWidth;
                break;
            case RIGHT:
                body.right -= arrowWidth;
                break;
            case TOP:
                body.top += arrowHeight;
                break;
            default:
                body.bottom -= arrowHeight;
                break;
        }
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW);
        Path arrow = new Path();
        // arrowPosition is measured from the rect's top on the side edges and from its left on the
        // top and bottom edges. The triangle's base lies on the body edge and its tip on the rect
        // edge, halfway along the base. Example: LEFT with the rect's left at x 0, arrowWidth 10,
        // arrowPosition 20 and arrowHeight 16 gives a base from (10, top+20) to (10, top+36) and a
        // tip at (0, top+28).
        switch (direction) {
            case LEFT:
                arrow.moveTo(body.left, rect.top + arrowPosition);
                arrow.lineTo(rect.left, rect.top + arrowPosition + arrowHeight / 2);
                arrow.lineTo(body.left, rect.top + arrowPosition + arrowHeight);
                break;
            case RIGHT:
                arrow.moveTo(body.right, rect.top + arrowPosition);
                arrow.lineTo(rect.right, rect.top + arrowPosition + arrowHeight / 2);
                arrow.lineTo(body.right, rect.top + arrowPosition + arrowHeight);
                break;
            case TOP:
                arrow.moveTo(rect.left + arrowPosition, body.top);
                arrow.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.top);
                arrow.lineTo(rect.left + arrowPosition + arrowWidth, body.top);
                break;
            default:
                arrow.moveTo(rect.left + arrowPosition, body.bottom);
                arrow.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.bottom);
                arrow.lineTo(rect.left + arrowPosition + arrowWidth, body.bottom);
                break;
        }
        arrow.close();
        // The union merges the triangle into the body, so the stroke draws one outline with no
        // line across the arrow's base.
        path.op(arrow, Path.Op.UNION);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, fillPaint);
        if (strokePaint != null) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
