package com.yy.pushsvc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the push protocol's messages. A message packs as a little-endian frame: its total
 * length (int32), its type (int32), then the body that the subclass pushes after marshallInit.
 * unmarshall skips that header and the subclass pops the body in the same order. Byte arrays and
 * strings carry an unsigned 16-bit length; collections and maps an int32 count.
 */
public class Marshallable {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int HEADER_SIZE = 8;

    private int type = 0;
    protected ByteBuffer buffer = null;

    public boolean hasRemainingBuffer() {
        return buffer != null && buffer.hasRemaining();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Starts a new frame with room for the header. */
    public void marshallInit() {
        buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(HEADER_SIZE);
    }

    /** Closes the frame: writes length and type, and returns its bytes. */
    public byte[] marshall() {
        if (buffer == null) {
            marshallInit();
        }
        int len = buffer.position();
        buffer.putInt(0, len);
        buffer.putInt(4, type);
        byte[] out = new byte[len];
        System.arraycopy(buffer.array(), 0, out, 0, len);
        return out;
    }

    /** Writes this message's body, without a header, into bb (for messages nested in another). */
    public void marshall(ByteBuffer bb) {
        buffer = bb;
    }

    public void unmarshall(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length >= HEADER_SIZE) {
            buffer.getInt();
            type = buffer.getInt();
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

    public void pushBool(boolean v) {
        pushByte((byte) (v ? 1 : 0));
    }

    public void pushByte(byte v) {
        ensure(1);
        buffer.put(v);
    }

    public void pushInt(int v) {
        ensure(4);
        buffer.putInt(v);
    }

    public void pushInt64(long v) {
        ensure(8);
        buffer.putLong(v);
    }

    /** A null array is pushed as an empty one. */
    public void pushBytes(byte[] b) {
        int len = b == null ? 0 : b.length;
        ensure(2 + len);
        buffer.putShort((short) len);
        if (len > 0) {
            buffer.put(b);
        }
    }

    public void pushString16(String s) {
        pushBytes(s == null ? null : s.getBytes(UTF8));
    }

    public void pushCollection(Collection<?> c, Class<?> elemClass) {
        pushInt(c == null ? 0 : c.size());
        if (c != null) {
            for (Object e : c) {
                pushElement(e, elemClass);
            }
        }
    }

    /** Keys are pushed by their own type (Integer, Long or String), values as valueClass. */
    public void pushMap(Map<?, ?> m, Class<?> valueClass) {
        pushInt(m == null ? 0 : m.size());
        if (m != null) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                pushElement(e.getKey(), e.getKey().getClass());
                pushElement(e.getValue(), valueClass);
            }
        }
    }

    private void pushElement(Object e, Class<?> cls) {
        if (cls == Integer.class) {
            pushInt((Integer) e);
        } else if (cls == Long.class) {
            pushInt64((Long) e);
        } else if (cls == String.class) {
            pushString16((String) e);
        } else if (cls == byte[].class) {
            pushBytes((byte[]) e);
        } else if (cls == Boolean.class) {
            pushBool((Boolean) e);
        } else if (Marshallable.class.isAssignableFrom(cls)) {
            Marshallable m = (Marshallable) e;
            m.marshall(ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN));
            ByteBuffer body = m.buffer;
            body.flip();
            ensure(body.remaining());
            buffer.put(body);
        } else {
            throw new IllegalArgumentException("cannot pack " + cls);
        }
    }

    public boolean popBool() {
        return buffer.get() != 0;
    }

    public byte popByte() {
        return buffer.get();
    }

    public int popInt() {
        return buffer.getInt();
    }

    public long popInt64() {
        return buffer.getLong();
    }

    public byte[] popBytes() {
        int len = buffer.getShort() & 0xffff;
        byte[] b = new byte[len];
        buffer.get(b);
        return b;
    }

    public String popString16UTF8() {
        return new String(popBytes(), UTF8);
    }

    public <K, V> Map<K, V> popMap(Class<K> keyClass, Class<V> valueClass) {
        int n = popInt();
        Map<K, V> m = new HashMap<K, V>();
        for (int i = 0; i < n; i++) {
            K k = keyClass.cast(popElement(keyClass));
            m.put(k, valueClass.cast(popElement(valueClass)));
        }
        return m;
    }

    public <T> List<T> popCollection(Class<T> elemClass) {
        int n = popInt();
        List<T> l = new ArrayList<T>();
        for (int i = 0; i < n; i++) {
            l.add(elemClass.cast(popElement(elemClass)));
        }
        return l;
    }

    private Object popElement(Class<?> cls) {
        if (cls == Integer.class) return popInt();
        if (cls == Long.class) return popInt64();
        if (cls == String.class) return popString16UTF8();
        if (cls == byte[].class) return popBytes();
        if (cls == Boolean.class) return popBool();
        throw new IllegalArgumentException("cannot unpack " + cls);
    }
}
