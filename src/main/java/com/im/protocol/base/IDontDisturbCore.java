/*
 * Defines the wire records read and written through the Marshallable base. Each unmarshall
 * override calls its super version first and then pops fields in a fixed order; that order is the
 * wire layout, and it must match the sender exactly. Records nest: TimedRecord embeds a
 * KeyValueInfo, and RecordList carries a collection of Record. Several 32-bit ids and times are
 * popped as int and passed through UnsignedBitUtils.toUnsignedLong into long fields, while Record
 * and SeqIdPair keep the raw int and widen it in getters.
 */
package com.im.protocol.base;

import com.dodola.rocoo.Hack;
import com.im.base.CharsetUtils;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

public class IDontDisturbCore {
    public IDontDisturbCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads timestamp, type, a 64-bit value and seqId, then extra through popMarshallable. Because
     * extra is popped last, its encoded bytes have to follow seqId directly, and any pop inserted
     * earlier shifts where it starts.
     */
    public static class TimedRecord extends Marshallable {
        public long timestamp;
        public int type;
        public long value;
        public int seqId;
        public KeyValueInfo extra;

        public TimedRecord() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            // The timestamp is popped as a 32-bit int and stored in a long only after
            // toUnsignedLong, so widening it to popInt64 would change the layout.
            timestamp = UnsignedBitUtils.toUnsignedLong(popInt());
            type = popInt();
            value = popInt64();
            seqId = popInt();
            extra = popMarshallable(KeyValueInfo.class);
        }
    }

    /**
     * Both unmarshall overloads call their super version and then the shared readFields, so a byte
     * array and a ByteBuffer decode to the same fields.
     */
    public static class DetailInfo extends Marshallable {
        public long id;
        public long fromUid;
        public long toUid;
        public int type;
        public long startTime;
        public long endTime;
        public int level;
        public String content;

        public DetailInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The wire order differs from the declaration order: id is read after level rather than
         * first, and content comes last. Moving any pop misaligns every field after it. content is
         * popped with the UTF-16LE charset and then passed through CharsetUtils.reencodeUtf8.
         */
        public void readFields() {
            fromUid = UnsignedBitUtils.toUnsignedLong(popInt());
            toUid = UnsignedBitUtils.toUnsignedLong(popInt());
            type = popInt();
            startTime = popInt64();
            endTime = popInt64();
            level = popInt();
            id = UnsignedBitUtils.toUnsignedLong(popInt());
            content = CharsetUtils.reencodeUtf8(popString32("UTF-16LE"));
        }

        @Override
        public void unmarshall(byte bytes[]) {
            super.unmarshall(bytes);
            readFields();
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            readFields();
        }
    }

    /**
     * Uses the same layout as DetailInfo without the two 64-bit times, but with a nickname read
     * between type and level.
     */
    public static class MessageInfo extends Marshallable {
        public long id;
        public long fromUid;
        public long toUid;
        public int type;
        public String nickname;
        public int level;
        public String content;

        public MessageInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void readFields() {
            fromUid = UnsignedBitUtils.toUnsignedLong(popInt());
            toUid = UnsignedBitUtils.toUnsignedLong(popInt());
            type = popInt();
            // nickname is read with popString16 and utf-8 and kept as returned, unlike content,
            // which goes through reencodeUtf8.
            nickname = popString16("utf-8");
            level = popInt();
            id = UnsignedBitUtils.toUnsignedLong(popInt());
            content = CharsetUtils.reencodeUtf8(popString32("UTF-16LE"));
        }

        @Override
        public void unmarshall(byte bytes[]) {
            super.unmarshall(bytes);
            readFields();
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            readFields();
        }
    }

    /**
     * Decode-only flag record: two 32-bit uids widened to long, then a count and one boolean, in
     * that order, through either unmarshall overload.
     */
    public static class FlagInfo extends Marshallable {
        public long ownerUid;
        public long targetUid;
        public int count;
        public boolean flagged;

        public FlagInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void readFields() {
            ownerUid = UnsignedBitUtils.toUnsignedLong(popInt());
            targetUid = UnsignedBitUtils.toUnsignedLong(popInt());
            count = popInt();
            flagged = popBool();
        }

        @Override
        public void unmarshall(byte bytes[]) {
            super.unmarshall(bytes);
            readFields();
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            readFields();
        }
    }

    /**
     * marshall and unmarshall cover the same four ints in the same order, so whatever either
     * marshall overload writes can be read back by unmarshall.
     */
    public static class CountSummary extends Marshallable {
        public int totalCount;
        public int unreadCount;
        public int mSumMsgNum;
        public int mUpdateTime;

        public CountSummary() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Pushes after super.marshall(buffer), in the order totalCount, unreadCount, mSumMsgNum,
         * mUpdateTime that unmarshall pops.
         */
        @Override
        public void marshall(ByteBuffer buffer) {
            super.marshall(buffer);
            pushInt(totalCount);
            pushInt(unreadCount);
            pushInt(mSumMsgNum);
            pushInt(mUpdateTime);
        }

        /**
         * Pushes the four ints first and then returns super.marshall(). Keep the push order in
         * step with the buffer overload and with unmarshall.
         */
        @Override
        public byte[] marshall() {
            pushInt(totalCount);
            pushInt(unreadCount);
            pushInt(mSumMsgNum);
            pushInt(mUpdateTime);
            return super.marshall();
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            totalCount = popInt();
            unreadCount = popInt();
            mSumMsgNum = popInt();
            mUpdateTime = popInt();
        }
    }

    /**
     * Decode-only: reads mSumMsgNum and mUpdateTime, the same two ints that close CountSummary's
     * layout, and has no marshall override.
     */
    public static class CountUpdate extends Marshallable {
        public int mSumMsgNum;
        public int mUpdateTime;

        public CountUpdate() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            mSumMsgNum = popInt();
            mUpdateTime = popInt();
        }
    }

    /**
     * Carries records as one collection of Record written by pushCollection and read by
     * popCollection, in both overloads of each direction.
     */
    public static class RecordList extends Marshallable {
        public ArrayList<Record> records;

        public RecordList() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushCollection(records, Record.class);
            return super.marshall();
        }

        @Override
        public void marshall(ByteBuffer buffer) {
            super.marshall(buffer);
            pushCollection(records, Record.class);
        }

        @Override
        public void unmarshall(byte bytes[]) {
            super.unmarshall(bytes);
            // popCollection is given ArrayList.class and Record.class, and the unchecked cast to
            // ArrayList<Record> relies on it returning that list type.
            records = (ArrayList<Record>) popCollection(ArrayList.class, Record.class);
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            records = (ArrayList<Record>) popCollection(ArrayList.class, Record.class);
        }
    }

    /**
     * Keeps seqId, subSeqId and subAckId as raw 32-bit ints; the three getters return them through
     * toUnsignedLong as long.
     */
    public static class Record extends Marshallable {
        public int seqId;
        public int subSeqId;
        public int subAckId;
        public int type;
        public long timeMs;
        public int mParam;
        public Map<Integer, String> extras;
        public int level;
        public String text;
        public boolean enabled;
        public byte mode;

        public Record() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public long getSeqId() {
            return UnsignedBitUtils.toUnsignedLong(seqId);
        }

        public long getSubSeqId() {
            return UnsignedBitUtils.toUnsignedLong(subSeqId);
        }

        public long getSubAckId() {
            return UnsignedBitUtils.toUnsignedLong(subAckId);
        }

        /**
         * The flag and the mode byte come first on the wire, ahead of seqId, although they are
         * declared last, so this method and not the field list defines the layout. extras is a map
         * of Integer to String, and text is popped as UTF-16LE and re-encoded like
         * DetailInfo.content.
         */
        public void readFields() {
            enabled = popBool();
            mode = popByte();
            seqId = popInt();
            type = popInt();
            timeMs = popInt64();
            subSeqId = popInt();
            subAckId = popInt();
            mParam = popInt();
            extras = popMap(Integer.class, String.class);
            level = popInt();
            text = CharsetUtils.reencodeUtf8(popString32("UTF-16LE"));
        }

        @Override
        public void unmarshall(byte bytes[]) {
            super.unmarshall(bytes);
            readFields();
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            readFields();
        }
    }

    /**
     * writeFields and readFields walk title, summary, count and extras in the same order, so the
     * two stay mirrored and must be changed together.
     */
    public static class KeyValueInfo extends Marshallable {
        public String title;
        public String summary;
        public int count;
        public Map<Integer, String> extras;

        public KeyValueInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Package-private like readFields. The strings are pushed with pushString16 and read back
         * by popString16 with the UTF-8 charset.
         */
        void writeFields() {
            pushString16(title);
            pushString16(summary);
            pushInt(count);
            // pushMap is given only the value class String; readFields restores the keys with
            // popMap(Integer.class, String.class).
            pushMap(extras, String.class);
        }

        void readFields() {
            title = popString16("UTF-8");
            summary = popString16("UTF-8");
            count = popInt();
            extras = popMap(Integer.class, String.class);
        }

        @Override
        public byte[] marshall() {
            writeFields();
            return super.marshall();
        }

        /**
         * In this class writeFields runs before the super call in both marshall overloads.
         */
        @Override
        public void marshall(ByteBuffer buffer) {
            writeFields();
            super.marshall(buffer);
        }

        @Override
        public void unmarshall(byte bytes[]) {
            super.unmarshall(bytes);
            readFields();
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            readFields();
        }
    }

    /**
     * Decode-only pair: a 32-bit int followed by a 16-bit short, popped in that order.
     */
    public static class IntShortPair extends Marshallable {
        public int intValue;
        public short shortValue;

        public IntShortPair() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void readFields() {
            intValue = popInt();
            shortValue = popShort();
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            readFields();
        }
    }

    /**
     * Holds two 32-bit ids as ints. The getters widen them with toUnsignedLong, and the setters
     * accept only 0 to maxUint32(), returning false otherwise.
     */
    public static class SeqIdPair extends Marshallable {
        public int seqId;
        public int ackId;

        public SeqIdPair() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public long getSeqId() {
            return UnsignedBitUtils.toUnsignedLong(seqId);
        }

        public long getAckId() {
            return UnsignedBitUtils.toUnsignedLong(ackId);
        }

        /**
         * setSeqId(-1) fails the 0 <= check and returns false, and any value above maxUint32()
         * fails the upper check; in both cases seqId keeps its old value.
         */
        public boolean setSeqId(long _seqId) {
            if (0 <= _seqId && _seqId <= UnsignedBitUtils.maxUint32()) {
                seqId = UnsignedBitUtils.toUint32(_seqId);
                return true;
            }
            return false;
        }

        public boolean setAckId(long _ackId) {
            if (0 <= _ackId && _ackId <= UnsignedBitUtils.maxUint32()) {
                ackId = UnsignedBitUtils.toUint32(_ackId);
                return true;
            }
            return false;
        }

        /**
         * Pushes seqId then ackId after super.marshall(buffer), the same order in which unmarshall
         * pops them.
         */
        @Override
        public void marshall(ByteBuffer buffer) {
            super.marshall(buffer);
            pushInt(seqId);
            pushInt(ackId);
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            seqId = popInt();
            ackId = popInt();
        }
    }

}
