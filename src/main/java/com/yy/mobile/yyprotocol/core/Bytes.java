package com.yy.mobile.yyprotocol.core;

/**
 * Holder that a ByteMarshallable fills in marshall(Bytes) and reads in unmarshall(Bytes).
 */
public class Bytes {
    private byte[] bytes;

    public Bytes() {
    }

    public Bytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
