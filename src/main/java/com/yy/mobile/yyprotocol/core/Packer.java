/*
 * Buffers fields into a ByteBuffer that starts at 64 bytes and grows on demand; each write first
 * reserves room, then appends at the buffer position, and toBytes copies out only what was
 * written. Most named methods are aliases for the push overloads, and each returns this so calls
 * can be chained.
 */
package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Writes wire fields little-endian into a growing buffer: Uint8/16/32/64 take 1, 2, 4 and 8
 * bytes, a string or byte array is a Uint16 length and its bytes (pushBytes32: a Uint32 length),
 * a boolean one byte. ProtocolInputStream reads the same layout.
 */
public class Packer {
    /**
     * Strings are encoded as UTF-8, so the length field holds their byte count, not their char
     * count.
     */
    static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Little-endian has to be set on every new buffer, as room does too, because a ByteBuffer
     * defaults to big-endian.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    private ByteBuffer room(int size) {
        if (buffer.remaining() < size) {
            // Grows to double the capacity, or to exactly what is needed if that is more: at
            // capacity 64 and position 60, a 100-byte write gives max(128, 160) = 160.
            ByteBuffer grown = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + size))
                    .order(ByteOrder.LITTLE_ENDIAN);
            // flip sets the limit to the current position, so only the written bytes are copied
            // into the new buffer.
            buffer.flip();
            grown.put(buffer);
            buffer = grown;
        }
        return buffer;
    }

    public Packer push(Uint8 value) {
        room(1).put(value.byteValue());
        return this;
    }

    public Packer push(Uint16 value) {
        room(2).putShort((short) value.intValue());
        return this;
    }

    public Packer push(Uint32 value) {
        room(4).putInt(value.intValue());
        return this;
    }

    public Packer push(Uint64 value) {
        room(8).putLong(value.longValue());
        return this;
    }

    public Packer push(Int64 value) {
        room(8).putLong(value.longValue());
        return this;
    }

    public Packer push(int value) {
        room(4).putInt(value);
        return this;
    }

    public Packer push(long value) {
        room(8).putLong(value);
        return this;
    }

    public Packer push(boolean value) {
        room(1).put((byte) (value ? 1 : 0));
        return this;
    }

    public Packer push(String value) {
        // A null string is written as empty, a zero length, so a reader gets back an empty string,
        // never null.
        return push(value == null ? new byte[0] : value.getBytes(UTF8));
    }

    /** A Uint16 length, then the bytes; a null array is written as empty. */
    public Packer push(byte[] value) {
        if (value == null) {
            value = new byte[0];
        }
        // Room is reserved for the length and the data together, so the put that follows always
        // fits.
        room(2 + value.length).putShort((short) value.length);
        buffer.put(value);
        return this;
    }

    public Packer push(Marshallable value) {
        // No length or count is added; the value's own marshall decides every byte.
        value.marshall(this);
        return this;
    }

    public Packer pushUint8(Uint8 value) {
        return push(value);
    }

    public Packer pushUint16(Uint16 value) {
        return push(value);
    }

    public Packer pushUint32(Uint32 value) {
        return push(value);
    }

    public Packer pushUint64(Uint64 value) {
        return push(value);
    }

    public Packer pushInt64(Int64 value) {
        return push(value);
    }

    public Packer pushInt(int value) {
        return push(value);
    }

    public Packer pushLong(long value) {
        return push(value);
    }

    public Packer pushBool(boolean value) {
        return push(value);
    }

    public Packer pushString(String value) {
        return push(value);
    }

    public Packer pushBytes(byte[] value) {
        return push(value);
    }

    /** A Uint32 length, then the bytes, for blobs that may pass 64 KB. */
    public Packer pushBytes32(byte[] value) {
        if (value == null) {
            value = new byte[0];
        }
        // Example: a 70000-byte array writes 4 + 70000 bytes, where push(byte[]) would record only
        // the low 16 bits of the length.
        room(4 + value.length).putInt(value.length);
        buffer.put(value);
        return this;
    }

    public Packer pushMarshallable(Marshallable value) {
        return push(value);
    }

    public Packer writeUint8(Uint8 value) {
        return push(value);
    }

    public Packer writeUint16(Uint16 value) {
        return push(value);
    }

    public Packer writeUint32(Uint32 value) {
        return push(value);
    }

    public Packer putUint32(Uint32 value) {
        return push(value);
    }

    public Packer writeUint64(Uint64 value) {
        return push(value);
    }

    public Packer writeInt(int value) {
        return push(value);
    }

    public Packer writeLong(long value) {
        return push(value);
    }

    public Packer writeString(String value) {
        return push(value);
    }

    public Packer putString(String value) {
        return push(value);
    }

    public Packer writeBytes(byte[] value) {
        return push(value);
    }

    public int size() {
        return buffer.position();
    }

    public byte[] toByteArray() {
        return toBytes();
    }

    public byte[] toBytes() {
        byte[] out = new byte[buffer.position()];
        // Copies from the backing array, so later writes to this Packer leave the returned array
        // unchanged.
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }
}
