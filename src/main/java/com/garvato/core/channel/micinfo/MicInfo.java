package com.garvato.core.channel.micinfo;

import com.garvato.core.channel.audience.AudienceInfo;

/**
 * One user of the channel's mic queue: the audience fields plus the mic state (speaking, on mic,
 * queuing) and whether the name came from the channel.
 */
public class MicInfo extends AudienceInfo {
    public boolean nameFromChannel;
    public boolean speaking;
    public boolean isOnMic;
    public boolean isQueuing;
    public int extra5;
    public int extra6;
    public String extra7;

    @Override
    public String toString() {
        return "MicInfo{uid=" + uid + ", name=" + name + ", speaking=" + speaking + ", isOnMic=" + isOnMic + '}';
    }
}
