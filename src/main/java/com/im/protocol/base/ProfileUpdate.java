/*
 * Packs a profile update in this order: uid, group id and sequence as 32-bit ints, a one-byte
 * type, a 64-bit timestamp, a title with a 16-bit length, and then the extras map with 32-bit
 * keys. Two pairs of methods share this layout and differ only in how the extras values travel.
 * marshall writes them as strings and unmarshall reads strings, while marshallBytes writes raw
 * bytes and unmarshallWithBytes reads raw bytes. A packet must be read by the method that matches
 * the one that wrote it.
 */
package com.im.protocol.base;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.ProtoPacket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * 更新profile 数据包
 */
public class ProfileUpdate extends ProtoPacket {
    public long mUid = 0;
    public long groupId = 0;
    public long sequence = 0;
    public int mType = 0;
    public long timestamp = 0;
    public String mTitle = "";
    /**
     * Kept sorted by key; both readers replace this map with a new one, so any entries set before
     * reading are dropped.
     */
    public Map<Long, String> extras = new TreeMap<>();

    public ProfileUpdate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        // Rewinds the buffer so the fields are pushed from its start.
        mBuffer.position(0);

        pushInt(UnsignedBitUtils.toUint32(mUid));
        pushInt(UnsignedBitUtils.toUint32(groupId));
        pushInt(UnsignedBitUtils.toUint32(sequence));
        pushByte((byte) mType);
        pushInt64(timestamp);
        pushString16(mTitle);

        // The keys become ints here, so the map is pushed in order of the converted int key, not
        // the original long.
        Map<Integer, String> uintExtras = new TreeMap<>();

        for (Map.Entry<Long, String> e : extras.entrySet()) {
            uintExtras.put(UnsignedBitUtils.toUint32(e.getKey()), e.getValue());
        }

        pushMap(uintExtras, String.class);

        // Calls the base class method so the bytes are taken without running this class's
        // marshallBytes, which would push every field a second time.
        return super.marshallBytes();
    }

    public void unmarshallWithBytes(ByteBuffer bb) {
        super.unmarshall(bb);

        mUid = UnsignedBitUtils.toUnsignedLong(popInt());
        groupId = UnsignedBitUtils.toUnsignedLong(popInt());
        sequence = UnsignedBitUtils.toUnsignedLong(popInt());
        // popByte sign-extends, so the byte is masked to read a type of 200 sent as the byte
        // cast in marshall back as 200.
        mType = popByte() & 0xFF;
        timestamp = popInt64();
        mTitle = popString16("utf-8");

        Map<Integer, byte[]> uintExtras = popMap(Integer.class, byte[].class);

        extras = new TreeMap<>();

        for (Map.Entry e : uintExtras.entrySet()) {
            extras.put(UnsignedBitUtils.toUnsignedLong((Integer) e.getKey()), new String((byte[]) e.getValue()));
        }
    }

    @Override
    public byte[] marshallBytes() {
        mBuffer.position(0);

        pushInt(UnsignedBitUtils.toUint32(mUid));
        pushInt(UnsignedBitUtils.toUint32(groupId));
        pushInt(UnsignedBitUtils.toUint32(sequence));
        pushByte((byte) mType);
        pushInt64(timestamp);
        pushString16(mTitle);

        Map<Integer, byte[]> uintExtras = new TreeMap<>();

        for (Map.Entry<Long, String> e : extras.entrySet()) {
            // getBytes here and new String in unmarshallWithBytes both use the platform default
            // charset, while the title is read as utf-8.
            uintExtras.put(UnsignedBitUtils.toUint32(e.getKey()), e.getValue().getBytes());
        }

        pushMap(uintExtras, byte[].class);

        return super.marshallBytes();
    }

    @Override
    public void unmarshall(ByteBuffer bb) {
        super.unmarshall(bb);

        mUid = UnsignedBitUtils.toUnsignedLong(popInt());
        groupId = UnsignedBitUtils.toUnsignedLong(popInt());
        sequence = UnsignedBitUtils.toUnsignedLong(popInt());
        mType = popByte() & 0xFF;
        timestamp = popInt64();
        mTitle = popString16("utf-8");

        Map<Integer, String> uintExtras = popMap(Integer.class, String.class);

        extras = new TreeMap<>();

        for (Map.Entry e : uintExtras.entrySet()) {
            extras.put(UnsignedBitUtils.toUnsignedLong((Integer) e.getKey()), (String) e.getValue());
        }
    }
}
