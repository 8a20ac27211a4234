/*
 * A TextureView that fits a decoded picture into the view by setting its own rotation and X/Y
 * scale instead of changing its layout size. Picture, source and surface sizes, scale mode and
 * orientation are kept in fields, and adjustScale combines them in a Runnable posted to the view.
 * onSizeChanged, and setOrientation when changed is true, trigger that recalculation. setPicSize,
 * setSurfaceSize and setScaleMode only store values, which take effect at the next adjustScale.
 */
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.TextureView;

import com.duowan.mobile.Constant;
import com.duowan.mobile.utils.ScaleUtils;

import java.util.Locale;

public class TexVideoPreview extends TextureView implements VideoPreview {
    private static final String TAG = "TexVideoPreview";

    Constant.ScaleMode mScaleMode = Constant.ScaleMode.AspectFit;
    ScaleUtils.ScaledRect mEncodeSize;

    int mPicWidth = 0;
    int mPicHeight = 0;
    int mSrcPicWidth = 0;
    int mSrcPicHeight = 0;
    int mSurfaceWidth = 0;
    int mSurfaceHeight = 0;
    YSpVideoView.OrientationType mOrientationType = YSpVideoView.OrientationType.Normal;
    /**
     * Default angle used only when the rotated branch of adjustScale is taken.
     */
    int mRotateAngle = 90;

    public TexVideoPreview(Context context) {
        super(context);
    }

    @Override
    public void setPicSize(int picWidth, int picHeight, int srcPicWidth, int srcPicHeight) {
        mPicWidth = picWidth;
        mPicHeight = picHeight;
        mSrcPicWidth = srcPicWidth;
        mSrcPicHeight = srcPicHeight;
    }

    @Override
    public ScaleUtils.ScaledRect getVideoEncodeSize() {
        return mEncodeSize;
    }

    @Override
    public void setVideoEncodeSize(ScaleUtils.ScaledRect size) {
        this.mEncodeSize = size;
    }

    @Override
    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {
        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;
    }

    @Override
    public void setScaleMode(Constant.ScaleMode scaleMode) {
        mScaleMode = scaleMode;
    }

    @Override
    public Constant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSurfaceWidth = w;
        mSurfaceHeight = h;

        adjustScale();
    }

    @Override
    public void setOrientation(YSpVideoView.OrientationType type, int angle, boolean changed) {
        mOrientationType = type;
        mRotateAngle = angle;

        if (changed) {
            adjustScale();
        }
    }

    @Override
    public void adjustScale() {
        Log.i(TAG, String.format(Locale.getDefault(), "picture size(%d, %d), src picture size(%d, %d), surface size(%d, %d)", mPicWidth, mPicHeight, mSrcPicWidth, mSrcPicHeight, mSurfaceWidth, mSurfaceHeight));
        // The posted Runnable reads the fields when it runs, not when it is posted, so values set
        // in between are used, while the log above shows the values at call time.
        post(new Runnable() {
            @Override
            public void run() {
                // Any zero size returns early, leaving the previous rotation and scale in place
                // and avoiding division by zero.
                if (mPicHeight <= 0 || mPicWidth <= 0 || mSurfaceWidth <= 0 || mSurfaceHeight <= 0) {
                    return;
                }
                double picRatio = mPicWidth * 1.0 / mPicHeight;
                double surfaceRatio;
                float ratioX = 1.0f;
                float ratioY = 1.0f;
                float scaleX = 1.0f;
                float scaleY = 1.0f;

                // 如果是横竖屏判断模式
                if (mOrientationType != YSpVideoView.OrientationType.Force
                    && (mOrientationType != YSpVideoView.OrientationType.Auto || (mPicWidth < mPicHeight) == (mSurfaceWidth < mSurfaceHeight))
                    ) {
                    // The unrotated branch is taken unless the mode is Force, or the mode is Auto
                    // and the picture and surface differ in orientation; for example, Auto with a
                    // 1280x720 picture on a 1080x1920 surface rotates.
                    surfaceRatio = mSurfaceWidth * 1.0 / mSurfaceHeight;
                    setRotation(0);
                } else {
                    // When rotated, the surface ratio is inverted, and ratioX/ratioY swap the
                    // view's axes because scale applies before rotation; a 1080x1920 surface gives
                    // ratioX 1.778 and ratioY 0.5625.
                    surfaceRatio = mSurfaceHeight * 1.0 / mSurfaceWidth;
                    ratioX = mSurfaceHeight * 1.0f / mSurfaceWidth;
                    ratioY = mSurfaceWidth * 1.0f / mSurfaceHeight;
                    setRotation(mRotateAngle);
                }

                // AspectFit shrinks one axis: a 16:9 picture (1.778) on a 1080x1920 unrotated
                // surface (0.5625) gets scaleY = 0.5625/1.778 = 0.316, about 607 of 1920 pixels
                // high at full width.
                if (mScaleMode == Constant.ScaleMode.AspectFit) {
                    if (picRatio > surfaceRatio) {
                        scaleY = (float) (surfaceRatio / picRatio);
                    } else {
                        scaleX = (float) (picRatio / surfaceRatio);
                    }
                }
                else if (mScaleMode == Constant.ScaleMode.ClipToBounds) {
                    // ClipToBounds enlarges the other axis so the picture covers the surface and
                    // spills past the view bounds; any other mode leaves both factors at 1 and
                    // stretches the picture.
                    if (picRatio > surfaceRatio) {
                        scaleX = (float) (picRatio / surfaceRatio);
                    } else {
                        scaleY = (float) (surfaceRatio / picRatio);
                    }
                }

                // Multiplies in the source-to-picture size ratio, which is 1 when they match; a
                // source size still at 0 yields a scale of 0.
                scaleX = ratioX * scaleX * mSrcPicWidth / mPicWidth;
                scaleY = ratioY * scaleY * mSrcPicHeight / mPicHeight;

                Log.i(TAG, String.format(Locale.getDefault(), "scale(%f, %f)", scaleX, scaleY));
                setScaleX(scaleX);
                setScaleY(scaleY);
            }
        });
    }

    @Override
    public Bitmap getPreviewScreenshot() {
        // Captures the view content scaled to the picture size, not to the surface size.
        return getBitmap(mPicWidth, mPicHeight);
    }
}
