package com.bratevik.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * Field cursor of the signal SDK's messages, little-endian like the SDK's own buffers. A request
 * pushes its fields in wire order and marshall() returns them; an event's unmarshall wraps the
 * bytes and each pop reads the next field. An int is 4 bytes, an int64 8, a short 2, a byte or
 * bool 1; bytes and strings carry a 2-byte length (the *32 forms a 4-byte one), arrays a 4-byte
 * count.
 */
public class Marshallable {
    static final Charset UTF8 = Charset.forName("UTF-8");

    /** The fields being read. */
    protected ByteBuffer buffer = ByteBuffer.allocate(0).order(ByteOrder.LITTLE_ENDIAN);
    /** The fields pushed since the last marshall(). */
    private ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    private ByteBuffer room(int size) {
        if (out.remaining() < size) {
            ByteBuffer grown = ByteBuffer.allocate(Math.max(out.capacity() * 2, out.position() + size))
                    .order(ByteOrder.LITTLE_ENDIAN);
            out.flip();
            grown.put(out);
            out = grown;
        }
        return out;
    }

    /**
     * The bytes pushed since the last call; the next push starts a new message, so marshalling
     * the same object again gives the same bytes.
     */
    public byte[] marshall() {
        byte[] bytes = new byte[out.position()];
        System.arraycopy(out.array(), 0, bytes, 0, bytes.length);
        out.clear();
        return bytes;
    }

    public void unmarshall(byte[] data) {
        buffer = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Reads from the caller's buffer, so a list of items shares one cursor. */
    public void unmarshall(ByteBuffer data) {
        buffer = data;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Appends the fields pushed on this object to the pack. */
    public void pushMarshallable(Pack pack) {
        pack.append(marshall());
    }

    /** Further pops read from the pack's cursor. */
    public void popMarshallable(Pack pack) {
        unmarshall(pack.buffer());
    }

    public void pushByte(byte value) {
        room(1).put(value);
    }

    public void pushBool(boolean value) {
        room(1).put((byte) (value ? 1 : 0));
    }

    public void pushBool(Boolean value) {
        pushBool(value != null && value);
    }

    public void pushShort(short value) {
        room(2).putShort(value);
    }

    public void pushInt(int value) {
        room(4).putInt(value);
    }

    /** The low 32 bits, as the SDK's uint32 fields carry sids and uids. */
    public void pushInt(long value) {
        room(4).putInt((int) value);
    }

    public void pushInt64(long value) {
        room(8).putLong(value);
    }

    public void pushBytes(byte[] value) {
        if (value == null) {
            value = new byte[0];
        }
        room(2 + value.length).putShort((short) value.length);
        out.put(value);
    }

    public void pushBytes32(byte[] value) {
        if (value == null) {
            value = new byte[0];
        }
        room(4 + value.length).putInt(value.length);
        out.put(value);
    }

    /** Encoded with the platform charset, as popString16 reads it. */
    public void pushString16(String value) {
        pushBytes(value == null ? null : value.getBytes());
    }

    public void pushIntArray(int[] values) {
        int count = values == null ? 0 : values.length;
        pushInt(count);
        for (int i = 0; i < count; i++) {
            pushInt(values[i]);
        }
    }

    public void pushIntArray(long[] values) {
        int count = values == null ? 0 : values.length;
        pushInt(count);
        for (int i = 0; i < count; i++) {
            pushInt(values[i]);
        }
    }

    public void pushShortArray(short[] values) {
        int count = values == null ? 0 : values.length;
        pushInt(count);
        for (int i = 0; i < count; i++) {
            pushShort(values[i]);
        }
    }

    public void pushInt64Array(long[] values) {
        int count = values == null ? 0 : values.length;
        pushInt(count);
        for (int i = 0; i < count; i++) {
            pushInt64(values[i]);
        }
    }

    public byte popByte() {
        return buffer.get();
    }

    public boolean popBool() {
        return buffer.get() != 0;
    }

    public short popShort() {
        return buffer.getShort();
    }

    public int popInt() {
        return buffer.getInt();
    }

    /** An unsigned 32-bit field. */
    public long popInt2Long() {
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long popInt64() {
        return buffer.getLong();
    }

    public byte[] popBytes() {
        byte[] out = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(out);
        return out;
    }

    public byte[] popBytes32() {
        byte[] out = new byte[buffer.getInt()];
        buffer.get(out);
        return out;
    }

    public String popString16() {
        return new String(popBytes());
    }

    public String popString16UTF8() {
        return new String(popBytes(), UTF8);
    }

    public int[] popIntArray() {
        int[] out = new int[buffer.getInt()];
        for (int i = 0; i < out.length; i++) {
            out[i] = buffer.getInt();
        }
        return out;
    }

    public long[] popIntArray2Long() {
        long[] out = new long[buffer.getInt()];
        for (int i = 0; i < out.length; i++) {
            out[i] = popInt2Long();
        }
        return out;
    }

    public short[] popShortArray() {
        short[] out = new short[buffer.getInt()];
        for (int i = 0; i < out.length; i++) {
            out[i] = buffer.getShort();
        }
        return out;
    }

    /**
     * A 4-byte count, then each element read by a new instance of the element class from this
     * cursor.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Collection popCollection(Class<? extends Collection> collectionType, Class<? extends Marshallable> elementType) {
        try {
            Collection out = collectionType.getDeclaredConstructor().newInstance();
            int count = popInt();
            for (int i = 0; i < count; i++) {
                Marshallable element = elementType.getDeclaredConstructor().newInstance();
                element.unmarshall(buffer);
                out.add(element);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
