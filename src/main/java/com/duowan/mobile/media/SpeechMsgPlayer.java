package com.duowan.mobile.media;

import android.media.MediaPlayer;

/**
 * Plays one recorded voice message file through the device's player and reports its end or
 * failure to the notify.
 */
public class SpeechMsgPlayer {

    /** What the player reports: progress, failure and the end of the message. */
    public interface SpeechMsgPlayerNotify {
        void OnAudioPlayStatus(int duration, int volume, int audioPts);

        void OnAudioPlayError();

        void OnStopPlayData(int duration, int volume);

        /** The play time limit changed while playing (the device's player has none, so it never does). */
        default void OnReachMaxPlayTime(int oldMaxPlayTime, int newMaxPlayTime) {
        }
    }

    private final String path;
    private MediaPlayer player;
    private SpeechMsgPlayerNotify notify;

    public SpeechMsgPlayer(String path) {
        this.path = path;
    }

    public void SetPlayerNotify(SpeechMsgPlayerNotify notify) {
        this.notify = notify;
    }

    /** Opens the file; false when it cannot be played. */
    public synchronized boolean Open() {
        Destroy();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            return false;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                SpeechMsgPlayerNotify n = notify;
                if (n != null) {
                    n.OnStopPlayData(finished.getDuration(), 0);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                SpeechMsgPlayerNotify n = notify;
                if (n != null) {
                    n.OnAudioPlayError();
                }
                return true;
            }
        });
        player = mp;
        return true;
    }

    /** The message's length in milliseconds, 0 before Open. */
    public synchronized long GetFileTime() {
        return player == null ? 0 : player.getDuration();
    }

    public synchronized void Start() {
        if (player != null) {
            player.start();
        }
    }

    public synchronized void Stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public synchronized void Destroy() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
