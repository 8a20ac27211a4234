/*
 * Custom view that draws a barcode-scanning overlay: a mask around CameraManager's framing
 * rectangle, corner brackets, a moving scan-line bitmap, and candidate result points fed in
 * through addPossibleResultPoint. While no result bitmap is set, each onDraw schedules a redraw of
 * the frame area after animationDelay, which drives the animation. The scan line position and
 * point sets carry over between frames in fields. initAttrs writes layout attributes into
 * CameraManager's static fields, so this view also sizes the frame it later reads back.
 */
package com.prinoto.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.google.zxing.ResultPoint;
import com.prinoto.R;
import com.prinoto.ScreenMetrics;
import com.prinoto.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
    private static final int OPAQUE = 0xFF;

    private int corner_color;// 边角颜色
    private int corner_length;// 边角长度
    private final Paint paint;
    private final int maskColor;
    private final int resultColor;
    private final int pointColor;
    /**
     * When non-null, onDraw paints the result-colour mask and this bitmap instead of the animated
     * overlay, and schedules no further redraws.
     */
    private Bitmap resultBitmap;

    /**
     * 0 means not yet placed; drawScanLine then moves the line to the frame top.
     */
    private int scanLineY = 0; //线下落位置
    private int scan_speed;// 移动画线的速度
    private boolean isCircle; //扫描到二维码之后 画不画圆
    private int corner_width;// 角的宽度

    private long animationDelay;// 刷新界面的时间
    /**
     * Points gathered since the last draw. onDraw swaps in a fresh set each frame and keeps the
     * old set in lastPossibleResultPoints for one more frame.
     */
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    private Bitmap scanBitmap;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        pointColor = resources.getColor(R.color.possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);
        scanBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_light);
        initAttrs(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 初始化自定义的属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.innerrect);
        // -1 marks the attribute as absent, which leaves CameraManager.innerMarginTop unchanged.
        float margin = typedArray.getDimension(R.styleable.innerrect_inner_margintop, -1);

        if (margin != -1) {
            CameraManager.innerMarginTop = (int) margin;
        }

        // Width and height both default to half the screen width, which gives a square frame when
        // the attributes are absent.
        CameraManager.innerWidth = (int) typedArray.getDimension(
                R.styleable.innerrect_inner_width, ScreenMetrics.screenWidth / 2);

        CameraManager.innerHeight = (int) typedArray.getDimension(
                R.styleable.innerrect_inner_height, ScreenMetrics.screenWidth / 2);

        corner_color = typedArray.getColor(R.styleable.innerrect_inner_corner_color, Color.parseColor("#45DDDD"));

        corner_length = (int) typedArray.getDimension(R.styleable.innerrect_inner_corner_length, 65);

        corner_width = (int) typedArray.getDimension(R.styleable.innerrect_inner_corner_width, 15);

        Drawable drawable = typedArray
                .getDrawable(R.styleable.innerrect_inner_scan_bitmap);

        // Decoded from the attribute's resource id, falling back to scan_light. This replaces the
        // bitmap loaded in the constructor.
        scanBitmap = BitmapFactory.decodeResource(getResources(),
                typedArray.getResourceId(
                        R.styleable.innerrect_inner_scan_bitmap, R.drawable.scan_light));
        scan_speed = typedArray.getInt(R.styleable.innerrect_inner_scan_speed,
                5);

        int fps = typedArray.getInt(R.styleable.innerrect_inner_fps, 15);
        // An fps from 1 to 59 gives 1000/fps ms; for example, 15 gives 66. Zero, negatives and 60
        // or more give 16 ms.
        animationDelay = (fps > 0 && fps < 60) ? 1000l / fps : 16l;

        isCircle = typedArray.getBoolean(
                R.styleable.innerrect_inner_scan_iscircle, true);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();

        // With no frame, nothing is drawn and no redraw is scheduled, so the animation resumes
        // only when something else invalidates the view.
        if (frame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the frame) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands surround the frame, and the +1 keeps its right and bottom edges unmasked. For
        // example, with frame (100,200)-(300,400): the top band covers y 0-200, the side bands y
        // 200-401, and the bottom band starts at y 401.
        canvas.drawRect(0.0f, 0.0f, width, frame.top, paint);
        canvas.drawRect(0.0f, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0.0f, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);

        } else {
            drawCorners(canvas, frame);

            drawScanLine(canvas, frame);
            // The local copies let the fields be replaced while these sets are drawn; points added
            // from now on go into the fresh set.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                // With no new points, the previous batch is dropped, so old points disappear on
                // the next frame.
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(OPAQUE);
                paint.setColor(pointColor);
                if (isCircle) {
                    for (ResultPoint point : currentPossible) {
                        // Coordinates are offset by the frame origin, so they are treated as
                        // relative to the frame.
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(),
                                6.0f, paint);
                    }
                }
            }
            // The batch from the previous frame is drawn once more, with a smaller radius of 3.
            if (currentLast != null) {
                paint.setAlpha(OPAQUE / 2);
                paint.setColor(pointColor);
                if (isCircle) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(),
                                3.0f, paint);
                    }
                }
            }
            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(animationDelay, frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

    /**
     * 画移动线
     */
    private void drawScanLine(Canvas canvas, Rect frame) {
        // Advances by scan_speed each frame and wraps to frame.top once it comes within 30 px of
        // the bottom, the height of the drawn band. For example, with top 200, bottom 400 and
        // speed 5, the line is drawn at 205, 210, ... 370, then back at 200.
        if (scanLineY == 0) {
            scanLineY = frame.top;
        }

        if (scanLineY >= frame.bottom - 30) {
            scanLineY = frame.top;
        } else {
            scanLineY += scan_speed;
        }
        // The bitmap is stretched to the frame width and a 30 px band.
        Rect scanRect = new Rect(frame.left, scanLineY, frame.right, scanLineY + 30);
        canvas.drawBitmap(scanBitmap, null, scanRect, paint);
    }

    /**
     * 画角
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        // 画四个角
        paint.setColor(corner_color);
        // Each corner is an L shape made of two filled rectangles inside the frame: one
        // corner_width wide and corner_length tall, the other corner_length wide and corner_width
        // tall.
        paint.setStyle(Paint.Style.FILL);

        // 左上角
        canvas.drawRect(frame.left, frame.top, frame.left + corner_width,
                frame.top + corner_length, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + corner_length,
                frame.top + corner_width, paint);
        // 右上角
        canvas.drawRect(frame.right - corner_width, frame.top, frame.right,
                frame.top + corner_length, paint);
        canvas.drawRect(frame.right - corner_length, frame.top, frame.right,
                frame.top + corner_width, paint);
        // 左下角
        canvas.drawRect(frame.left, frame.bottom - corner_length, frame.left
                        + corner_width, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner_width, frame.left
                + corner_length, frame.bottom, paint);
        // 右下角
        canvas.drawRect(frame.right - corner_width, frame.bottom - corner_length, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - corner_length, frame.bottom - corner_width, frame.right, frame.bottom, paint);
    }

    /**
     * In result mode onDraw schedules no redraws, so this invalidate is what brings back the
     * animated overlay.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * The point waits in the current set until the next onDraw, which draws it and starts a new
     * set.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    /**
     * 　将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dip2px(Context context, float dipValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        final float scale = metrics.density;
        // Adding 0.5 before truncating rounds positive results to the nearest integer: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }
}
