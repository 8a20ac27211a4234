/*
 * Records error reasons once each in a TreeMap keyed by reason, stamping the time of the first
 * occurrence. A reporter can fetch the entries not yet reported and then mark all of them
 * reported. getAllUnreportedInfos hands out the same entry objects the collector holds.
 * setAllInfosReported flags every pending entry, including any recorded after the last fetch.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * PushInfoCollector is a class that use to collect push information.
 */
public class PushInfoCollector {
    private static PushInfoCollector mInstance = null;

    /**
     * Sorted by reason string. Entries are never removed, so once a reason is stored, later
     * occurrences of it are not recorded again, even after it has been reported.
     */
    private Map<String, PushInfoOnceOnly> mReportInfosOnceOnly = new TreeMap<String, PushInfoOnceOnly>();

    private PushInfoCollector() {
    }

    public static PushInfoCollector instance() {
        if (mInstance == null) {
            mInstance = new PushInfoCollector();
        }
        return mInstance;
    }

    /**
     * Null or empty reasons are ignored. A reason that is already present keeps its first time:
     * DBFailed at second 10 and again at second 50 stays stamped 10.
     */
    private void insertInfoToReportOnceOnly(String reason) {
        if (mReportInfosOnceOnly != null && !StringUtil.isNullOrEmpty(reason)) {
            if (!mReportInfosOnceOnly.containsKey(reason)) {
                PushInfoOnceOnly pushInfo = new PushInfoOnceOnly();
                pushInfo.mHappenTime = PushTimeCalculator.getCurrentTimeSecond();
                mReportInfosOnceOnly.put(reason, pushInfo);
            }
        }
    }

    /**
     * Marks a single known reason as reported; unknown reasons and entries already marked are left
     * as they are.
     */
    private void setInfoReported(String reason) {
        if (mReportInfosOnceOnly != null && !StringUtil.isNullOrEmpty(reason)) {
            PushInfoOnceOnly pushInfo = mReportInfosOnceOnly.get(reason);
            if (pushInfo != null && !pushInfo.mIsReported) {
                pushInfo.mIsReported = true;
                mReportInfosOnceOnly.put(reason, pushInfo);
            }
        }
    }

    /**
     * Returns null rather than an empty map when nothing is pending, so callers must check for
     * null. With DBFailed reported and ReceiverDisable pending, the result holds only
     * ReceiverDisable.
     */
    public Map<String, PushInfoOnceOnly> getAllUnreportedInfos() {
        if (mReportInfosOnceOnly == null) {
            return null;
        }

        Map<String, PushInfoOnceOnly> result = null;

        result = new TreeMap<String, PushInfoOnceOnly>();
        
        for (Map.Entry<String, PushInfoOnceOnly> entry : mReportInfosOnceOnly.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                String reason = entry.getKey();
                Boolean isReported = (Boolean) entry.getValue().mIsReported;
                if (reason != null && isReported != null && !isReported) {
                    result.put(reason, entry.getValue());
                }
            }
        }

        if (result.size() == 0) {
            result = null;
        }

        return result;
    }

    public void setAllInfosReported() {
        if (mReportInfosOnceOnly == null) {
            return;
        }

        for (Map.Entry<String, PushInfoOnceOnly> entry : mReportInfosOnceOnly.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                String reason = entry.getKey();
                Boolean isReported = (Boolean) entry.getValue().mIsReported;
                if (reason != null && isReported != null && !isReported) {
                    entry.getValue().mIsReported = true;
                    // Putting an existing key while iterating only replaces its value. That is not
                    // a structural change to the TreeMap, so the loop continues without
                    // ConcurrentModificationException.
                    mReportInfosOnceOnly.put(reason, entry.getValue());
                }
            }
        }
    }

    public void dbErrorHappened() {
        PushLog.inst().log("PushInfoCollector.dbErrorHappened enter");
        // The reasons "DBFailed" and "ReceiverDisable" are the keys that appear in the map and in
        // getAllUnreportedInfos.
        insertInfoToReportOnceOnly("DBFailed");
    }

    public void fileErrorHappened() {
    }

    public void receiverBeDisabled() {
        PushLog.inst().log("PushInfoCollector.receiverBeDisabled enter");
        insertInfoToReportOnceOnly("ReceiverDisable");
    }

    /**
     * One record per reason: the first occurrence time in seconds from PushTimeCalculator, an
     * optional detail, and whether the record has been marked reported.
     */
    public static class PushInfoOnceOnly {
        public long mHappenTime;
        public String mDetail;
        public boolean mIsReported = false;
    };
}
