/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): the times of one verification. */
package com.webank.facelight.tools;

public class VerifyTimeRecorder {
    private static final VerifyTimeRecorder INSTANCE = new VerifyTimeRecorder();
    private long uploadFinishTime;

    public static VerifyTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void setUploadFinishTime(long time) {
        uploadFinishTime = time;
    }
}
