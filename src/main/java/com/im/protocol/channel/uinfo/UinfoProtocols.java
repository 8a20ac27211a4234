/*
 * Decodes response and push packets of the channel user-info protocol into public fields. Each
 * nested class extends ChannelPackets.BaseChannelPacket, fixes its packetType in the constructor,
 * and overrides unmarshall. Each unmarshall calls the base unmarshall first and then pops its own
 * fields in wire order. Many packets carry 32-bit ids that are turned into Long values through
 * UnsignedBitUtils.toUnsignedLong, either as list elements or as TreeMap keys. ChannelInfoListRes
 * and ChannelInfoSyncRes also read and write the shared map returned by
 * MessageCodec.getChannelInfoMap, so decoding them changes state that other code can see.
 */
package com.im.protocol.channel.uinfo;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.MessageCodec;
import com.im.protobase.Marshallable;
import com.im.protocol.base.Messages;
import com.im.protocol.channel.ChannelPackets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Groups the packet classes below and holds no state of its own. All nested classes are static, so
 * each can be created on its own without an instance of this class.
 */
public class UinfoProtocols extends ChannelPackets {
    public UinfoProtocols() {
        // Never executes; only keeps a reference to Hack.class.
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Carries a result code, a total count and a list of 32-bit ids. total is a separate wire
     * field and is never compared with the size of the list.
     */
    public static class UidListRes extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int total;
        public Collection<Long> uids;

        public UidListRes() {
            // Each constructor fixes packetType before any decoding happens, and no two classes in
            // this file use the same value.
            this.packetType = 269;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            // The base unmarshall runs before any pop. The pops below then read this packet's
            // fields in the order they are called, so moving one of them would shift every later
            // field and misread the rest of the packet.
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.total = this.popInt();
            // The raw list is expected to hold Integer elements, and the cast in the loop below
            // throws ClassCastException if one does not. An empty wire list gives an empty uids
            // list, not null.
            ArrayList ids = this.popCollection(ArrayList.class, Integer.class);
            // A fresh list is built on every call, so decoding into the same instance twice
            // replaces the earlier ids instead of appending to them.
            this.uids = new ArrayList();
            Iterator i = ids.iterator();

            while(i.hasNext()) {
                int id = ((Integer)i.next()).intValue();
                // Each int id is stored as a Long produced by UnsignedBitUtils.toUnsignedLong.
                // Callers must therefore compare and look up these ids as Long, not Integer.
                this.uids.add(Long.valueOf(UnsignedBitUtils.toUnsignedLong(id)));
            }
        }
    }

    /**
     * The wire order here is seqNo, then uid, then result code. Most packets in this file read the
     * result code first.
     */
    public static class UidInfoRes extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int seqNo;
        public long mUid;

