/*
 * Defines the chat packets this client decodes, each as a nested subclass of BaseChannelPacket
 * with no behaviour of its own beyond decoding. A constructor stamps the packet's packetType, and
 * unmarshall hands data to the base class first, then pops fields one after another, so the
 * sequence of pop calls is the packet's layout. Ids that arrive as 32-bit ints are widened with
 * UnsignedBitUtils.toUnsignedLong into long fields. Maps keyed by such ids are copied into TreeMap
 * instances keyed by long. Several packets share an identical layout, and the comments below name
 * those twins so they change together.
 */
package com.im.protocol.channel.chat;

import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protocol.base.ProtocolStructs;
import com.im.protocol.channel.ChannelPackets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The outer class has only an empty-effect constructor; it acts as a container for the nested
 * packet types.
 */
public class ChatPackets extends ChannelPackets {

    public ChatPackets() {
        // Boolean.FALSE unboxes to false, so this println never executes. The same guard recurs in
        // every constructor below, so building a packet only sets packetType.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Paging update for a chat session: a user id, a limit and offset window, a sequence number
     * and a count.
     */
    public static class ChatSessionUpdate extends BaseChannelPacket {
        public long seq;
        public int offset;
        public int limit;
        public int count;
        public long mUid;

        public ChatSessionUpdate() {
            // Every class in this file assigns a different packetType value, so no two of these
            // decoders share a type number.
            super.packetType = 276;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            // super.unmarshall is called before any pop. Each pop then reads the next value, so
            // the order below (mUid, limit, offset, seq, count) is the wire order, not the field
            // declaration order.
            super.unmarshall(data);
            // mUid and seq go through toUnsignedLong and are held as long, while limit, offset and
            // count stay plain int exactly as popped.
            this.mUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.limit = popInt();
            this.offset = popInt();
            this.seq = UnsignedBitUtils.toUnsignedLong(popInt());
            this.count = popInt();
        }
    }

    /**
     * Status of a session between mUid and peerUid. Three ids are widened to long, and the
     * trailing count is kept as int.
     */
    public static class ChatSessionStatus extends BaseChannelPacket {
        public long seq;
        public int count;
        public long peerUid;
        public long mUid;

        public ChatSessionStatus() {
            super.packetType = 275;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The read order is mUid, peerUid, seq, count. Swapping two pops would silently
            // exchange the values, because all four are ints on the wire.
            this.mUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.peerUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.seq = UnsignedBitUtils.toUnsignedLong(popInt());
            this.count = popInt();
        }
    }

    /**
     * Reply to a session paging request that echoes the window (limit, offset, seq) and carries a
     * result code.
     */
    public static class ChatSessionResult extends BaseChannelPacket {
        public long seq;
        public int offset;
        public int limit;
        public int mResCode;
        public long mUid;

        public ChatSessionResult() {
            super.packetType = 274;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The order matches ChatSessionUpdate up to seq, but the last int is a result code
            // instead of a count.
            this.mUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.limit = popInt();
            this.offset = popInt();
            this.seq = UnsignedBitUtils.toUnsignedLong(popInt());
            this.mResCode = popInt();
        }
    }

    /**
     * Reply to a session status request. It echoes mUid, peerUid and seq and adds a result code.
     */
    public static class ChatSessionStatusResult extends BaseChannelPacket {
        public long seq;
        public long peerUid;
        public int mResCode;
        public long mUid;

        public ChatSessionStatusResult() {
            super.packetType = 273;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // This has the same layout as ChatSessionStatus except that the last int is a result
            // code.
            this.mUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.peerUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.seq = UnsignedBitUtils.toUnsignedLong(popInt());
            this.mResCode = popInt();
        }
    }

    /**
     * Name list for users. fromId is a 64-bit value taken as popped, and only mUid is widened from
     * 32 bits.
     */
    public static class ChatUserNames extends BaseChannelPacket {
        public int nameType;
        public long fromId;
        public Map<Integer, String> userNames;
        public long mUid;

        public ChatUserNames() {
            super.packetType = 271;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // fromId is popped with popInt64 before anything else, so this packet starts with a
            // wider value than the other session packets.
            this.fromId = popInt64();
            this.mUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.nameType = popInt();
            // userNames keeps the Integer keys exactly as popMap returns them; unlike ChatItemMap,
            // no copy into a long-keyed TreeMap is made.
            this.userNames = popMap(Integer.class, String.class);
        }
    }

    /**
     * Relation query reply: flags and a peer id, both widened to long, then an int state.
     */
    public static class ChatQueryResult extends BaseChannelPacket {
        public int state;
        public long relationFlags;
        public long peerUid;

        public ChatQueryResult() {
            super.packetType = 270;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // relationFlags is popped first even though it is declared second. The pop order, not
            // the declaration, fixes the layout.
            this.relationFlags = UnsignedBitUtils.toUnsignedLong(popInt());
            this.peerUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.state = popInt();
        }
    }

    /**
     * Member entries for one nameId, rekeyed from the int ids on the wire to long ids.
     */
    public static class ChatItemMap extends BaseChannelPacket {
        public int nameId;
        public Map<Long, ProtocolStructs.MemberEntry> memberMap;

        public ChatItemMap() {
            super.packetType = 268;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.nameId = popInt();
            // The raw Map and the casts in the loop depend on popMap yielding Integer keys and
            // MemberEntry values. Any other key or value type would surface as a
            // ClassCastException inside the loop.
            Map map = popMap(Integer.class, ProtocolStructs.MemberEntry.class);
            // A fresh TreeMap is built on each call, so memberMap iterates in ascending long key
            // order. When the popped map is empty, memberMap ends up as an empty map, not null.
            this.memberMap = new TreeMap<>();
            // keys arrive as signed ints and are stored as unsigned ids
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // TreeMap.put replaces any earlier value stored under an equal long key, so only
                // the last such entry survives.
                this.memberMap.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (ProtocolStructs.MemberEntry) entry.getValue());
            }
        }
    }

    /**
     * Paged name list reply: a 64-bit nextId cursor, a result code, then a map of int ids to
     * names.
     */
    public static class ChatNameListResponse extends BaseChannelPacket {
        public long nextId;
        public Map<Integer, String> userNames;
        public int mResCode;

        public ChatNameListResponse() {
            super.packetType = 267;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // nextId is a full 64-bit value and is not converted. mResCode follows it and precedes
            // the map.
            this.nextId = popInt64();
            this.mResCode = popInt();
            this.userNames = popMap(Integer.class, String.class);
        }
    }

    /**
     * Members of one channel and sub-channel. It shares its layout with ChatGroupMapB and
     * ChatGroupMapC.
     */
    public static class ChatGroupMap extends BaseChannelPacket {
        public int channelId;
        public int subChannelId;
        public Map<Long, ProtocolStructs.MemberInfo> memberMap;

        public ChatGroupMap() {
            super.packetType = 265;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The two plain int ids are read before the map. The map keys then get the same long
            // conversion used in ChatItemMap.
            this.channelId = popInt();
            this.subChannelId = popInt();
            Map map = popMap(Integer.class, ProtocolStructs.MemberInfo.class);
            this.memberMap = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.memberMap.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (ProtocolStructs.MemberInfo) entry.getValue());
            }
        }
    }

    /**
     * One chat message between two users, with its send time, version, content and a pair of
     * acknowledgement ids.
     */
    public static class ChatMessageInfo extends BaseChannelPacket {
        public long sendTime;
        public int version;
        public byte type;
        public long senderUid;
        public long receiverUid;
        public String content;
        public long originAckId;
        public long ackId;

        public ChatMessageInfo() {
            super.packetType = 264;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The message starts with a single byte type, read before any int, so every later
            // offset depends on this one-byte read.
            this.type = popByte();
            this.senderUid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.receiverUid = UnsignedBitUtils.toUnsignedLong(popInt());
            // sendTime is kept as an unsigned 32-bit value in a long. ChatStatusInfo keeps
            // its sendTime as a signed int.
            this.sendTime = UnsignedBitUtils.toUnsignedLong(popInt());
            this.version = popInt();
            // The content is length-prefixed with the popString32 reader and decoded as UTF-8. The
            // string reader in ChatStatusInfo is popString16, and mixing the two up misreads
            // everything that follows.
            this.content = popString32("utf-8");
            // originAckId is read before ackId, and both are widened to long like the sender and
            // receiver ids.
            this.originAckId = UnsignedBitUtils.toUnsignedLong(popInt());
            this.ackId = UnsignedBitUtils.toUnsignedLong(popInt());
        }
    }

    /**
     * Carries only a single int code after the base fields.
     */
    public static class ChatIdOnly extends BaseChannelPacket {
        public int code;

        public ChatIdOnly() {
            super.packetType = 263;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.code = popInt();
        }
    }

    /**
     * Per-user flag bytes keyed by id. The int keys are widened to long, and the Byte values are
     * stored as popped.
     */
    public static class ChatFlagMap extends BaseChannelPacket {
        public Map<Long, Byte> statusMap;

        public ChatFlagMap() {
            super.packetType = 262;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The conversion loop matches the one in ChatItemMap, so duplicate converted keys
            // resolve the same way there and here, with the last put winning.
            Map map = popMap(Integer.class, Byte.class);
            this.statusMap = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.statusMap.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (Byte) entry.getValue());
            }
        }
    }

    /**
     * A user id followed by a list of ChannelItem values. popCollection is asked for an ArrayList,
     * so the order of the list is kept.
     */
    public static class ChatCollectionA extends BaseChannelPacket {
        public long uid;
        public Collection<ProtocolStructs.ChannelItem> cInfo;

        public ChatCollectionA() {
            super.packetType = 261;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.uid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.cInfo = popCollection(ArrayList.class, ProtocolStructs.ChannelItem.class);
        }
    }

    /**
     * Result code, user id and a list of ChannelEntry values.
     */
    public static class ChatCollectionB extends BaseChannelPacket {
        public long uid;
        public Collection<ProtocolStructs.ChannelEntry> cInfo;
        public int mResCode;

        public ChatCollectionB() {
            super.packetType = 212;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Here the result code comes before uid, whereas ChatCollectionA starts with uid.
            this.mResCode = popInt();
            this.uid = UnsignedBitUtils.toUnsignedLong(popInt());
            this.cInfo = popCollection(ArrayList.class, ProtocolStructs.ChannelEntry.class);
        }
    }

    /**
     * Two id-keyed maps for a from/to range: member info first, member state second.
     */
    public static class ChatDoubleMapA extends BaseChannelPacket {
        public int from;
        public int to;
        public Map<Long, ProtocolStructs.MemberInfo> memberInfos;
        public Map<Long, ProtocolStructs.MemberState> memberStates;

        public ChatDoubleMapA() {
            super.packetType = 211;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // from and to are plain ints taken as popped. They are not widened and not checked
            // against each other.
            this.from = popInt();
            this.to = popInt();
            // The info map must be popped before the state map. Reversing the two popMap calls
            // would parse each map with the wrong value type.
            Map map = popMap(Integer.class, ProtocolStructs.MemberInfo.class);
            this.memberInfos = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.memberInfos.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (ProtocolStructs.MemberInfo) entry.getValue());
            }
            // The second map is rekeyed exactly like the first, into its own TreeMap, so the two
            // maps may hold different key sets.
            Map map2 = popMap(Integer.class, ProtocolStructs.MemberState.class);
            this.memberStates = new TreeMap<>();
            for (Map.Entry entry2 : (Set<Map.Entry>) map2.entrySet()) {
                this.memberStates.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry2.getKey()).intValue())), (ProtocolStructs.MemberState) entry2.getValue());
            }
        }
    }

    /**
     * Same fields as ChatDoubleMapA under a different packetType.
     */
    public static class ChatDoubleMapB extends BaseChannelPacket {
        public int from;
        public int to;
        public Map<Long, ProtocolStructs.MemberInfo> memberInfos;
        public Map<Long, ProtocolStructs.MemberState> memberStates;

        public ChatDoubleMapB() {
            super.packetType = 210;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The layout matches ChatDoubleMapA exactly, so the two readers must change
            // together.
            this.from = popInt();
            this.to = popInt();
            Map map = popMap(Integer.class, ProtocolStructs.MemberInfo.class);
            this.memberInfos = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.memberInfos.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (ProtocolStructs.MemberInfo) entry.getValue());
            }
            Map map2 = popMap(Integer.class, ProtocolStructs.MemberState.class);
            this.memberStates = new TreeMap<>();
            for (Map.Entry entry2 : (Set<Map.Entry>) map2.entrySet()) {
                this.memberStates.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry2.getKey()).intValue())), (ProtocolStructs.MemberState) entry2.getValue());
            }
        }
    }

    /**
     * Member info plus a per-member pair of values for a from/to range. The pairs arrive as
     * ValuePair structs and are rebuilt as android.util.Pair objects.
     */
    public static class ChatPairMap extends BaseChannelPacket {
        public int from;
        public int to;
        public Map<Long, ProtocolStructs.MemberInfo> memberInfos;
        public Map<Long, Pair<Long, Long>> memberRanges;

        public ChatPairMap() {
            super.packetType = 196;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.from = popInt();
            this.to = popInt();
            Map map = popMap(Integer.class, ProtocolStructs.MemberInfo.class);
            this.memberInfos = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.memberInfos.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (ProtocolStructs.MemberInfo) entry.getValue());
            }
            // The second map is read only after the info map has been fully consumed. Its keys are
            // widened just as in the first loop.
            Map map2 = popMap(Integer.class, ProtocolStructs.ValuePair.class);
            this.memberRanges = new TreeMap<>();
            for (Map.Entry entry2 : (Set<Map.Entry>) map2.entrySet()) {
                ProtocolStructs.ValuePair value = (ProtocolStructs.ValuePair) entry2.getValue();
                // Both halves of each ValuePair are widened with toUnsignedLong and keep their
                // first/second positions. A ValuePair (a, b) becomes Pair(toUnsignedLong(a),
                // toUnsignedLong(b)).
                Pair<Long, Long> pair = new Pair<>(UnsignedBitUtils.toUnsignedLong(value.first),
                        UnsignedBitUtils.toUnsignedLong(value.second));
                // The Pair is stored under the widened key. As with the other maps, an equal key
                // replaces the earlier entry.
                this.memberRanges.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry2.getKey()).intValue())), pair);
            }
        }
    }

    /**
     * Same fields and reading steps as ChatGroupMap, under packetType 197.
     */
    public static class ChatGroupMapB extends BaseChannelPacket {
        public int channelId;
        public int subChannelId;
        public Map<Long, ProtocolStructs.MemberInfo> memberMap;

        public ChatGroupMapB() {
            super.packetType = 197;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The layout matches ChatGroupMap and ChatGroupMapC.
            this.channelId = popInt();
            this.subChannelId = popInt();
            Map map = popMap(Integer.class, ProtocolStructs.MemberInfo.class);
            this.memberMap = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.memberMap.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (ProtocolStructs.MemberInfo) entry.getValue());
            }
        }
    }

    /**
     * Member counts for a channel and sub-channel.
     */
    public static class ChatRangeInfo extends BaseChannelPacket {
        public int channelId;
        public int subChannelId;
        public int maxCount;
        public int memberCount;

        public ChatRangeInfo() {
            super.packetType = 24;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.channelId = popInt();
            this.subChannelId = popInt();
            // memberCount is popped before maxCount, the reverse of their declaration order.
            // Neither value is checked against the other.
            this.memberCount = popInt();
            this.maxCount = popInt();
        }
    }

    /**
     * A total followed by a list of items.
     */
    public static class ChatItemList extends BaseChannelPacket {
        public int total;
        public ArrayList<ProtocolStructs.ListItem> items;

        public ChatItemList() {
            super.packetType = 92;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // total is read before the list and kept as sent. It is not compared with the number
            // of items actually decoded.
            this.total = popInt();
            this.items = popCollection(ArrayList.class, com.im.protocol.base.groupchat.GroupMsgReadItem.class);
        }
    }

    /**
     * Three ints: type, state and channelId.
     */
    public static class ChatTripleInfo extends BaseChannelPacket {
        public int type;
        public int channelId;
        public int state;

        public ChatTripleInfo() {
            super.packetType = 77;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // state is read second and channelId last, which differs from the declaration order.
            this.type = popInt();
            this.state = popInt();
            this.channelId = popInt();
        }
    }

    /**
     * Code, state and a 64-bit timestamp.
     */
    public static class ChatTimeInfo extends BaseChannelPacket {
        public long timestamp;
        public int code;
        public int state;

        public ChatTimeInfo() {
            super.packetType = 23;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.code = popInt();
            this.state = popInt();
            // timestamp is the only 64-bit value here. It is read last and stored without
            // conversion.
            this.timestamp = popInt64();
        }
    }

    /**
     * Paging window and total for a folder listing.
     */
    public static class ChatFolderInfo extends BaseChannelPacket {
        public int offset;
        public int limit;
        public int total;

        public ChatFolderInfo() {
            super.packetType = 58;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // limit comes before offset here, the same as in ChatSessionUpdate.
            this.limit = popInt();
            this.offset = popInt();
            this.total = popInt();
        }
    }

    /**
     * Detail query echo for a folder listing.
     */
    public static class ChatFolderDetail extends BaseChannelPacket {
        public int channelId;
        public int offset;
        public int limit;
        public int queryId;

        public ChatFolderDetail() {
            super.packetType = 57;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The four ints are read in the exact reverse of their declaration order: queryId,
            // limit, offset, channelId.
            this.queryId = popInt();
            this.limit = popInt();
            this.offset = popInt();
            this.channelId = popInt();
        }
    }

    /**
     * Carries only a single int state.
     */
    public static class ChatSingleValue extends BaseChannelPacket {
        public int state;

        public ChatSingleValue() {
            super.packetType = 47;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.state = popInt();
        }
    }

    /**
     * Info items keyed by int.
     */
    public static class ChatSparseMap extends BaseChannelPacket {
        public Map<Integer, ProtocolStructs.InfoItem> infoMap;

        public ChatSparseMap() {
            super.packetType = 45;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The map is stored as popMap returns it. No TreeMap copy or key widening happens, so
            // the keys stay as signed Integer values.
            this.infoMap = popMap(Integer.class, ProtocolStructs.InfoItem.class);
        }
    }

    /**
     * Message count summary for a scope and query.
     */
    public static class ChatCountInfo extends BaseChannelPacket {
        public int scope;
        public int queryId;
        public int mSumMsgNum;
        public int mUpdateTime;

        public ChatCountInfo() {
            super.packetType = 56;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.scope = popInt();
            this.queryId = popInt();
            this.mSumMsgNum = popInt();
            // mUpdateTime stays a signed int, not widened like the time fields in ChatMessageInfo.
            this.mUpdateTime = popInt();
        }
    }

    /**
     * Message records between a sender and a receiver, for a scope and query.
     */
    public static class ChatListA extends BaseChannelPacket {
        public int scope;
        public int senderId;
        public int receiverId;
        public int queryId;
        public ArrayList<ProtocolStructs.MessageRecord> msgRecords;

        public ChatListA() {
            super.packetType = 49;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The two ids come before scope and queryId, unlike ChatListB, which starts
            // with scope.
            this.senderId = popInt();
            this.receiverId = popInt();
            this.scope = popInt();
            this.queryId = popInt();
            // The record list is the last value read, after all four int headers.
            this.msgRecords = popCollection(ArrayList.class, ProtocolStructs.MessageRecord.class);
        }
    }

    /**
     * Message records for a scope and query, starting at an offset.
     */
    public static class ChatListB extends BaseChannelPacket {
        public int scope;
        public int queryId;
        public ArrayList<ProtocolStructs.MessageRecord> msgRecords;
        public int offset;

        public ChatListB() {
            super.packetType = 52;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.scope = popInt();
            this.queryId = popInt();
            // offset sits between queryId and the record list. It is declared last but is not read
            // last.
            this.offset = popInt();
            this.msgRecords = popCollection(ArrayList.class, com.im.protocol.base.groupchat.GroupChatMsgData.class);
        }
    }

    /**
     * Five paging ints in the order scope, queryId, offset, count, total. None of them is checked
     * against another.
     */
    public static class ChatCountList extends BaseChannelPacket {
        public int scope;
        public int queryId;
        public int offset;
        public int count;
        public int total;

        public ChatCountList() {
            super.packetType = 48;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.scope = popInt();
            this.queryId = popInt();
            this.offset = popInt();
            this.count = popInt();
            this.total = popInt();
        }
    }

    /**
     * Same fields as ChatPairMap under packetType 76, including the rebuilding of ValuePair values
     * as android.util.Pair.
     */
    public static class ChatPairMapB extends BaseChannelPacket {
        public int from;
        public int to;
        public Map<Long, ProtocolStructs.MemberInfo> memberInfos;
        public Map<Long, Pair<Long, Long>> memberRanges;

        public ChatPairMapB() {
            super.packetType = 76;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The layout matches ChatPairMap exactly, so the two readers must change
            // together.
            this.from = popInt();
            this.to = popInt();
            Map map = popMap(Integer.class, ProtocolStructs.MemberInfo.class);
            this.memberInfos = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.memberInfos.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (ProtocolStructs.MemberInfo) entry.getValue());
            }
            Map map2 = popMap(Integer.class, ProtocolStructs.ValuePair.class);
            this.memberRanges = new TreeMap<>();
            for (Map.Entry entry2 : (Set<Map.Entry>) map2.entrySet()) {
                ProtocolStructs.ValuePair value = (ProtocolStructs.ValuePair) entry2.getValue();
                Pair<Long, Long> pair = new Pair<>(UnsignedBitUtils.toUnsignedLong(value.first),
                        UnsignedBitUtils.toUnsignedLong(value.second));
                this.memberRanges.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry2.getKey()).intValue())), pair);
            }
        }
    }

    /**
     * Same fields and reading steps as ChatGroupMap, under packetType 75.
     */
    public static class ChatGroupMapC extends BaseChannelPacket {
        public int channelId;
        public int subChannelId;
        public Map<Long, ProtocolStructs.MemberInfo> memberMap;

        public ChatGroupMapC() {
            super.packetType = 75;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The layout matches ChatGroupMap and ChatGroupMapB.
            this.channelId = popInt();
            this.subChannelId = popInt();
            Map map = popMap(Integer.class, ProtocolStructs.MemberInfo.class);
            this.memberMap = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.memberMap.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer) entry.getKey()).intValue())), (ProtocolStructs.MemberInfo) entry.getValue());
            }
        }
    }

    /**
     * Only the channel and sub-channel ids, the same two leading ints the ChatGroupMap family
     * reads before its map.
     */
    public static class ChatPairOnly extends BaseChannelPacket {
        public int channelId;
        public int subChannelId;

        public ChatPairOnly() {
            super.packetType = 74;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.channelId = popInt();
            this.subChannelId = popInt();
        }
    }

    /**
     * Status reply for a sent channel message, echoing a request id, channel, result code, message
     * type, text, sender and send time.
     */
    public static class ChatStatusInfo extends BaseChannelPacket {
        public int sendTime;
        public int channelId;
        public byte msgType;
        public int requestId;
        public String text;
        public int senderId;
        public int mResCode;

        public ChatStatusInfo() {
            super.packetType = 73;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // requestId, channelId and mResCode are three ints read before the single msgType
            // byte. Every id here stays a plain int, with no widening.
            this.requestId = popInt();
            this.channelId = popInt();
            this.mResCode = popInt();
            this.msgType = popByte();
            // This uses popString16 with no explicit charset, unlike ChatMessageInfo's
            // popString32("utf-8"). Keep the reader matched to this packet or senderId and
            // sendTime are read from the wrong bytes.
            this.text = popString16();
            this.senderId = popInt();
            this.sendTime = popInt();
        }
    }

    /**
     * Folder operation reply that carries a result code, the folder and message ids, and an extra
     * data block.
     */
    public static class ChatFolderRequest extends BaseChannelPacket {
        public int channelId;
        public int version;
        public ProtocolStructs.ExtraData extra;
        public int ownerId;
        public long msgId;
        public int result;
        public int mFolderId;

        public ChatFolderRequest() {
            super.packetType = 53;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // result is the first field here. The remaining fields follow the ChatFolderWithTime
            // layout, starting at ownerId.
            this.result = popInt();
            this.ownerId = popInt();
            this.mFolderId = popInt();
            this.channelId = popInt();
            this.version = popInt();
            // msgId is a 64-bit value stored as popped. The extra block is read after it, as the
            // final value.
            this.msgId = popInt64();
            this.extra = popMarshallable(ProtocolStructs.ExtraData.class);
        }
    }

    /**
     * Only the owner, folder and channel ids, which are the same three leading ints as
     * ChatFolderTime and ChatFolderWithTime.
     */
    public static class ChatFolderOnly extends BaseChannelPacket {
        public int channelId;
        public int ownerId;
        public int mFolderId;

        public ChatFolderOnly() {
            super.packetType = 54;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // ownerId, mFolderId, channelId is the shared prefix order. Changing it here without
            // the folder twins would break the relationship the comments describe.
            this.ownerId = popInt();
            this.mFolderId = popInt();
            this.channelId = popInt();
        }
    }

    /**
     * Folder message reference made of owner, folder, channel, version and a 64-bit message id.
     */
    public static class ChatFolderTime extends BaseChannelPacket {
        public int channelId;
        public int version;
        public int ownerId;
        public long msgId;
        public int mFolderId;

        public ChatFolderTime() {
            super.packetType = 50;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The first four pops match ChatFolderOnly and then add version, so only msgId
            // separates this reader from that prefix.
            this.ownerId = popInt();
            this.mFolderId = popInt();
            this.channelId = popInt();
            this.version = popInt();
            // msgId is a 64-bit value taken as it is. This packet ends before the extra block that
            // ChatFolderWithTime carries.
            this.msgId = popInt64();
        }
    }

    /**
     * Layout of ChatFolderTime followed by an extra data block.
     */
    public static class ChatFolderWithTime extends BaseChannelPacket {
        public int channelId;
        public int version;
        public ProtocolStructs.ExtraData extra;
        public int ownerId;
        public long msgId;
        public int mFolderId;

        public ChatFolderWithTime() {
            super.packetType = 51;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The pops up to msgId mirror ChatFolderTime step for step, and ChatFolderRequest
            // reads the same sequence after its leading result.
            this.ownerId = popInt();
            this.mFolderId = popInt();
            this.channelId = popInt();
            this.version = popInt();
            this.msgId = popInt64();
            // extra is read last through popMarshallable, after msgId, the same position it holds
            // in ChatFolderRequest.
            this.extra = (ProtocolStructs.ExtraData) popMarshallable(com.im.protocol.base.groupchat.GroupChatClientMsg.class);
        }
    }
}
