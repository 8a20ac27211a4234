/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.inteligence.common;

import com.yy.mediaframework.base.VideoEncoderType;

/** One step of the encoder's resolution ladder: size, code-rate and frame-rate range, encoder. */
public class ResolutionModifyConfig {
    public int width;
    public int height;
    public int minCodeRate;
    public int maxCodeRate;
    public int minFrameRate;
    public int maxFrameRate;
    public VideoEncoderType videoEncoderType;
    public String encoderParams;

    public ResolutionModifyConfig(int width, int height, int minCodeRate, int maxCodeRate, int minFrameRate,
            int maxFrameRate, VideoEncoderType videoEncoderType, String encoderParams) {
        this.width = width;
        this.height = height;
        this.minCodeRate = minCodeRate;
        this.maxCodeRate = maxCodeRate;
        this.minFrameRate = minFrameRate;
        this.maxFrameRate = maxFrameRate;
        this.videoEncoderType = videoEncoderType;
        this.encoderParams = encoderParams;
    }

    /** A step needs a size and ranges that are not upside down. */
    public boolean isValid() {
        return width > 0 && height > 0 && minCodeRate <= maxCodeRate && minFrameRate <= maxFrameRate;
    }
}
