/*
 * Repackages an encoded video frame into the media SDK's EncodedFrame and sends it through the
 * SDK's media engine.
 */
package com.garvato.core.mobilelive;

import com.norletix.video.EncodedFrame;
import com.yy.mediaframework.base.VideoEncoderType;
import com.bratevik.outlet.SdkFacade;

public class VideoFrameSender {
    /**
     * 发送视频帧数据到媒体SDK
     * @param data 帧数据
     * @param length 帧数据长度
     * @param pts 播放时间戳
     * @param dts 解码时间戳
     * @param frameType 帧类型
     * @param videoEncoderType 帧编码类型
     */
    public static void sendVideoFrame(byte[] data, int length,
                                      long pts, long dts, int frameType,
                                      VideoEncoderType videoEncoderType) {
        EncodedFrame frame = new EncodedFrame();
        frame.iData = new byte[length];
        // Copies only the first length bytes, so data may be a larger reusable buffer. A length
        // beyond data's size throws, and the caller's array can be reused once this returns.
        System.arraycopy(data, 0, frame.iData, 0, length);
        frame.frameFlags = length;
        // pts and dts are narrowed to int, so timestamps above Integer.MAX_VALUE wrap.
        frame.iDts = (int) dts;
        frame.iPts = (int) pts;
        frame.iFrameType = frameType;
        // H.264 from either encoder maps to 0 and H.265 maps to 1; any other type, including null,
        // also falls back to 0.
        if (videoEncoderType == VideoEncoderType.HARD_ENCODER_H264
                || videoEncoderType == VideoEncoderType.SOFT_ENCODER_X264) {
            frame.iEncodeType = 0;
        } else if (videoEncoderType == VideoEncoderType.HARD_ENCODER_H265) {
            frame.iEncodeType = 1;
        } else {
            // Unknown
            frame.iEncodeType = 0;
        }

        sendEncodedFrame(frame);
    }

    /**
     * 发送编码过的帧数据
     * @param frame 帧信息数据
     */
    private static void sendEncodedFrame(EncodedFrame frame) {
        // 获取媒体引擎，发送Frame
        SdkFacade.getInstance().getMediaEngine().sendFrame(frame);
    }
}
