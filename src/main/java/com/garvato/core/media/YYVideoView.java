/*
 * Video layout view that also carries per-view playback data for MediaVideoView: a VideoState, the
 * attached stream info, bit rate info and scale mode. Each getter returns exactly what its setter
 * last stored, with no checks. The state starts at Video_NULL, and the other three stay null until
 * set.
 */
package com.garvato.core.media;

import android.content.Context;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.Constant;
import com.duowan.mobile.mediaproxy.YVideoViewLayout;

public class YYVideoView extends YVideoViewLayout implements MediaVideoView {
    private IYYVideoView.VideoState videoState = IYYVideoView.VideoState.Video_NULL;
    private MediaVideoStreamInfo stream;
    private YYVideoCodeRateInfo videoCodeRateInfo;
    /**
     * Stored only; nothing in this class applies it to the layout.
     */
    private Constant.ScaleMode scaleMode;

    public YYVideoView(Context context) {
        super(context);
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    /**
     * Layout inflation constructors; like the one-argument form, they leave every field at its
     * initial value.
     */
    public YYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public IYYVideoView.VideoState getVideoState() {
        return videoState;
    }

    @Override
    public void setVideoState(IYYVideoView.VideoState state) {
        this.videoState = state;
    }

    @Override
    public MediaVideoStreamInfo getStream() {
        return stream;
    }

    @Override
    public void setStream(MediaVideoStreamInfo stream) {
        this.stream = stream;
    }

    @Override
    public void setVideoCodeRateInfo(YYVideoCodeRateInfo videoCodeRateInfo) {
        this.videoCodeRateInfo = videoCodeRateInfo;
    }

    @Override
    public YYVideoCodeRateInfo getVideoCodeRateInfo() {
        return videoCodeRateInfo;
    }

    @Override
    public void setVideoScaleMode(Constant.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public Constant.ScaleMode getVideoScaleMode() {
        return scaleMode;
    }
}
