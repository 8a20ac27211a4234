package com.garvato.core.channel.audience;

/**
 * One user of the channel's online list, as the online-user protocol gives it (uid, name, noble
 * level, extra values, anchor flag), with the subscription state and the portrait that the lists
 * fill in later.
 */
public class AudienceInfo {
    public long uid;
    public String name;
    public boolean hidden;
    public int nobleLevel;
    public int extraValue5;
    public int extraValue6;
    public String extraValue7;
    /** 1 for the anchor, as the online list sends it. */
    public int isAnchor;
    public boolean isSubscribe;
    public String headUrl;
    public String iconUrl;
    public String portraitUrl;

    public boolean isAnchor() {
        return isAnchor == 1;
    }

    /** The anchor is the user on the top mic. */
    public boolean isOnMic() {
        return isAnchor();
    }

    public boolean isBooked() {
        return isSubscribe;
    }

    @Override
    public String toString() {
        return "AudienceInfo{uid=" + uid + ", name=" + name + ", nobleLevel=" + nobleLevel + ", isAnchor=" + isAnchor
                + ", isSubscribe=" + isSubscribe + '}';
    }
}
