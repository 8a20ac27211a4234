/*
 * Plain holder behind the VideoFileInfo getters: callers fill the public fields directly, and each
 * getter returns its field unchanged, with no checking or computation. Strings default to null and
 * numbers to zero, so any field the caller never set reads back as null or 0 through its getter.
 */
package com.garvato.core.camera;

import com.dodola.rocoo.Hack;

public class DefaultVideoFileInfo implements VideoFileInfo {
    public String filename = null;
    public String path = null;
    public String md5 = null;
    public int rotation = 0;
    public double duration = 0.0;
    public long size = 0;
    public long modifiedTime = 0;
    public String comment = null;
    public String mimeType = null;
    public int width = 0;
    public int height = 0;
    /**
     * Latitude, longitude, altitude and accuracy all default to 0.0, and 0.0 is also a real
     * coordinate, so a reader cannot tell an unset location from one at zero.
     */
    public double latitude = 0.0;
    public int orientation = 0;
    public double longitude = 0.0;
    public double altitude = 0.0;
    /**
     * fileHash and md5 are separate fields with separate getters; nothing here keeps them
     * consistent, so a caller must set both if both are read.
     */
    public String fileHash = null;
    public double accuracy = 0.0;

    public DefaultVideoFileInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Because the fields are public, a direct write to a field is seen by the next getter call; no
     * copy is taken.
     */
    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public String getFileHash() {
        return fileHash;
    }

    @Override
    public double getAccuracy() {
        return accuracy;
    }
}
