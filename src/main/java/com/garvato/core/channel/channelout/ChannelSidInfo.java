/*
 * Marshallable pair of top and sub channel ids held as Uint32 values. Both start at zero, and they
 * are written and read in the order top, then sub.
 */
package com.garvato.core.channel.channelout;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * 渠道相关信息
 */
public class ChannelSidInfo implements Marshallable {

    private Uint32 topSidValue;
    private Uint32 subSidValue;

    public ChannelSidInfo(){
        topSidValue = new Uint32(0);
        subSidValue = new Uint32(0);
    }

    public void setTopSid(long topSid) {
        // The id is stored as a Uint32, and getTopSid reads it back as a long.
        topSidValue = Uint32.toUInt(topSid);
    }

    public void setSubSid(long subSid) {
        subSidValue = Uint32.toUInt(subSid);
    }

    public long getTopSid(){
        return topSidValue.longValue();
    }

    public long getSubSid(){
        return subSidValue.longValue();
    }

    @Override
    public void marshall(Packer out) {
        out.push(topSidValue);
        out.push(subSidValue);
    }

    @Override
    public void unmarshall(ProtocolInputStream in) {
        // Values must be popped in the order marshall pushes them, or the two ids would swap.
        topSidValue = in.popUint32();
        subSidValue = in.popUint32();
    }
}
