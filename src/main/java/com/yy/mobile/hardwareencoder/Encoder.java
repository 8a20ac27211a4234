/*
 * Declares the controls of an encoder: preparing it with bit rate, size and frame rate, setting
 * the output listener, requesting sync frames, adjusting bit rate and stopping.
 */
package com.yy.mobile.hardwareencoder;

import com.yy.mobile.hardwareencoder.core.EncodeListener;

public interface Encoder {

    void requestSyncFrame();

    void stopRecording();

    void adjustBitRate(final int bitRate);

    boolean isRecording();

    boolean prepare(final int bitRate, final int width, final int height, final int mFrameRate);

    public void setOutput(EncodeListener mEncodeListener);


}
