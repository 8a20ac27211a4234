package com.garvato.core.channelofficialInfo.enity;

/**
 * One official channel of the official-channel list (parsed from its JSON): the channel's sid and
 * the number of the logo/background it shows.
 */
public class OfficialInfo {
    private long sid;
    private int logo;

    public long getSid() {
        return sid;
    }

    public int getLogo() {
        return logo;
    }

    @Override
    public String toString() {
        return "OfficialInfo{sid=" + sid + ", logo=" + logo + '}';
    }
}
