/*
 * Wraps a byte range as a little-endian ByteBuffer and decodes fixed-width numbers,
 * length-prefixed byte arrays and UTF-8 strings from it in sequence. Every read first goes through
 * need, which checks the remaining byte count before the buffer moves. A short body therefore
 * raises UnpackException instead of a partly consumed value. The read and popBoolean names are
 * plain aliases of the pop methods.
 */
package com.yy.mobile.yyprotocol.core;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the fields that Packer writes, in the order they were written. Reading past the end
 * throws UnpackException.
 */
public class ProtocolInputStream {
    protected final ByteBuffer buffer;

    public ProtocolInputStream(byte[] bytes) {
        // A null array becomes an empty stream, so its first read throws UnpackException.
        this(bytes == null ? new byte[0] : bytes, 0, bytes == null ? 0 : bytes.length);
    }

    public ProtocolInputStream(byte[] bytes, int offset, int length) {
        // slice makes position 0 the given offset and the limit the given length. remaining() and
        // toString therefore see only that range. Little-endian means the bytes 01 00 00 00 read
        // as 1.
        buffer = ByteBuffer.wrap(bytes, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    public int remaining() {
        return buffer.remaining();
    }

    private ByteBuffer need(int size) {
        // The check comes before any read, so a failed read leaves the position where it was.
        if (buffer.remaining() < size) {
            throw new UnpackException(new BufferUnderflowException());
        }
        return buffer;
    }

    public Uint8 popUint8() {
        return new Uint8(need(1).get());
    }

    public Uint16 popUint16() {
        return new Uint16(need(2).getShort());
    }

    public Uint32 popUint32() {
        // The raw bits are stored; Uint32 reads them as unsigned.
        return new Uint32(need(4).getInt());
    }

    /** A number written with pushUint32. */
    public Uint32 popNumber() {
        return popUint32();
    }

    public Uint64 popUint64() {
        return new Uint64(need(8).getLong());
    }

    public Int64 popInt64() {
        return new Int64(need(8).getLong());
    }

    public int popInt() {
        return need(4).getInt();
    }

    public long popLong() {
        return need(8).getLong();
    }

    public boolean popBool() {
        return need(1).get() != 0;
    }

    /** A Uint16 length, then that many bytes. */
    public byte[] popBytes() {
        // The mask turns the signed short into 0..65535, so a prefix of FF FF means 65535 bytes,
        // not -1.
        return take(need(2).getShort() & 0xFFFF);
    }

    /** A Uint32 length, then that many bytes. */
    public byte[] popBytes32() {
        // This length is not masked, so prefixes of 0x80000000 and above come out negative and
        // take rejects them.
        return take(need(4).getInt());
    }

    private byte[] take(int length) {
        if (length < 0) {
            throw new UnpackException("negative length " + length);
        }
        // The whole payload is checked before the array is allocated, so a declared length longer
        // than the data fails without allocating.
        ByteBuffer source = need(length);
        byte[] out = new byte[length];
        source.get(out);
        return out;
    }

    public String popString() {
        return new String(popBytes(), Packer.UTF8);
    }

    public <T extends Marshallable> T popMarshallable(T value) {
        // Fills the given instance in place and returns that same object.
        value.unmarshall(this);
        return value;
    }

    public Uint8 readUint8() {
        return popUint8();
    }

    public Uint16 readUint16() {
        return popUint16();
    }

    public Uint32 readUint32() {
        return popUint32();
    }

    public Uint64 readUint64() {
        return popUint64();
    }

    public Int64 readInt64() {
        return popInt64();
    }

    public int readInt() {
        return popInt();
    }

    public long readLong() {
        return popLong();
    }

    public boolean popBoolean() {
        return popBool();
    }

    public boolean readBool() {
        return popBool();
    }

    public String readString() {
        return popString();
    }

    /** Skips the Uint16 result code that follows the length and uri of a packet header. */
    public void skipField() {
        need(2).getShort();
    }

    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder();
        // Absolute get(i) dumps the whole range, read or not, without moving the position; bytes
        // 01 AB print as "01ab".
        for (int i = 0; i < buffer.limit(); i++) {
            hex.append(String.format("%02x", buffer.get(i)));
        }
        return hex.toString();
    }
}
