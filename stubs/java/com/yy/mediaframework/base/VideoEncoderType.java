/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.base;

public enum VideoEncoderType {
    SOFT_ENCODER_X264, HARD_ENCODER_H264, HARD_ENCODER_H265
}
