/*
 * Carries one contribution-list entry: who sent which gift, how many, and the gift's icon URL.
 * ChannelRichestTopCore fills it from server maps and the gift config, so giftName, giftNum and
 * name can stay null when that data is missing.
 */
package com.garvato.core.channel.richesttop;

import com.dodola.rocoo.Hack;

/**
 * 用户的礼物信息
 *
 */
public class ChannelRichGiftInfo {
    /**
     * 用户id
     */
    public long uid;
    /**
     * 用户名
     */
    public String name;
    /**
     * 礼物名称
     */
    public String giftName;
    /**
     * 礼物数量
     */
    public Integer giftNum;
    /**
     * 礼物地址
     */
    public String giftUrl;

    /**
     * 礼物类型
     */
    public Integer type;

    public ChannelRichGiftInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "ChannelRichGiftInfo{ " +
                " uid=" + uid +
                ", name='" + name +
                ", giftName=" + giftName +
                ", gitGiftNum=" + giftNum +
                ", gitGiftUrl=" + giftUrl +
                '}';
    }

}
