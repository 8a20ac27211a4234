/*
 * Keeps two push settings in one lazily created, in-memory instance: whether logs are uploaded
 * automatically (true by default) and the interval in seconds for reporting collection states.
 */
package com.yy.pushsvc;

/**
 * PushConfigHelper class is used to store key configuration of push.
 */
public class PushConfigHelper {
    private static PushConfigHelper mInstance = null;

    private boolean mAutoUploadLog = true;

    /**
     * Stays -1 until setIntervalOfReportingCollectionStates is called; the value is stored and
     * returned as given, with no range check.
     */
    private long mReportCollectionStatesInterval = -1;

    private PushConfigHelper() {
    }

    public static PushConfigHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PushConfigHelper();
        }
        return mInstance;
    }

    public void setAutoUploadLog(boolean autoUpload) {
        mAutoUploadLog = autoUpload;
    }

    public boolean getAutoUploadLog() {
        return mAutoUploadLog;
    }

    public void setIntervalOfReportingCollectionStates(long seconds) {
        mReportCollectionStatesInterval = seconds;
    }

    public long getIntervalOfReportingCollectionStates() {
        return mReportCollectionStatesInterval;
    }
}
