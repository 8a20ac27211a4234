package com.garvato.core.redpacket;

import com.garvato.core.redpacket.RedPacketProtocols.RedPacketGrabUserRsp;

/**
 * 频道里广播的一个红包.
 */
public class RedPacketInfo {
    private final String redPacketId;
    private final int redPacketType;
    private final String word;
    private final long uid;
    private final long anchorId;
    private final String nick;
    private final String avatarUrl;
    private final String yesterdayUserNick;
    private final long yesterdayMaxYBAmount;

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
}
