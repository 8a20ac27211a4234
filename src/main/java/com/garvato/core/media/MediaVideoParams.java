/*
 * A plain mutable holder for video bitrate, frame rate, width and height, with no checks on the
 * values.
 */
package com.garvato.core.media;

public class MediaVideoParams {
    public int videoBitRate;
    public int videoFrameRate;
    public int videoHeight;
    public int videoWidth;
}
