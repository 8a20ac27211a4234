/*
 * Holds the bytes that nested Marshallables share: pushMarshallable grows it through append, and
 * popMarshallable reads from buffer(), whose position each pop advances.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A shared cursor that nested Marshallables write into (pushMarshallable) or read from
 * (popMarshallable).
 */
public class Pack {
    private ByteBuffer buffer;

    public Pack() {
        this(new byte[0]);
        buffer.limit(0);
    }

    public Pack(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    ByteBuffer buffer() {
        return buffer;
    }

    void append(byte[] data) {
        // Sized to the bytes held plus the new ones, e.g. 6 held and 4 appended gives 10; flip
        // then sets position 0 and limit 10, so reads restart from the start.
        ByteBuffer grown = ByteBuffer.allocate(buffer.limit() + data.length).order(ByteOrder.LITTLE_ENDIAN);
        grown.put(buffer.array(), buffer.arrayOffset(), buffer.limit()).put(data);
        grown.flip();
        buffer = grown;
    }

    public byte[] toBytes() {
        byte[] out = new byte[buffer.limit()];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), out, 0, out.length);
        return out;
    }
}
