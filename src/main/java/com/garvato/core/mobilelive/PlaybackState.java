/*
 * Tracks a downloaded playback file's path, size, md5 and retry count; reset returns all four to
 * null or zero.
 */
package com.garvato.core.mobilelive;

/**
 * 回放状态
 */
public class PlaybackState {

    /**
     * 文件下载路径
     */
    public String filePath;
    /**
     * 文件大小
     */
    public long fileSize;
    /**
     * 文件md5
     */
    public String md5;
    /**
     * 重试次数
     */
    public int retryCount;

    public void reset() {
        filePath = null;
        md5 = null;
        fileSize = 0;
        retryCount = 0;
    }
}
