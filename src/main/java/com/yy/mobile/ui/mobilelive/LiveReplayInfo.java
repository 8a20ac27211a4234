/*
 * Mutable holder for one live or replay entry of an anchor, with every field public. Each grouped
 * setter assigns a few fields and returns the same instance, so the setters can be chained after
 * the constructor. String fields start as empty strings and flags as false, so an entry given only
 * an anchor id still has non-null text.
 */
package com.yy.mobile.ui.mobilelive;

public class LiveReplayInfo {

    public boolean isLive = false;
    public long sid;
    public long liveId;
    public long anchorId;
    public String videoId = "";
    public String playurl = "";
    public String cdnUrl = "";
    public int replayType;

    public String extraInfo = "";
    public long praiseNum;
    public long recordViewer;
    public long guestCount;
    public long timeStart;
    public long timeLength;
    public String title = "";
    public String errorMsg = "";

    public long offset;
    public long limit;

    public boolean isFinished = false;
    public boolean isPaused = false;
    public boolean isMuted = false;
    public boolean isLocked = false;

    /**
     * The anchor id is the only value required at construction; every other field keeps its
     * default until a setter runs.
     */
    public LiveReplayInfo(long anchorId) {
        this.anchorId = anchorId;
    }


    public LiveReplayInfo setTiming(long praiseNum, long recordViewer, long guestCount, long timeStart, long timeLength) {
        this.praiseNum = praiseNum;
        this.recordViewer = recordViewer;
        this.guestCount = guestCount;
        this.timeStart = timeStart;
        this.timeLength = timeLength;
        return this;
    }

    public LiveReplayInfo setTitleAndError(String title, String errorMsg) {
        this.title = title;
        this.errorMsg = errorMsg;
        return this;
    }

    public LiveReplayInfo setLiveIdAndSid(long liveId, long sid) {
        this.liveId = liveId;
        this.sid = sid;
        return this;
    }

    public LiveReplayInfo setResult(boolean isFinished, int replayType) {
        this.isFinished = isFinished;
        this.replayType = replayType;
        return this;
    }

    public LiveReplayInfo setPaused(boolean isPaused) {
        this.isPaused = isPaused;
        return this;
    }

    public LiveReplayInfo setOffsetAndLimit(long offset, long limit) {
        this.offset = offset;
        this.limit = limit;
        return this;
    }

    /**
     * Overwrites the empty-string defaults with whatever is passed, including null.
     */
    public LiveReplayInfo setPlayInfo(boolean live, String videoId, String playurl, String cdnUrl) {
        this.isLive = live;
        this.videoId = videoId;
        this.playurl = playurl;
        this.cdnUrl = cdnUrl;
        return this;
    }

    public LiveReplayInfo setFlags(boolean isMuted, boolean isLocked) {
        this.isMuted = isMuted;
        this.isLocked = isLocked;
        return this;
    }
}
