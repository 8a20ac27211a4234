package com.garvato.core.mobilelive;

/**
 * The state of the current mobile live show, as the mobile-live core fills it from the auth and
 * live-status responses: channel ids, anchor, program, title and location, counts, times, record
 * settings and the descant (co-host) stream.
 */
public class MobileLiveInfo {

    public enum State {
        Unknown,
        Live,
        LiveEnd,
        Failed
    }

    public enum StreamType {
        Unknown,
        MobileLive,
        PCLive
    }

    /** The stream of the descant (co-host) live that this show plays beside its own. */
    public static class DescantLiveInfo {
        public long srcUid;
        public int srcAppId;
        public String flvUrl;
        public String rtmpUrl;

        public void reset() {
            srcUid = 0;
            srcAppId = 0;
            flvUrl = null;
            rtmpUrl = null;
        }
    }

    public long cid;
    public long authCid;
    public long anchorUid;
    public boolean isAnchor;
    public String programId;
    public String title;
    public String location;
    public long guestCount;
    public long heartCount;
    public long liveStartTime;
    public long start;
    public long timeLength;
    public boolean recordFlag;
    public int recorddelay;
    public int recordseconds;
    public String horizontalStreamMeta;
    public String verticalStreamMeta;
    public State state = State.Unknown;
    public StreamType streamType = StreamType.Unknown;
    public DescantLiveInfo descantLiveInfo = new DescantLiveInfo();

    public void reset() {
        cid = 0;
        authCid = 0;
        anchorUid = 0;
        isAnchor = false;
        programId = null;
        title = null;
        location = null;
        guestCount = 0;
        heartCount = 0;
        liveStartTime = 0;
        start = 0;
        timeLength = 0;
        recordFlag = false;
        recorddelay = 0;
        recordseconds = 0;
        horizontalStreamMeta = null;
        verticalStreamMeta = null;
        state = State.Unknown;
        streamType = StreamType.Unknown;
        descantLiveInfo.reset();
    }

    @Override
    public String toString() {
        return "MobileLiveInfo{cid=" + cid + ", anchorUid=" + anchorUid + ", programId=" + programId + ", title=" + title
                + ", state=" + state + ", streamType=" + streamType + '}';
    }
}
