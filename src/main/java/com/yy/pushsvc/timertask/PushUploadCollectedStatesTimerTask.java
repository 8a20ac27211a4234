/*
 * Decides on each run whether collected states are due for upload, and sets its own next interval
 * to match. The period is the configured reporting interval when that exceeds INTERVAL_PER_DAY
 * (3,600,000 ms), and 3,600,000 ms otherwise. The last upload time is read in seconds; with no
 * record the current time is stored, so the first upload waits a full period. A due upload happens
 * only while connected; when not due yet, the task checks again after INTERVAL_BEFORE_FIRST_UPLOAD
 * (300,000 ms).
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushConfigHelper;
import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

/**
 * not more than one upload, that's why must at least 60*60(one hour) between
 * two upload.
 * 
 */
public class PushUploadCollectedStatesTimerTask extends PushTimerTask {
    public static final int INTERVAL_PER_DAY = 60 * 60 * 1000;
    public static final int INTERVAL_BEFORE_FIRST_UPLOAD = 5 * 60 * 1000;

    public PushUploadCollectedStatesTimerTask(long interval, boolean isRepeat) {
        super(interval, isRepeat);
    }

    @Override
    public void run(PushService pushService) {
        PushDBHelper.PushCmdTime cmdTime = pushService.getDB().getCmdTime("PushCmdUploadCollectionInfo");
        long interval = PushConfigHelper.getInstance().getIntervalOfReportingCollectionStates();
        if (interval > INTERVAL_PER_DAY) {
            PushLog.inst().log(
                    "PushUploadCollectedStatesTimerTask.run has config interval=" + interval);
            setInterval(interval);
        } else {
            interval = INTERVAL_PER_DAY;
        }
        if (cmdTime != null) {
            // interval is in ms and mTime in seconds: long division, then 98%, so 3,600,000 ms
            // gives 3,600 s and a threshold of 3,528 s.
            if (PushTimeCalculator.getCurrentTimeSecond() - cmdTime.mTime > (interval / 1000 * 0.98)) {
                if (pushService.getState() instanceof StateConnected) {
                    PushLog.inst().log("PushUploadCollectedStatesTimerTask.run should upload now");
                    pushService.uploadPushStatesToServer();
                    pushService.resetRTT();
                } else {
                    PushLog.inst().log("PushUploadCollectedStatesTimerTask.run should upload now, "
                            + "but tcp is not connected now.");
                }
                // Set even when not connected, so the next attempt comes a full period later;
                // PushTimerWorker reads the new value in its due check.
                setInterval(interval);
            } else {
                PushLog.inst().log("PushUploadCollectedStatesTimerTask.run should not upload now"
                        + ", lastUploadTime=" + cmdTime.mTime);
                setInterval(INTERVAL_BEFORE_FIRST_UPLOAD);
            }
        } else {
            PushLog.inst().log("PushUploadCollectedStatesTimerTask.run never upload before, "
                    + "will delay=" + INTERVAL_PER_DAY);
            setInterval(interval);
            long curTime = PushTimeCalculator.getCurrentTimeSecond();
            pushService.getDB().updateCmdTimeTable("PushCmdUploadCollectionInfo", curTime, curTime);
        }
    }

}
