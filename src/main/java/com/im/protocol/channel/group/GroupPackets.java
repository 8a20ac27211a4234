/*
 * Decodes group-related reply packets from raw bytes into public fields. Each nested class extends
 * BaseChannelPacket, sets its own packetType in the constructor and overrides unmarshall. That
 * override first hands the whole array to the base decoder, then pulls values one after another
 * with the inherited pop methods. The order of those pops is the wire layout, and it often differs
 * from the order the fields are declared in. A caller creates an instance, calls unmarshall once
 * with the received bytes and only then reads the fields, which hold Java defaults until that
 * call. Many classes pass 32-bit ints through UnsignedBitUtils.toUnsignedLong into long fields,
 * ArrayLists, HashSets or TreeMap keys, and nested GroupProtocols types decode map values and
 * sub-records.
 */
package com.im.protocol.channel.group;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protocol.base.Messages;
import com.im.protocol.base.GroupProtocols;
import com.im.protocol.channel.ChannelPackets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Acts only as a container for the nested static reply classes; an instance of the outer class
 * holds no fields of its own, so callers use the nested types directly.
 */
public class GroupPackets extends ChannelPackets {

    public GroupPackets() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads three ints in the order groupId, extraCount, mResCode, so the result field comes last
     * on the wire even though it is declared first.
     */
    public static class GroupActionResult extends BaseChannelPacket {  // 0x97
        public int mResCode;
        public int groupId;
        public int extraCount;
        public GroupActionResult() {
            packetType = 0x97;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        /**
         * Pops three ints after the base decoder has run. Swapping any two pops silently shifts
         * meaning: if mResCode were read first it would receive the bytes the sender wrote for
         * groupId, and no error would be raised.
         */
        @Override
        public void unmarshall(byte[] data) {
            // Has to run before any pop, so that the field reads start where the base decoder
            // stopped rather than at the start of the array.
            super.unmarshall(data);
            groupId = popInt();
            extraCount = popInt();
            mResCode = popInt();
        }
    }

    /**
     * Carries an int position followed by a map from int keys to GroupProtocols.IntMapPacket
     * values decoded by popMap.
     */
    public static class GroupMemberDetailReply extends BaseChannelPacket {  // 0x110
        public int position;
        public Map<Integer, GroupProtocols.IntMapPacket> memberMap;
        public GroupMemberDetailReply() {
            packetType = 0x110;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Must be read before the map, because popMap consumes everything that belongs to the
            // map and the int sits in front of it.
            position = popInt();
            // popMap is given both the key class and the value class, so it can build each
            // IntMapPacket value from the following bytes.
            memberMap = popMap(Integer.class, GroupProtocols.IntMapPacket.class);
        }
    }

    /**
     * The wire starts with mResCode and ends with a popString16UTF8 string. GroupRemarkReply and
     * GroupUrlReply read the same shape of four ints plus one string.
     */
    public static class GroupSummaryReply extends BaseChannelPacket {  // 0xc3
        public int groupId;
        public int operatorId;
        public int channel;
        public String content;
        public int mResCode;
        public GroupSummaryReply() {
            packetType = 0xc3;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Although mResCode is declared last, it is the first int after the base data; the
            // four ints that follow shift accordingly.
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            // The string is the last element, so any bytes the sender appends after it stay unread
            // by this method.
            content = popString16UTF8();
        }
    }

    /**
     * Reads groupId, operatorId and sourceId as ints, then summary through popString16 with an
     * explicit "utf-8" charset name. GroupNoticeExtReply reads the same layout.
     */
    public static class GroupNoticeReply extends BaseChannelPacket {  // 0xc2
        public int groupId;
        public int operatorId;
        public int sourceId;
        public String summary;
        public GroupNoticeReply() {
            packetType = 0xc2;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            sourceId = popInt();
            // Uses the popString16 overload that takes a charset name rather than popString16UTF8,
            // so the two string calls in this file are separate code paths in the base class.
            summary = popString16("utf-8");
        }
    }

