/*
 * Describes another user being removed from the current channel: who, by which admin, how, where
 * to and why.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class OtherUserCurrentChannelKickoffInfo implements Serializable {
    /**
     * Values for kickType: a plain kick or one of three ban kinds.
     */
    public static final int KICK_OFF = 0;
    public static final int BAN_ID = 1;
    public static final int BAN_IP = 2;
    public static final int BAN_PC = 3;

    public long uid;
    public long mAdmin;
    public int kickType;
    /**
     * Target sub-channel id, kept beside the kick type and reason.
     */
    public long toSubSid;
    public String reason;
    public long secs;

    public OtherUserCurrentChannelKickoffInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return  "OtherUserCurrentChannelKickoffInfo{" +
                "uid=" + uid +
                ", mAdmin=" + mAdmin +
                ", kickType=" + kickType +
                ", toSubSid=" + toSubSid +
                ", reason='" + reason + '\'' +
                ", secs=" + secs +
                '}';
    }
}
