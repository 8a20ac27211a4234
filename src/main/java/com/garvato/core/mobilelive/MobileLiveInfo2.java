package com.garvato.core.mobilelive;

/**
 * Holds channel ids and a live request's result, error code and messages.
 */
public class MobileLiveInfo2 {
    public long cid;
    public int channelType;

    public long result;
    public int errorCode;
    public String liveId;
    public String msg;
    public String description;
}
