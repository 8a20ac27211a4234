package com.privonix.smartdns.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Little-endian packing of the SDK's saved blobs. A packer made with true is written with push*
 * and marshall; one made with false reads, after unmarshall, with pop* in the same order.
 * Byte arrays carry a 32-bit length, strings a 16-bit one.
 */
public class BinaryPacker {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private ByteBuffer buffer;

    public BinaryPacker(boolean forWrite) {
        if (forWrite) {
            buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    private void ensure(int more) {
        if (buffer.remaining() < more) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + more))
                    .order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public void pushInt(int v) {
        ensure(4);
        buffer.putInt(v);
    }

    public void pushInt64(long v) {
        ensure(8);
        buffer.putLong(v);
    }

    /** A null array is written as an empty one. */
    public void pushBytes(byte[] b) {
        int len = b == null ? 0 : b.length;
        ensure(4 + len);
        buffer.putInt(len);
        if (len > 0) {
            buffer.put(b);
        }
    }

    /** A null string is written as an empty one. */
    public void pushString16(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(UTF8);
        ensure(2 + b.length);
        buffer.putShort((short) b.length);
        buffer.put(b);
    }

    public byte[] marshall() {
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }

    public void unmarshall(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int popInt() {
        return buffer.getInt();
    }

    public long popInt64() {
        return buffer.getLong();
    }

    public byte[] popBytes() {
        int len = buffer.getInt();
        if (len < 0 || len > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] b = new byte[len];
        buffer.get(b);
        return b;
    }

    public String popString16() {
        int len = buffer.getShort() & 0xffff;
        byte[] b = new byte[len];
        buffer.get(b);
        return new String(b, UTF8);
    }
}
