/*
 * Property record for one online user, with int values in intProps and byte values in byteProps,
 * read by KEY_ and ATTR_EXT_ keys. Missing keys fall back to KEY_NONE or EMPTY_VALUE's bytes, and
 * the id getters widen the stored int to an unsigned long. Neither container is created here, so
 * both must be assigned before any getter is called.
 */
package com.garvato.core.basechannel;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dodola.rocoo.Hack;

/**
 * 在线成员信息
 */
public class OnlineUserInfo {
    public static final String EMPTY_VALUE = "";

    public static final int KEY_UID = 1;
    public static final int KEY_NICK = 2;
    public static final int KEY_ROLE = 3;
    public static final int KEY_TOP_SID = 4;
    public static final int KEY_SUB_SID = 5;
    public static final int ATTR_EXT_0 = 100;
    public static final int ATTR_EXT_1 = 101;
    public static final int ATTR_EXT_2 = 102;
    public static final int ATTR_EXT_3 = 103;
    public static final int ATTR_EXT_4 = 104;
    public static final int ATTR_EXT_5 = 105;
    public static final int ATTR_EXT_6 = 106;
    public static final int ATTR_EXT_7 = 107;
    public static final int KEY_NONE = -1;

    public SparseIntArray intProps;
    public SparseArray<byte[]> byteProps;

    public OnlineUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Masks to the low 32 bits, so a negative int becomes its unsigned value: -1 becomes
     * 4294967295, while 5 stays 5.
     */
    private static long toUnsignedLong(int value) {
        return value & 0xffffffffL;
    }

    public int getIntProp(int key) {
        // KEY_NONE (-1) marks an absent key, which getUid, getTopSid and getSubSid turn into
        // 4294967295 rather than -1.
        return intProps.get(key, KEY_NONE);
    }

    public byte[] getBytesProp(int key) {
        // An absent key gives EMPTY_VALUE's bytes rather than null.
        return byteProps.get(key, EMPTY_VALUE.getBytes());
    }

    public long getUid() {
        return toUnsignedLong(getIntProp(KEY_UID));
    }

    public long getTopSid() {
        return toUnsignedLong(getIntProp(KEY_TOP_SID));
    }

    public long getSubSid() {
        return toUnsignedLong(getIntProp(KEY_SUB_SID));
    }
}
