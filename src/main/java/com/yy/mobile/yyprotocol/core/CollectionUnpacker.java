package com.yy.mobile.yyprotocol.core;

import java.util.Map;

/**
 * Reads the Uint16-keyed maps that CollectionPacker.writeUint16StringMap writes.
 */
public class CollectionUnpacker {
    public static void readUint16StringMap(ProtocolInputStream in, Map<Uint16, String> out) {
        ProtocolCodec.readMap(in, out, ProtocolCodec.UINT16, ProtocolCodec.STRING);
    }
}
