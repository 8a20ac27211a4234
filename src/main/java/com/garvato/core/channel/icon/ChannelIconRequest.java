/*
 * Describes the channel icon report packet and how it is encoded. A caller sets uid and sid and
 * calls buildExtras before the packet is marshalled. buildExtras packs a small Uint16-to-String
 * map (1 to "4095", 2 to "4092") into bytes and stores them as one string under extras key 1.
 */
package com.garvato.core.channel.icon;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashMap;
import java.util.Map;

/***
 *
 * 频道图标上报请求 CMD 0x16
 */
public class ChannelIconRequest implements Marshallable {

    public static final String TYPE_4091 = "4091";
    public static final String TYPE_4092 = "4092";
    public static final String TYPE_4093 = "4093";
    public static final String TYPE_4094 = "4094";
    public static final String TYPE_4095 = "4095";
    public static final String TYPE_4096 = "4096";
    public static final String TYPE_4097 = "4097";
    public static final String TYPE_4098 = "4098";
    public static final String TYPE_4099 = "4099";

    /**
     * This is the 0x16 of the class comment; ChannelIconUploader passes it as the protocol id when
     * sending.
     */
    public static final int ICON_PROTOCOL_ID = 22;

    //default value
    public int appId = 386136;
    public Uint32 uid = new Uint32(0);
    public Uint32 sid = new Uint32(0);

    /**
     * Calling buildExtras again rebuilds the same bytes and replaces the entry, since HashMap.put
     * overwrites an existing key.
     */
    public Map<Uint16, String> extras = new HashMap<Uint16, String>();

    public String clientVersion = "";

    public final static Uint16 KEY_FIRST = new Uint16(1); //extras key holding the packed sub-map
    public final static Uint16 KEY_SECOND = new Uint16(1);
    public final static Uint16 KEY_THIRD = new Uint16(2);
    public static final String EMPTY_VALUE = "";

    public ChannelIconRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void buildExtras() {
        Map<Uint16, String> subContainer = new HashMap<Uint16, String>();
        subContainer.put(KEY_SECOND, TYPE_4095);
        subContainer.put(KEY_THIRD, TYPE_4092);
        Packer ausPacker = new Packer();
        com.yy.mobile.yyprotocol.core.CollectionPacker.writeUint16StringMap(ausPacker, subContainer);
        extras.put(KEY_FIRST, new String(ausPacker.toBytes()));
    }



    /**
     * The push order fixes the byte layout: uid, sid, client version, then extras. Reordering them
     * changes what the receiver reads.
     */
    @Override
    public void marshall(Packer out) {
        out.pushUint32(uid);
        out.pushUint32(sid);
        out.pushString(clientVersion);

        com.yy.mobile.yyprotocol.core.CollectionPacker.writeUint16StringMap(out, extras);
    }

    @Override
    public void unmarshall(ProtocolInputStream in) {

    }

}
