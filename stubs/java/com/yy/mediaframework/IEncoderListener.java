/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

import com.yy.mediaframework.base.VideoEncoderType;

/** What the encoder reports. */
public interface IEncoderListener {
    void onEncoderSwitch();

    void onEncodeStat(int bitrate, int fps);

    void onEncodeResolution(int width, int height);

    void onEncodeFirstFrame();

    void onEncodeEncParam(String encParam);

    void onEncodeFrameData(byte[] data, int size, long pts, long dts, int flags, VideoEncoderType type);
}
