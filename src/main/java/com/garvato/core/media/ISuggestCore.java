package com.garvato.core.media;

/**
 * The encoder settings a live config suggests to the media engine (implemented by
 * {@link LiveConfig}).
 */
public interface ISuggestCore {
    int getVideoWidth();

    int getVideoHeight();

    int getCameraWidth();

    int getCameraHeight();

    int getVideoFrameRate();

    int getVideoBitRate();

    int getVideoLevel();

    boolean isLandscape();

    String getEncoderParams();

    boolean isLianmaiMode();

    boolean isLianmai2ndMode();
}
