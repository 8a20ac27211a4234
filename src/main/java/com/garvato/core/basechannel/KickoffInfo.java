/*
 * Kick or ban event that is the argument type of IChannelLinkClient.onCurrentChannelKickoff.
 * kickType takes one of KICK_OFF to BAN_PC, values 0 to 3.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;

/**
 * 踢人信息
 */
public class KickoffInfo extends ChannelBaseInfo {
    public static final int KICK_OFF = 0;//踢人
    public static final int BAN_ID = 1;//禁uid
    public static final int BAN_IP = 2;//禁ip
    public static final int BAN_PC = 3;//禁pc

    public int kickType;//类型
    public long operatorUid;//操作人uid
    public long uid;//被踢对象的uid
    /**
     * Separate from the inherited mSid that getTopSid returns.
     */
    public long sid;//子频id
    public long expireTime;//封禁过期时间
    public int banDuration;//封禁时长
    public byte[] extraData;//其他数据

    public KickoffInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
