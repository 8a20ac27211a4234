package com.yy.mobile.yyprotocol.core;

/**
 * Frames a body as a whole packet: a Uint32 length (header included), the Uint32 uri and the
 * Uint16 result code 200, then the body. A reader skips the same header with readUint32,
 * readUint32 and skipField.
 */
public class HeaderPacker {
    public static final int HEADER_SIZE = 10;
    public static final int RES_OK = 200;

    private final int uri;
    private final Marshallable body;
    private byte[] bytes = new byte[0];

    public HeaderPacker(int uri, Marshallable body) {
        this.uri = uri;
        this.body = body;
    }

    public void writeHeader() {
        Packer content = new Packer();
        body.marshall(content);
        byte[] payload = content.toBytes();
        Packer packet = new Packer();
        packet.push(new Uint32(HEADER_SIZE + payload.length)).push(new Uint32(uri)).push(new Uint16(RES_OK));
        byte[] head = packet.toBytes();
        bytes = new byte[head.length + payload.length];
        System.arraycopy(head, 0, bytes, 0, head.length);
        System.arraycopy(payload, 0, bytes, head.length, payload.length);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