        public UidInfoRes() {
            this.packetType = 260;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seqNo = this.popInt();
            // The uid is read as an int and kept as the Long returned by
            // UnsignedBitUtils.toUnsignedLong.
            this.mUid = UnsignedBitUtils.toUnsignedLong(this.popInt());
            this.mResCode = this.popInt();
        }
    }

    /**
     * The wire order is uid, seqNo, result code and then a map of flags. Unlike the other map
     * packets, flags keeps its Integer keys as popped.
     */
    public static class UserFlagsRes extends ChannelPackets.BaseChannelPacket {
        public Map<Integer, Byte> flags;
        public int mResCode;
        public int seqNo;
        public long mUid;

        public UserFlagsRes() {
            this.packetType = 259;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mUid = UnsignedBitUtils.toUnsignedLong(this.popInt());
            this.seqNo = this.popInt();
            this.mResCode = this.popInt();
            // The Integer-to-Byte map is stored exactly as popMap returns it, with no conversion
            // of its keys.
            this.flags = this.popMap(Integer.class, Byte.class);
        }
    }

    /**
     * Decodes a batch of profile updates keyed by id and merges them into the shared cache from
     * MessageCodec.getChannelInfoMap. Afterwards channelInfos holds only the updates whose
     * timestamp is not older than the copy already cached for that id.
     */
    public static class ChannelInfoListRes extends ChannelPackets.BaseChannelPacket {
        /**
         * Holds the accepted updates only. Entries rejected by the timestamp check are absent from
         * this map, even though they were present on the wire.
         */
        public Map<Long, Messages.ProfileUpdate> channelInfos;
        public String extra;
        public int seqNo;

        public ChannelInfoListRes() {
            this.packetType = 258;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seqNo = this.popInt();
            // Map of raw Integer ids to ProfileUpdate values. Its keys are converted one by one
            // inside the loop.
            Map m = this.popMap(Integer.class, Messages.ProfileUpdate.class);
            // A TreeMap keeps the accepted entries sorted by their Long id. The map is rebuilt on
            // each call.
            this.channelInfos = new TreeMap();
            Iterator it = m.entrySet().iterator();

            while(it.hasNext()) {
                Entry o = (Entry)it.next();
                // The converted Long id is used both as the key in channelInfos and as the cache
                // key.
                Long u = Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)o.getKey()).intValue()));
                Messages.ProfileUpdate chInfo2 = (Messages.ProfileUpdate)o.getValue();
                // Cached update for this id, or null if none is cached. The cache is keyed by
                // Long, so it is looked up with the converted id rather than the raw Integer.
                Messages.ProfileUpdate chInfo = MessageCodec.getChannelInfoMap().get(u);
                if(chInfo != null) {
                    // Ties are accepted. With a cached ts of 100, an incoming ts of 100 is stored
                    // and replaces the cache entry, while an incoming ts of 90 is skipped. Because
                    // ties pass, decoding the same bytes twice accepts every entry both times.
                    if(chInfo.timestamp <= chInfo2.timestamp) {
                        this.channelInfos.put(u, chInfo2);
                        Logger.info("ImModule", "uid:%d, pre chInfo ts:%d <= this chInfo ts:%d", new Object[]{u, Long.valueOf(chInfo.timestamp), Long.valueOf(chInfo2.timestamp)});
                        // The cache changes only when an entry is accepted. A later, older update
                        // for the same id is then rejected against this newer copy.
                        MessageCodec.getChannelInfoMap().put(u, chInfo2);
                    } else {
                        // The older update is left out of channelInfos, and the cache keeps its
                        // newer copy unchanged.
                        Logger.info("ImModule", "uid:%d, pre chInfo ts:%d > this chInfo ts:%d", new Object[]{u, Long.valueOf(chInfo.timestamp), Long.valueOf(chInfo2.timestamp)});
                    }
                } else {
                    // With no cached copy, the update is accepted whatever its timestamp and
                    // becomes the cached entry for this id.
                    this.channelInfos.put(u, chInfo2);
                    Logger.info("ImModule", "uid:%d, pre chInfo NULL, this chInfo ts:%d", new Object[]{u, Long.valueOf(chInfo2.timestamp)});
                    MessageCodec.getChannelInfoMap().put(u, chInfo2);
                }
            }

            // Logs how many updates were accepted, which can be fewer than the number received.
            Logger.info("ImModule", "user channel info size:%d", new Object[]{Integer.valueOf(this.channelInfos.size())});
            // extra follows the map on the wire, so it can only be read after the whole map has
            // been popped.
            this.extra = this.popString16("utf-8");
        }
    }

    /**
     * Uses the same wire layout and the same cache-merge rule as ChannelInfoListRes. Both write
     * the same shared cache, so an update accepted through one of them can cause an older update
     * arriving through the other to be dropped.
     */
    public static class ChannelInfoSyncRes extends ChannelPackets.BaseChannelPacket {
        public Map<Long, Messages.ProfileUpdate> channelInfos;
        public String extra;
        public int seqNo;

        public ChannelInfoSyncRes() {
            this.packetType = 257;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seqNo = this.popInt();
            Map m = this.popMap(Integer.class, Messages.ProfileUpdate.class);
            this.channelInfos = new TreeMap();
            Iterator it = m.entrySet().iterator();

            while(it.hasNext()) {
                Entry o = (Entry)it.next();
                Long u = Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)o.getKey()).intValue()));
                Messages.ProfileUpdate chInfo2 = (Messages.ProfileUpdate)o.getValue();
                Messages.ProfileUpdate chInfo = MessageCodec.getChannelInfoMap().get(u);
                if(chInfo != null) {
                    // An incoming timestamp equal to the cached one passes here too. Only a
                    // strictly older incoming update is rejected.
                    if(chInfo.timestamp <= chInfo2.timestamp) {
                        this.channelInfos.put(u, chInfo2);
                        Logger.info("ImModule", "uid:%d, pre chInfo ts:%d <= this chInfo ts:%d", new Object[]{u, Long.valueOf(chInfo.timestamp), Long.valueOf(chInfo2.timestamp)});
                        // Writing the cache here means the next packet of either kind is compared
                        // against this update.
                        MessageCodec.getChannelInfoMap().put(u, chInfo2);
                    } else {
                        Logger.info("ImModule", "uid:%d, pre chInfo ts:%d > this chInfo ts:%d", new Object[]{u, Long.valueOf(chInfo.timestamp), Long.valueOf(chInfo2.timestamp)});
                    }
                } else {
                    this.channelInfos.put(u, chInfo2);
                    Logger.info("ImModule", "uid:%d, pre chInfo NULL, this chInfo ts:%d", new Object[]{u, Long.valueOf(chInfo2.timestamp)});
                    MessageCodec.getChannelInfoMap().put(u, chInfo2);
                }
            }

            Logger.info("ImModule", "user channel info size:%d", new Object[]{Integer.valueOf(this.channelInfos.size())});
            // The trailing string is popped only after every map entry has been consumed.
            this.extra = this.popString16("utf-8");
        }
    }

    /**
     * A result code followed by a list of LocationInfo elements. popCollection decodes the list
     * elements directly, with no id conversion.
     */
    public static class ItemListRes extends ChannelPackets.BaseChannelPacket {
        public Collection<Messages.LocationInfo> items;
        public int mResCode;

        public ItemListRes() {
            this.packetType = 256;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.items = this.popCollection(ArrayList.class, Messages.LocationInfo.class);
        }
    }

    /**
     * Same as ItemListRes, but with a page number and a page size between the result code and the
     * list. Both values are only copied and are never checked against the list size.
     */
    public static class PagedItemListRes extends ChannelPackets.BaseChannelPacket {
        public Collection<Messages.LocationInfo> items;
        public int mResCode;
        public int pageNo;
        public int pageSize;

        public PagedItemListRes() {
            this.packetType = 255;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.pageNo = this.popInt();
            this.pageSize = this.popInt();
            this.items = this.popCollection(ArrayList.class, Messages.LocationInfo.class);
        }
    }

    /**
     * Carries only a result code after the base fields.
     */
    public static class SimpleRes extends ChannelPackets.BaseChannelPacket {
        public int mResCode;

        public SimpleRes() {
            this.packetType = 254;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
        }
    }

    /**
     * The layout is result code, seqNo, a 32-bit target id and a trailing boolean.
     */
    public static class UidBoolRes extends ChannelPackets.BaseChannelPacket {
        public boolean enabled;
        public int mResCode;
        public int seqNo;
        /**
         * A boxed Long built from the 32-bit wire value, so it is never null after a successful
         * unmarshall.
         */
        public Long targetUid;

        public UidBoolRes() {
            this.packetType = 253;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.seqNo = this.popInt();
            this.targetUid = Long.valueOf(UnsignedBitUtils.toUnsignedLong(this.popInt()));
            // The boolean is the last field and is read only after the id.
            this.enabled = this.popBool();
        }
    }

    /**
     * Reads the result code and then the sequence number. SeqAck holds the same two fields but
     * reads them in the opposite order.
     */
    public static class SeqRes extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int seqNo;

        public SeqRes() {
            this.packetType = 252;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.seqNo = this.popInt();
        }
    }

    /**
     * A result code and seqNo followed by a list of ids, each turned into a Long.
     */
    public static class IdListRes extends ChannelPackets.BaseChannelPacket {
        public ArrayList<Long> ids;
        public int mResCode;
        public int seqNo;

        public IdListRes() {
            this.packetType = 251;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.seqNo = this.popInt();
            // Each element is cast to Integer in the loop below. An empty list leaves ids as an
            // empty list.
            ArrayList ints = this.popCollection(ArrayList.class, Integer.class);
            // Rebuilt on each call, so repeated decoding does not accumulate ids.
            this.ids = new ArrayList();
            Iterator it = ints.iterator();

            while(it.hasNext()) {
                int i = ((Integer)it.next()).intValue();
                this.ids.add(Long.valueOf(UnsignedBitUtils.toUnsignedLong(i)));
            }

        }
    }

    /**
     * op comes before the result code. OpAck has the same layout under a different packetType.
     */
    public static class OpRes extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int op;

        public OpRes() {
            this.packetType = 79;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.op = this.popInt();
            this.mResCode = this.popInt();
        }
    }

    /**
     * seqNo is read before the result code, the reverse of SeqRes.
     */
    public static class SeqAck extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int seqNo;

        public SeqAck() {
            this.packetType = 250;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seqNo = this.popInt();
            this.mResCode = this.popInt();
        }
    }

    /**
     * Carries only a count after the base fields, with no result code.
     */
    public static class CountRes extends ChannelPackets.BaseChannelPacket {
        public int count;

        public CountRes() {
            this.packetType = 601;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.count = this.popInt();
        }
    }

    /**
     * The layout is result code, channel id, two strings, type and a boolean. ChannelDetailPush
     * below has the same field order, and only packetType differs.
     */
    public static class ChannelDetailRes extends ChannelPackets.BaseChannelPacket {
        public String channelDesc;
        public int channelId;
        public String channelName;
        public int channelType;
        public boolean isPublic;
        public int mResCode;

        public ChannelDetailRes() {
            this.packetType = 307;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.channelId = this.popInt();
            // Both strings are read with popString16 and the utf-8 charset. name is popped before
            // desc, so swapping them would exchange the values.
            this.channelName = this.popString16("utf-8");
            this.channelDesc = this.popString16("utf-8");
            this.channelType = this.popInt();
            this.isPublic = this.popBool();
        }
    }

    /**
     * Decoded identically to ChannelDetailRes, including a result code, even though this packet
     * has its own packetType.
     */
    public static class ChannelDetailPush extends ChannelPackets.BaseChannelPacket {
        public String channelDesc;
        public int channelId;
        public String channelName;
        public int channelType;
        public boolean isPublic;
        public int mResCode;

        public ChannelDetailPush() {
            this.packetType = 306;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.channelId = this.popInt();
            this.channelName = this.popString16("utf-8");
            this.channelDesc = this.popString16("utf-8");
            this.channelType = this.popInt();
            this.isPublic = this.popBool();
        }
    }

    /**
     * Decodes an id-to-name map and rekeys it from Integer to Long, with the names unchanged.
     * NameMapPush uses the same layout.
     */
    public static class NameMapRes extends ChannelPackets.BaseChannelPacket {
        public Map<Long, String> names;

        public NameMapRes() {
            this.packetType = 305;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            Map ns = this.popMap(Integer.class, String.class);
            // A TreeMap, so the names come out ordered by their Long id.
            this.names = new TreeMap();
            Iterator it = ns.entrySet().iterator();

            while(it.hasNext()) {
                // Each raw key is cast to Integer before conversion. A key of any other type
                // throws ClassCastException.
                Entry e = (Entry)it.next();
                ((Map)this.names).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e.getKey()).intValue())), e.getValue());
            }

        }
    }

    /**
     * The layout is result code, subType, mType and text. subType is read before mType even though
     * it is declared after it.
     */
    public static class NoticeRes extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int mType;
        public String text;
        public int subType;

        public NoticeRes() {
            this.packetType = 304;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.subType = this.popInt();
            this.mType = this.popInt();
            // text is read with popString32, unlike most strings in this file. The two string pops
            // are not interchangeable.
            this.text = this.popString32("utf-8");
        }
    }

    /**
     * Same decoding as NameMapRes under a different packetType.
     */
    public static class NameMapPush extends ChannelPackets.BaseChannelPacket {
        public Map<Long, String> names;

        public NameMapPush() {
            this.packetType = 303;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            Map ns = this.popMap(Integer.class, String.class);
            this.names = new TreeMap();
            Iterator it = ns.entrySet().iterator();

            while(it.hasNext()) {
                Entry e = (Entry)it.next();
                ((Map)this.names).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e.getKey()).intValue())), e.getValue());
            }

        }
    }

    /**
     * Reads op and typeId, then three strings with popString32. ResourceInfoPush has the same
     * layout without the leading op.
     */
    public static class ResourceRes extends ChannelPackets.BaseChannelPacket {
        public String icon;
        public int op;
        public String title;
        public int typeId;
        public String url;

        public ResourceRes() {
            this.packetType = 302;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.op = this.popInt();
            this.typeId = this.popInt();
            this.title = this.popString32("utf-8");
            this.url = this.popString32("utf-8");
            this.icon = this.popString32("utf-8");
        }
    }

    /**
     * A result code followed by a list of ContactDetail elements, decoded as they come.
     */
    public static class EntryListRes extends ChannelPackets.BaseChannelPacket {
        public ArrayList<Messages.ContactDetail> entries;
        public int mResCode;

        public EntryListRes() {
            this.packetType = 301;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.entries = this.popCollection(ArrayList.class, Messages.ContactDetail.class);
        }
    }

    /**
     * The same as ResourceRes without op. title, url and icon must be popped in this order.
     */
    public static class ResourceInfoPush extends ChannelPackets.BaseChannelPacket {
        public String icon;
        public String title;
        public int typeId;
        public String url;

        public ResourceInfoPush() {
            this.packetType = 300;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.typeId = this.popInt();
            this.title = this.popString32("utf-8");
            this.url = this.popString32("utf-8");
            this.icon = this.popString32("utf-8");
        }
    }

    /**
     * op before the result code, the same order as OpRes.
     */
    public static class OpAck extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int op;

        public OpAck() {
            this.packetType = 44;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.op = this.popInt();
            this.mResCode = this.popInt();
        }
    }

    /**
     * Three maps in a fixed order: Integer-to-Byte flags, Integer-to-Integer counts, and
     * Integer-to-String names. Each map is rekeyed to Long in its own TreeMap, with the values
     * left unchanged.
     */
    public static class MultiMapRes extends ChannelPackets.BaseChannelPacket {
        public Map<Long, Integer> counts;
        public Map<Long, Byte> flags;
        public Map<Long, String> names;

        public MultiMapRes() {
            this.packetType = 205;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            Map ns = this.popMap(Integer.class, Byte.class);
            this.flags = new TreeMap();
            Iterator ns2 = ns.entrySet().iterator();

            while(ns2.hasNext()) {
                Entry e1 = (Entry)ns2.next();
                ((Map)this.flags).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e1.getKey()).intValue())), e1.getValue());
            }

            // The counts map can only be popped after every flags entry has been read.
            Map ns21 = this.popMap(Integer.class, Integer.class);
            this.counts = new TreeMap();
            Iterator ns22 = ns21.entrySet().iterator();

            while(ns22.hasNext()) {
                Entry e2 = (Entry)ns22.next();
                ((Map)this.counts).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e2.getKey()).intValue())), e2.getValue());
            }

            // names is the last field on the wire.
            Map ns23 = this.popMap(Integer.class, String.class);
            this.names = new TreeMap();
            Iterator it3 = ns23.entrySet().iterator();

            while(it3.hasNext()) {
                Entry e = (Entry)it3.next();
                ((Map)this.names).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e.getKey()).intValue())), e.getValue());
            }

        }
    }

    /**
     * A map of photo info followed by a map of names. Both are rekeyed from Integer to Long.
     */
    public static class NameInfoRes extends ChannelPackets.BaseChannelPacket {
        public Map<Long, Messages.PhotoInfo> infos;
        public Map<Long, String> names;

        public NameInfoRes() {
            this.packetType = 204;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            Map ns = this.popMap(Integer.class, Messages.PhotoInfo.class);
            this.infos = new TreeMap();
            Iterator it = ns.entrySet().iterator();

            while(it.hasNext()) {
                Entry e = (Entry)it.next();
                ((Map)this.infos).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e.getKey()).intValue())), e.getValue());
            }

            Map ns2 = this.popMap(Integer.class, String.class);
            this.names = new TreeMap();
            Iterator it2 = ns2.entrySet().iterator();

            while(it2.hasNext()) {
                Entry e2 = (Entry)it2.next();
                ((Map)this.names).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e2.getKey()).intValue())), e2.getValue());
            }

        }
    }

    /**
     * A map of UserBrief values followed by a map of names. Both are rekeyed from Integer to Long.
     */
    public static class DetailMapRes extends ChannelPackets.BaseChannelPacket {
        public Map<Long, Messages.UserBrief> details;
        public Map<Long, String> names;

        public DetailMapRes() {
            this.packetType = 203;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            Map ds = this.popMap(Integer.class, Messages.UserBrief.class);
            this.details = new TreeMap();
            Iterator it = ds.entrySet().iterator();

            while(it.hasNext()) {
                Entry e = (Entry)it.next();
                ((Map)this.details).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e.getKey()).intValue())), e.getValue());
            }

            Map ns = this.popMap(Integer.class, String.class);
            this.names = new TreeMap();
            Iterator it2 = ns.entrySet().iterator();

            while(it2.hasNext()) {
                Entry e2 = (Entry)it2.next();
                ((Map)this.names).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e2.getKey()).intValue())), e2.getValue());
            }

        }
    }

    /**
     * The first map holds ids on both sides, so both its keys and its values become Long. In the
     * other map packets only the keys are converted.
     */
    public static class LongMapRes extends ChannelPackets.BaseChannelPacket {
        public Map<Long, Long> idMap;
        public Map<Long, String> names;

        public LongMapRes() {
            this.packetType = 202;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            Map ids = this.popMap(Integer.class, Integer.class);
            this.idMap = new TreeMap();
            Iterator it = ids.entrySet().iterator();

            while(it.hasNext()) {
                Entry ns = (Entry)it.next();
                // The value is converted with the same UnsignedBitUtils.toUnsignedLong call as the
                // key.
                this.idMap.put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)ns.getKey()).intValue())), Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)ns.getValue()).intValue())));
            }

            // The names map follows, keyed by Long with String values.
            Map ns1 = this.popMap(Integer.class, String.class);
            this.names = new TreeMap();
            Iterator it2 = ns1.entrySet().iterator();

            while(it2.hasNext()) {
                Entry e2 = (Entry)it2.next();
                ((Map)this.names).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e2.getKey()).intValue())), e2.getValue());
            }

        }
    }

    /**
     * The layout is code, a boolean, level and two strings. Because the boolean sits between two
     * ints, how much it consumes decides where level is read from.
     */
    public static class ChannelBriefRes extends ChannelPackets.BaseChannelPacket {
        public int code;
        public String desc;
        public boolean flag;
        public int level;
        public String name;

        public ChannelBriefRes() {
            this.packetType = 22;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.code = this.popInt();
            this.flag = this.popBool();
            this.level = this.popInt();
            this.name = this.popString16("utf-8");
            this.desc = this.popString16("utf-8");
        }
    }

    /**
     * A single nested UserSummary decoded by popMarshallable. Nothing follows it on the wire.
     */
    public static class ObjectRes extends ChannelPackets.BaseChannelPacket {
        public Messages.UserSummary payload;

        public ObjectRes() {
            this.packetType = 36;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.payload = this.popMarshallable(Messages.UserSummary.class);
        }
    }

    /**
     * The layout is result code, op and a folder id, all plain ints with no conversion.
     */
    public static class FolderRes extends ChannelPackets.BaseChannelPacket {
        public int mFolderId;
        public int mResCode;
        public int op;

        public FolderRes() {
            this.packetType = 33;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.op = this.popInt();
            this.mFolderId = this.popInt();
        }
    }

    /**
     * Only a list of TargetTokenInfo elements follows the base fields.
     */
    public static class ItemsRes extends ChannelPackets.BaseChannelPacket {
        public ArrayList<Messages.TargetTokenInfo> items;

        public ItemsRes() {
            this.packetType = 28;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.items = this.popCollection(ArrayList.class, Messages.TargetTokenInfo.class);
        }
    }

    /**
     * Only a list of ContactCard elements follows the base fields.
     */
    public static class ChannelListRes extends ChannelPackets.BaseChannelPacket {
        public ArrayList<Messages.ContactCard> channels;

        public ChannelListRes() {
            this.packetType = 29;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.channels = this.popCollection(ArrayList.class, Messages.ContactCard.class);
        }
    }

    /**
     * The nested FriendInfo comes first, so it has to consume exactly its own bytes before score,
     * rank, total and text are read.
     */
    public static class RankRes extends ChannelPackets.BaseChannelPacket {
        public Messages.FriendInfo info;
        public int mRank;
        public int score;
        public String text;
        public int total;

        public RankRes() {
            this.packetType = 35;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.info = this.popMarshallable(Messages.FriendInfo.class);
            this.score = this.popInt();
            this.mRank = this.popInt();
            this.total = this.popInt();
            this.text = this.popString16("utf-8");
        }
    }

    /**
     * An int value followed by a boolean.
     */
    public static class FlagRes extends ChannelPackets.BaseChannelPacket {
        public boolean enabled;
        public int value;

        public FlagRes() {
            this.packetType = 21;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.value = this.popInt();
            this.enabled = this.popBool();
        }
    }

    /**
     * Extends the value, enabled and mode layout of SettingRes with two popString16 strings at the
     * end.
     */
    public static class ChannelSettingRes extends ChannelPackets.BaseChannelPacket {
        public boolean enabled;
        public int mode;
        public String name;
        public String desc;
        public int value;

        public ChannelSettingRes() {
            this.packetType = 16;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.value = this.popInt();
            this.enabled = this.popBool();
            this.mode = this.popInt();
            this.name = this.popString16("utf-8");
            this.desc = this.popString16("utf-8");
        }
    }

    /**
     * SettingRes, SettingAck and SettingPush share the order value, enabled, mode and differ only
     * in packetType.
     */
    public static class SettingRes extends ChannelPackets.BaseChannelPacket {
        public boolean enabled;
        public int mode;
        public int value;

        public SettingRes() {
            this.packetType = 14;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.value = this.popInt();
            this.enabled = this.popBool();
            this.mode = this.popInt();
        }
    }

    public static class SettingAck extends ChannelPackets.BaseChannelPacket {
        public boolean enabled;
        public int mode;
        public int value;

        public SettingAck() {
            this.packetType = 20;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.value = this.popInt();
            this.enabled = this.popBool();
            this.mode = this.popInt();
        }
    }

    /**
     * The layout is result code, role, name and alias. name is read with popString16 and alias
     * with popString32.
     */
    public static class NameRes extends ChannelPackets.BaseChannelPacket {
        public String alias;
        public int mResCode;
        public String name;
        public int role;

        public NameRes() {
            this.packetType = 19;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.role = this.popInt();
            this.name = this.popString16("utf-8");
            this.alias = this.popString32("utf-8");
        }
    }

    public static class SettingPush extends ChannelPackets.BaseChannelPacket {
        public boolean enabled;
        public int mode;
        public int value;

        public SettingPush() {
            this.packetType = 18;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.value = this.popInt();
            this.enabled = this.popBool();
            this.mode = this.popInt();
        }
    }

    /**
     * An int op followed by a boolean.
     */
    public static class OpFlagRes extends ChannelPackets.BaseChannelPacket {
        public boolean enabled;
        public int op;

        public OpFlagRes() {
            this.packetType = 15;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.op = this.popInt();
            this.enabled = this.popBool();
        }
    }

    /**
     * uid stays a raw int here, without the Long conversion used for ids in the list and map
     * packets. Three popString16 strings follow rank and level.
     */
    public static class MemberInfoRes extends ChannelPackets.BaseChannelPacket {
        public String alias;
        public int level;
        public String name;
        public String nick;
        public int rank;
        public int uid;

        public MemberInfoRes() {
            this.packetType = 9;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.uid = this.popInt();
            this.rank = this.popInt();
            this.level = this.popInt();
            this.name = this.popString16("utf-8");
            this.nick = this.popString16("utf-8");
            this.alias = this.popString16("utf-8");
        }
    }

    /**
     * A result code followed by a score.
     */
    public static class ScoreRes extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int score;

        public ScoreRes() {
            this.packetType = 31;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.score = this.popInt();
        }
    }

    /**
     * The same as ScoreRes with a trailing popString16 text.
     */
    public static class ScoreTextRes extends ChannelPackets.BaseChannelPacket {
        public int mResCode;
        public int score;
        public String text;

        public ScoreTextRes() {
            this.packetType = 30;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.score = this.popInt();
            this.text = this.popString16("utf-8");
        }
    }

    /**
     * The layout is seqNo, a flag sent as a full int, and a count.
     */
    public static class ByteFlagRes extends ChannelPackets.BaseChannelPacket {
        public int count;
        public byte flag;
        public int seqNo;

        public ByteFlagRes() {
            this.packetType = 34;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seqNo = this.popInt();
            // Reads a whole int and keeps only its low 8 bits, so 300 becomes 44 and 255 becomes
            // -1. ByteStringRes uses popByte for its flag instead.
            this.flag = (byte)this.popInt();
            this.count = this.popInt();
        }
    }

    /**
     * Two id lists, a details map and a names map. Unlike the other packets here, details and
     * names keep their Integer keys.
     */
    public static class MultiListRes extends ChannelPackets.BaseChannelPacket {
        public Map<Integer, Messages.UidListResponse> details;
        public ArrayList<Long> ids;
        public ArrayList<Long> otherIds;
        public Map<Integer, String> names;

        public MultiListRes() {
            this.packetType = 17;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            // The first id list is turned into Long values before the second list is popped.
            ArrayList ints = this.popCollection(ArrayList.class, Integer.class);
            this.ids = new ArrayList();
            Iterator ints2 = ints.iterator();

            while(ints2.hasNext()) {
                int id = ((Integer)ints2.next()).intValue();
                this.ids.add(Long.valueOf(UnsignedBitUtils.toUnsignedLong(id)));
            }

            // The second list is read only after the first has been fully consumed.
            ArrayList ints22 = this.popCollection(ArrayList.class, Integer.class);
            this.otherIds = new ArrayList();
            Iterator it2 = ints22.iterator();

            while(it2.hasNext()) {
                int i2 = ((Integer)it2.next()).intValue();
                this.otherIds.add(Long.valueOf(UnsignedBitUtils.toUnsignedLong(i2)));
            }

            // details keeps Integer keys, so lookups must use Integer rather than the Long ids
            // from the lists above. The cast to a generic Map is unchecked.
            this.details = (Map<Integer, Messages.UidListResponse>)this.popMap(Integer.class, Messages.UidListResponse.class);
            // Read with explicit length types: keys with ELenType.E_NONE and no charset, and
            // values with ELenType.E_SHORT and utf-8. The plain popMap is not used for this map.
            this.names = (Map<Integer, String>)this.popMapWithLenTypes(Integer.class, Marshallable.ELenType.E_NONE, "", String.class, Marshallable.ELenType.E_SHORT, "utf-8");
        }
    }

    /**
     * Only a list of ids, each turned into a Long, follows the base fields.
     */
    public static class IdListAck extends ChannelPackets.BaseChannelPacket {
        public ArrayList<Long> ids;

        public IdListAck() {
            this.packetType = 38;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            // An empty wire list leaves ids as a new empty list.
            ArrayList ints = this.popCollection(ArrayList.class, Integer.class);
            this.ids = new ArrayList();
            Iterator it = ints.iterator();

            while(it.hasNext()) {
                int i = ((Integer)it.next()).intValue();
                this.ids.add(Long.valueOf(UnsignedBitUtils.toUnsignedLong(i)));
            }

        }
    }

    /**
     * Reads result code, op and kind, then three popString16 strings. mSize is not read from the
     * wire.
     */
    public static class DetailRes extends ChannelPackets.BaseChannelPacket {
        public int kind;
        public int mResCode;
        public int mSize;
        public String name;
        public String nick;
        public String alias;
        public int op;

        public DetailRes() {
            this.packetType = 10;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.op = this.popInt();
            this.kind = this.popInt();
            this.name = this.popString16("utf-8");
            this.nick = this.popString16("utf-8");
            this.alias = this.popString16("utf-8");
            // mSize is set to 0 on every decode, so a reused instance never keeps an earlier
            // value.
            this.mSize = 0;
        }
    }

    /**
     * The same first four fields as MemberInfoRes, ending after name. uid is kept as a raw int.
     */
    public static class BriefRes extends ChannelPackets.BaseChannelPacket {
        public int level;
        public String name;
        public int rank;
        public int uid;

        public BriefRes() {
            this.packetType = 13;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.uid = this.popInt();
            this.rank = this.popInt();
            this.level = this.popInt();
            this.name = this.popString16("utf-8");
        }
    }

    /**
     * The layout is result code, seqNo, kind, two strings and a trailing int. Unlike DetailRes,
     * mSize here is read from the wire.
     */
    public static class NamePairRes extends ChannelPackets.BaseChannelPacket {
        public String alias;
        public int kind;
        public int mResCode;
        public String nick;
        public int mSize;
        public int seqNo;

        public NamePairRes() {
            this.packetType = 11;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.seqNo = this.popInt();
            this.kind = this.popInt();
            this.nick = this.popString16("utf-8");
            this.alias = this.popString16("utf-8");
            this.mSize = this.popInt();
        }
    }

    /**
     * The layout is seqNo, a flag read with popByte, and a popString16 text. ByteStringAck uses
     * the same layout.
     */
    public static class ByteStringRes extends ChannelPackets.BaseChannelPacket {
        public byte flag;
        public int seqNo;
        public String text;

        public ByteStringRes() {
            this.packetType = 8;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seqNo = this.popInt();
            this.flag = this.popByte();
            this.text = this.popString16("utf-8");
        }
    }

    /**
     * Decoded identically to ByteStringRes under a different packetType.
     */
    public static class ByteStringAck extends ChannelPackets.BaseChannelPacket {
        public byte flag;
        public int seqNo;
        public String text;

        public ByteStringAck() {
            this.packetType = 6;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seqNo = this.popInt();
            this.flag = this.popByte();
            this.text = this.popString16("utf-8");
        }
    }

    /**
     * seqNo followed by three popString16 strings. text comes first on the wire although it is
     * declared last.
     */
    public static class TripleStringRes extends ChannelPackets.BaseChannelPacket {
        public String desc;
        public String name;
        public int seqNo;
        public String text;

        public TripleStringRes() {
            this.packetType = 5;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seqNo = this.popInt();
            this.text = this.popString16("utf-8");
            this.name = this.popString16("utf-8");
            this.desc = this.popString16("utf-8");
        }
    }

    /**
     * seq, uid and the result code are ints, and the flag is a single popByte read. uid is kept as
     * a raw int.
     */
    public static class FlagAck extends ChannelPackets.BaseChannelPacket {
        public byte flag;
        public int mResCode;
        public int seq;
        public int uid;

        public FlagAck() {
            this.packetType = 7;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.seq = this.popInt();
            this.uid = this.popInt();
            this.mResCode = this.popInt();
            this.flag = this.popByte();
        }
    }

    /**
     * A result code, then a FriendInfo map, then a names map. Both maps are rekeyed from Integer
     * to Long.
     */
    public static class MapRes extends ChannelPackets.BaseChannelPacket {
        public Map<Long, Messages.FriendInfo> infos;
        public Map<Long, String> names;
        public int mResCode;

        public MapRes() {
            this.packetType = 4;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            // The first map is rekeyed to Long before the names map is popped.
            Map ids = this.popMap(Integer.class, Messages.FriendInfo.class);
            this.infos = new TreeMap();
            Iterator ns = ids.entrySet().iterator();

            while(ns.hasNext()) {
                Entry e = (Entry)ns.next();
                ((Map)this.infos).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e.getKey()).intValue())), e.getValue());
            }

            Map ns2 = this.popMap(Integer.class, String.class);
            this.names = new TreeMap();
            Iterator it2 = ns2.entrySet().iterator();

            while(it2.hasNext()) {
                Entry e2 = (Entry)it2.next();
                ((Map)this.names).put(Long.valueOf(UnsignedBitUtils.toUnsignedLong(((Integer)e2.getKey()).intValue())), e2.getValue());
            }

        }
    }

    /**
     * The result code comes before the nested FullUserInfo, the reverse of RankRes, where the
     * nested object is read first.
     */
    public static class ObjectAck extends ChannelPackets.BaseChannelPacket {
        public Messages.FullUserInfo payload;
        public int mResCode;

        public ObjectAck() {
            this.packetType = 3;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] byteBuf) {
            super.unmarshall(byteBuf);
            this.mResCode = this.popInt();
            this.payload = this.popMarshallable(Messages.FullUserInfo.class);
        }
    }
}
