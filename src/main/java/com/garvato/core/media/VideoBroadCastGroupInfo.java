/*
 * Holds a video broadcast group's identifiers, code rate, metadata map and video flag as public
 * fields, with two checks derived from them.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.Map;

public class VideoBroadCastGroupInfo {
    public int appId;
    public int channelId;
    public int codeRate;
    public int hasVideo = 0;
    public boolean isOnlyPortraitGroup = false;
    public Map<Integer, Integer> metaData = new HashMap();
    public long streamKey;
    public long subSid;

    public VideoBroadCastGroupInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * True only for a non-zero channelId that equals appId; two zero ids do not count.
     */
    public boolean isAppChannel() {
        return this.channelId != 0 && this.channelId == this.appId;
    }

    /**
     * Only the value 1 means video; any other value, including the default 0, does not.
     */
    public boolean isVideoEnabled() {
        return this.hasVideo == 1;
    }

    /**
     * The uid shown is the upper 32 bits of streamKey, so a key of (5L << 32) | 7 prints uid=5.
     */
    public String toString() {
        return "YYVideoBroadCastGroupInfo{streamKey=" + this.streamKey + ", uid=" + (this.streamKey >>> 32) + ", appId=" + this.appId + ", subSid=" + this.subSid + ", channelId=" + this.channelId + ", hasVideo=" + this.hasVideo + ", metaData=" + this.metaData + ", codeRate=" + this.codeRate + ", isOnlyPortraitGroup=" + this.isOnlyPortraitGroup + '}';
    }
}
