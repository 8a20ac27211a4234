/*
 * Read-only view of a video file's name, path, hashes, size, timing, dimensions, orientation and
 * location, implemented by DefaultVideoFileInfo through its public fields.
 */
package com.garvato.core.camera;

/**
 * 获取视频信息，用于上传
 */
public interface VideoFileInfo {
    public String getFilename();

    public String getPath();

    public String getMd5();

    public int getRotation();

    public double getDuration();

    public long getSize();

    public long getModifiedTime();

    public String getComment();

    public String getMimeType();

    public int getWidth();

    public int getHeight();

    /**
     * Location values are primitive doubles, so no implementation can report a missing location as
     * null.
     */
    public double getLatitude();

    public int getOrientation();

    public double getLongitude();

    public double getAltitude();

    public String getFileHash();

    public double getAccuracy();
}
