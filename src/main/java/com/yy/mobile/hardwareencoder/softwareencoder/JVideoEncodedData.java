package com.yy.mobile.hardwareencoder.softwareencoder;

import java.nio.ByteBuffer;

/**
 * One encoded video frame from the software encoder: its bytes, length, frame type (4/0 key
 * frame, 5 SPS, 6 PPS) and time stamps in milliseconds.
 */
public class JVideoEncodedData {
    public ByteBuffer mByteBuffer;
    public long mDataLen;
    public int mFrameType;
    public long mPts;
    public long mDts;
}
