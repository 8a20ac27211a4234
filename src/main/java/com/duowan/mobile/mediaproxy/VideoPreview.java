package com.duowan.mobile.mediaproxy;

import android.graphics.Bitmap;

import com.duowan.mobile.Constant;
import com.duowan.mobile.utils.ScaleUtils;

/**
 * The camera preview of a live broadcast: the sizes of the picture, the encoded video and the
 * surface, how the picture is scaled and turned, and a screenshot of it.
 */
public interface VideoPreview {

    void setPicSize(int picWidth, int picHeight, int srcPicWidth, int srcPicHeight);

    ScaleUtils.ScaledRect getVideoEncodeSize();

    void setVideoEncodeSize(ScaleUtils.ScaledRect size);

    void setSurfaceSize(int surfaceWidth, int surfaceHeight);

    void setScaleMode(Constant.ScaleMode scaleMode);

    Constant.ScaleMode getScaleMode();

    void setOrientation(YSpVideoView.OrientationType type, int angle, boolean changed);

    void adjustScale();

    Bitmap getPreviewScreenshot();
}
