package com.duowan.mobile.media;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records one voice message from the microphone into a file, up to maxTime milliseconds, and
 * reports its failure, its end or the reached limit to the notify.
 */
public class SpeechMsgRecorder {

    /** What the recorder reports. */
    public interface SpeechMsgRecorderNotify {
        void OnAudioVolumeVisual(int maxVolume, int totalTime);

        void OnAudioRecordError();

        void OnStopRecordData(int newTimeStamp, int oldTimeStamp);

        void OnReachMaxDuration(int duration, int oldDuration);
    }

    private final String path;
    private final int maxTime;
    private MediaRecorder recorder;
    private SpeechMsgRecorderNotify notify;
    private long startTime;

    /** uid is the recording user's id, codecType the engine's codec; the device's AAC is used. */
    public SpeechMsgRecorder(String path, long uid, int codecType, int maxTime) {
        this.path = path;
        this.maxTime = maxTime;
    }

    public void SetRecorderNotify(SpeechMsgRecorderNotify notify) {
        this.notify = notify;
    }

    /** Prepares the microphone and the file; false when either cannot be had. */
    public synchronized boolean Open() {
        Destroy();
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setOutputFile(path);
            if (maxTime > 0) {
                mr.setMaxDuration(maxTime);
            }
            mr.prepare();
        } catch (IOException | RuntimeException e) {
            mr.release();
            return false;
        }
        mr.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder r, int what, int extra) {
                SpeechMsgRecorderNotify n = notify;
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && n != null) {
                    n.OnReachMaxDuration(maxTime, maxTime);
                }
            }
        });
        recorder = mr;
        return true;
    }

    public synchronized void Start() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (RuntimeException e) {
            if (notify != null) {
                notify.OnAudioRecordError();
            }
        }
    }

    public synchronized void Stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            if (notify != null) {
                notify.OnStopRecordData((int) (System.currentTimeMillis() - startTime), 0);
            }
        } catch (RuntimeException e) {
            if (notify != null) {
                notify.OnAudioRecordError();
            }
        }
    }

    public synchronized void Destroy() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
