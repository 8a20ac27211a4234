/*
 * Holds one gift-sender record: the sender's uid, nickname, noble and guard levels, the gift id,
 * count and level, and a timeSpan value. equals and hashCode are not overridden, so two instances
 * with identical fields are still different keys in a set or map.
 */
package com.yy.mobile.ui.richtop.core;

public class RichTopLiveGiftInfo {
    /**送礼人UID*/
    public long uid;
    /**送礼人昵称*/
    public String nick;
    /**送礼人贵族等级*/
    public int nobleLevel;
    /**送礼人守护等级*/
    public int guardLevel;
    /**送礼人的礼物id*/
    public int giftId;
    /**送礼数量*/
    public long giftNumber;
    public long timeSpan;
    /**礼物等级*/
    public int giftLevel;

    @Override
    public String toString() {
        return "RichTopLiveGiftInfo{" +
                "uid=" + uid +
                ", nick='" + nick + '\'' +
                ", nobleLevel=" + nobleLevel +
                ", guardLevel=" + guardLevel +
                ", giftId=" + giftId +
                ", giftNumber=" + giftNumber +
                ", timeSpan=" + timeSpan +
                ", giftLevel=" + giftLevel +
                '}';
    }
}
