/*
 * Links a timecost run to a pair of top and sub channel ids. beginWithSid records the pair and
 * begins the timing, and endWithSid sends the record only when both ids match the recorded pair,
 * otherwise it cancels. Both end and cancel reset the stored pair to 0.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

public class SidTimecostStat extends CommonTimecostStat {

    private long mTopSid;
    private long mSubSid;

    public SidTimecostStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void begin() {
        super.begin();
    }

    @Override
    public void end() {
        clear();
        super.end();
    }

    public void beginWithSid(long topSid, long subSid) {
        MLogger.info(this, "harlan begin topSid =" + topSid + ", subSid =" + subSid);
        mTopSid = topSid;
        mSubSid = subSid;
        begin();
    }

    public void endWithSid(long topSid, long subSid) {
        MLogger.info(this, "harlan end topSid =" + topSid + ", subSid =" + subSid);
        // Example: after beginWithSid(100, 5), endWithSid(100, 5) sends the record, while
        // endWithSid(100, 6) cancels it.
        if (mTopSid == topSid && subSid == mSubSid) {
            end();
        } else {
            cancel();
        }
    }

    public void cancelIfMismatch(long topSid, long subSid) {
        // Unlike endWithSid, a matching pair here leaves the run going.
        if (topSid != mTopSid || subSid != mSubSid) {
            cancel();
        }
    }

    @Override
    public void cancel() {
        clear();
        super.cancel();
    }

    private void clear() {
        mTopSid = 0;
        mSubSid = 0;
    }
}
