package com.yy.mobile.ui.social.common;

/**
 * The radar that the nearby-live page animates while it looks for live rooms.
 */
public interface RadarController {
    boolean isAnimating();

    void startAnimation();

    void stopAnimation();

    void release();
}
