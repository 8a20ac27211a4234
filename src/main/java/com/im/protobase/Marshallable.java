/*
 * Keeps one little-endian buffer per packet: pushes append at its position and grow it when full,
 * and pops read from that same position. Elements of collections, maps and nested packets are
 * dispatched by class, and an unsupported class throws IllegalArgumentException. Reading builds
 * collections and nested packets through no-argument constructors, and a nested packet advances
 * the enclosing buffer.
 */
package com.im.protobase;

import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Little-endian wire codec of the IM protocol. Subclasses push their fields in wire order and
 * marshall() returns the bytes pushed so far; unmarshall() points the packet at a payload and the
 * pops read it in the same order. Nested packets share the enclosing buffer.
 * Strings and byte blocks carry a 16-bit length (the *32 forms a 32-bit one), collections and maps
 * a 32-bit count.
 */
public class Marshallable {

    /** Length prefix of a map key or value read by popMapWithLenTypes. */
    public enum ELenType { E_NONE, E_SHORT, E_INT }

    /**
     * Position counts the bytes pushed; ensure() may swap in a larger buffer, so a reference held
     * across pushes can miss later bytes.
     */
    protected ByteBuffer mBuffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

    public byte[] marshall() {
        // Copies without moving the position, so a later call returns these bytes plus any pushed
        // since.
        return written();
    }

    /**
     * Writes this packet into the given buffer: what was pushed so far goes in first, and later
     * pushes follow it there.
     */
    public void marshall(ByteBuffer data) {
        byte[] pushed = written();
        // order() changes the caller's own buffer, and writing starts at its current position.
        mBuffer = data.order(ByteOrder.LITTLE_ENDIAN);
        ensure(pushed.length);
        mBuffer.put(pushed);
    }

    public void unmarshall(byte[] data) {
        // wrap starts at position 0, so the first pop reads the first byte.
        mBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void unmarshall(ByteBuffer data) {
        // Shares the caller's position: pops here move it on, which lets a nested packet read its
        // part in place.
        mBuffer = data.order(ByteOrder.LITTLE_ENDIAN);
    }

    final byte[] written() {
        byte[] out = new byte[mBuffer.position()];
        // The duplicate's flip leaves mBuffer's position alone; after pushInt then pushShort,
        // position 6 yields 6 bytes.
        ByteBuffer dup = mBuffer.duplicate();
        dup.flip();
        dup.get(out);
        return out;
    }

    private void ensure(int more) {
        if (mBuffer.remaining() < more) {
            // Grows to the larger of double and what is needed: capacity 256 at position 200
            // needing 600 more gives max(512, 800) = 800.
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(mBuffer.capacity() * 2, mBuffer.position() + more))
                    .order(ByteOrder.LITTLE_ENDIAN);
            // The copy leaves the new position where the old one stood, so pushes continue after
            // it.
            mBuffer.flip();
            bigger.put(mBuffer);
            mBuffer = bigger;
        }
    }

    public void pushBool(boolean value) {
        pushByte((byte) (value ? 1 : 0));
    }

    public void pushByte(byte value) {
        ensure(1);
        mBuffer.put(value);
    }

    public void pushShort(short value) {
        ensure(2);
        mBuffer.putShort(value);
    }

    public void pushInt(int value) {
        ensure(4);
        mBuffer.putInt(value);
    }

    public void pushInt64(long value) {
        ensure(8);
        mBuffer.putLong(value);
    }

    public void pushDouble(double value) {
        ensure(8);
        mBuffer.putDouble(value);
    }

    public void pushBytes(byte[] data) {
        // Null goes out as length 0 and reads back as an empty array.
        if (data == null) {
            data = new byte[0];
        }
        // The length is cut to 16 bits and popBytes reads it unsigned, so blocks up to 65535 bytes
        // round-trip.
        pushShort((short) data.length);
        ensure(data.length);
        mBuffer.put(data);
    }

    private void pushBytes32(byte[] data) {
        pushInt(data.length);
        ensure(data.length);
        mBuffer.put(data);
    }

