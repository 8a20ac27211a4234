/*
 * Online user list pairing an array of uids with an array of per-user property records. Neither
 * array is created here, so both stay null until filled.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;

/**
 * 在线用户列表
 */
public class OnlineUserListInfo extends ChannelBaseInfo {
    public long[] onlineUids;
    public OnlineUserInfo[] onlineUsers;

    public OnlineUserListInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
