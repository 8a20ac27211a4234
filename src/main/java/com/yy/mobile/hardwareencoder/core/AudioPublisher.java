/*
 * Frames audio into packets with an eight-byte header and pushes them to the media engine reached
 * through SdkFacade. publishAudioFrame copies one encoder output buffer behind a header with fixed
 * leading bytes and takes its tick count from the engine. publishWithHeader builds the header from
 * caller values through buildPacket and uses the caller's tick count. Both paths end in
 * publishPacket.
 */
package com.yy.mobile.hardwareencoder.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import com.yy.mobile.util.log.MLogger;
import com.bratevik.outlet.SdkFacade;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioPublisher {

    private static final String TAG = "AudioPublisher";

    /**
     * @param frameBuffer encoder buffer
     * @param bufferInfo  MediaCodec.BufferInfo
     */

    public void publishAudioFrame(ByteBuffer frameBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (frameBuffer == null || bufferInfo == null || bufferInfo.size <= 0) {
            MLogger.error(TAG, "publishAudioFrameBuffer error, frameBuffer:" + frameBuffer
                + ", bufferInfo:" + bufferInfo);
            return;
        }

        // Eight header bytes, then exactly bufferInfo.size bytes of encoded data.
        int totalLength = 8 + bufferInfo.size;
        byte[] buffer = new byte[totalLength];
        //set header information
        buffer[0] = 0;
        buffer[1] = 0;
        buffer[2] = (byte) 0xAC;
        buffer[3] = (byte) 0x44;
        buffer[4] = 1;
        buffer[5] = 2;
        // 2 bytes, rawdata size
        buffer[6] = (byte) (bufferInfo.size >>> 8 & 0xFF);
        buffer[7] = (byte) (bufferInfo.size >>> 0 & 0xFF);
        //set current position
        frameBuffer.position(bufferInfo.offset);
        frameBuffer.limit(bufferInfo.offset + bufferInfo.size);
        frameBuffer.get(buffer, 8, bufferInfo.size);

        // The tick count is read at send time, not taken from the codec's timestamp.
        int tickCount = SdkFacade.getInstance().getMediaEngine().getTickCount();
        publishPacket(buffer, tickCount);
    }


    public void publishPacket(byte[] packet, int tickCount) {
        // An empty or null packet is dropped silently.
        if (packet == null || packet.length == 0)
            return;
        SdkFacade.getInstance().getMediaEngine().pushAudioData(packet, 1, tickCount, 1);
    }

    public void publishWithHeader(byte[] rawData, int length,
                                  int sampleRate, int sampleSizeType, int tickCount) {

        // Null data or a non-positive length sends nothing.
        if (rawData == null || length <= 0) {
            return;
        }

        byte[] packet = buildPacket(rawData, length, sampleRate, (byte) sampleSizeType);
        publishPacket(packet, tickCount);
    }

    public byte[] buildPacket(byte[] rawData, int length,
                              int sampleRate, byte sampleSizeType) {
        byte[] header = new byte[8];
        //set header information
        // 4 bytes, sample rate
        header[0] = (byte) (sampleRate >> 24 & 0xff);
        header[1] = (byte) (sampleRate >> 16 & 0xff);
        header[2] = (byte) (sampleRate >> 8 & 0xFF);
        header[3] = (byte) (sampleRate >> 0 & 0xFF);
        header[4] = sampleSizeType;
        header[5] = 2;

        // 2 bytes, rawdata size
        header[6] = (byte) (length >> 8 & 0xFF);
        header[7] = (byte) (length >> 0 & 0xFF);
        byte[] packet = new byte[8 + length];
        System.arraycopy(header, 0, packet, 0, 8);
        // rawData must hold at least length bytes, or arraycopy throws.
        System.arraycopy(rawData, 0, packet, 8, length);
        return packet;
    }

}