    public void pushString16(String text) {
        // Null text reads back as an empty string.
        pushBytes(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    public void pushString32(String text) {
        pushString32(text, "utf-8");
    }

    public void pushString32(String text, String charset) {
        pushBytes32(text == null ? new byte[0] : text.getBytes(Charset.forName(charset)));
    }

    public void pushMarshallable(Marshallable item) {
        pushElement(item, item.getClass());
    }

    /** Writes the count, then each element as its class says (a nested packet marshals itself). */
    public void pushCollection(Collection<?> items, Class<?> elementClass) {
        // Null is written as count 0 and reads back empty.
        if (items == null) {
            pushInt(0);
            return;
        }
        pushInt(items.size());
        for (Object item : items) {
            pushElement(item, elementClass);
        }
    }

    /** Writes the count, then each key as its own type and each value as valueClass. */
    public void pushMap(Map<?, ?> map, Class<?> valueClass) {
        if (map == null) {
            pushInt(0);
            return;
        }
        pushInt(map.size());
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Keys go by their own runtime class, but the reader takes one key class; popMap's
            // TreeMap sorts them whatever the write order.
            pushElement(e.getKey(), e.getKey().getClass());
            pushElement(e.getValue(), valueClass);
        }
    }

    private void pushElement(Object value, Class<?> type) {
        if (type == Integer.class) {
            pushInt((Integer) value);
        } else if (type == Long.class) {
            pushInt64((Long) value);
        } else if (type == Short.class) {
            pushShort((Short) value);
        } else if (type == Byte.class) {
            pushByte((Byte) value);
        } else if (type == Boolean.class) {
            pushBool((Boolean) value);
        } else if (type == String.class) {
            pushString16((String) value);
        } else if (type == byte[].class) {
            pushBytes((byte[]) value);
        } else if (Marshallable.class.isAssignableFrom(type)) {
            // No length prefix, so the reader must know the nested layout to stop at its end.
            byte[] body = nestedBytes((Marshallable) value);
            ensure(body.length);
            mBuffer.put(body);
        } else {
            throw new IllegalArgumentException("cannot marshall " + type);
        }
    }

    /** A nested packet writes through marshall(ByteBuffer) when it overrides it. */
    private static byte[] nestedBytes(Marshallable item) {
        boolean bufferForm;
        try {
            // A declaring class other than Marshallable means a subclass overrides
            // marshall(ByteBuffer).
            bufferForm = item.getClass().getMethod("marshall", ByteBuffer.class).getDeclaringClass() != Marshallable.class;
        } catch (NoSuchMethodException e) {
            bufferForm = false;
        }
        if (!bufferForm) {
            // The no-argument marshall may be overridden too, as ProfileUpdate does.
            return item.marshall();
        }
        // The override writes into a scratch buffer that becomes the item's own; after copying
        // out, the item gets an empty buffer, so nesting clears what it had pushed.
        item.marshall(ByteBuffer.allocate(256));
        byte[] body = item.written();
        item.mBuffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        return body;
    }

    public boolean popBool() {
        // Any nonzero byte reads as true.
        return popByte() != 0;
    }

    public byte popByte() {
        // Pops throw BufferUnderflowException when fewer bytes remain than the type needs.
        return mBuffer.get();
    }

    public short popShort() {
        return mBuffer.getShort();
    }

    public int popInt() {
        return mBuffer.getInt();
    }

    public long popInt64() {
        return mBuffer.getLong();
    }

    public double popDouble() {
        return mBuffer.getDouble();
    }

    public byte[] popBytes() {
        // Masked to unsigned: a stored short of -1 gives 65535.
        byte[] out = new byte[popShort() & 0xFFFF];
        mBuffer.get(out);
        return out;
    }

    private byte[] popBytes32() {
        // Signed here; a negative length throws NegativeArraySizeException.
        byte[] out = new byte[popInt()];
        mBuffer.get(out);
        return out;
    }

    public String popString16() {
        return new String(popBytes(), StandardCharsets.UTF_8);
    }

    public String popString16(String charset) {
        return new String(popBytes(), Charset.forName(charset));
    }

    public String popString16UTF8() {
        return popString16();
    }

    public String popString32(String charset) {
        return new String(popBytes32(), Charset.forName(charset));
    }

    @SuppressWarnings("unchecked")
    public <T extends Marshallable> T popMarshallable(Class<T> type) {
        return (T) popElement(type);
    }

    /** Reads a count and that many elements into a new collection of the given type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Collection> T popCollection(Class<T> collectionClass, Class<?> elementClass) {
        Collection out;
        if (collectionClass.isInterface() || Modifier.isAbstract(collectionClass.getModifiers())) {
            // Set interfaces or abstract types get a HashSet and any other gets an ArrayList, so
            // List.class yields an ArrayList.
            out = Set.class.isAssignableFrom(collectionClass) ? new HashSet() : new ArrayList();
        } else {
            out = (Collection) newInstance(collectionClass);
        }
        // A count of 0 or less gives an empty collection.
        int count = popInt();
        for (int i = 0; i < count; i++) {
            out.add(popElement(elementClass));
        }
        return (T) out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map popMap(Class<?> keyClass, Class<?> valueClass) {
        // Keys must be mutually comparable; a repeated key keeps the value read last.
        Map out = new TreeMap();
        int count = popInt();
        for (int i = 0; i < count; i++) {
            // Popping the key first keeps the write order of pushMap.
            Object key = popElement(keyClass);
            out.put(key, popElement(valueClass));
        }
        return out;
    }

    /** Like popMap, but strings carry the given length prefix and charset. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map popMapWithLenTypes(Class<?> keyClass, ELenType keyLen, String keyCharset,
                                  Class<?> valueClass, ELenType valueLen, String valueCharset) {
        Map out = new TreeMap();
        int count = popInt();
        for (int i = 0; i < count; i++) {
            Object key = popElement(keyClass, keyLen, keyCharset);
            out.put(key, popElement(valueClass, valueLen, valueCharset));
        }
        return out;
    }

    private Object popElement(Class<?> type, ELenType len, String charset) {
        // Only String elements use the prefix and charset; E_NONE falls back to a 16-bit UTF-8
        // read.
        if (type == String.class && len == ELenType.E_INT) {
            return popString32(charset);
        }
        if (type == String.class && len == ELenType.E_SHORT) {
            return popString16(charset);
        }
        return popElement(type);
    }

    private Object popElement(Class<?> type) {
        if (type == Integer.class) {
            return popInt();
        } else if (type == Long.class) {
            return popInt64();
        } else if (type == Short.class) {
            return popShort();
        } else if (type == Byte.class) {
            return popByte();
        } else if (type == Boolean.class) {
            return popBool();
        } else if (type == String.class) {
            return popString16();
        } else if (type == byte[].class) {
            return popBytes();
        } else if (Marshallable.class.isAssignableFrom(type)) {
            // The new packet's unmarshall(ByteBuffer) reads from this buffer and advances its
            // position.
            Marshallable item = (Marshallable) newInstance(type);
            item.unmarshall(mBuffer);
            return item;
        }
        throw new IllegalArgumentException("cannot unmarshall " + type);
    }

    private static Object newInstance(Class<?> type) {
        try {
            // Any reflective failure, such as a missing or unreachable no-argument constructor,
            // becomes IllegalStateException naming the type.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no default constructor: " + type, e);
        }
    }
}
