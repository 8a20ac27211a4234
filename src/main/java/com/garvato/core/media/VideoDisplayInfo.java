package com.garvato.core.media;

public interface VideoDisplayInfo {
    boolean isFullScreen();

    boolean isLandscape();

    int getDisplayWidth();

    int getDisplayHeight();

    int getVideoWidth();

    int getVideoHeight();

    boolean isMirrored();

    int getRotation();

    int getCropX();

    int getCropY();

    String getQualityTag();

    /** The encoder's video bitrate (the video control panel's bitrate seek bar starts from it). */
    int getVideoBitrate();

    /** The camera's capture size, before encoding (the live stat report's source ratio). */
    int getSourceWidth();

    int getSourceHeight();

    /** The bitrate and frame rate the encoder was set to. */
    int getBitRate();

    int getFrameRate();

    int getVideoLevel();

    /**
     * Quality levels rise with the value: LOW 1, MEDIUM 2, HIGH 3.
     */
    class QualityLevel {
        public final static int LOW = 1;
        public final static int MEDIUM = 2;
        public final static int HIGH = 3;
    }
}
