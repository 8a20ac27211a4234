/*
 * Decodes one topic group member from the yyprotocol stream: an unsigned 32-bit type, an unsigned
 * 64-bit uid, a logo string and a string-to-string extendInfo map, popped in that order by
 * unmarshall. marshall has an empty body, and toString prints all four fields.
 */
package com.garvato.core.shenqu;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 话题组成员信息
 *
 */
public class VideoTopicGroupMemberMarshall implements Marshallable, ShenquMarker, Serializable {

    public Uint32 type = new Uint32(0);
    public Uint64 uid = new Uint64(0);
    public String logo = "";
    public Map<String,String> extendInfo = new HashMap<>();

    @Override
    public void marshall(Packer packer) { }

    @Override
    public void unmarshall(ProtocolInputStream protocolInputStream) {

        // This order is the wire layout; popping out of order misaligns the map read at the end.
        type = protocolInputStream.popUint32();
        uid = protocolInputStream.popUint64();
        logo = protocolInputStream.popString();
        ProtocolCodec.readStringStringMap(protocolInputStream,extendInfo);
    }

    @Override
    public String toString() {
        return "VideoTopicGroupMemberMarshall{" +
                "type=" + type +
                ", uid=" + uid +
                ", logo='" + logo + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
