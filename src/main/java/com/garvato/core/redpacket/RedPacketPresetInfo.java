/*
 * Holds the preset answer shown before a red packet is sent, without change: minimum amount,
 * popularity, the anchor's gold, yesterday's top grabber, a gold reminder and suggested words. One
 * constructor copies a PreRedPacketRsp. The no-argument one gives zeros and empty strings. Like
 * the other red packet models, it crosses screens by writing itself as a Serializable.
 */
package com.garvato.core.redpacket;

import com.garvato.core.redpacket.RedPacketProtocols.PreRedPacketRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 发红包前的预设信息.
 */
public class RedPacketPresetInfo implements java.io.Serializable, android.os.Parcelable {
    private final long realPopularity;
    private final long redPacketMinAmount;
    private final long anchorGoldAmount;
    private final String yesterdayUserNick;
    private final long yesterdayMaxYBAmount;
    private final boolean goldRemind;
    private final String remindText;
    /**
     * Both constructors set a new ArrayList, so this is never null. getWords returns the list
     * itself, though, so a caller that changes it changes this object.
     */
    private final List<String> words;

    public RedPacketPresetInfo(PreRedPacketRsp rsp) {
        // The numbers are unwrapped from the message. yesterdayUserNick and remindText are kept as
        // given, with no replacement of null by an empty string, unlike the no-argument
        // constructor.
        realPopularity = rsp.realPopularity.longValue();
        redPacketMinAmount = rsp.redPacketMinAmount.longValue();
        anchorGoldAmount = rsp.anchorGoldAmount.longValue();
        yesterdayUserNick = rsp.yesterdayUserNick;
        yesterdayMaxYBAmount = rsp.yesterdayMaxYBAmount.longValue();
        // goldRemind is a boxed Boolean on the message, and null counts as false.
        goldRemind = rsp.goldRemind != null && rsp.goldRemind;
        remindText = rsp.remindText;
        // The list is copied, so later changes to the message's list do not reach this object, and
        // a null list becomes an empty one.
        words = rsp.words == null ? new ArrayList<String>() : new ArrayList<>(rsp.words);
    }

    public long getRealPopularity() {
        return realPopularity;
    }

    public long getRedPacketMinAmount() {
        return redPacketMinAmount;
    }

    public long getAnchorGoldAmount() {
        return anchorGoldAmount;
    }

    public String getYesterdayUserNick() {
        return yesterdayUserNick;
    }

    public long getYesterdayMaxYBAmount() {
        return yesterdayMaxYBAmount;
    }

    public boolean getGoldRemind() {
        return goldRemind;
    }

    public String getRemindText() {
        return remindText;
    }

    public List<String> getWords() {
        return words;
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

    public static final android.os.Parcelable.Creator<RedPacketPresetInfo> CREATOR = new android.os.Parcelable.Creator<RedPacketPresetInfo>() {
        @Override
        public RedPacketPresetInfo createFromParcel(android.os.Parcel source) {
            // The cast relies on the parcel holding a RedPacketPresetInfo at this point.
            return (RedPacketPresetInfo) source.readSerializable();
        }

        @Override
        public RedPacketPresetInfo[] newArray(int size) {
            return new RedPacketPresetInfo[size];
        }
    };

    /** No preset answer yet: no minimum, no gold, no words. */
    public RedPacketPresetInfo() {
        realPopularity = 0;
        redPacketMinAmount = 0;
        anchorGoldAmount = 0;
        yesterdayUserNick = "";
        yesterdayMaxYBAmount = 0;
        goldRemind = false;
        remindText = "";
        words = new ArrayList<String>();
    }
}
