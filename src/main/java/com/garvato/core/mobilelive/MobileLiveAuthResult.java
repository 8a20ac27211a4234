package com.garvato.core.mobilelive;

/**
 * Holds channel ids and a live request's result, error code and messages.
 */
public class MobileLiveAuthResult {
    public long cid;
    public int channelType;

    public long result;
    public int errorCode;
    public String liveId;
    public String msg;
    public String description;
    /** The auth reply's "timestamp" and "continue_flag", held back with it until transcoding answers. */
    public String timestamp;
    public int continueFlag;
}
