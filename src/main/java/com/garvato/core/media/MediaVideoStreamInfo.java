/*
 * Extends MediaStreamInfo with a publish-state callback, video, audio and dropped frame counters,
 * a byte-keyed payload type map and a buffer size.
 */
package com.garvato.core.media;

import com.norletix.video.StreamConstants;

import java.util.Map;

public interface MediaVideoStreamInfo extends MediaStreamInfo {
    void setStreamCallback(StreamConstants.PublishState publishState);

    int getVideoFrameCount();

    int getAudioFrameCount();

    int getDroppedFrames();

    void setPayloadTypeMap(Map<Byte, Integer> map);

    void setBufferSize(int size);
}
