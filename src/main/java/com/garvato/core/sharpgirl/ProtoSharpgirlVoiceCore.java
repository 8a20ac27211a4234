/*
 * Records voice through the media core's speech recorder into a file in the media cache and
 * measures its length on stop. startRecord names a CachedFile after the current time, remembers it
 * as the open recording and starts recording into its path. stopRecord stops the recorder, then
 * either reports the clip as too short or stores its length in whole seconds. The playback methods
 * have empty bodies.
 */
package com.garvato.core.sharpgirl;

import android.os.SystemClock;

import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.media.bratevik.ProtoCallbacks.ProtoStateListener;
import com.garvato.core.sharpgirl.entity.CachedFile;

import java.io.File;

public class ProtoSharpgirlVoiceCore extends AbstractBaseCore implements
                ISharpgirlVoiceCore {

        private static final String TAG = "SharpgirlVoiceCoreImpl";

        /**
         * The open recording. Its fileSize field holds the elapsedRealtime start time, which
         * stopRecord reads before clearing this field.
         */
        CachedFile recordingInfo = null;

    @Override
    public CachedFile startRecord() {
        CachedFile rslt = null;
        // When no cache directory can be had, nothing is recorded and null is returned.
        File workingDir = MediaCacheManager.getInstance().ensureCacheDir();
        if (workingDir != null) {
            // For example, a time of 12345 ms gives key "12345" and the file "<cache
            // dir>/12345.aud".
            String fileName = "" + System.currentTimeMillis();
            String destPath = workingDir.getAbsolutePath() + File.separator
                            + fileName + ".aud";
            rslt = new CachedFile();
            rslt.filePath = destPath;
            rslt.key = fileName;
            // hash holds the directory path, so the full path is hash, then the separator, then
            // key plus ".aud".
            rslt.hash = workingDir.getAbsolutePath();
            recordingInfo = rslt;
            recordingInfo.fileSize = SystemClock.elapsedRealtime();
            final CachedFile capturedFile = rslt;
            CoreManager.getMediaCore().startSpeechRecord(destPath, new ProtoStateListener() {
                @Override
                public void onStreamOpened() {
                    MLogger.error(TAG, "startRecordToFile onError, voice msg = "
                                    + capturedFile);
                    notifyClients(ISharpgirlVoiceClient.class,
                                    "onRecordError", capturedFile.filePath);
                }

                @Override
                public void onQualityLevelChanged(int pre, int after) {
                }

                @Override
                public void onFrameSizeChanged(int pre, int after) {
                }

                @Override
                public void onConnectionStateChanged(int state, int style) {

                }
            });
            MLogger.verbose(TAG,
                            "start record file = " + recordingInfo.filePath);
        }
        return rslt;
    }

    @Override
    public boolean stopRecord() {
        boolean rslt = false;
        // Calling this with no recording started, or calling it a second time, logs an error and
        // returns false.
        if (recordingInfo == null) {
            MLogger.error(TAG,
                            "stopRecord last recording info is NULL ");
        } else {
            long stopTime = SystemClock.elapsedRealtime();
            CoreManager.getMediaCore().stopSpeechRecord();
            // For example, a start at 10000 ms and a stop at 10800 ms give 800, which is under one
            // second. Clients then get onRecordTooShort and no time is stored.
            if (stopTime - recordingInfo.fileSize < 1000) {
                MLogger.info(
                                TAG,
                                "stopRecord record too short");
                notifyClients(ISharpgirlVoiceClient.class,
                                "onRecordTooShort", recordingInfo.filePath);
            } else {
                MLogger.verbose(TAG,
                                "stop record time enough or should send");
                // The cast is applied to the difference before dividing, so 75500 ms becomes 75
                // seconds. No upper limit is applied in this class.
                int recordVoiceTime = (int) (stopTime - recordingInfo.fileSize) / 1000;
                recordingInfo.time = recordVoiceTime;
            }
            // Cleared on both paths, so each stopRecord needs a new startRecord before it.
            recordingInfo = null;
            rslt = true;
        }
        return rslt;
    }

    @Override
    public void playVoice(String filePath) {
   
    }

    @Override
    public void stopPlayVoice() {
    
    }

    @Override
    public void completePlayVoice() {
       
    }
}
