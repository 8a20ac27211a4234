/*
 * Turns the microphone of the shared media core on or off and keeps a flag for the last state
 * requested. The constructor caches the media core. setMicEnabled logs the choice and then goes
 * through start or stop, and both of those update the flag.
 */
package com.yy.mobile.ui.screencapture.mediarecorder;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.media.MediaCore;

/**
 * 用于控制静音/非静音
 */
public class MicrophoneController {
    private MediaCore mediaController;
    /**
     * This flag is set only by start and stop here and is never read back from the media core.
     */
    private boolean running = false;

    public MicrophoneController() {
        // The return value is ignored because the call is made only to fill mediaController, which
        // start and stop then use directly.
        getAudioCapture();
    }

    public void start() {
        mediaController.setMicOpen(true);
        running = true;
    }

    public void stop() {
        mediaController.closeMic();
        running = false;
    }

    public void setMicEnabled(boolean enabled) {
        if (!enabled) {
            MLogger.info("ScreenCaptureWork", "close mic");
            stop();
        } else {
            MLogger.info("ScreenCaptureWork", "open mic");
            start();
        }
    }

    public boolean isRunning() {
        return running;
    }

    private MediaCore getAudioCapture() {
        if (mediaController == null) {
            mediaController = CoreManager.getMediaCore();
        }
        return mediaController;
    }
}
