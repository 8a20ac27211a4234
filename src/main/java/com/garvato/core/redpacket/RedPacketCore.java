package com.garvato.core.redpacket;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 * 红包: 预设, 发送, 列表, 抢红包与结果.
 */
public interface RedPacketCore extends CoreMarker {

    void reqPreRedPacket(int userType);

    void reqRedPacket(long anchorId, int livingType, long topSid, int type, long amountUnit, int redPacketNum, String giveawayWord);

    void reqGetRedPacketList(int livingType);

    void reqGrabRedPacket(String redPacketId);

    GrabResult.GrabUser getGrabUser();

    void setGrabUser(GrabResult.GrabUser grabUser);

    void reqAnchorGoldRemind(int livingType);

    List<SavedRedPacket> getSavedRedPacketList();

    boolean isRedPacketGrabbed(String redPacketId);

    boolean isClosed();

    /** The red packet type that the anchor's settings chose (the same type handed to the set component). */
    void setPacketType(int type);
}
