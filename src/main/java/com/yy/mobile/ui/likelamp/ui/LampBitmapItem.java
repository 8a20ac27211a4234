/*
 * Draws one bitmap per frame along a chosen route, advancing one step on each onDraw call. Paths
 * 0, 1 and 2 read successive points from the LampCurves lists leftCurve, rightCurve and
 * straightPoints. Path 3 instead interpolates from the start point toward the point given to
 * setEndPoint, which must be set before drawing on that path. Any other path value draws nothing.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.ScreenUtils;

public class LampBitmapItem extends LampDrawable {
    /**
     * Distance path 3 advances per frame, 8 dp converted to pixels.
     */
    private final float stepPx = ScreenUtils.dpToPx(8.0f, AppConfig.getInstance().getAppContext());

    private float angle = -45f;
    private float scale = 0.4f;

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private float startY;

    /**
     * Next index into the selected list; once it reaches the list size the point stops changing
     * and the bitmap stays at the last point.
     */
    private int index = 0;
    private PointF startPoint;
    private PointF endPoint;
    private PointF unusedPointA;
    private PointF unusedPointB;

    public LampBitmapItem(PointF startPoint) {
        super(startPoint);
        startY = startPoint.y;
        this.startPoint = startPoint;

    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    private float travel;
    private int path;

    public void setPath(int path) {
        this.path = path;
    }

    public int getPath(){
        return path;
    }
    private Matrix matrix;
    {
        matrix =new Matrix();
    }
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null && bitmap!=null) {
            if (path == 1) {
                if (index < LampCurves.rightCurve.size()) {
                    point = LampCurves.rightCurve.get(index++);
                }
                // Subtracting half the bitmap size centres the bitmap on the point.
                canvas.drawBitmap(bitmap, (int) point.x - bitmap.getWidth() / 2, (int) point.y - bitmap.getHeight() / 2, paint);
            } else if (path == 0) {
                if (index < LampCurves.leftCurve.size()) {
                    point = LampCurves.leftCurve.get(index++);
                }
                canvas.drawBitmap(bitmap, (int) point.x - bitmap.getWidth() / 2, (int) point.y - bitmap.getHeight() / 2, paint);
            } else if(path==2){
                if(index<LampCurves.straightPoints.size()){
                    point=LampCurves.straightPoints.get(index++);
                }
                canvas.drawBitmap(bitmap,(int)point.x - bitmap.getWidth() / 2, (int) point.y - bitmap.getHeight() / 2, paint);
            }else if(path==3){
                //画直线
                //按起点到终点的纵向距离计算进度，在两点之间插值
                travel += stepPx;
                // Progress is travel over the vertical drop, e.g. start y 1000, end y 200 and a 16
                // px step raise t by 0.02 per frame, reaching 1 after 50 frames.
                float t = travel / (startPoint.y - endPoint.y);
                point = LampCurves.lerp(t, startPoint, endPoint);
                // Rotation comes before translation, so the bitmap turns about its top-left
                // corner, which lands on the point; the reset stops rotations piling up across
                // frames.
                matrix.postRotate(45);
                matrix.postTranslate(point.x, point.y);
                canvas.drawBitmap(bitmap,matrix,paint);
                matrix.reset();
            }
        }
    }



}
