/*
 * Wraps an Android MediaCodec AAC-LC encoder. The constructor configures and starts it;
 * encodeFrame feeds one block of raw input and drains every output buffer ready at that moment
 * into AudioPublisher; release stops and frees it. If construction fails, the encoder stays null,
 * so encodeFrame only logs and returns and release does nothing. It uses the older getInputBuffers
 * and getOutputBuffers array API.
 */
package com.yy.mobile.hardwareencoder.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.yy.mobile.util.log.MLogger;

import java.nio.ByteBuffer;

@TargetApi(16)
public class AudioEncoderCore {
    public static final String TAG = "AudioEncoderCore";
    // AAC Low Overhead Audio Transport Multiplex
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int AAC_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private static final int DEFAULT_FLAGS = 0;

    private MediaCodec mEncoder;
    private MediaCodec.BufferInfo mBufferInfo;
    private AudioPublisher publisher;

    public AudioEncoderCore(int audioSamplerate, int audioChannelCount, int audioBitRate) {
        try {


            // Reused for every output buffer; each dequeueOutputBuffer call overwrites its size
            // and offset.
            mBufferInfo = new MediaCodec.BufferInfo();
            publisher = new AudioPublisher();

            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);

            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, audioSamplerate, audioChannelCount);

            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, audioSamplerate);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioChannelCount);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitRate);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, AAC_PROFILE);

            // No surface or crypto is attached; the encode flag makes the codec compress rather
            // than decode.
            mEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (Throwable ex) {
            MLogger.error(TAG, "create encoder error! " + ex);
            // Frees a codec that was created but failed to configure or start, and nulls it so
            // later calls see it as absent.
            if (mEncoder != null) {
                mEncoder.release();
                mEncoder = null;
            }
        }
    }

    public void encodeFrame(byte[] input) {
        if (input == null || input.length == 0 || mEncoder == null) {
            MLogger.error(TAG,
                "drainEncoder error! input length:" + (input == null ? 0 : input.length));
            return;
        }

        try {

            ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
            // feed the input frame to the encoder
            int inputBufferIndex = mEncoder.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                // Input larger than the buffer's capacity throws here and is caught below,
                // dropping the frame.
                inputBuffer.put(input);
                // Every frame is queued with presentation time 0 and no flags.
                mEncoder.queueInputBuffer(inputBufferIndex, 0, input.length, 0, 0);
            }

            ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
            // collect the encoded data from encoder
            int encoderOutputBufferIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);

            while (encoderOutputBufferIndex >= 0) {

                ByteBuffer bb = encoderOutputBuffers[encoderOutputBufferIndex];


                MLogger.debug(TAG, "push encoded audio frame size:" + mBufferInfo.size);
                //push to AudioPublisher
                publisher.publishAudioFrame(bb, mBufferInfo);

                //release the buffer
                mEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);

                //try get encoder buffer again
                encoderOutputBufferIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
            }


        } catch (Throwable e) {
            // Any codec error is only printed; the frame is lost and the encoder is kept.
            e.printStackTrace();
        }
    }


    public void release() {
        if (mEncoder != null) {
            // The codec is stopped before it is released; nulling it makes a second release call a
            // no-op.
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
    }

}
