/*
 * Holds one red packet without change. It is built either from a grab-user broadcast message or
 * from one entry of a list answer. Both constructors fill the same final fields, so screens read
 * it the same way whatever its source. It crosses screens as a Parcelable that writes itself whole
 * as a Serializable.
 */
package com.garvato.core.redpacket;

import com.garvato.core.redpacket.RedPacketProtocols.RedPacketGrabUserRsp;

/**
 * 频道里广播的一个红包.
 */
public class RedPacketInfo implements java.io.Serializable, android.os.Parcelable {
    /**
     * Every field is final and set once by a constructor, and there are no setters.
     */
    private final String redPacketId;
    private final int redPacketType;
    private final String word;
    private final long uid;
    private final long anchorId;
    private final String nick;
    private final String avatarUrl;
    private final String yesterdayUserNick;
    private final long yesterdayMaxYBAmount;

    /**
     * Unwraps the message's numeric fields with intValue and longValue. The strings are kept as
     * the message gives them, with no null replacement.
     */
    public RedPacketInfo(RedPacketGrabUserRsp rsp) {
        redPacketId = rsp.redPacketId;
        redPacketType = rsp.redPacketType.intValue();
        word = rsp.word;
        uid = rsp.uid.longValue();
        anchorId = rsp.anchorId.longValue();
        nick = rsp.nick;
        avatarUrl = rsp.avatarUrl;
        yesterdayUserNick = rsp.yesterdayUserNick;
        yesterdayMaxYBAmount = rsp.yesterdayMaxYBAmount.longValue();
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public int getRedPacketType() {
        return redPacketType;
    }

    public String getWord() {
        return word;
    }

    public long getUid() {
        return uid;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getYesterdayUserNick() {
        return yesterdayUserNick;
    }

    public long getYesterdayMaxYBAmount() {
        return yesterdayMaxYBAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Handed between the red packet screens in a Bundle: written whole as a Serializable. */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Parcelable requires this creator. It reads back the whole object that writeToParcel wrote.
     */
    public static final android.os.Parcelable.Creator<RedPacketInfo> CREATOR = new android.os.Parcelable.Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(android.os.Parcel source) {
            // The cast relies on the parcel holding a RedPacketInfo at this point.
            return (RedPacketInfo) source.readSerializable();
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };

    /** One packet of a red packet list answer: its id, and its fields by name. */
    public RedPacketInfo(String id, java.util.Map<String, String> info) {
        // The id comes from the list's key, not from the field map. Strings missing from info stay
        // null, unlike GrabResult, which keeps empty strings.
        redPacketId = id;
        // Numbers are read from string values by key, and "type" feeds redPacketType.
        redPacketType = com.yy.mobile.util.StringUtils.safeParseInt(info.get("type"));
        word = info.get("word");
        uid = com.yy.mobile.util.StringUtils.safeParseLong(info.get("uid"));
        anchorId = com.yy.mobile.util.StringUtils.safeParseLong(info.get("anchorId"));
        nick = info.get("nick");
        avatarUrl = info.get("avatarUrl");
        yesterdayUserNick = info.get("yesterdayUserNick");
        yesterdayMaxYBAmount = com.yy.mobile.util.StringUtils.safeParseLong(info.get("yesterdayMaxYBAmount"));
    }
}
