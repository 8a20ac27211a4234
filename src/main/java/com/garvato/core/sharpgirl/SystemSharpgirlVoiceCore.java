/*
 * Records voice into an AAC-encoded file in the media cache with Android's MediaRecorder and plays
 * files back with MediaPlayer. startRecord names a CachedFile after the current time, keeps it as
 * the open recording and starts a fresh recorder. stopRecord stops and releases that recorder,
 * then reports a clip shorter than one second as too short or stores its length, capped at 60
 * seconds. Recording failures reach clients as onRecordError through ISharpgirlVoiceClient. Normal
 * completion, player errors and IOException during setup all end in onVoicePlayFinish.
 */
package com.garvato.core.sharpgirl;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.sharpgirl.entity.CachedFile;

import java.io.File;
import java.io.IOException;

public class SystemSharpgirlVoiceCore extends AbstractBaseCore implements
                ISharpgirlVoiceCore {

        private static final String TAG = "SharpgirlVoiceCoreBySystemImpl";

        /**
         * Non-null from a startRecord that starts a recorder until a stopRecord that gets through
         * without an exception.
         */
        CachedFile recordingInfo = null;

        /**
         * Set by startRecord and nulled whenever it is released, so stopRecord can tell whether
         * there is a recorder to stop.
         */
        private MediaRecorder    mediaRecorder;
        /**
         * The current player, released and replaced on each playVoice.
         */
        private MediaPlayer      mediaPlayer;

    @Override
    public CachedFile startRecord() {
        // Returns null when no cache dir can be had or the recorder cannot be started.
        CachedFile rslt = null;
        File workingDir = MediaCacheManager.getInstance().ensureCacheDir();
        if (workingDir != null) {
            // For example, a time of 12345 ms gives key "12345" and the file "<cache
            // dir>/12345.aac".
            String fileName = "" + System.currentTimeMillis();
            String destPath = workingDir.getAbsolutePath() + File.separator
                            + fileName + ".aac";
            rslt = new CachedFile();
            rslt.filePath = destPath;
            rslt.key = fileName;
            rslt.hash = workingDir.getAbsolutePath();
            recordingInfo = rslt;
            // Here fileSize holds the elapsedRealtime start time, which stopRecord subtracts to
            // get the clip length.
            recordingInfo.fileSize = SystemClock.elapsedRealtime();
            try {
                // Frees a recorder left over from an earlier start before a new one is created.
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                }
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // Below API 18 the output is raw AAC ADTS, and from 18 on it is the MPEG-4
                // container. Both use AAC encoding at 8000 Hz.
                if (Build.VERSION.SDK_INT < 18) {
                    mediaRecorder
                                    .setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                } else { // API level >= 18
                    mediaRecorder
                                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                }
                mediaRecorder
                                .setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder
                                .setAudioSamplingRate(8000);
                // Removes any file already at the path before recording into it.
                File fall = new File(destPath);
                if (fall.exists()) {
                    fall.delete();
                }
                mediaRecorder.setOutputFile(destPath);
                final CachedFile capturedFile = rslt;
                mediaRecorder
                                .setOnErrorListener(new MediaRecorder.OnErrorListener() {
                                        @Override
                                        public void onError(MediaRecorder mr,
                                                        int what, int extra) {
                                            if (mr != null)
                                                mr.reset();
                                            notifyClients(
                                                            ISharpgirlVoiceClient.class,
                                                            "onRecordError",
                                                            capturedFile.filePath);
                                        }
                                });

                // prepare has to follow all the setters and come before start, and any failure in
                // these steps lands in the catch below.
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                // Any setup failure frees the recorder, drops the open recording and tells
                // clients. The caller then gets null instead of a file that is not being written.
                e.printStackTrace();
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
                recordingInfo = null;
                notifyClients(ISharpgirlVoiceClient.class,
                                "onRecordError", rslt.filePath);
                return null;
            }
            MLogger.verbose(TAG,
                            "start record file = " + recordingInfo.filePath);
        }
        return rslt;
    }

    @Override
    public boolean stopRecord() {
        boolean rslt = false;
        if (recordingInfo == null) {
            MLogger.error(TAG,
                            "stopRecord last recording info is NULL ");
        } else {
            try {
                // The inner finally releases and nulls the recorder even when stop throws. That
                // exception then goes on to the outer catch.
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.stop();
                    } finally {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                }
                long stopTime = SystemClock.elapsedRealtime();
                // For example, a start at 10000 ms and a stop at 10800 ms give 800, so
                // onRecordTooShort is sent and no time is stored.
                if (stopTime - recordingInfo.fileSize < 1000) {
                    MLogger.info(
                                    TAG,
                                    "stopRecord record too short");
                    notifyClients(ISharpgirlVoiceClient.class,
                                    "onRecordTooShort", recordingInfo.filePath);
                } else {
                    MLogger.verbose(TAG, "stop record time enough or should send");
                    // For example, 75500 ms becomes 75 seconds, which the check below caps at 60.
                    int recordVoiceTime = (int) (stopTime - recordingInfo.fileSize) / 1000;
                    if (recordVoiceTime > 60) {
                        recordVoiceTime = 60;
                    }
                    recordingInfo.time = recordVoiceTime;
                }
                // Ends the recording, so a repeated stopRecord logs an error and returns false.
                recordingInfo = null;
                rslt = true;
            } catch (Exception e) {
                notifyClients(ISharpgirlVoiceClient.class,
                                "onRecordError", recordingInfo.filePath);
            }
        }
        return rslt;
    }

    @Override
    public void playVoice(String filePath) {
        try {
            if (mediaPlayer != null) {
                // Frees the previous player before a new one is created.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // Returning true marks the error as handled, so the completion listener is not called
            // as well. Clients get onVoicePlayFinish from here instead.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != null) {
                        mp.reset();
                    }
                    completePlayVoice();
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player once playback ends, then signals clients.
                    mp.release();
                    completePlayVoice();
                }
            });
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous and blocks the calling thread until the file is ready to
            // play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            completePlayVoice();
        }

    }

    @Override
    public void stopPlayVoice() {
        try {
            // With no player this does nothing. Exceptions from stop or release are swallowed.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void completePlayVoice() {
        // The single end signal for normal completion, player errors and setup failures.
        notifyClients(ISharpgirlVoiceClient.class, "onVoicePlayFinish");
    }
}
