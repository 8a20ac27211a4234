/*
 * A video view contract built on IYYVideoView. It holds its stream, code-rate info and scale mode,
 * each with a getter and setter, and adds a setter for video state.
 */
package com.garvato.core.media;

import com.duowan.mobile.Constant;

public interface MediaVideoView extends IYYVideoView {
    MediaVideoStreamInfo getStream();

    YYVideoCodeRateInfo getVideoCodeRateInfo();

    Constant.ScaleMode getVideoScaleMode();

    void setStream(MediaVideoStreamInfo stream);

    void setVideoCodeRateInfo(YYVideoCodeRateInfo videoCodeRateInfo);

    void setVideoScaleMode(Constant.ScaleMode scaleMode);

    void setVideoState(VideoState videoState);
}
