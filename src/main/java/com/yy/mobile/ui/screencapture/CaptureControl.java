/*
 * Capture controls for self mode, stopping the live show and the microphone, implemented by
 * ScreenCaptureService.
 */
package com.yy.mobile.ui.screencapture;

public interface CaptureControl {
    void setSelfMode(boolean selfMode);
    void stopLive();
    void switchMic(boolean enabled);
}