    /**
     * Combines three plain ints, two ints stored as long, a charset-named string and a list of
     * ints copied into longs.
     */
    public static class GroupMemberStatusReply extends BaseChannelPacket {  // 0xc1
        public int groupId;
        public int operatorId;
        public int mType;
        /**
         * Declared long because the int read from the wire is passed through toUnsignedLong before
         * it is stored.
         */
        public long timestamp;
        public long lastTime;
        public String remark;
        public Collection<Long> idList;
        public GroupMemberStatusReply() {
            packetType = 0xc1;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            mType = popInt();
            // Each call consumes one 4-byte int and stores the converted value, so timestamp and
            // lastTime take two consecutive ints in that order.
            timestamp = UnsignedBitUtils.toUnsignedLong(popInt());
            lastTime = UnsignedBitUtils.toUnsignedLong(popInt());
            remark = popString16("utf-8");
            // The raw list arrives as ArrayList<Integer>; the loop below copies it into a new
            // ArrayList<Long>, keeping element order and duplicates. Three elements in, three out,
            // position for position.
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idList = new ArrayList<Long>();
            // A for-each loop over a null collection would throw NullPointerException, so this
            // line relies on popCollection returning a collection, even an empty one, which simply
            // leaves idList empty.
            for (Integer temp2 : temp1)
                idList.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * Five consecutive ints: groupId, operatorId, channel, mResCode, code. The level, rank, count,
     * report, vote and profile replies read the same five-int shape.
     */
    public static class GroupSettingReply extends BaseChannelPacket {  // 0xc0
        public int groupId;
        public int operatorId;
        public int channel;
        public int mResCode;
        public int code;
        public GroupSettingReply() {
            packetType = 0xc0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            code = popInt();
        }
    }

    /**
     * Mixes ints, two ints stored as long, a boolean from popBool and a trailing id list, read
     * strictly in that order.
     */
    public static class GroupMemberListReply extends BaseChannelPacket {  // 0xbf
        public int groupId;
        public int operatorId;
        public long uin;
        public int mResCode;
        public long timestamp;
        public int level;
        public boolean enabled;
        public Collection<Long> idList;
        public GroupMemberListReply() {
            packetType = 0xbf;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            // uin is read third, between operatorId and mResCode, and stored as a long after
            // conversion.
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            mResCode = popInt();
            timestamp = UnsignedBitUtils.toUnsignedLong(popInt());
            level = popInt();
            // The boolean sits between level and the list; it must be consumed here or the list
            // read would start at the wrong byte.
            enabled = popBool();
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idList = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idList.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * Reads timestamp right after operatorId, ahead of the two strings, even though the
     * declarations list the strings first.
     */
    public static class GroupTagMapReply extends BaseChannelPacket {  // 0xbe
        public int groupId;
        public int operatorId;
        public String nameA;
        public String textB;
        public long timestamp;
        public int level;
        public Map<Long, Integer> orderMap;
        public GroupTagMapReply() {
            packetType = 0xbe;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            // Placed before the strings on the wire; moving this pop after them would decode
            // string bytes as the timestamp.
            timestamp = UnsignedBitUtils.toUnsignedLong(popInt());
            nameA = popString16("utf-8");
            textB = popString16("utf-8");
            level = popInt();
            // The map is decoded with Integer keys first, then re-keyed into a TreeMap so each key
            // becomes a converted long.
            Map<Integer, Integer> temp1 = popMap(Integer.class, Integer.class);
            // A TreeMap keeps entries sorted by key, so iterating orderMap yields ascending long
            // keys no matter what order the entries had on the wire.
            orderMap = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp1.entrySet())
                orderMap.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * Same opening as GroupMemberListReply (groupId, operatorId, uin as long), then timestamp, two
     * strings, level and an id list.
     */
    public static class GroupAnnouncementReply extends BaseChannelPacket {  // 0xbd
        public int groupId;
        public int operatorId;
        public long uin;
        public long timestamp;
        public String nameA;
        public String textB;
        public int level;
        public Collection<Long> idList;
        public GroupAnnouncementReply() {
            packetType = 0xbd;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            // Read directly after uin; both are converted to long before storage.
            timestamp = UnsignedBitUtils.toUnsignedLong(popInt());
            nameA = popString16("utf-8");
            textB = popString16("utf-8");
            level = popInt();
            // The list comes last, so it takes whatever collection data follows the level int.
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idList = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idList.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * Reads groupId, operatorId, uin and level, then an int-to-int map whose keys are converted to
     * long and stored sorted in a TreeMap.
     */
    public static class GroupScoreMapReply extends BaseChannelPacket {  // 0xbc
        public int groupId;
        public int operatorId;
        public long uin;
        public int level;
        public Map<Long, Integer> tagMap;
        public GroupScoreMapReply() {
            packetType = 0xbc;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            level = popInt();
            // Values keep their Integer type; only the keys go through toUnsignedLong before being
            // put into tagMap.
            Map<Integer, Integer> temp1 = popMap(Integer.class, Integer.class);
            tagMap = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp1.entrySet())
                tagMap.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * Layout: groupId, operatorId, uin as long, mResCode, then an id list. GroupUserIdsReply
     * decodes the same layout, so only packetType tells the two apart.
     */
    public static class GroupIdListReply extends BaseChannelPacket {  // 0xbb
        public int groupId;
        public int operatorId;
        public long uin;
        public int mResCode;
        public Collection<Long> idList;
        public GroupIdListReply() {
            packetType = 0xbb;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            mResCode = popInt();
            // Copied element by element so idList ends up holding Long values rather than the
            // Integer values popCollection returned.
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idList = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idList.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * Decodes exactly the fields and order of GroupIdListReply; changes to one layout do not carry
     * over to the other.
     */
    public static class GroupUserIdsReply extends BaseChannelPacket {  // 0xba
        public int groupId;
        public int operatorId;
        public long uin;
        public int mResCode;
        public Collection<Long> idList;
        public GroupUserIdsReply() {
            packetType = 0xba;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            mResCode = popInt();
            // Order and duplicates are kept because both the source and the target are ArrayLists.
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idList = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idList.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * mResCode and uin are read first, then groupId, seqA and seqB, then a list stored in uinList.
     */
    public static class GroupInviteReply extends BaseChannelPacket {  // 0xb9
        public int groupId;
        public int seqA;
        public int seqB;
        public long uin;
        public int mResCode;
        public Collection<Long> uinList;
        public GroupInviteReply() {
            packetType = 0xb9;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // mResCode is the first value after the base data, unlike GroupIdListReply where it
            // follows uin.
            mResCode = popInt();
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            groupId = popInt();
            seqA = popInt();
            seqB = popInt();
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            uinList = new ArrayList<Long>();
            // The loop variable is a primitive int, so each Integer is unboxed at this point; a
            // null element would throw NullPointerException here instead of reaching
            // toUnsignedLong.
            for (int temp2 : temp1)
                uinList.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * Holds mResCode and two maps with the same key and value types, decoded one after the other.
     */
    public static class GroupFolderMapReply extends BaseChannelPacket {  // 0xb8
        public int mResCode;
        public Map<Integer, GroupProtocols.UserIdListPacket> menuMapA;
        public Map<Integer, GroupProtocols.UserIdListPacket> menuMapB;
        public GroupFolderMapReply() {
            packetType = 0xb8;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            // menuMapA takes the first map on the wire and menuMapB the second; since the types
            // match, swapping the two pops would go unnoticed at compile time.
            menuMapA = popMap(Integer.class, GroupProtocols.UserIdListPacket.class);
            menuMapB = popMap(Integer.class, GroupProtocols.UserIdListPacket.class);
        }
    }

    /**
     * After groupId, uin and mResCode it reads an id list, then an int-to-int map, each copied
     * into long-based collections.
     */
    public static class GroupRecordReply extends BaseChannelPacket {  // 0xa3
        public int groupId;
        public long uin;
        public int mResCode;
        public ArrayList<Long> idListA;
        public Map<Long, Integer> scoreMap;
        public GroupRecordReply() {
            packetType = 0xa3;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            mResCode = popInt();
            // The list must be consumed fully before the map, because popMap starts reading right
            // after the last list element.
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idListA = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idListA.add(UnsignedBitUtils.toUnsignedLong(temp2));
            Map<Integer, Integer> temp3 = popMap(Integer.class, Integer.class);
            // scoreMap is sorted by converted key, so its iteration order is independent of the
            // sender's entry order.
            scoreMap = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp3.entrySet())
                scoreMap.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * Contains only the map; nothing is read after the base data except this one popMap call.
     * GroupDetailReply and GroupSubscribeMapReply decode the same content.
     */
    public static class GroupDetailMapReply extends BaseChannelPacket {  // 0xb7
        public Map<Integer, GroupProtocols.IntMapPacket> memberMap;
        public GroupDetailMapReply() {
            packetType = 0xb7;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            memberMap = popMap(Integer.class, GroupProtocols.IntMapPacket.class);
        }
    }

    /**
     * Reads groupId, mResCode, an int stored as longA, an id list and an int-to-int map re-keyed
     * to long.
     */
    public static class GroupStatsReply extends BaseChannelPacket {  // 0xa2
        public int groupId;
        public int mResCode;
        public Collection<Long> idListD;
        public long longA;
        public Map<Long, Integer> mapM;
        public int intA;
        public GroupStatsReply() {
            packetType = 0xa2;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            mResCode = popInt();
            // longA is read before the list although it is declared after idListD.
            longA = UnsignedBitUtils.toUnsignedLong(popInt());
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idListD = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idListD.add(UnsignedBitUtils.toUnsignedLong(temp2));
            // Keys pass through toUnsignedLong into a TreeMap; values are copied unchanged.
            Map<Integer, Integer> temp3 = popMap(Integer.class, Integer.class);
            mapM = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp3.entrySet())
                mapM.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * Three ints: mResCode, groupId, limit.
     */
    public static class GroupQuotaReply extends BaseChannelPacket {  // 0xa1
        public int groupId;
        public int mResCode;
        public int limit;
        public GroupQuotaReply() {
            packetType = 0xa1;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The result value leads on the wire, ahead of groupId, unlike the declaration order.
            mResCode = popInt();
            groupId = popInt();
            limit = popInt();
        }
    }

    /**
     * Reads groupId, mResCode, fromUin as long, position, then an id list.
     */
    public static class GroupRoleReply extends BaseChannelPacket {  // 0xa0
        public int groupId;
        public int mResCode;
        public long fromUin;
        public int position;
        public Collection<Long> idList;
        public GroupRoleReply() {
            packetType = 0xa0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            mResCode = popInt();
            fromUin = UnsignedBitUtils.toUnsignedLong(popInt());
            position = popInt();
            // The list follows the position int and is copied into idList as longs, in the same
            // order.
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idList = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idList.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * Five ints with mResCode fourth and maxCount last; GroupRankReply decodes the same layout.
     */
    public static class GroupLevelReply extends BaseChannelPacket {  // 0x96
        public int operatorId;
        public int channel;
        public int groupId;
        public int mResCode;
        public int maxCount;
        public GroupLevelReply() {
            packetType = 0x96;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // groupId is popped first even though operatorId and channel are declared before it.
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            maxCount = popInt();
        }
    }

    /**
     * Same five-int layout as GroupLevelReply, distinguished only by packetType.
     */
    public static class GroupRankReply extends BaseChannelPacket {  // 0x95
        public int operatorId;
        public int channel;
        public int groupId;
        public int mResCode;
        public int maxCount;
        public GroupRankReply() {
            packetType = 0x95;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            maxCount = popInt();
        }
    }

    /**
     * Same five-int layout as GroupLevelReply, with the last int stored in weight instead of
     * maxCount.
     */
    public static class GroupCountReply extends BaseChannelPacket {  // 0x94
        public int operatorId;
        public int channel;
        public int groupId;
        public int mResCode;
        public int weight;
        public GroupCountReply() {
            packetType = 0x94;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            weight = popInt();
        }
    }

    /**
     * Decodes the same five ints as GroupCountReply, storing the last one in weight.
     */
    public static class GroupCounterReply extends BaseChannelPacket {  // 0x93
        public int operatorId;
        public int channel;
        public int groupId;
        public int mResCode;
        public int weight;
        public GroupCounterReply() {
            packetType = 0x93;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            weight = popInt();
        }
    }

    /**
     * Four ints led by mResCode, then title through popString16UTF8.
     */
    public static class GroupUrlReply extends BaseChannelPacket {  // 0x92
        public int operatorId;
        public int channel;
        public int groupId;
        public int mResCode;
        public String title;
        public GroupUrlReply() {
            packetType = 0x92;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The result int comes first, then groupId, operatorId and channel, matching
            // GroupSummaryReply.
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            title = popString16UTF8();
        }
    }

    /**
     * Reads groupId, operatorId, urlId, then mUrl, and only then mResCode as the final int.
     */
    public static class GroupLinkReply extends BaseChannelPacket {  // 0xb6
        public int mResCode;
        public int groupId;
        public int operatorId;
        public int urlId;
        public String mUrl;
        public GroupLinkReply() {
            packetType = 0xb6;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            urlId = popInt();
            // Uses popString16 with no charset argument, a different overload from the "utf-8" and
            // UTF8 string reads elsewhere in this file.
            mUrl = popString16();
            // The result int sits after the string, so it can only be read once the string length
            // has been consumed correctly.
            mResCode = popInt();
        }
    }

    /**
     * One int after the base data, stored in status; GroupHeartbeatReply decodes the same single
     * int.
     */
    public static class GroupFlagReply extends BaseChannelPacket {  // 0xb5
        public int status;
        public GroupFlagReply() {
            packetType = 0xb5;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            status = popInt();
        }
    }

    /**
     * Body matches GroupDetailMapReply: a single map from int to GroupProtocols.IntMapPacket.
     */
    public static class GroupDetailReply extends BaseChannelPacket {  // 0xb4
        public Map<Integer, GroupProtocols.IntMapPacket> memberMap;
        public GroupDetailReply() {
            packetType = 0xb4;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            memberMap = popMap(Integer.class, GroupProtocols.IntMapPacket.class);
        }
    }

    /**
     * Reads groupId, operatorId, startIdx and endIdx as ints, then remark with the charset-less
     * popString16. GroupTopicListReply decodes the same layout.
     */
    public static class GroupTopicReply extends BaseChannelPacket {  // 0x91
        public int operatorId;
        public int groupId;
        public String remark;
        public int startIdx;
        public int endIdx;
        public GroupTopicReply() {
            packetType = 0x91;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            startIdx = popInt();
            endIdx = popInt();
            // The string is the last element; its bytes are read only after the two index ints.
            remark = popString16();
        }
    }

    /**
     * Same layout as GroupTopicReply, differing only in packetType.
     */
    public static class GroupTopicListReply extends BaseChannelPacket {  // 0x90
        public int operatorId;
        public int groupId;
        public String remark;
        public int startIdx;
        public int endIdx;
        public GroupTopicListReply() {
            packetType = 0x90;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            startIdx = popInt();
            endIdx = popInt();
            remark = popString16();
        }
    }

    /**
     * Reads four ints in the order mResCode, groupId, operatorId, channel, the same order
     * GroupSignReply uses.
     */
    public static class GroupBadgeReply extends BaseChannelPacket {  // 0x8f
        public int mResCode;
        public int operatorId;
        public int channel;
        public boolean forced;
        public int groupId;
        public GroupBadgeReply() {
            packetType = 0x8f;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The result int leads the payload; groupId follows it.
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
        }
    }

    /**
     * Reads groupId, kind, index and typeC as ints, then textA and textB as "utf-8" strings.
     * GroupStatusReply decodes the same layout.
     */
    public static class GroupKickReply extends BaseChannelPacket {  // 0x8e
        public int groupId;
        public int kind;
        public int index;
        public int typeC;
        public String textA;
        public String textB;
        public GroupKickReply() {
            packetType = 0x8e;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            kind = popInt();
            index = popInt();
            typeC = popInt();
            // The two strings are read back to back; textA takes the first and textB the second.
            textA = popString16("utf-8");
            textB = popString16("utf-8");
        }
    }

    /**
     * Five ints, two "utf-8" strings and a trailing int mType; GroupRightsExtReply decodes the
     * same layout.
     */
    public static class GroupBanReply extends BaseChannelPacket {  // 0x8d
        public int operatorId;
        public int groupId;
        public int index;
        public int code;
        public int typeC;
        public String textA;
        public String textB;
        public int mType;
        public GroupBanReply() {
            packetType = 0x8d;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            index = popInt();
            code = popInt();
            typeC = popInt();
            textA = popString16("utf-8");
            textB = popString16("utf-8");
            // mType follows the strings, so it is only reached once both string lengths have been
            // decoded.
            mType = popInt();
        }
    }

    /**
     * Uses boxed Integer and Long fields, which stay null until unmarshall assigns them;
     * GroupPrefReply decodes the same layout.
     */
    public static class GroupMemberMapReply extends BaseChannelPacket {  // 0x8c
        public Integer fieldA;
        public Integer fieldB;
        public Long bigId;
        public Integer fieldE;
        public Map<Long, Integer> mapL;
        public GroupMemberMapReply() {
            packetType = 0x8c;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // popInt's result is autoboxed into the Integer field; after a full decode fieldA,
            // fieldB and fieldE are non-null.
            fieldA = popInt();
            fieldB = popInt();
            // The third int is converted to a long and boxed into bigId.
            bigId = UnsignedBitUtils.toUnsignedLong(popInt());
            fieldE = popInt();
            // The trailing map is re-keyed: each Integer key goes through toUnsignedLong and lands
            // in a TreeMap that sorts by the long key.
            Map<Integer, Integer> temp1 = popMap(Integer.class, Integer.class);
            mapL = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp1.entrySet())
                mapL.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * Reads four ints (uin stored as long), a UTF8 string, a boolean, two id lists and an
     * int-to-int map, in that order.
     */
    public static class GroupPrivateListReply extends BaseChannelPacket {  // 0x8b
        public int operatorId;
        public int groupId;
        public long uin;
        public String content;
        public int mResCode;
        public boolean mIsPrivate;
        public ArrayList<Long> idListA;
        public ArrayList<Long> idListB;
        public Map<Long, Integer> scoreMap;
        public GroupPrivateListReply() {
            packetType = 0x8b;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            // The string and the boolean come before the collections in this layout, while
            // GroupPrivateExtReply reads them after the collections.
            content = popString16UTF8();
            mIsPrivate = popBool();
            // First list goes into idListA; the second popCollection call below reads the next
            // list into idListB, so their order on the wire decides which field gets which.
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idListA = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idListA.add(UnsignedBitUtils.toUnsignedLong(temp2));
            ArrayList<Integer> temp3 = popCollection(ArrayList.class, Integer.class);
            idListB = new ArrayList<Long>();
            for (Integer temp4 : temp3)
                idListB.add(UnsignedBitUtils.toUnsignedLong(temp4));
            // The closing map is copied into a TreeMap keyed by converted long.
            Map<Integer, Integer> temp5 = popMap(Integer.class, Integer.class);
            scoreMap = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp5.entrySet())
                scoreMap.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * Starts with groupId, operatorId, bigId and mResCode, then a byte, two lists, a map, and
     * finally content and mIsPrivate. GroupPrivateInfoReply decodes the same layout into uin
     * instead of bigId.
     */
    public static class GroupPrivateExtReply extends BaseChannelPacket {  // 0x8a
        public int operatorId;
        public int groupId;
        public String content;
        public int mResCode;
        public boolean mIsPrivate;
        public ArrayList<Long> idListA;
        public ArrayList<Long> idListB;
        public Map<Long, Integer> scoreMap;
        /**
         * Boxed Byte, so it is null until unmarshall stores the autoboxed popByte result.
         */
        public Byte typeByte;
        public Long bigId;
        public GroupPrivateExtReply() {
            packetType = 0x8a;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            bigId = UnsignedBitUtils.toUnsignedLong(popInt());
            mResCode = popInt();
            // One byte sits between mResCode and the first list; skipping it would misalign every
            // later value.
            typeByte = popByte();
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idListA = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idListA.add(UnsignedBitUtils.toUnsignedLong(temp2));
            ArrayList<Integer> temp3 = popCollection(ArrayList.class, Integer.class);
            idListB = new ArrayList<Long>();
            for (Integer temp4 : temp3)
                idListB.add(UnsignedBitUtils.toUnsignedLong(temp4));
            Map<Integer, Integer> temp5 = popMap(Integer.class, Integer.class);
            scoreMap = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp5.entrySet())
                scoreMap.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
            // Content and the private flag close the payload here, the reverse of
            // GroupPrivateListReply, where they precede the lists.
            content = popString16UTF8();
            mIsPrivate = popBool();
        }
    }

    /**
     * Four ints: mResCode, mode, kind, index. GroupSubscribeReply decodes the same layout.
     */
    public static class GroupBaseReply extends BaseChannelPacket {  // 0x89
        public int mResCode;
        public int mode;
        public int kind;
        public int index;
        public GroupBaseReply() {
            packetType = 0x89;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            mode = popInt();
            kind = popInt();
            index = popInt();
        }
    }

    /**
     * Six ints starting with mResCode, then a boolean enabled at the end; GroupRightsReply decodes
     * the same layout.
     */
    public static class GroupSwitchReply extends BaseChannelPacket {  // 0x88
        public int operatorId;
        public int mResCode;
        public int groupId;
        public int index;
        public int code;
        public int mType;
        public boolean enabled;
        public GroupSwitchReply() {
            packetType = 0x88;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Read order is mResCode, groupId, operatorId, which differs from the declaration
            // order of operatorId, mResCode, groupId.
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            index = popInt();
            code = popInt();
            mType = popInt();
            // The closing boolean is read with popBool after mType.
            enabled = popBool();
        }
    }

    /**
     * Four ints, a UTF8 remark and a trailing single byte; GroupDeviceExtReply decodes the same
     * layout.
     */
    public static class GroupCardReply extends BaseChannelPacket {  // 0x87
        public int operatorId;
        public int groupId;
        public String remark;
        public int startIdx;
        public int endIdx;
        public byte flagByte;
        public GroupCardReply() {
            packetType = 0x87;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            startIdx = popInt();
            endIdx = popInt();
            remark = popString16UTF8();
            // The byte follows the string, so its position depends on the string length being
            // decoded correctly first.
            flagByte = popByte();
        }
    }

    /**
     * Only four ints: groupId, operatorId, startIdx, endIdx. GroupCertReply decodes the same
     * layout.
     */
    public static class GroupCardListReply extends BaseChannelPacket {  // 0x86
        public int operatorId;
        public int groupId;
        public int startIdx;
        public int endIdx;
        public GroupCardListReply() {
            packetType = 0x86;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            startIdx = popInt();
            endIdx = popInt();
        }
    }

    /**
     * Reads mResCode, a boolean, four ints and a trailing byte; GroupFolderListReply decodes the
     * same layout.
     */
    public static class GroupFileReply extends BaseChannelPacket {  // 0x85
        public int mResCode;
        public boolean enabled;
        public int mode;
        public int mFolderId;
        public int ruleId;
        public int channel;
        public byte byteFlag;
        public GroupFileReply() {
            packetType = 0x85;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            // The boolean is second on the wire, directly after mResCode.
            enabled = popBool();
            mode = popInt();
            // mFolderId is read before ruleId; both are plain ints, so swapping these pops would
            // exchange their values without any error.
            mFolderId = popInt();
            ruleId = popInt();
            channel = popInt();
            byteFlag = popByte();
        }
    }

    /**
     * Reads mResCode, rank, mode, mFolderId and channel as ints, then a byte; GroupAlbumInfoReply
     * decodes the same layout.
     */
    public static class GroupFileInfoReply extends BaseChannelPacket {  // 0x84
        public int mResCode;
        public int mode;
        public int mFolderId;
        public int rank;
        public int channel;
        public byte byteFlag;
        public GroupFileInfoReply() {
            packetType = 0x84;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            // rank is the second int on the wire although it is declared fourth.
            rank = popInt();
            mode = popInt();
            mFolderId = popInt();
            channel = popInt();
            byteFlag = popByte();
        }
    }

    /**
     * Two ints and a "utf-8" string; GroupNoticeBriefReply decodes the same layout.
     */
    public static class GroupAliasReply extends BaseChannelPacket {  // 0x83
        public int groupId;
        public int sourceId;
        public String summary;
        public GroupAliasReply() {
            packetType = 0x83;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            sourceId = popInt();
            summary = popString16("utf-8");
        }
    }

    /**
     * Four ints: mResCode, groupId, fieldTimeA, fieldTimeB. GroupSignExtReply decodes the same
     * layout.
     */
    public static class GroupTimerReply extends BaseChannelPacket {  // 0x82
        public int groupId;
        public int fieldTimeA;
        public int fieldTimeB;
        public int mResCode;
        public GroupTimerReply() {
            packetType = 0x82;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The result int is read first, ahead of groupId.
            mResCode = popInt();
            groupId = popInt();
            fieldTimeA = popInt();
            fieldTimeB = popInt();
        }
    }

    /**
     * Same fields and read order as GroupMemberMapReply, distinguished only by packetType.
     */
    public static class GroupPrefReply extends BaseChannelPacket {  // 0x7a
        public Integer fieldA;
        public Integer fieldB;
        public Long bigId;
        public Integer fieldE;
        public Map<Long, Integer> mapL;
        public GroupPrefReply() {
            packetType = 0x7a;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            fieldA = popInt();
            fieldB = popInt();
            bigId = UnsignedBitUtils.toUnsignedLong(popInt());
            fieldE = popInt();
            // Keys are converted and sorted in a TreeMap; values pass through as Integer.
            Map<Integer, Integer> temp1 = popMap(Integer.class, Integer.class);
            mapL = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp1.entrySet())
                mapL.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * After three boxed ints and a converted bigId it reads a map of GroupProtocols.UidListPacket
     * values and two int sets.
     */
    public static class GroupSetReply extends BaseChannelPacket {  // 0x79
        public Integer fieldA;
        public Integer fieldB;
        public Long bigId;
        public Integer fieldC;
        public Map<Integer, GroupProtocols.UidListPacket> mapK;
        public Set<Long> setA;
        public Set<Long> setB;
        public GroupSetReply() {
            packetType = 0x79;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            fieldA = popInt();
            fieldB = popInt();
            bigId = UnsignedBitUtils.toUnsignedLong(popInt());
            fieldC = popInt();
            // Values are built by popMap as GroupProtocols.UidListPacket objects, keyed by
            // Integer.
            mapK = popMap(Integer.class, GroupProtocols.UidListPacket.class);
            // popCollection is asked for a Set, and the converted values go into a HashSet, so
            // iteration order is unspecified and repeated values appear once.
            Set<Integer> temp1 = popCollection(Set.class, Integer.class);
            setA = new HashSet<Long>();
            for (Integer temp2 : temp1)
                setA.add(UnsignedBitUtils.toUnsignedLong(temp2));
            // The second set is read immediately after the first; setA gets the first set on the
            // wire and setB the second.
            Set<Integer> temp3 = popCollection(Set.class, Integer.class);
            setB = new HashSet<Long>();
            for (Integer temp4 : temp3)
                setB.add(UnsignedBitUtils.toUnsignedLong(temp4));
        }
    }

    /**
     * Similar to GroupSetReply but without bigId; fieldD is read third, before fieldC.
     */
    public static class GroupSetExtReply extends BaseChannelPacket {  // 0x78
        public Integer fieldA;
        public Integer fieldB;
        public Integer fieldC;
        public Map<Integer, GroupProtocols.UidListPacket> mapK;
        public Set<Long> setA;
        public Set<Long> setB;
        public Integer fieldD;
        public GroupSetExtReply() {
            packetType = 0x78;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            fieldA = popInt();
            fieldB = popInt();
            // fieldD is declared last but popped third; moving this pop would change which int
            // fieldC receives.
            fieldD = popInt();
            fieldC = popInt();
            mapK = popMap(Integer.class, GroupProtocols.UidListPacket.class);
            // Copied into a HashSet, so duplicate converted values collapse into one element.
            Set<Integer> temp1 = popCollection(Set.class, Integer.class);
            setA = new HashSet<Long>();
            for (Integer temp2 : temp1)
                setA.add(UnsignedBitUtils.toUnsignedLong(temp2));
            Set<Integer> temp3 = popCollection(Set.class, Integer.class);
            setB = new HashSet<Long>();
            for (Integer temp4 : temp3)
                setB.add(UnsignedBitUtils.toUnsignedLong(temp4));
        }
    }

    /**
     * Reads groupId, one byte, then an int-to-int map whose keys become longs in a TreeMap.
     */
    public static class GroupMuteReply extends BaseChannelPacket {  // 0x77
        public int groupId;
        public byte mark;
        public Map<Long, Integer> markMap;
        public GroupMuteReply() {
            packetType = 0x77;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            // A single byte separates the int from the map; popByte consumes exactly that value.
            mark = popByte();
            Map<Integer, Integer> temp1 = popMap(Integer.class, Integer.class);
            markMap = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp1.entrySet())
                markMap.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * Reads groupId and operatorId, then the id list, and only after it the result int.
     */
    public static class GroupMemberCollectionReply extends BaseChannelPacket {  // 0x76
        public int operatorId;
        public int groupId;
        public int mResCode;
        public Collection<Long> idList;
        public GroupMemberCollectionReply() {
            packetType = 0x76;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            // The raw collection is typed as Collection<Integer>, though popCollection is still
            // asked for an ArrayList.
            Collection<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idList = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idList.add(UnsignedBitUtils.toUnsignedLong(temp2));
            // The result int follows the list, so it decodes correctly only after the whole list
            // has been consumed.
            mResCode = popInt();
        }
    }

    /**
     * Four ints: groupId, operatorId, version, mResCode.
     */
    public static class GroupAdminReply extends BaseChannelPacket {  // 0x75
        public int operatorId;
        public int groupId;
        public int version;
        public int mResCode;
        public GroupAdminReply() {
            packetType = 0x75;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            version = popInt();
            mResCode = popInt();
        }
    }

    /**
     * Holds a list of GroupProtocols.GroupEventPacket elements decoded by popCollection.
     */
    public static class GroupPluginListReply extends BaseChannelPacket {  // 0x74
        public ArrayList<GroupProtocols.GroupEventPacket> items;
        public GroupPluginListReply() {
            packetType = 0x74;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The cast to ArrayList<GroupEventPacket> is unchecked; it relies on popCollection
            // building an ArrayList of that element type.
            ArrayList<GroupProtocols.GroupEventPacket> temp1 = (ArrayList<GroupProtocols.GroupEventPacket>) popCollection(ArrayList.class, GroupProtocols.GroupEventPacket.class);
            // items refers to the list object returned by popCollection; no new list is made here.
            items = temp1;
        }
    }

    /**
     * Reads groupId, subId, mType, then mAppId last.
     */
    public static class GroupAppReply extends BaseChannelPacket {  // 0x73
        public int groupId;
        public int mAppId;
        public int subId;
        public int mType;
        public GroupAppReply() {
            packetType = 0x73;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            subId = popInt();
            mType = popInt();
            // mAppId is the final int even though it is declared second.
            mAppId = popInt();
        }
    }

    /**
     * Same read order as GroupPrivateExtReply, storing the converted third int in uin.
     */
    public static class GroupPrivateInfoReply extends BaseChannelPacket {  // 0x72
        public int operatorId;
        public int groupId;
        public long uin;
        public String content;
        public int mResCode;
        public Byte typeByte;
        public boolean mIsPrivate;
        public ArrayList<Long> idListA;
        public ArrayList<Long> idListB;
        public Map<Long, Integer> scoreMap;
        public GroupPrivateInfoReply() {
            packetType = 0x72;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            uin = UnsignedBitUtils.toUnsignedLong(popInt());
            mResCode = popInt();
            // One byte, boxed into typeByte, sits between mResCode and the first list.
            typeByte = popByte();
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idListA = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idListA.add(UnsignedBitUtils.toUnsignedLong(temp2));
            ArrayList<Integer> temp3 = popCollection(ArrayList.class, Integer.class);
            idListB = new ArrayList<Long>();
            for (Integer temp4 : temp3)
                idListB.add(UnsignedBitUtils.toUnsignedLong(temp4));
            Map<Integer, Integer> temp5 = popMap(Integer.class, Integer.class);
            scoreMap = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp5.entrySet())
                scoreMap.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
            // Content and the private flag are the last two values, following the map.
            content = popString16UTF8();
            mIsPrivate = popBool();
        }
    }

    /**
     * Reads groupId, then two maps with different value types: GroupProtocols.UidByteMapPacket and
     * GroupProtocols.TaggedUidListPacket.
     */
    public static class GroupPermissionReply extends BaseChannelPacket {  // 0x71
        public int groupId;
        public Map<Integer, GroupProtocols.UidByteMapPacket> stateMapA;
        public Map<Integer, GroupProtocols.TaggedUidListPacket> stateMapB;
        public GroupPermissionReply() {
            packetType = 0x71;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            stateMapA = popMap(Integer.class, GroupProtocols.UidByteMapPacket.class);
            // The second map can only be decoded once popMap has consumed the whole first map.
            stateMapB = popMap(Integer.class, GroupProtocols.TaggedUidListPacket.class);
        }
    }

    /**
     * Same five-int layout as GroupLevelReply, with maxCount last.
     */
    public static class GroupReportReply extends BaseChannelPacket {  // 0x70
        public int operatorId;
        public int channel;
        public int mResCode;
        public int groupId;
        public int maxCount;
        public GroupReportReply() {
            packetType = 0x70;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            maxCount = popInt();
        }
    }

    /**
     * Decodes the same five ints as GroupReportReply.
     */
    public static class GroupVoteReply extends BaseChannelPacket {  // 0x6f
        public int operatorId;
        public int channel;
        public int mResCode;
        public int groupId;
        public int maxCount;
        public GroupVoteReply() {
            packetType = 0x6f;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            maxCount = popInt();
        }
    }

    /**
     * Same five-int layout as GroupCountReply, with weight last.
     */
    public static class GroupProfileReply extends BaseChannelPacket {  // 0x6e
        public int operatorId;
        public int channel;
        public int mResCode;
        public int groupId;
        public int weight;
        public GroupProfileReply() {
            packetType = 0x6e;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            weight = popInt();
        }
    }

    /**
     * Decodes the same five ints as GroupProfileReply.
     */
    public static class GroupProfileExtReply extends BaseChannelPacket {  // 0x6d
        public int operatorId;
        public int channel;
        public int mResCode;
        public int groupId;
        public int weight;
        public GroupProfileExtReply() {
            packetType = 0x6d;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            mResCode = popInt();
            weight = popInt();
        }
    }

    /**
     * Three ints: mResCode, groupId, channel.
     */
    public static class GroupAvatarReply extends BaseChannelPacket {  // 0x6c
        public int mResCode;
        public int groupId;
        public int channel;
        public GroupAvatarReply() {
            packetType = 0x6c;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            channel = popInt();
        }
    }

    /**
     * Reads mResCode, groupId, an int stored as long in timeA, then an id list.
     */
    public static class GroupInviteListReply extends BaseChannelPacket {  // 0x6b
        public int groupId;
        public int mResCode;
        public long timeA;
        public ArrayList<Long> idListC;
        public GroupInviteListReply() {
            packetType = 0x6b;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            // Converted to long before storage, like the other widened ids in this file.
            timeA = UnsignedBitUtils.toUnsignedLong(popInt());
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idListC = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idListC.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * Reads mResCode, groupId, fromUin as long, then an id list stored in idListE.
     */
    public static class GroupMemberIdReply extends BaseChannelPacket {  // 0x6a
        public int groupId;
        public long fromUin;
        public int mResCode;
        public ArrayList<Long> idListE;
        public GroupMemberIdReply() {
            packetType = 0x6a;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            fromUin = UnsignedBitUtils.toUnsignedLong(popInt());
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idListE = new ArrayList<Long>();
            // Each converted element is appended in wire order, so idListE keeps the sender's
            // order and duplicates.
            for (Integer temp2 : temp1)
                idListE.add(UnsignedBitUtils.toUnsignedLong(temp2));
        }
    }

    /**
     * Holds groupId followed by a list of GroupProtocols.GroupDetailPacket elements.
     */
    public static class GroupAddonReply extends BaseChannelPacket {  // 0x69
        public int groupId;
        public ArrayList<GroupProtocols.GroupDetailPacket> groupItems;
        public GroupAddonReply() {
            packetType = 0x69;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            // Unchecked cast to ArrayList<GroupDetailPacket>; groupItems refers to the list
            // popCollection returned.
            ArrayList<GroupProtocols.GroupDetailPacket> temp1 = (ArrayList<GroupProtocols.GroupDetailPacket>) popCollection(ArrayList.class, GroupProtocols.GroupDetailPacket.class);
            groupItems = temp1;
        }
    }

    /**
     * Reads groupId and sourceId, then nickname, an int cityCode, four more strings and a closing
     * boolean. The strings use the charset-less popString16.
     */
    public static class GroupContactReply extends BaseChannelPacket {  // 0x68
        public int groupId;
        public int sourceId;
        public String nickname;
        public int cityCode;
        public String phone;
        public String email;
        public String mAddress;
        public String website;
        public boolean verified;
        public GroupContactReply() {
            packetType = 0x68;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            sourceId = popInt();
            nickname = popString16();
            // cityCode is an int sitting between nickname and phone; its position must be kept for
            // the later strings to line up.
            cityCode = popInt();
            phone = popString16();
            email = popString16();
            mAddress = popString16();
            website = popString16();
            verified = popBool();
        }
    }

    /**
     * Same body as GroupContactReply, with one extra leading int mResCode.
     */
    public static class GroupContactExtReply extends BaseChannelPacket {  // 0x67
        public int mResCode;
        public int groupId;
        public int sourceId;
        public String nickname;
        public int cityCode;
        public String phone;
        public String email;
        public String mAddress;
        public String website;
        public boolean verified;
        public GroupContactExtReply() {
            packetType = 0x67;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // This extra leading int is the only difference from GroupContactReply's layout;
            // everything after it is read in the same order.
            mResCode = popInt();
            groupId = popInt();
            sourceId = popInt();
            nickname = popString16();
            cityCode = popInt();
            phone = popString16();
            email = popString16();
            mAddress = popString16();
            website = popString16();
            verified = popBool();
        }
    }

    /**
     * Reads two ints, mode then state, then a map from String to String.
     */
    public static class GroupPropertyReply extends BaseChannelPacket {  // 0x65
        public int mode;
        public int state;
        public Map<String, String> propertyMap;
        public GroupPropertyReply() {
            packetType = 0x65;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mode = popInt();
            state = popInt();
            // popMap is given String.class for both keys and values.
            propertyMap = popMap(String.class, String.class);
        }
    }

    /**
     * Reads mResCode, mode, then a String-to-String map.
     */
    public static class GroupPropertyMapReply extends BaseChannelPacket {  // 0x64
        public int mResCode;
        public int mode;
        public Map<String, String> propertyMap;
        public GroupPropertyMapReply() {
            packetType = 0x64;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            mode = popInt();
            propertyMap = popMap(String.class, String.class);
        }
    }

    /**
     * Two ints and a "utf-8" string: mResCode, mode, tagName.
     */
    public static class GroupTagReply extends BaseChannelPacket {  // 0x63
        public int mResCode;
        public int mode;
        public String tagName;
        public GroupTagReply() {
            packetType = 0x63;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            mode = popInt();
            tagName = popString16("utf-8");
        }
    }

    /**
     * Same four-int layout as GroupBaseReply.
     */
    public static class GroupSubscribeReply extends BaseChannelPacket {  // 0x62
        public int mResCode;
        public int mode;
        public int kind;
        public int index;
        public GroupSubscribeReply() {
            packetType = 0x62;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            mode = popInt();
            kind = popInt();
            index = popInt();
        }
    }

    /**
     * Same layout as GroupKickReply: four ints and two "utf-8" strings.
     */
    public static class GroupStatusReply extends BaseChannelPacket {  // 0x61
        public int groupId;
        public int kind;
        public int index;
        public int typeC;
        public String textA;
        public String textB;
        public GroupStatusReply() {
            packetType = 0x61;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            kind = popInt();
            index = popInt();
            typeC = popInt();
            textA = popString16("utf-8");
            textB = popString16("utf-8");
        }
    }

    /**
     * Same layout as GroupNoticeReply: groupId, operatorId, sourceId, then summary.
     */
    public static class GroupNoticeExtReply extends BaseChannelPacket {  // 0x60
        public int operatorId;
        public int groupId;
        public int sourceId;
        public String summary;
        public GroupNoticeExtReply() {
            packetType = 0x60;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            sourceId = popInt();
            summary = popString16("utf-8");
        }
    }

    /**
     * Same layout as GroupAliasReply: groupId, sourceId, summary.
     */
    public static class GroupNoticeBriefReply extends BaseChannelPacket {  // 0x5f
        public int groupId;
        public int sourceId;
        public String summary;
        public GroupNoticeBriefReply() {
            packetType = 0x5f;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            sourceId = popInt();
            summary = popString16("utf-8");
        }
    }

    /**
     * Reads groupId, then a map from int keys to Messages.UidListPacket values.
     */
    public static class GroupPartnerReply extends BaseChannelPacket {  // 0x5e
        public int groupId;
        public Map<Integer, Messages.UidListPacket> fieldMap;
        public GroupPartnerReply() {
            packetType = 0x5e;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            // The value type comes from Messages, not GroupProtocols.
            fieldMap = popMap(Integer.class, Messages.UidListPacket.class);
        }
    }

    /**
     * Same read order as GroupFileReply; mFolderId is popped before ruleId here too, although
     * ruleId is declared first.
     */
    public static class GroupFolderListReply extends BaseChannelPacket {  // 0x5d
        public int mResCode;
        public boolean enabled;
        public int mode;
        public int ruleId;
        public int mFolderId;
        public int channel;
        public byte byteFlag;
        public GroupFolderListReply() {
            packetType = 0x5d;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            enabled = popBool();
            mode = popInt();
            // Swapping this pop with the next one would exchange the ruleId and mFolderId values,
            // since both are plain ints.
            mFolderId = popInt();
            ruleId = popInt();
            channel = popInt();
            byteFlag = popByte();
        }
    }

    /**
     * Same layout as GroupSwitchReply: six ints and a trailing boolean.
     */
    public static class GroupRightsReply extends BaseChannelPacket {  // 0x5b
        public int operatorId;
        public int mResCode;
        public int groupId;
        public int index;
        public int code;
        public int mType;
        public boolean enabled;
        public GroupRightsReply() {
            packetType = 0x5b;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            index = popInt();
            code = popInt();
            mType = popInt();
            enabled = popBool();
        }
    }

    /**
     * Same layout as GroupBanReply: five ints, two "utf-8" strings and a closing mType int.
     */
    public static class GroupRightsExtReply extends BaseChannelPacket {  // 0x5a
        public int operatorId;
        public int groupId;
        public int index;
        public int code;
        public int typeC;
        public String textA;
        public String textB;
        public int mType;
        public GroupRightsExtReply() {
            packetType = 0x5a;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            index = popInt();
            code = popInt();
            typeC = popInt();
            textA = popString16("utf-8");
            textB = popString16("utf-8");
            mType = popInt();
        }
    }

    /**
     * Reads groupId, then one nested GroupProtocols.FolderInfoPacket record through
     * popMarshallable.
     */
    public static class GroupGiftReply extends BaseChannelPacket {  // 0x59
        public int groupId;
        public GroupProtocols.FolderInfoPacket folderInfo;
        public GroupGiftReply() {
            packetType = 0x59;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            // popMarshallable decodes a single record of the given class from the following bytes,
            // not a list or map.
            folderInfo = popMarshallable(GroupProtocols.FolderInfoPacket.class);
        }
    }

    /**
     * Four ints: mResCode, groupId, operatorId, channel, matching GroupBadgeReply.
     */
    public static class GroupSignReply extends BaseChannelPacket {  // 0x58
        public int operatorId;
        public int mResCode;
        public int groupId;
        public int channel;
        public GroupSignReply() {
            packetType = 0x58;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
        }
    }

    /**
     * Same layout as GroupTimerReply: mResCode, groupId, fieldTimeA, fieldTimeB.
     */
    public static class GroupSignExtReply extends BaseChannelPacket {  // 0x57
        public int groupId;
        public int fieldTimeA;
        public int fieldTimeB;
        public int mResCode;
        public GroupSignExtReply() {
            packetType = 0x57;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            fieldTimeA = popInt();
            fieldTimeB = popInt();
        }
    }

    /**
     * Reads groupId, then one GroupProtocols.FolderBriefPacket record via popMarshallable.
     */
    public static class GroupBadgeInfoReply extends BaseChannelPacket {  // 0x46
        public int groupId;
        public GroupProtocols.FolderBriefPacket folderBrief;
        public GroupBadgeInfoReply() {
            packetType = 0x46;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            folderBrief = popMarshallable(GroupProtocols.FolderBriefPacket.class);
        }
    }

    /**
     * Contains only one GroupProtocols.GroupProfilePacket record decoded right after the base
     * data.
     */
    public static class GroupSkinReply extends BaseChannelPacket {  // 0x45
        public GroupProtocols.GroupProfilePacket info;
        public GroupSkinReply() {
            packetType = 0x45;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            info = popMarshallable(GroupProtocols.GroupProfilePacket.class);
        }
    }

    /**
     * A single map from Integer to String and nothing else.
     */
    public static class GroupNameMapReply extends BaseChannelPacket {  // 0x42
        public Map<Integer, String> nameMap;
        public GroupNameMapReply() {
            packetType = 0x42;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            nameMap = popMap(Integer.class, String.class);
        }
    }

    /**
     * Same structure as GroupNameMapReply, stored in titleMap.
     */
    public static class GroupTitleMapReply extends BaseChannelPacket {  // 0x3e
        public Map<Integer, String> titleMap;
        public GroupTitleMapReply() {
            packetType = 0x3e;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            titleMap = popMap(Integer.class, String.class);
        }
    }

    /**
     * One int after the base data, stored in groupId.
     */
    public static class GroupLockReply extends BaseChannelPacket {  // 0x3d
        public int groupId;
        public GroupLockReply() {
            packetType = 0x3d;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
        }
    }

    /**
     * Three ints read as channel, groupId, operatorId, so channel comes first on the wire.
     */
    public static class GroupTransferReply extends BaseChannelPacket {  // 0x56
        public int operatorId;
        public int channel;
        public int groupId;
        public GroupTransferReply() {
            packetType = 0x56;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            channel = popInt();
            groupId = popInt();
            operatorId = popInt();
        }
    }

    /**
     * Reads channel, groupId, operatorId and numeric as ints, then note as a "utf-8" string.
     */
    public static class GroupTransferExtReply extends BaseChannelPacket {  // 0x55
        public int operatorId;
        public int channel;
        public int groupId;
        public String note;
        public int numeric;
        public GroupTransferExtReply() {
            packetType = 0x55;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            channel = popInt();
            groupId = popInt();
            operatorId = popInt();
            // numeric is read before the string even though it is declared after it.
            numeric = popInt();
            note = popString16("utf-8");
        }
    }

    /**
     * Reads three ints, then two 64-bit values with popInt64, then a UTF8 description.
     */
    public static class GroupKeyReply extends BaseChannelPacket {  // 0x48
        public int mResCode;
        public int mode;
        public int pageNo;
        public long timeTag;
        public long mKey;
        public String description;
        public GroupKeyReply() {
            packetType = 0x48;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            mode = popInt();
            pageNo = popInt();
            // popInt64 reads a full 64-bit value directly into the long, so no toUnsignedLong
            // widening is involved here, unlike the int-based long fields elsewhere.
            timeTag = popInt64();
            mKey = popInt64();
            description = popString16UTF8();
        }
    }

    /**
     * The GroupSignReply four-int layout followed by one boolean.
     */
    public static class GroupDeviceReply extends BaseChannelPacket {  // 0x54
        public int operatorId;
        public int mResCode;
        public int groupId;
        public int channel;
        public boolean forced;
        public GroupDeviceReply() {
            packetType = 0x54;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            // The trailing boolean is the only difference from GroupSignReply's wire shape.
            forced = popBool();
        }
    }

    /**
     * Same layout as GroupSummaryReply: four ints led by mResCode, then one UTF8 string.
     */
    public static class GroupRemarkReply extends BaseChannelPacket {  // 0x53
        public int operatorId;
        public int mResCode;
        public int groupId;
        public int channel;
        public String content;
        public GroupRemarkReply() {
            packetType = 0x53;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            channel = popInt();
            content = popString16UTF8();
        }
    }

    /**
     * Same layout as GroupCardReply: four ints, a UTF8 remark and a trailing byte.
     */
    public static class GroupDeviceExtReply extends BaseChannelPacket {  // 0x52
        public int operatorId;
        public int groupId;
        public String remark;
        public int startIdx;
        public int endIdx;
        public byte flagByte;
        public GroupDeviceExtReply() {
            packetType = 0x52;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            startIdx = popInt();
            endIdx = popInt();
            remark = popString16UTF8();
            flagByte = popByte();
        }
    }

    /**
     * Same four-int layout as GroupCardListReply.
     */
    public static class GroupCertReply extends BaseChannelPacket {  // 0x7b
        public int operatorId;
        public int groupId;
        public int startIdx;
        public int endIdx;
        public GroupCertReply() {
            packetType = 0x7b;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            operatorId = popInt();
            startIdx = popInt();
            endIdx = popInt();
        }
    }

    /**
     * Reads mResCode, groupId and channel, then two UTF8 strings with title first and remark
     * second.
     */
    public static class GroupBulletinReply extends BaseChannelPacket {  // 0x51
        public String title;
        public int mResCode;
        public int groupId;
        public int channel;
        public String remark;
        public GroupBulletinReply() {
            packetType = 0x51;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            channel = popInt();
            // The two strings are consecutive; title is the first one on the wire.
            title = popString16UTF8();
            remark = popString16UTF8();
        }
    }

    /**
     * Reads mResCode, groupId, operatorId and channel as ints, then content, a boolean, two id
     * lists and an int-to-int map.
     */
    public static class GroupMemberRosterReply extends BaseChannelPacket {  // 0x50
        public int operatorId;
        public int mResCode;
        public int groupId;
        public int channel;
        public String content;
        public boolean mIsPrivate;
        public ArrayList<Long> idListA;
        public ArrayList<Long> idListB;
        public Map<Long, Integer> scoreMap;
        public GroupMemberRosterReply() {
            packetType = 0x50;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            operatorId = popInt();
            // channel stays a plain int here, where GroupPrivateListReply reads uin and widens it
            // to a long.
            channel = popInt();
            content = popString16UTF8();
            mIsPrivate = popBool();
            // The lists follow the boolean; idListA takes the first and idListB the second.
            ArrayList<Integer> temp1 = popCollection(ArrayList.class, Integer.class);
            idListA = new ArrayList<Long>();
            for (Integer temp2 : temp1)
                idListA.add(UnsignedBitUtils.toUnsignedLong(temp2));
            ArrayList<Integer> temp3 = popCollection(ArrayList.class, Integer.class);
            idListB = new ArrayList<Long>();
            for (Integer temp4 : temp3)
                idListB.add(UnsignedBitUtils.toUnsignedLong(temp4));
            // The final map's keys are converted into a TreeMap, so scoreMap iterates in ascending
            // key order.
            Map<Integer, Integer> temp5 = popMap(Integer.class, Integer.class);
            scoreMap = new TreeMap<Long, Integer>();
            for (Map.Entry<Integer, Integer> tempEntry : temp5.entrySet())
                scoreMap.put(UnsignedBitUtils.toUnsignedLong(tempEntry.getKey()), tempEntry.getValue());
        }
    }

    /**
     * Five ints (mResCode, groupId, pageIndex, pageSize, count) then reason as a "utf-8" string.
     */
    public static class GroupEventReply extends BaseChannelPacket {  // 0x2e
        public int mResCode;
        public int groupId;
        public int pageIndex;
        public int pageSize;
        public int count;
        public String reason;
        public GroupEventReply() {
            packetType = 0x2e;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            groupId = popInt();
            pageIndex = popInt();
            pageSize = popInt();
            count = popInt();
            reason = popString16("utf-8");
        }
    }

    /**
     * Same single-int layout as GroupFlagReply.
     */
    public static class GroupHeartbeatReply extends BaseChannelPacket {  // 0x3b
        public int status;
        public GroupHeartbeatReply() {
            packetType = 0x3b;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            status = popInt();
        }
    }

    /**
     * Same single-map layout as GroupDetailMapReply.
     */
    public static class GroupSubscribeMapReply extends BaseChannelPacket {  // 0x3c
        public Map<Integer, GroupProtocols.IntMapPacket> memberMap;
        public GroupSubscribeMapReply() {
            packetType = 0x3c;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            memberMap = popMap(Integer.class, GroupProtocols.IntMapPacket.class);
        }
    }

    /**
     * Four ints read as mResCode, mode, mFolderId, sequence.
     */
    public static class GroupAlbumReply extends BaseChannelPacket {  // 0x3f
        public int mResCode;
        public int mode;
        public int sequence;
        public int mFolderId;
        public GroupAlbumReply() {
            packetType = 0x3f;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            mode = popInt();
            // mFolderId is popped before sequence, the reverse of their declaration order.
            mFolderId = popInt();
            sequence = popInt();
        }
    }

    /**
     * Same layout as GroupFileInfoReply: five ints with rank second, then a byte.
     */
    public static class GroupAlbumInfoReply extends BaseChannelPacket {  // 0x47
        public int mResCode;
        public int mode;
        public int mFolderId;
        public int rank;
        public int channel;
        public byte byteFlag;
        public GroupAlbumInfoReply() {
            packetType = 0x47;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            mResCode = popInt();
            rank = popInt();
            mode = popInt();
            mFolderId = popInt();
            channel = popInt();
            byteFlag = popByte();
        }
    }

    /**
     * Reads groupId, then a map from int to GroupProtocols.FolderBriefPacket.
     */
    public static class GroupIconMapReply extends BaseChannelPacket {  // 0x43
        public int groupId;
        public Map<Integer, GroupProtocols.FolderBriefPacket> iconMap;
        public GroupIconMapReply() {
            packetType = 0x43;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            iconMap = popMap(Integer.class, GroupProtocols.FolderBriefPacket.class);
        }
    }

    /**
     * Reads groupId, then a map from int to GroupProtocols.FolderSummaryPacket.
     */
    public static class GroupEmojiMapReply extends BaseChannelPacket {  // 0x44
        public int groupId;
        public Map<Integer, GroupProtocols.FolderSummaryPacket> emojiMap;
        public GroupEmojiMapReply() {
            packetType = 0x44;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            groupId = popInt();
            emojiMap = popMap(Integer.class, GroupProtocols.FolderSummaryPacket.class);
        }
    }

    /**
     * Only a map from int to GroupProtocols.LogoInfoPacket, with no leading int.
     */
    public static class GroupRoleMapReply extends BaseChannelPacket {  // 0x40
        public Map<Integer, GroupProtocols.LogoInfoPacket> stateMap;
        public GroupRoleMapReply() {
            packetType = 0x40;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            stateMap = popMap(Integer.class, GroupProtocols.LogoInfoPacket.class);
        }
    }

    /**
     * Only a map from int to GroupProtocols.GroupProfilePacket, the same record type that
     * GroupSkinReply reads as a single value.
     */
    public static class GroupOwnerMapReply extends BaseChannelPacket {  // 0x41
        public Map<Integer, GroupProtocols.GroupProfilePacket> ownerMap;
        public GroupOwnerMapReply() {
            packetType = 0x41;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            ownerMap = popMap(Integer.class, GroupProtocols.GroupProfilePacket.class);
        }
    }

}
