/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.base;

/** An encoder setting: size, frame rate, bit rate (bps), encoder and its parameters. */
public class VideoEncoderConfig {
    public int mEncodeWidth;
    public int mEncodeHeight;
    public int mFrameRate;
    public int mBitRate;
    public VideoEncoderType mEncodeType;
    public String mEncodeParameter;

    public VideoEncoderConfig(int width, int height, int frameRate, int bitRate, VideoEncoderType type, String parameter) {
        mEncodeWidth = width;
        mEncodeHeight = height;
        mFrameRate = frameRate;
        mBitRate = bitRate;
        mEncodeType = type;
        mEncodeParameter = parameter;
    }
}
