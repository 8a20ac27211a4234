/*
 * Serializable holder passed to ChannelPrepareCallback, with top and sub channel ids and a join
 * type for which two constants are defined.
 */
package com.garvato.core.channel.prepare;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * Channel准备信息
 *
 */
public class ChannelPrepareInfo implements Serializable {
    public static final int JOIN_CHANNLE_TYPE_SUB_CHANNEL = 1000;
    public static final int JOIN_CHANNLE_TYPE_JOIN_CHANNEL = 2000;

    public int joinChannelType;
    public long topSid;
    public long subSid;

    public ChannelPrepareInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
