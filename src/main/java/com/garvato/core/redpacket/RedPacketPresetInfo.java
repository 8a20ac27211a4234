package com.garvato.core.redpacket;

import com.garvato.core.redpacket.RedPacketProtocols.PreRedPacketRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 发红包前的预设信息.
 */
public class RedPacketPresetInfo {
    private final long realPopularity;
    private final long redPacketMinAmount;
    private final long anchorGoldAmount;
    private final String yesterdayUserNick;
    private final long yesterdayMaxYBAmount;
    private final boolean goldRemind;
    private final String remindText;
    private final List<String> words;

    public RedPacketPresetInfo(PreRedPacketRsp rsp) {
        realPopularity = rsp.realPopularity.longValue();
        redPacketMinAmount = rsp.redPacketMinAmount.longValue();
        anchorGoldAmount = rsp.anchorGoldAmount.longValue();
        yesterdayUserNick = rsp.yesterdayUserNick;
        yesterdayMaxYBAmount = rsp.yesterdayMaxYBAmount.longValue();
        goldRemind = rsp.goldRemind != null && rsp.goldRemind;
        remindText = rsp.remindText;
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
}
