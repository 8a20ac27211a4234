/*
 * Repackages H.264/H.265 encoder output into EncodedFrame objects and hands each one to the SDK
 * media engine through sendFrame. MediaCodec output enters pushFrameBuffer. Its codec-config
 * buffers are split into SPS and PPS using lengths recorded earlier by setMediaFormat, and its
 * other buffers have their 4-byte start code replaced by a big-endian length. JVideoEncodedData
 * enters publishEncodedData, whose SPS and PPS packets are stored by setCodecConfig. These paths
 * share the SPS/PPS arrays, the one-time B-frame flag, the six-second statistics counters and a
 * byte-array pool that PooledFrame refills on release.
 */
package com.yy.mobile.hardwareencoder.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.norletix.video.EncodedFrame;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.hardwareencoder.softwareencoder.JVideoEncodedData;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.log.MLogger;
import com.bratevik.outlet.SdkFacade;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoPublisher {
    private static final String TAG = "VideoPublisher";
    /**
     * Set to the csd-0/csd-1 lengths by setMediaFormat, cut by 4 in setCodecConfigBuffer when a
     * start code is dropped, or set to the packet length by setCodecConfig.
     */
    private int spsSize;
    private int ppsSize;
    /**
     * getSpsFrame and getPpsFrame hand these arrays out without copying; a later config assigns a
     * new array, so frames already built keep the old bytes.
     */
    private byte[] spsData;
    private byte[] ppsData;
    /**
     * Becomes true the first time pushFrameBuffer sees frame type 2, so the listener hears about
     * B-frames once per instance.
     */
    private boolean mHasBFrame = false;
    private EncodeListener listener = null;

    /**
     * Statistics for the current six-second window; bitRate sums bytes, not bits, and
     * lastCountTime starts at 0, so the first frame closes an empty window.
     */
    private int fps;
    private long lastCountTime;
    private int bitRate;
    private int keyFrames;

    private static final int POOL_BUFFER_SIZE = 819200;
    /**
     * Arrays from this pool back the frames built by pushFrameBuffer, publishEncodedData and
     * pushTypedFrame.
     */
    private ByteArrayPool bufferPool = new ByteArrayPool(POOL_BUFFER_SIZE);


    public VideoPublisher() {
    }

    public void setListener(EncodeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the base release, then returns the data array to bufferPool; frames built as plain
     * EncodedFrame never give their arrays back.
     */
    public class PooledFrame extends EncodedFrame {
        @Override
        public void release() {
            super.release();
            if (bufferPool != null) {
                bufferPool.returnBuf(iData);
            }
        }
    }

    /**
     * Records only the remaining byte counts of csd-0 and csd-1, not their contents;
     * setCodecConfigBuffer refuses to run until both are positive.
     */
    public void setMediaFormat(MediaFormat mediaFormat) {
        if (mediaFormat == null) {
            MLogger.error(TAG, "setMediaFormatChanged error, format null!");
            return;
        }
        ByteBuffer byteBufferSps = mediaFormat.getByteBuffer("csd-0");
        ByteBuffer byteBufferPps = mediaFormat.getByteBuffer("csd-1");
        if (byteBufferSps != null && byteBufferPps != null) {
            spsSize = byteBufferSps.limit() - byteBufferSps.position();
            ppsSize = byteBufferPps.limit() - byteBufferPps.position();
            MLogger.info(TAG, "setMediaFormatChanged spsSize:" + spsSize + ", ppsSize:" + ppsSize);
        } else {
            MLogger.error(TAG, "setMediaFormatChanged error, csd-0:" + byteBufferSps + ", csd-1:" + byteBufferPps);
        }
    }

    /**
     * Splits a config buffer into SPS then PPS using the recorded lengths, dropping a leading
     * 4-byte start code from each when found. E.g. a 14-byte csd-0 that begins with a start code
     * leaves spsSize at 10, and the next 10 bytes are copied. The sizes shrink in place, so each
     * call relies on fresh values from setMediaFormat.
     */
    public void setCodecConfigBuffer (ByteBuffer codecConfigBuffer, MediaCodec.BufferInfo bufferInfo){
        if (codecConfigBuffer == null || bufferInfo == null){
            MLogger.error(TAG, "setVideoCodecConfigBuffer error, buffer:" + codecConfigBuffer + ", bufferInfo:" + bufferInfo);
            return;
        }
        if (spsSize <= 0 || ppsSize <= 0){
            MLogger.error(TAG, "setVideoCodecConfigBuffer error, should set setMediaFormatChanged first!");
            return;
        }

        // The length check uses the original sizes, which still include any start codes.
        codecConfigBuffer.position(bufferInfo.offset);
        if (codecConfigBuffer.remaining() < spsSize + ppsSize){
            MLogger.error(TAG, "setVideoCodecConfigBuffer error, buffer length error!");
            return;
        }

        // getInt reads four bytes as one int, so the value taken as a start code is 1 or its
        // byte-swapped form, picked from the native order.
        boolean bigEnd = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

        // sps
        int tag = codecConfigBuffer.getInt();
        if (tag == (bigEnd ? 1 : 16777216)) {
            spsSize -= 4;
        }else{
            // No start code: step back so these four bytes stay part of the SPS.
            codecConfigBuffer.position(codecConfigBuffer.position() - 4);
        }

        spsData = new byte[spsSize];
        codecConfigBuffer.get(spsData);

        // pps
        int pt = codecConfigBuffer.getInt();
        if (pt == (bigEnd ? 1 : 16777216)) {
            ppsSize -= 4;
        }else{
            codecConfigBuffer.position(codecConfigBuffer.position() - 4);
        }

        ppsData = new byte[ppsSize];
        codecConfigBuffer.get(ppsData);

        MLogger.info(TAG, "setVideoCodecConfigBuffer succeed, sps:" + Logger.bytesToHexString(spsData) +
                ", pps:" + Logger.bytesToHexString(ppsData));
    }

    /**
     * Copies into a plain, unpooled frame; only isKeyFrame == 1 gives type 4, any other value
     * gives 1, and both timestamps are cast to int.
     */
    public void pushRawFrame(byte[] frameData, int dataLen, long dts, long pts, int isKeyFrame) {
        EncodedFrame frame = new EncodedFrame();
        frame.iData = new byte[dataLen];
        System.arraycopy(frameData, 0,  frame.iData, 0, dataLen);
        frame.frameFlags = dataLen;
        frame.iDts = (int) dts;
        frame.iPts = (int) pts;
        frame.iFrameType =  isKeyFrame== 1? 4 : 1;
        frame.iEncodeType = 0;
        sendFrame(frame);
    }


    /**
     * Uses the low five bits of a NAL header byte: 5 and unknown types give 4, 9 gives 255, and 2
     * to 4 give 1. Type 1 gives 2 only when the whole byte is exactly 0x01; otherwise it falls
     * through to 1. For example, 0x41 masks to 1 but is not 0x01, so it gives 1.
     */
    public int nalTypeToFrameType(int nalType) {
        switch(nalType&0x1f) {
            case 0x05:
                return 4;
            case 0x01:
                if (nalType == 0x01) {
                    return 2;
                }
            case 0x02:
            case 0x03:
            case 0x04:
                return 1;
            case 0x9:
                return 255;
            default:
                return 4;
        }
    }
    /**
     * Config buffers become SPS and PPS frames. Other buffers are counted, turned from start-code
     * to length-prefixed form in a pooled array, and sent. The buffer's position and limit are
     * left changed.
     */
    public void pushFrameBuffer(ByteBuffer frameBuffer, MediaCodec.BufferInfo bufferInfo, int dts, int pts) {
        if (frameBuffer == null || bufferInfo == null || bufferInfo.size <= 0) {
            MLogger.error(TAG, "pushFrameBuffer error, frameBuffer:" + frameBuffer
                    + ", bufferInfo:" + bufferInfo);
            return;
        }

        boolean isKey = false;

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            setCodecConfigBuffer(frameBuffer, bufferInfo);
            MLogger.info(TAG, "publishVideoFrameBuffer push SPS PPS");
            sendFrame(getSpsFrame());
            sendFrame(getPpsFrame());
        } else {

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                isKey = true;
                keyFrames++;
                MLogger.debug(TAG, "publishVideoFrameBuffer push key frame, size:" + bufferInfo.size);
            }

            // Logs window averages: 1,500,000 bytes gives 1,500,000*8/6 = 2,000,000 bps, and 180
            // frames gives 30 fps. The check runs before this frame is counted, so the frame falls
            // in the new window.
            if ((System.currentTimeMillis() - lastCountTime) >= 6000L  ) {
                MLogger.debug(TAG, "publishVideoFrameBuffer bitRate:" + bitRate*8/6
                        + "bps, fps:" + fps/6 + ", 6s keyFrames:" + keyFrames);
                fps = 0;
                keyFrames = 0;
                bitRate = 0;
                lastCountTime = System.currentTimeMillis();
            }

            fps++;
            bitRate += bufferInfo.size;

            // The first four bytes get size minus 4 in big-endian order; a 1000-byte buffer gives
            // 996, written as 00 00 03 E4, over the start code the copy below skips.
            byte[] frameData = bufferPool.getBuf(bufferInfo.size);
            int nalSize = bufferInfo.size - 4;
            frameData[0] = (byte) ((nalSize >>> 24) & 0xff);
            frameData[1] = (byte) ((nalSize >>> 16) & 0xff);
            frameData[2] = (byte) ((nalSize >>> 8) & 0xff);
            frameData[3] = (byte) (nalSize & 0xff);

            frameBuffer.position(bufferInfo.offset + 4);//跳过00000001，找到startcode与视频帧长度显示之间的位置
            // The limit keeps the copy inside this frame's bytes.
            frameBuffer.limit(bufferInfo.offset + bufferInfo.size);

            frameBuffer.get(frameData, 4, bufferInfo.size - 4);

            //将H264帧数据封装成EncodedFrame供SDK发送至服务器
            EncodedFrame frame = new PooledFrame();
            frame.iData = frameData;
            // frameFlags holds the byte count in every frame built in this class.
            frame.frameFlags = bufferInfo.size;
            frame.iEncodeType = 0;
            // add tickcount time to pts for seq
            frame.iPts = (int) (bufferInfo.presentationTimeUs / 1000) == 0 ? SdkFacade.getInstance().getMediaEngine().getTickCount() : (int) (bufferInfo.presentationTimeUs / 1000);//时间单位为毫秒
            // E.g. presentationTimeUs 5,000,000 gives pts 5000, and with dts 0 the dts becomes
            // 4800; a passed dts is also moved 200 ms earlier.
            frame.iDts = dts == 0 ? (frame.iPts- 200) : (dts- 200);//时间单位为毫秒
            // frameData[4] is the NAL header byte after the length prefix; key-flagged buffers
            // skip the mapping.
            frame.iFrameType = isKey ? 4 : nalTypeToFrameType(frameData[4]);

            if (frame.iFrameType == 2 && mHasBFrame == false) {
                MLogger.info(TAG, "publishVideoFrameBuffer B frame enable");
                mHasBFrame = true;
                if (listener != null) {
                    listener.onEncodeEncParam(":haveBFrame:true");
                }
            }

            sendFrame(frame);
        }
    }

    /**
     * Types 5 and 6 update and send the SPS or PPS. Other data is copied as-is from the buffer's
     * current position, with no start-code rewrite. Types 4 and 0 become key type 4, and any other
     * type passes through unchanged.
     */
    public void publishEncodedData(JVideoEncodedData encodedData) {
        if (encodedData == null || encodedData.mDataLen <= 0) {
            MLogger.error(TAG, "publishVideoFrameBuffer frameBuffer error");
            return;
        }


        if (encodedData.mFrameType == 5) {
            setCodecConfig(encodedData);
            MLogger.info(TAG, "publishVideoFrameBuffer push SPS");
            sendFrame(getSpsFrame());
        } else if (encodedData.mFrameType == 6) {
            setCodecConfig(encodedData);
            MLogger.info(TAG, "publishVideoFrameBuffer push PPS");
            sendFrame(getPpsFrame());
        } else {
            boolean isKey;

            if (encodedData.mFrameType == 4 || encodedData.mFrameType == 0) {
                isKey = true;
                keyFrames++;
                MLogger.debug(TAG, "publishVideoFrameBuffer push key frame, size:" + encodedData.mDataLen);
            } else {
                isKey = false;
            }

            // The window counters are the ones pushFrameBuffer uses, so frames from both paths are
            // summed together.
            if ((System.currentTimeMillis() - lastCountTime) >= 6000L  ) {
                MLogger.debug(TAG, "publishVideoFrameBuffer bitRate:" + bitRate*8/6
                        + "bps, fps:" + fps/6 + ", 6s keyFrames:" + keyFrames);
                fps = 0;
                keyFrames = 0;
                bitRate = 0;
                lastCountTime = System.currentTimeMillis();
            }

            fps++;
            bitRate += encodedData.mDataLen;

            byte[] frameData = bufferPool.getBuf((int) encodedData.mDataLen);

            encodedData.mByteBuffer.get(frameData, 0, (int) encodedData.mDataLen);

            //将H264帧数据封装成EncodedFrame供SDK发送至服务器
            EncodedFrame frame = new PooledFrame();
            frame.iData = frameData;
            frame.frameFlags = (int) encodedData.mDataLen;
            frame.iEncodeType = 0;
            // add tickcount time to pts for seq
            frame.iPts = encodedData.mPts == 0 ? SdkFacade.getInstance().getMediaEngine().getTickCount() : (int) encodedData.mPts;//时间单位为毫秒
            // Unlike pushFrameBuffer, no 200 ms shift: a zero dts simply takes the pts.
            frame.iDts = encodedData.mDts == 0 ? frame.iPts : (int) encodedData.mDts;//时间单位为毫秒
            frame.iFrameType = isKey ? 4 : encodedData.mFrameType;

            sendFrame(frame);
        }
    }

    /**
     * Stores the whole packet, start code and all, for type 5 or 6 and ignores other types;
     * reading advances the data buffer's position.
     */
    public void setCodecConfig(JVideoEncodedData encodedData){
        if (encodedData == null){
            MLogger.error(TAG, "setVideoCodecConfigBuffer error, buffer:" + encodedData);
            return;
        }

        if (encodedData.mFrameType == 5) {
            spsSize = (int) encodedData.mDataLen;
            spsData = new byte[spsSize];
            encodedData.mByteBuffer.get(spsData, 0, spsSize);

            MLogger.info(TAG, "setVideoCodecConfigBuffer sps:" + Logger.bytesToHexString(spsData) + " sps size:" + spsSize);
        } else if (encodedData.mFrameType == 6) {
            ppsSize = (int) encodedData.mDataLen;
            ppsData = new byte[ppsSize];
            encodedData.mByteBuffer.get(ppsData, 0, ppsSize);

            MLogger.info(TAG, "setVideoCodecConfigBuffer pps:" + Logger.bytesToHexString(ppsData) + " pps size:" + ppsSize);
        }

    }

    /**
     * Copies into a pooled frame and keeps frameType unchanged; only HARD_ENCODER_H265 sets encode
     * type 1, and any other type, null included, gives 0. The pts parameter comes before dts here,
     * the reverse of pushRawFrame.
     */
    public void pushTypedFrame(byte[] frameData, int dataLen,
                          long pts, long dts, int frameType, VideoEncoderType type) {
        PooledFrame frame = new PooledFrame();
        frame.iData = bufferPool.getBuf(dataLen);
        System.arraycopy(frameData, 0,  frame.iData, 0, dataLen);
        frame.frameFlags = dataLen;
        frame.iDts = (int) dts;
        frame.iPts = (int) pts;
        frame.iFrameType = frameType;
        if (type == VideoEncoderType.HARD_ENCODER_H264 || type == VideoEncoderType.SOFT_ENCODER_X264) {
            frame.iEncodeType = 0;
        } else if (type == VideoEncoderType.HARD_ENCODER_H265){
            frame.iEncodeType = 1;
        } else {
            frame.iEncodeType = 0;
        }
        sendFrame(frame);
    }

    /**
     * Every frame built in this class leaves through this one call.
     */
    private void sendFrame(EncodedFrame frame){
        SdkFacade.getInstance().getMediaEngine().pushEncodedFrame(frame);
    }

    /**
     * Wraps the stored SPS array with zero timestamps and type 5; spsData must already be set by
     * setCodecConfigBuffer or setCodecConfig.
     */
    public EncodedFrame getSpsFrame() {
        EncodedFrame frame = new EncodedFrame();
        frame.iData = spsData;
        frame.frameFlags = spsData.length;
        frame.iPts = 0;
        frame.iDts = 0;
        frame.iFrameType = 5;
        frame.iEncodeType = 0;
        return frame;
    }

    /**
     * Same as getSpsFrame, for the PPS with type 6.
     */
    public EncodedFrame getPpsFrame() {
        EncodedFrame frame = new EncodedFrame();
        frame.iData = ppsData;
        frame.frameFlags = ppsData.length;
        frame.iPts = 0;
        frame.iDts = 0;
        frame.iFrameType = 6;
        frame.iEncodeType = 0;
        return frame;
    }
}
