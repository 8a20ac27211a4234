package com.zalsaza.playersdk.model;

/**
 * What one play went through: whether it played from the video cache, how long the first buffer
 * took and how often it buffered afterwards. init clears it for the next play.
 */
public class PlaybackRecord {

    private int cacheState;
    private long firstBufferTime;
    private int bufferCount;

    public void init() {
        cacheState = 0;
        firstBufferTime = 0;
        bufferCount = 0;
    }

    public void setCacheState(int cacheState) {
        this.cacheState = cacheState;
    }

    public void setFirstBufferTime(long firstBufferTime) {
        this.firstBufferTime = firstBufferTime;
    }

    public void increaseBufferCount() {
        bufferCount++;
    }
}
