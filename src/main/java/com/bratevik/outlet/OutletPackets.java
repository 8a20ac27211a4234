/*
 * Builds the outgoing messages of one protocol family. Each packet class derives from
 * OutletPacket, directly or through ChannelInfoPacket or BlobPacket. It holds values given to its
 * constructor or assigned to public fields, reports a fixed message type, and in marshall pushes
 * its own fields through the ProtoPacket push helpers before calling up the chain.
 * OutletPacket.marshall then pushes the session id and the text and hands off to
 * ProtoPacket.marshall, so in push order every packet's body comes before sid and text. Many
 * classes share message type 28 and differ only in the subType integer each pushes first.
 */
package com.bratevik.outlet;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dodola.rocoo.Hack;
import com.bratevik.base.ProtoPacket;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the packet classes and the constant tables and has no state of its own. Its constructor
 * contains only the same dead branch found in most constructors here.
 */
public class OutletPackets {
    public OutletPackets() {
        // Boolean.FALSE unboxes to false, so this println never runs. The branch only keeps a
        // compile-time reference to Hack and has no effect on any packet's contents.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each value here equals the literal that some packet class in this file returns from
     * getMessageType. Those methods return their own literals and never read these constants, so
     * editing a constant here changes no packet's type. Being static final ints with constant
     * initializers, these values are inlined into the classes that use them, so those classes must
     * be recompiled after a change.
     */
    public static class PacketTypes {
        public static final int TYPE_1 = 1;
        public static final int TYPE_10 = 10;
        public static final int TYPE_11 = 11;
        public static final int TYPE_110 = 110;
        public static final int TYPE_111 = 111;
        public static final int TYPE_112 = 112;
        public static final int TYPE_113 = 113;
        public static final int TYPE_114 = 114;
        public static final int TYPE_115 = 115;
        public static final int TYPE_116 = 116;
        public static final int TYPE_117 = 117;
        public static final int TYPE_118 = 118;
        public static final int TYPE_119 = 119;
        public static final int TYPE_12 = 12;
        public static final int TYPE_120 = 120;
        public static final int TYPE_121 = 121;
        public static final int TYPE_122 = 122;
        public static final int TYPE_124 = 124;
        public static final int TYPE_125 = 125;
        public static final int TYPE_126 = 126;
        public static final int TYPE_127 = 127;
        public static final int TYPE_128 = 128;
        public static final int TYPE_129 = 129;
        public static final int TYPE_130 = 130;
        public static final int TYPE_131 = 131;
        public static final int TYPE_14 = 14;
        public static final int TYPE_15 = 15;
        public static final int TYPE_16 = 16;
        public static final int TYPE_17 = 17;
        public static final int TYPE_18 = 18;
        public static final int TYPE_19 = 19;
        public static final int TYPE_2 = 2;
        public static final int TYPE_28 = 28;
        public static final int TYPE_29 = 29;
        public static final int TYPE_3 = 3;
        public static final int TYPE_30 = 30;
        public static final int TYPE_31 = 31;
        public static final int TYPE_32 = 32;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;
        public static final int TYPE_104 = 104;

        public PacketTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Integer codes 0 through 13. As compile-time constants, like PacketTypes, they are copied
     * into the classes that use them at compile time.
     */
    public static class StateCodes {
        public static final int CODE_0 = 0;
        public static final int CODE_1 = 1;
        public static final int CODE_10 = 10;
        public static final int CODE_11 = 11;
        public static final int CODE_12 = 12;
        public static final int CODE_13 = 13;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;

        public StateCodes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Type 118. The body carries content bytes, two booleans, extra bytes, the timestamp, quality
     * and count, and the sid and text follow from the base class.
     */
    public static class QualityReportPacket extends OutletPacket {
        /**
         * getMessageType returns its own literal rather than reading this field, so the two must
         * be changed together to stay consistent. The same holds for the messageType field of
         * every class below.
         */
        private static final int messageType = 118;
        public byte[] content = null;
        public int count = 0;
        public byte[] extra = null;
        /**
         * flagA and flagB are not constructor parameters. They stay false unless the caller
         * assigns them before marshall.
         */
        public boolean flagA = false;
        public boolean flagB = false;
        /**
         * The setting is copied into this int when the object is created, not when it is
         * marshalled. A later change to OutletConstants.ImageSettings.quality therefore does not
         * reach a packet already built; assign this field directly to send a different value.
         */
        public int quality = OutletConstants.ImageSettings.quality;
        public long timestamp = 0;

        /**
         * j becomes the session id, bArr the content, j2 the timestamp, i the count and bArr2 the
         * extra bytes. Both arrays are kept by reference, so anything written into them before
         * marshall appears in the output.
         */
        public QualityReportPacket(long j, byte[] bArr, long j2, int i, byte[] bArr2) {
            this.content = bArr;
            this.timestamp = j2;
            this.count = i;
            this.extra = bArr2;
            setSid(j);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 118;
        }

        /**
         * The push order here is the layout a reader must parse: content, flagA, flagB, extra,
         * timestamp, quality, count, then the sid and text added by OutletPacket.marshall.
         */
        @Override
        public byte[] marshall() {
            pushBytes(this.content);
            pushBool(this.flagA);
            pushBool(this.flagB);
            pushBytes(this.extra);
            pushInt(this.timestamp);
            pushInt(this.quality);
            pushInt(this.count);
            return super.marshall();
        }
    }

    /**
     * Type 131. Its only body field is the top sid.
     */
    public static class TopSidPacket extends OutletPacket {
        private static final int messageType = 131;
        public long mTopSid = 0;

        /**
         * The same value becomes both the base sid and mTopSid. marshall therefore sends it twice:
         * once as the body and once more from OutletPacket.marshall.
         */
        public TopSidPacket(long topSid) {
            setSid(topSid);
            this.mTopSid = topSid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 131;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mTopSid);
            return super.marshall();
        }
    }

    /**
     * Reuses ChannelInfoPacket's fields and push sequence but reports type 128 and puts one extra
     * boolean in front.
     */
    public static class ChannelEnterPacket extends ChannelInfoPacket {
        private static final int messageType = 128;
        public boolean flag;

        public ChannelEnterPacket(long topSid, long uid, long subSid, int anchorType, int mobile, boolean stateParam) {
            super(topSid, uid, subSid, anchorType, mobile);
            this.flag = stateParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 128;
        }

        /**
         * flag is pushed before calling super, which is ChannelInfoPacket.marshall. The result is
         * flag, channelId, ownerId, param1, param2, sid, text; calling super first would move the
         * flag behind the text.
         */
        @Override
        public byte[] marshall() {
            pushBool(this.flag);
            return super.marshall();
        }
    }

    /**
     * Type 130. It carries an id array followed by a start and end bound.
     */
    public static class ArrayRangePacket extends OutletPacket {
        private static final int messageType = 130;
        public long[] ids = null;
        public long rangeEnd = 0;
        public long rangeStart = 0;

        public ArrayRangePacket(long sid, long[] array, long start, long end) {
            this.ids = array;
            this.rangeStart = start;
            this.rangeEnd = end;
            setSid(sid);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 130;
        }

        /**
         * The (int) casts select the int overload of pushInt and keep only the low 32 bits. For
         * example, rangeStart 4294967297L goes out as 1, and 2147483648L goes out as -2147483648.
         */
        @Override
        public byte[] marshall() {
            // The long[] is passed as stored, so its contents at marshall time are what gets sent,
            // not its contents at construction.
            pushIntArray(this.ids);
            pushInt((int) this.rangeStart);
            pushInt((int) this.rangeEnd);
            return super.marshall();
        }
    }

    /**
     * Type 129. The body is uid, start and end, each cast to int, followed by the boolean.
     */
    public static class UserRangePacket extends OutletPacket {
        private static final int messageType = 129;
        public boolean flag = false;
        public long mUid = 0;
        public long rangeEnd = 0;
        public long rangeStart = 0;

        /**
         * The constructor takes sid first, but marshall emits the uid first and the sid last
         * through the base class.
         */
        public UserRangePacket(long sid, long uid, long start, long end, boolean stateParam) {
            this.mUid = uid;
            this.rangeStart = start;
            this.rangeEnd = end;
            this.flag = stateParam;
            setSid(sid);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 129;
        }

        /**
         * The same low-32-bit truncation shown in ArrayRangePacket applies to the uid and to both
         * bounds.
         */
        @Override
        public byte[] marshall() {
            pushInt((int) this.mUid);
            pushInt((int) this.rangeStart);
            pushInt((int) this.rangeEnd);
            pushBool(this.flag);
            return super.marshall();
        }
    }

    /**
     * Type 127. The body is a single uid cast to int.
     */
    public static class UserPacket extends OutletPacket {
        private static final int messageType = 127;
        public long mUid = 0;

        public UserPacket(long sid, long uid) {
            this.mUid = uid;
            setSid(sid);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 127;
        }

        @Override
        public byte[] marshall() {
            pushInt((int) this.mUid);
            return super.marshall();
        }
    }

    /**
     * Pushes the same fields in the same order as UserDataPacket, under type 122 instead of 121.
     * This one casts the uid to int before pushInt, while UserDataPacket passes the long, so the
     * two can reach different pushInt overloads.
     */
    public static class UserBytesPacket extends OutletPacket {
        private static final int messageType = 122;
        public byte[] data = null;
        /**
         * The true default never reaches the wire through this constructor, because the
         * constructor always overwrites it with enabledParam.
         */
        public boolean enabled = true;
        public long mUid = 0;

        public UserBytesPacket(long sid, long uid, boolean enabledParam, byte[] rawData) {
            this.mUid = uid;
            this.enabled = enabledParam;
            this.data = rawData;
            setSid(sid);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 122;
        }

        @Override
        public byte[] marshall() {
            pushInt((int) this.mUid);
            pushBool(this.enabled);
            pushBytes(this.data);
            return super.marshall();
        }
    }

    /**
     * Type 121. The body is the uid as a long, the enabled flag, and the data bytes.
     */
    public static class UserDataPacket extends OutletPacket {
        private static final int messageType = 121;
        public byte[] data = null;
        public boolean enabled = true;
        public long mUid = 0;

        public UserDataPacket(long sid, long uid, boolean enabledParam, byte[] rawData) {
            this.mUid = uid;
            this.enabled = enabledParam;
            this.data = rawData;
            setSid(sid);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 121;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mUid);
            pushBool(this.enabled);
            pushBytes(this.data);
            return super.marshall();
        }
    }

    /**
     * Type 126. The body is a sub-channel id and a mode.
     */
    public static class SubChannelModePacket extends OutletPacket {
        private static final int messageType = 126;
        /**
         * The MODE values are static but not final. Any assignment to them changes them for all
         * code, and they are not inlined the way the final constants above are.
         */
        public static int MODE_1 = 1;
        public static int MODE_2 = 2;
        public static int MODE_3 = 3;
        public int mode;
        public long mSubSid = 0;

        public SubChannelModePacket(long sid, long subSid, int modeParam) {
            this.mSubSid = subSid;
            this.mode = modeParam;
            setSid(sid);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 126;
        }

        /**
         * The sid comes from setSid in the constructor. The body is mSubSid followed by mode.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            pushInt(this.mode);
            return super.marshall();
        }
    }

    /**
     * Type 120. The constructor's parameter names do not match the fields they fill: uid is stored
     * as channelId, subSid as ownerId, mobile as param1 and anchorType as param2.
     */
    public static class ChannelInfoPacket extends OutletPacket {
        private static final int messageType = 120;
        public long channelId = 0;
        public long ownerId = 0;
        public int param1 = 0;
        public int param2 = 0;

        public ChannelInfoPacket(long topSid, long uid, long subSid, int anchorType, int mobile) {
            setSid(topSid);
            this.channelId = uid;
            this.ownerId = subSid;
            this.param1 = mobile;
            this.param2 = anchorType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 120;
        }

        /**
         * Following the mapping in the constructor, the body carries uid, subSid, mobile and then
         * anchorType. mobile goes out before anchorType even though the constructor takes them in
         * the opposite order.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.channelId);
            pushInt(this.ownerId);
            pushInt(this.param1);
            pushInt(this.param2);
            return super.marshall();
        }
    }

    /**
     * Type 119. Its body is one value, which makes it the same shape as SingleLongPacket and
     * ValueSetPacket under a different type.
     */
    public static class SingleValuePacket extends OutletPacket {
        private static final int messageType = 119;
        public long value = 0;

        public SingleValuePacket(long sid, long valueParam) {
            setSid(sid);
            this.value = valueParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 119;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.value);
            return super.marshall();
        }
    }

    /**
     * Type 117. The constructor never sets a sid, so mSid stays at its default 0 unless setSid is
     * called. The fields are package-private.
     */
    public static class DataChunkPacket extends OutletPacket {
        private static final int messageType = 117;
        byte[] mData = null;
        int index = 0;
        long offset = 0;
        int total = 0;

        public DataChunkPacket(int idx, int totalCount, long offsetParam, byte[] data) {
            this.index = idx;
            this.total = totalCount;
            this.offset = offsetParam;
            this.mData = data;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 117;
        }

        /**
         * Only the offset goes through pushInt64. index and total use the int overload of pushInt.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.index);
            pushInt(this.total);
            pushInt64(this.offset);
            pushBytes(this.mData);
            return super.marshall();
        }
    }

    /**
     * Type 30. The body is a count followed by each uid.
     */
    public static class UidListPacket extends OutletPacket {
        public static final int messageType = 30;
        public ArrayList<Long> uids = new ArrayList<>();

        /**
         * Copies the caller's elements into this packet's own list, so later changes to uidList do
         * not reach the packet. A null uidList throws NullPointerException at iterator(). A null
         * element is stored as-is and only fails later, in marshall, at longValue().
         */
        public UidListPacket(long sid, ArrayList<Long> uidList) {
            this.mSid = sid;
            Iterator<Long> it = uidList.iterator();
            while (it.hasNext()) {
                this.uids.add(it.next());
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 30;
        }

        /**
         * uids is public and can be set to null. In that case a count of 0 is pushed with no
         * elements, which is the same output as an empty list. For example, uids [5, 7] pushes 2,
         * 5, 7, then the sid and text.
         */
        @Override
        public byte[] marshall() {
            if (this.uids == null) {
                pushInt(0);
            } else {
                pushInt(this.uids.size());
                Iterator<Long> it = this.uids.iterator();
                while (it.hasNext()) {
                    pushInt(it.next().longValue());
                }
            }
            return super.marshall();
        }
    }

    /**
     * Type 29. The body is a boolean followed by an int level.
     */
    public static class FlagPacket extends OutletPacket {
        public static final int messageType = 29;
        private boolean flag = false;
        private int level = 0;

        public FlagPacket(long sid, boolean stateParam, int levelParam) {
            this.mSid = sid;
            this.flag = stateParam;
            this.level = levelParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 29;
        }

        @Override
        public byte[] marshall() {
            pushBool(this.flag);
            pushInt(this.level);
            return super.marshall();
        }
    }

    /**
     * Type 125. The body is only the sub-channel id.
     */
    public static class SubSidPacket extends OutletPacket {
        public static final int messageType = 125;
        private long mSubSid = 0;

        public SubSidPacket(long sid, long subSid) {
            this.mSid = sid;
            this.mSubSid = subSid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 125;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            return super.marshall();
        }
    }

    /**
     * Pushes subSid, flag, extra and data, exactly like SubSidBlobPacket. The only difference is
     * type 124 versus 116.
     */
    public static class SubSidDataPacket extends OutletPacket {
        public static final int messageType = 124;
        private byte[] data = null;
        private boolean flag = false;
        private long mSubSid = 0;
        private long extra = 0;

        public SubSidDataPacket(long sid, long subSid, boolean stateParam, long extraParam, byte[] rawData) {
            this.mSid = sid;
            this.mSubSid = subSid;
            this.flag = stateParam;
            this.extra = extraParam;
            this.data = rawData;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 124;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            pushBool(this.flag);
            pushInt(this.extra);
            pushBytes(this.data);
            return super.marshall();
        }
    }

    /**
     * Type 116. It has the same fields and push sequence as SubSidDataPacket.
     */
    public static class SubSidBlobPacket extends OutletPacket {
        public static final int messageType = 116;
        private byte[] data = null;
        private boolean flag = false;
        private long mSubSid = 0;
        private long extra = 0;

        public SubSidBlobPacket(long sid, long subSid, boolean stateParam, long extraParam, byte[] blob) {
            this.mSid = sid;
            this.mSubSid = subSid;
            this.flag = stateParam;
            this.extra = extraParam;
            this.data = blob;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 116;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            pushBool(this.flag);
            pushInt(this.extra);
            pushBytes(this.data);
            return super.marshall();
        }
    }

    /**
     * Sends BlobPacket's fields in BlobPacket's layout under type 115. marshall only delegates, so
     * any change to BlobPacket.marshall applies to both types.
     */
    public static class ExtendedBlobPacket extends BlobPacket {
        public static final int messageType = 115;

        public ExtendedBlobPacket(long sid, long subSid, long extra, int value, byte[] blob) {
            super(sid, subSid, extra, value, blob);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 115;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Type 114. The body is subSid, extra, size and the data bytes.
     */
    public static class BlobPacket extends OutletPacket {
        public static final int messageType = 114;
        private byte[] data = null;
        private long mSubSid = 0;
        private long extra = 0;
        private int size = 0;

        public BlobPacket(long sid, long subSid, long extraParam, int value, byte[] blob) {
            this.mSid = sid;
            this.mSubSid = subSid;
            this.extra = extraParam;
            // size is stored exactly as passed and never checked against data.length. Passing
            // value 10 with a 4-byte blob sends 10.
            this.size = value;
            this.data = blob;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 114;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            pushInt(this.extra);
            pushInt(this.size);
            pushBytes(this.data);
            return super.marshall();
        }
    }

    /**
     * Type 113. The body is a sub-channel id followed by a table of short keys, each mapped to
     * bytes.
     */
    public static class SparseBlobPacket extends OutletPacket {
        public static final int messageType = 113;
        private SparseArray<byte[]> entries = new SparseArray<>();
        private long mSubSid = 0;

        public SparseBlobPacket(long sid, long subSid) {
            this.mSid = sid;
            this.mSubSid = subSid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Null values are dropped silently, and a repeated key replaces the earlier bytes. The
         * short key is widened to int for storage in the SparseArray.
         */
        public void putEntry(short key, byte[] value) {
            if (value != null) {
                this.entries.put(key, value);
            }
        }

        @Override
        public int getMessageType() {
            return 113;
        }

        /**
         * SparseArray keeps its keys in ascending order, so entries go out in key order whatever
         * order they were added in. putEntry(5, a) then putEntry(2, b) marshals count 2, then key
         * 2 with b, then key 5 with a. An empty table sends count 0 and nothing after it.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            int size = this.entries.size();
            pushInt(size);
            for (int i = 0; i < size; i++) {
                int key = this.entries.keyAt(i);
                // Narrowing back to short restores the original key, because every stored key was
                // widened from a short. For example, -1 stays -1.
                pushShort((short) key);
                pushBytes(this.entries.get(key));
            }
            return super.marshall();
        }
    }

    /**
     * Type 112. The constructor takes uid first and uses topSid as the base sid. The body is uid
     * then subSid.
     */
    public static class UserSubSidPacket extends OutletPacket {
        public static final int messageType = 112;
        public long mSubSid = 0;
        public long mUid = 0;

        public UserSubSidPacket(long uid, long topSid, long subSid) {
            this.mUid = uid;
            this.mSid = topSid;
            this.mSubSid = subSid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 112;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mUid);
            pushInt(this.mSubSid);
            return super.marshall();
        }
    }

    /**
     * Type 111. The body is message, flag, level and payload.
     */
    public static class StringPacket extends OutletPacket {
        public static final int messageType = 111;
        public boolean flag = false;
        public int level = 0;
        public byte[] mPayload = null;
        public String message = null;

        public StringPacket(long sid, String text, boolean stateParam, int levelParam, byte[] rawData) {
            this.mSid = sid;
            this.message = text;
            this.flag = stateParam;
            this.level = levelParam;
            this.mPayload = rawData;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 111;
        }

        /**
         * The message goes through pushString16 and the payload through pushBytes32, unlike the
         * pushBytes used by most classes here. A reader needs the matching decoding for each
         * field.
         */
        @Override
        public byte[] marshall() {
            pushString16(this.message);
            pushBool(this.flag);
            pushInt(this.level);
            pushBytes32(this.mPayload);
            return super.marshall();
        }
    }

    /**
     * Type 110. entries is public, and callers fill it with put before calling marshall; nothing
     * in this class adds to it.
     */
    public static class IntMapPacket extends OutletPacket {
        public static final int KIND_0 = 0;
        public static final int KIND_1 = 1;
        public static final int messageType = 110;
        public SparseIntArray entries = new SparseIntArray();
        public long mSubSid = 0;

        public IntMapPacket(long sid, long subSid) {
            this.mSid = sid;
            this.mSubSid = subSid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 110;
        }

        /**
         * Emits subSid, the entry count, then each key/value pair in ascending key order. For
         * example, a map {3:9, 1:4} sends subSid, 2, 1, 4, 3, 9. An empty map sends count 0 and no
         * pairs.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            int size = this.entries.size();
            pushInt(size);
            for (int i = 0; i < size; i++) {
                int key = this.entries.keyAt(i);
                int value = this.entries.valueAt(i);
                pushInt(key);
                pushInt(value);
            }
            return super.marshall();
        }
    }

    /**
     * One of the type-28 packets. Here the distinguishing subType is 10, followed by value1 and
     * value2, which the caller assigns after construction.
     */
    public static class Info10Packet extends OutletPacket {
        public static final int messageType = 28;
        public int value1 = 0;
        public long value2 = 0;
        /**
         * subType is private here, as it is in Info9Packet and Info11Packet, so it cannot be
         * changed from outside. Most other type-28 classes expose it as a public field.
         */
        private int subType = 10;

        /**
         * This constructor sets the sid. The deprecated no-argument one leaves mSid at 0.
         */
        public Info10Packet(long sid) {
            setSid(sid);
        }

        @Deprecated
        public Info10Packet() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushInt(this.value1);
            pushInt(this.value2);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 7, followed by one boolean. The flag field is package-private.
     */
    public static class Info7Packet extends OutletPacket {
        public static final int messageType = 28;
        boolean flag = false;
        public int subType = 7;

        /**
         * This deprecated overload leaves the sid at 0. The (long, boolean) overload below sets
         * it.
         */
        @Deprecated
        public Info7Packet(boolean stateParam) {
            this.flag = stateParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info7Packet(long sid, boolean stateParam) {
            this.flag = stateParam;
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushBool(this.flag);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 4, followed by ownerId. It pushes the same fields as Info2Packet and
     * Info3Packet with a different subType.
     */
    public static class Info4Packet extends OutletPacket {
        public static final int messageType = 28;
        public long ownerId = 0;
        public int subType = 4;

        /**
         * A call with a single long always resolves to this deprecated overload. That value
         * becomes ownerId, not the sid.
         */
        @Deprecated
        public Info4Packet(long anchorId) {
            this.ownerId = anchorId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info4Packet(long sid, long ownerIdParam) {
            this.ownerId = ownerIdParam;
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushInt(this.ownerId);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 1 and nothing else in the body. Only the long constructor sets a sid.
     */
    public static class Info1Packet extends OutletPacket {
        public static final int messageType = 28;
        public int subType = 1;

        @Deprecated
        public Info1Packet() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info1Packet(long sid) {
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 0 and no further body fields. The deprecated constructor leaves the sid
     * at 0.
     */
    public static class Info0Packet extends OutletPacket {
        public static final int messageType = 28;
        public int subType = 0;

        @Deprecated
        public Info0Packet() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info0Packet(long sid) {
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 3, followed by ownerId. The one-argument deprecated constructor treats
     * its value as ownerId and leaves the sid at 0.
     */
    public static class Info3Packet extends OutletPacket {
        public static final int messageType = 28;
        public long ownerId = 0;
        public int subType = 3;

        @Deprecated
        public Info3Packet(long ownerIdParam) {
            this.ownerId = ownerIdParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info3Packet(long sid, long ownerIdParam) {
            this.ownerId = ownerIdParam;
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushInt(this.ownerId);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 12. The body is subType, flag, then the uid.
     */
    public static class Info12Packet extends OutletPacket {
        public static final int messageType = 28;
        public boolean flag = false;
        public long mUid = 0;
        public int subType = 12;

        /**
         * The deprecated overload takes the flag first and sets no sid. The newer one takes the
         * sid first.
         */
        @Deprecated
        public Info12Packet(boolean stateParam, long uid) {
            this.flag = stateParam;
            this.mUid = uid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info12Packet(long sid, boolean stateParam, long uid) {
            this.flag = stateParam;
            this.mUid = uid;
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushBool(this.flag);
            pushInt(this.mUid);
            return super.marshall();
        }
    }

    /**
     * Type 104. It sends an int[] through pushIntArray, while ArrayRangePacket and others pass
     * long[] arrays.
     */
    public static class IntArrayInfoPacket extends OutletPacket {
        public static final int messageType = 104;
        public int[] ids;

        public IntArrayInfoPacket(long sid, int[] param) {
            this.ids = param;
            setSid(sid);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 104;
        }

        @Override
        public byte[] marshall() {
            pushIntArray(this.ids);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 13. It is the only type-28 class without a deprecated constructor.
     */
    public static class Info13Packet extends OutletPacket {
        public static final int messageType = 28;
        public int subType = 13;

        public Info13Packet(long sid) {
            setSid(sid);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            return super.marshall();
        }
    }

    /**
     * Type 10. The ROLE constants are not read by this class's own code.
     */
    public static class AppInfoPacket extends OutletPacket {
        public static final int ROLE_0 = 0;
        public static final int ROLE_1 = 1;
        public static final int ROLE_2 = 2;
        public static final int ROLE_3 = 3;
        public static final int ROLE_4 = 4;
        public static final int ROLE_MAX = 255;
        public static final int messageType = 10;
        private int extra = 0;
        private int mAppId = 0;
        private long mSubSid = 0;

        public AppInfoPacket(long sid, long subSid, int appId, int extraParam) {
            this.mSid = sid;
            this.mSubSid = subSid;
            this.mAppId = appId;
            this.extra = extraParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 10;
        }

        /**
         * The body is appId, subSid, extra. appId goes first even though the constructor takes
         * subSid before appId.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.mAppId);
            pushInt(this.mSubSid);
            pushInt(this.extra);
            return super.marshall();
        }
    }

    /**
     * Type 12. It takes no constructor arguments, so callers assign ids directly, and mSid stays 0
     * unless setSid is called.
     */
    public static class ArrayOnlyPacket extends OutletPacket {
        public static final int messageType = 12;
        public long[] ids = null;

        public ArrayOnlyPacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 12;
        }

        @Override
        public byte[] marshall() {
            pushIntArray(this.ids);
            return super.marshall();
        }
    }

    /**
     * Type 15. The body is empty, so only the sid and text from OutletPacket are pushed.
     */
    public static class AckPacket extends OutletPacket {
        public static final int messageType = 15;

        public AckPacket(long sid) {
            this.mSid = sid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 15;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Type 3. Like AckPacket, it carries only the sid and text.
     */
    public static class ConnectPacket extends OutletPacket {
        public static final int messageType = 3;

        public ConnectPacket(long sid) {
            this.mSid = sid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 3;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 9. The layout is subType, flag, value1, value2, identical to
     * Info11Packet apart from the subType value.
     */
    public static class Info9Packet extends OutletPacket {
        public static final int messageType = 28;
        public boolean flag = false;
        public long value1 = 0;
        public long value2 = 0;
        private int subType = 9;

        @Deprecated
        public Info9Packet() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info9Packet(long sid) {
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushBool(this.flag);
            pushInt(this.value1);
            pushInt(this.value2);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 8 and no other body fields.
     */
    public static class Info8Packet extends OutletPacket {
        public static final int messageType = 28;
        public int subType = 8;

        @Deprecated
        public Info8Packet() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info8Packet(long sid) {
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 11. value1 and value2 are public and default to 0 until assigned.
     */
    public static class Info11Packet extends OutletPacket {
        public static final int messageType = 28;
        public boolean flag = false;
        public long value1 = 0;
        public long value2 = 0;
        private int subType = 11;

        @Deprecated
        public Info11Packet() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info11Packet(long sid) {
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushBool(this.flag);
            pushInt(this.value1);
            pushInt(this.value2);
            return super.marshall();
        }
    }

    /**
     * Type 2. The body is subSid then the mPasswd bytes. The array is held by reference until
     * marshall reads it.
     */
    public static class LoginPacket extends OutletPacket {
        public static final int messageType = 2;
        private byte[] mPasswd = null;
        private long mSubSid = 0;

        public LoginPacket(long sid, long subSid, byte[] rawData) {
            this.mSid = sid;
            this.mSubSid = subSid;
            this.mPasswd = rawData;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 2;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            pushBytes(this.mPasswd);
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 5 and one boolean. It has the same shape as Info7Packet.
     */
    public static class Info5Packet extends OutletPacket {
        public static final int messageType = 28;
        public boolean flag = false;
        public int subType = 5;

        @Deprecated
        public Info5Packet(boolean stateParam) {
            this.flag = stateParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info5Packet(long sid, boolean stateParam) {
            this.flag = stateParam;
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushBool(this.flag);
            return super.marshall();
        }
    }

    /**
     * Type 5. The body is empty and the constructor sets no sid, so 0 is pushed unless setSid is
     * called.
     */
    public static class LogoutPacket extends OutletPacket {
        public static final int messageType = 5;

        public LogoutPacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 5;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 6 and nothing else in the body.
     */
    public static class Info6Packet extends OutletPacket {
        public static final int messageType = 28;
        public int subType = 6;

        @Deprecated
        public Info6Packet() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info6Packet(long sid) {
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            return super.marshall();
        }
    }

    /**
     * Type 4. The body is empty and the constructor sets no sid.
     */
    public static class KeepAlivePacket extends OutletPacket {
        public static final int messageType = 4;

        public KeepAlivePacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 4;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Type 14. Its body is a single long value, the same shape as ValueSetPacket and
     * SingleValuePacket.
     */
    public static class SingleLongPacket extends OutletPacket {
        public static final int messageType = 14;
        private long value = 0;

        public SingleLongPacket(long sid, long valueParam) {
            this.mSid = sid;
            this.value = valueParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 14;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.value);
            return super.marshall();
        }
    }

    /**
     * Type 18. uid is an ordinary body field here, not the sid, so mSid remains 0 unless setSid is
     * called.
     */
    public static class NamePacket extends OutletPacket {
        public static final int messageType = 18;
        public String name = null;
        public long uid = 0;

        public NamePacket(long uidParam, String nameParam) {
            this.uid = uidParam;
            this.name = nameParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 18;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.uid);
            try {
                // The name is encoded as UTF-16LE, two bytes per character in the Basic
                // Multilingual Plane, so "Ab" becomes 4 bytes. A null name throws
                // NullPointerException here. UTF-16LE is a charset every Java platform must
                // support, so the catch is not expected to run; if it did, the name bytes would be
                // skipped and marshalling would still continue.
                pushBytes32(this.name.getBytes("utf-16LE"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return super.marshall();
        }
    }

    /**
     * Type 28 with subType 2 followed by ownerId. The single-long deprecated constructor stores
     * its argument as ownerId.
     */
    public static class Info2Packet extends OutletPacket {
        public static final int messageType = 28;
        public long ownerId = 0;
        public int subType = 2;

        @Deprecated
        public Info2Packet(long anchorId) {
            this.ownerId = anchorId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Info2Packet(long sid, long ownerIdParam) {
            this.ownerId = ownerIdParam;
            setSid(sid);
        }

        @Override
        public int getMessageType() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.subType);
            pushInt(this.ownerId);
            return super.marshall();
        }
    }

    /**
     * Type 17. The body is the id array, the flag, then the short array.
     */
    public static class ShortArrayPacket extends OutletPacket {
        public static final int messageType = 17;
        public boolean flag = false;
        public long[] ids = null;
        public short[] values = null;

        /**
         * This overload always sets values to null. That null is passed unchanged to
         * pushShortArray.
         */
        public ShortArrayPacket(long sid, long[] param, boolean stateParam) {
            this.mSid = sid;
            this.ids = param;
            this.flag = stateParam;
            this.values = null;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public ShortArrayPacket(long sid, long[] idsParam, boolean flagParam, short[] valuesParam) {
            this.mSid = sid;
            this.ids = idsParam;
            this.flag = flagParam;
            this.values = valuesParam;
        }

        @Override
        public int getMessageType() {
            return 17;
        }

        @Override
        public byte[] marshall() {
            pushIntArray(this.ids);
            pushBool(this.flag);
            pushShortArray(this.values);
            return super.marshall();
        }
    }

    /**
     * Type 19. The body is empty; only the sid and text are pushed.
     */
    public static class PingPacket extends OutletPacket {
        public static final int messageType = 19;

        public PingPacket(long sid) {
            this.mSid = sid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 19;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Type 11. count and ids are independent public fields, and count is not derived from
     * ids.length, so count 5 with a 2-element array sends 5.
     */
    public static class IntArrayPacket extends OutletPacket {
        public static final int TYPE_1 = 1;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int messageType = 11;
        public int count;
        public int[] ids;

        public IntArrayPacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 11;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.count);
            pushIntArray(this.ids);
            return super.marshall();
        }
    }

    /**
     * Type 16. Its first argument is a sub-channel id in the body, not the sid, so mSid stays 0
     * unless setSid is called.
     */
    public static class PosPacket extends OutletPacket {
        public static final int messageType = 16;
        public int index = 0;
        public int mPos = 0;
        public long mSubSid = 0;

        public PosPacket(long subSid, int pos, int idx) {
            this.mSubSid = subSid;
            this.mPos = pos;
            this.index = idx;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 16;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mSubSid);
            pushInt(this.mPos);
            pushInt(this.index);
            return super.marshall();
        }
    }

    /**
     * Type 7. Its body is one long value.
     */
    public static class ValueSetPacket extends OutletPacket {
        public static final int messageType = 7;
        private long value = 0;

        public ValueSetPacket(long sid, long valueParam) {
            this.mSid = sid;
            this.value = valueParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 7;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.value);
            return super.marshall();
        }
    }

    /**
     * Type 8. The name is encoded as UTF-16LE and sent through pushBytes, whereas NamePacket sends
     * the same encoding through pushBytes32.
     */
    public static class StringBytesPacket extends OutletPacket {
        public static final int messageType = 8;
        private String name = null;

        public StringBytesPacket(long sid, String fname) {
            this.mSid = sid;
            this.name = fname;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 8;
        }

        @Override
        public byte[] marshall() {
            try {
                pushBytes(this.name.getBytes("utf-16LE"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return super.marshall();
        }
    }

    /**
     * Type 32. It takes no sid. subSid and value are cast to int, keeping only their low 32 bits.
     */
    public static class ArrayInfoPacket extends OutletPacket {
        public static final int messageType = 32;
        public byte[] data = null;
        public boolean flag = false;
        public long[] ids = null;
        public long mSubSid = 0;
        public long value = 0;

        public ArrayInfoPacket(long[] param, long subSid, boolean stateParam, long valueParam, byte[] rawData) {
            this.ids = param;
            this.mSubSid = subSid;
            this.flag = stateParam;
            this.value = valueParam;
            this.data = rawData;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 32;
        }

        @Override
        public byte[] marshall() {
            pushIntArray(this.ids);
            pushInt((int) this.mSubSid);
            pushBool(this.flag);
            pushInt((int) this.value);
            pushBytes(this.data);
            return super.marshall();
        }
    }

    /**
     * Type 31. The body is flag, the id array, then the data bytes through pushBytes32.
     */
    public static class ArrayBytesPacket extends OutletPacket {
        public static final int messageType = 31;
        public byte[] data = null;
        public long[] ids = null;
        boolean flag;

        public ArrayBytesPacket(long sid, boolean stateParam, long[] param, byte[] rawData) {
            this.mSid = sid;
            this.flag = stateParam;
            this.ids = param;
            this.data = rawData;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 31;
        }

        @Override
        public byte[] marshall() {
            pushBool(this.flag);
            pushIntArray(this.ids);
            pushBytes32(this.data);
            return super.marshall();
        }
    }

    /**
     * Type 1. The body is channelId, subSid, mode and a table of int keys, each mapped to bytes.
     */
    public static class BasePacket extends OutletPacket {
        public static final int KIND_0 = 0;
        public static final int KIND_1 = 1;
        public static final int KIND_2 = 2;
        public static final int KIND_3 = 3;
        public static final int KIND_4 = 4;
        public static final int messageType = 1;
        private long channelId = 0;
        private SparseArray<byte[]> entries = new SparseArray<>();
        private int mode = 0;
        private long mSubSid = 0;

        /**
         * The three-argument constructor leaves mode at 0. The four-argument one below sets it.
         */
        public BasePacket(long sid, long channelIdParam, long subSid) {
            this.mSid = sid;
            this.channelId = channelIdParam;
            this.mSubSid = subSid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public BasePacket(long sid, long channelIdParam, long subSid, int param) {
            this.mSid = sid;
            this.channelId = channelIdParam;
            this.mSubSid = subSid;
            this.mode = param;
        }

        /**
         * Null values are ignored, and a repeated key replaces the earlier bytes.
         */
        public void putEntry(int key, byte[] value) {
            if (value != null) {
                this.entries.put(key, value);
            }
        }

        @Override
        public int getMessageType() {
            return 1;
        }

        /**
         * Keys go out in ascending order as full ints, whereas SparseBlobPacket narrows its keys
         * to short. For example, entries {4:x, 1:y} send count 2, then 1 with y, then 4 with x.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.channelId);
            pushInt(this.mSubSid);
            pushInt(this.mode);
            int size = this.entries.size();
            pushInt(size);
            for (int i = 0; i < size; i++) {
                int key = this.entries.keyAt(i);
                pushInt(key);
                pushBytes(this.entries.get(key));
            }
            return super.marshall();
        }
    }

    /**
     * Base of every packet class here. It appends the sid and text after the subclass body and
     * reports base type 1 to ProtoPacket.
     */
    public static class OutletPacket extends ProtoPacket {
        public static final int baseType = 1;
        protected long mSid;
        /**
         * text defaults to "", so unless setText is called, pushString16 receives an empty string
         * rather than null.
         */
        protected String text = "";

        public OutletPacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getBaseType() {
            return 1;
        }

        public void setText(String textParam) {
            this.text = textParam;
        }

        /**
         * Stores the value only. Many subclasses assign mSid directly instead, which has the same
         * effect.
         */
        public void setSid(long mSid) {
            this.mSid = mSid;
        }

        /**
         * Runs after a subclass has pushed its body: it pushes the sid, then the text, and returns
         * whatever ProtoPacket.marshall produces. Any override must therefore push its own fields
         * first and call super.marshall last, or its fields would land after the text.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.mSid);
            pushString16(this.text);
            return super.marshall();
        }
    }
}
