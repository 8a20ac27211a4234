/*
 * Read access to a media stream's bitrates, audio format, channel and stream ids, size and state;
 * width and height are the only values with setters. Some getters return boxed Integer and others
 * return primitives.
 */
package com.garvato.core.media;

public interface MediaStreamInfo {
    Integer getMaxBitRate();

    Integer getMinBitRate();

    int getLowBitRate();

    int getHighBitRate();

    Integer getSampleRate();

    int getAudioChannels();

    int getAudioBitRate();

    long getChannelId();

    Integer getSubChannelId();

    int getBitRate();

    int getFrameRate();

    int getHeight();

    int getState();

    long getStreamId();

    long getUserGroupId();

    int getVideoHeight();

    int getVideoWidth();

    int getWidth();

    void setHeight(int height);

    void setWidth(int width);
}
