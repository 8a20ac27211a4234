package com.duowan.mobile.media;

import android.media.MediaPlayer;

import com.duowan.mobile.utils.Logger;

/**
 * Plays a music file for the live room. It plays through the device's own player; the engine's
 * mixing of the music into the microphone stream (the feedback-to-mic mode) is not rebuilt, the
 * mode is only kept.
 */
public class AudioFilePlayer {

    /** Told when a file has played to its end. */
    public interface PlayerEndNotify {
        void OnPlayerEnd();
    }

    private MediaPlayer player;
    private PlayerEndNotify endNotify;
    private long feedbackMode;

    public void SetPlayerEndHandle(PlayerEndNotify notify) {
        endNotify = notify;
    }

    /** Opens the file at path for playing; false when it cannot be opened. */
    public synchronized boolean Open(String path) {
        Stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
            Logger.error("AudioFilePlayer", "open %s failed: %s", path, e);
            mp.release();
            return false;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                PlayerEndNotify notify = endNotify;
                if (notify != null) {
                    notify.OnPlayerEnd();
                }
            }
        });
        player = mp;
        return true;
    }

    public synchronized void SetFeedBackToMicMode(long mode) {
        feedbackMode = mode;
    }

    public synchronized void Play() {
        if (player != null) {
            player.start();
        }
    }

    public synchronized void Stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The play position in milliseconds, 0 with nothing open. */
    public synchronized long GetCurrentPlayTimeMS() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /** Sets the playing volume, a level from 0 to 100 (the volume bar's range); the device player takes 0 to 1. */
    public synchronized void SetPlayerVolume(int volume) {
        if (player != null) {
            float level = Math.max(0, Math.min(volume, 100)) / 100f;
            player.setVolume(level, level);
        }
    }
}
