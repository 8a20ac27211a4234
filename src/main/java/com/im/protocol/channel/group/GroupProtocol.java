/*
 * Builds the outgoing binary payloads for group and room commands. Each nested static class
 * extends OutgoingPackets.BaseOutgoingPacket and holds the values for one command. It reports the
 * command number through getCommandId, and in marshall it pushes its values in a fixed order
 * before returning super.marshall(). Callers build a packet with all its values and then call
 * marshall, and the push order inside marshall, not the field declaration order, sets the byte
 * layout. Many classes share a layout and differ only in COMMAND_ID, and some constructors fill
 * fixed defaults (zeros, an empty map, a constant string) instead of taking them as arguments. The
 * outer GroupProtocol class has no fields and only groups the packet classes.
 */
package com.im.protocol.channel.group;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.GroupProtocols;
import com.im.protocol.channel.OutgoingPackets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Group Protocol
 * <p>
 * Outgoing group command packets.
 */
public class GroupProtocol extends OutgoingPackets {

    /**
     * The outer class keeps no state of its own; every nested packet class is static, so packets
     * are created without an instance of GroupProtocol.
     */
    public GroupProtocol() {
        // Never executes; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this statement is unreachable at run time and
            // construction has no visible effect.
            System.out.println(Hack.class);
        }
    }

    // -----------------------------------------------------------------------
    // Packet 151 - GroupIdOnlyAltPacket
    // groupId only
    // -----------------------------------------------------------------------
    public static class GroupIdOnlyAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 151 carries one int, the group id. GroupIdOnlyPacket (132) and
         * GroupSingleIdPacket (114) push the same single int, so only this constant tells the
         * three apart once marshalled.
         */
        public static final int COMMAND_ID = 151;

        /**
         * Boxed, but the only constructor takes a primitive int, so the field starts non-null;
         * being public, it can still be reassigned before marshall.
         */
        public Integer groupId;

        /**
         * Autoboxes the int argument into the field; no range check is made, so negative ids are
         * stored and sent as given.
         */
        public GroupIdOnlyAltPacket(int groupId) {
            this.groupId = groupId;
            if (Boolean.FALSE) {
                // Same unreachable branch as in the outer constructor; the assignment above is the
                // constructor's only effect.
                System.out.println(Hack.class);
            }
        }

        /**
         * Returns the class constant rather than an instance field, so the command number is fixed
         * per class and cannot differ between two packets of the same type.
         */
        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        /**
         * Pushes the id, then returns whatever super.marshall() produces; the push comes first so
         * that the id is part of the returned bytes.
         */
        @Override
        public byte[] marshall() {
            pushInt(groupId);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 147 - GroupCreateWithExtrasPacket
    // text + text + text + 4 shorts + int + text + int + ids + map
    // -----------------------------------------------------------------------
    public static class GroupCreateWithExtrasPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 147 sends a full group description followed by member ids and an int-to-int
         * extras map. GroupCreateReplyPacket (131) writes the same sequence of types, but there
         * the map is always a fresh empty one, while here the caller supplies it.
         */
        public static final int COMMAND_ID = 147;

        public String groupName;
        /**
         * Group description text, written second, between the name and the tag.
         */
        public String mGroupDesc;
        public String groupTag;
        /**
         * The four Short flags are boxed; they are pushed in the order A, B, C, D directly after
         * the three texts.
         */
        public Short flagA;
        public Short flagB;
        public Short flagC;
        public Short flagD;
        public Integer groupType;
        public String mLogoUrl;
        public Integer memberLimit;
        /**
         * Declared as a Collection but only ever filled from the constructor's Set parameter, so
         * the ids sent here contain no duplicates under Integer equality.
         */
        public Collection<Integer> memberIds;
        public Map<Integer, Integer> extras;

        /**
         * Every argument is stored by plain assignment, with no copying and no checks; the set and
         * the map stay shared with the caller, so changes the caller makes before marshall appear
         * in the output.
         */
        public GroupCreateWithExtrasPacket(String groupName, String mGroupDesc, String groupTag,
                                           Short flagA, Short flagB, Short flagC, Short flagD,
                                           Integer groupType, String mLogoUrl, Integer memberLimit,
                                           Set<Integer> memberIds, Map<Integer, Integer> extras) {
            this.groupName = groupName;
            this.mGroupDesc = mGroupDesc;
            this.groupTag = groupTag;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
            this.flagD = flagD;
            this.groupType = groupType;
            this.mLogoUrl = mLogoUrl;
            this.memberLimit = memberLimit;
            // The set is kept by reference, not copied.
            this.memberIds = memberIds;
            this.extras = extras;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        /**
         * Wire order is name, description, tag, four shorts, type, logo url, member limit, ids,
         * extras; reordering any of these lines changes the layout of the bytes produced.
         */
        @Override
        public byte[] marshall() {
            // Each text field is written through pushString16, the same call used for every String
            // in this file.
            pushString16(groupName);
            pushString16(mGroupDesc);
            pushString16(groupTag);
            pushShort(flagA);
            pushShort(flagB);
            pushShort(flagC);
            pushShort(flagD);
            // groupType sits between the last flag and the logo url, so the run of texts is split
            // by the shorts and this int.
            pushInt(groupType);
            pushString16(mLogoUrl);
            pushInt(memberLimit);
            // pushCollection receives Integer.class as the element class alongside the ids.
            pushCollection(memberIds, Integer.class);
            // The extras map closes the payload; pushMap's second argument names the value class,
            // as it does for GroupMapPacket, where the values are IntListPacket.
            pushMap(extras, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 146 - GroupJoinRequestAltPacket
    // int + int + text
    // -----------------------------------------------------------------------
    public static class GroupJoinRequestAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 146 sends two ints and a text. GroupJoinRequestPacket (138) has the same fields,
         * constructor and push order, so the two differ only in this constant.
         */
        public static final int COMMAND_ID = 146;

        public Integer groupId;
        /**
         * Second int of the payload; it takes no special value here and is sent exactly as passed.
         */
        public Integer fieldB;
        public String mName;

        /**
         * groupId and fieldB arrive as primitive ints, so the boxed fields start non-null; mName
         * may be null if the caller passes null, and no check is made here.
         */
        public GroupJoinRequestAltPacket(int groupId, int fieldB, String mName) {
            this.groupId = groupId;
            this.fieldB = fieldB;
            this.mName = mName;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The two ints come first and the text last; swapping them would change the type
            // sequence the payload carries.
            pushInt(groupId);
            pushInt(fieldB);
            pushString16(mName);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 145 - GroupPairQuadAltPacket
    // int + int + int + int
    // -----------------------------------------------------------------------
    public static class GroupPairQuadAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 145 sends four primitive ints in declaration order. Commands 120, 90 and 89 push
         * the same four-int sequence, so choosing the wrong class sends identical bytes under
         * another command number.
         */
        public static final int COMMAND_ID = 145;

        /**
         * Primitive fields, so unlike the boxed Integer fields used elsewhere none of these can be
         * null when marshall runs.
         */
        public int fieldA;
        public int fieldB;
        public int fieldC;
        public int fieldD;

        /**
         * Example: new GroupPairQuadAltPacket(1, 2, 3, 4) pushes 1, 2, 3 and 4 in that order,
         * since constructor order matches push order.
         */
        public GroupPairQuadAltPacket(int fieldA, int fieldB, int fieldC, int fieldD) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.fieldD = fieldD;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Pushes fieldA through fieldD one after another; there is no text or collection in
            // this packet.
            pushInt(fieldA);
            pushInt(fieldB);
            pushInt(fieldC);
            pushInt(fieldD);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 144 - GroupPairTextDeltaPacket
    // int + int + text
    // -----------------------------------------------------------------------
    public static class GroupPairTextDeltaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 144 sends int, int, text, the same type sequence as 146, 138, 122, 91 and 73.
         */
        public static final int COMMAND_ID = 144;

        /**
         * Package-private fields: code outside com.im.protocol.channel.group can set them only
         * through the constructor.
         */
        int fieldA;
        int fieldB;
        String text;

        /**
         * Stores the three values as given; a null text is kept as null.
         */
        public GroupPairTextDeltaPacket(int fieldA, int fieldB, String text) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The two ints precede the text, as in every int-int-text packet in this file.
            pushInt(fieldA);
            pushInt(fieldB);
            pushString16(text);
            return super.marshall();
        }
    }

    /**
     * Command 143 carries five ints, a reason text and the member ids. Two of the ints, mode and
     * flag, are not constructor arguments; the constructor fixes both at 0. The reason text is
     * pushed before the id collection, which is not the order the fields are declared in.
     */
    public static class GroupMembersPacket extends OutgoingPackets.BaseOutgoingPacket {

        public static final int COMMAND_ID = 143;

        public Integer uin;
        public Integer targetUin;
        /**
         * Set to 0 by the constructor; it only differs if code writes the public field before
         * marshall.
         */
        public Integer mode;
        public Integer roleId;
        public Integer flag;
        public Collection<Integer> memberUins;
        /**
         * Written before the ids, even though the field is declared after them.
         */
        public String reason;

        /**
         * Example: new GroupMembersPacket(1, 2, 3, ids, "r") marshals as the ints 1, 2, 0, 3, 0,
         * then the text "r", then ids, because mode and flag sit between the given values.
         */
        public GroupMembersPacket(Integer uin, Integer targetUin, Integer roleId,
                                  Collection<Integer> memberUins, String reason) {
            this.uin = uin;
            this.targetUin = targetUin;
            // mode is always 0 for a freshly built packet.
            this.mode = 0;
            this.roleId = roleId;
            // flag is likewise 0, pushed as the fifth int right before the reason text.
            this.flag = 0;
            this.memberUins = memberUins;
            this.reason = reason;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Int order is uin, targetUin, mode, roleId, flag; mode sits between targetUin and
            // roleId on the wire.
            pushInt(uin);
            pushInt(targetUin);
            pushInt(mode);
            pushInt(roleId);
            pushInt(flag);
            // The text goes before the collection here; GroupMemberListPacket (141) does the
            // opposite and writes the ids before its two texts.
            pushString16(reason);
            pushCollection(memberUins, Integer.class);

            return super.marshall();
        }
    }

    /**
     * Packet 142.
     */
    public static class GroupInfoPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 142 sends three ints, a ttl, two texts, a version and then the settings map. The
         * map is the fourth constructor argument but the last thing written.
         */
        public static final int COMMAND_ID = 142;

        public Integer memberUin;
        public Integer uin;
        public Integer targetUin;
        public Integer roleId;
        /**
         * An int-to-int map written last through pushMap with Integer values.
         */
        public Map<Integer, Integer> settings;
        public Integer ttl;
        public String title;
        public String content;
        public Integer version;

        /**
         * The eight arguments are stored unchanged; the constructor takes settings before ttl, but
         * marshall writes ttl after roleId and the map at the very end, so argument position does
         * not match wire position.
         */
        public GroupInfoPacket(Integer uin, Integer targetUin, Integer roleId,
                               Map<Integer, Integer> settings, Integer ttl,
                               String title, String content, Integer version) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.roleId = roleId;
            this.settings = settings;
            this.ttl = ttl;
            this.title = title;
            this.content = content;
            this.version = version;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Ints in the order uin, targetUin, roleId, ttl, then the two texts and version; only
            // after all of them does the map follow.
            pushInt(uin);
            pushInt(targetUin);
            pushInt(roleId);
            pushInt(ttl);
            pushString16(title);
            pushString16(content);
            // version is the last int; the map comes right after it.
            pushInt(version);
            pushMap(settings, Integer.class);

            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 141 - GroupMemberListPacket
    // uin + targetUin + ids + text + text + version
    // -----------------------------------------------------------------------
    public static class GroupMemberListPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 141 sends uin, targetUin, ids, two texts and a version. It writes the same
         * sequence of types as 129 and 128 (int, int, ids, text, text, int), so again the constant
         * is what distinguishes them.
         */
        public static final int COMMAND_ID = 141;

        public Integer uin;
        public Integer targetUin;
        public Collection<Integer> memberUins;
        public String title;
        public String content;
        /**
         * Boxed version, pushed last as an int.
         */
        public Integer version;

        /**
         * Accepts any Collection, so duplicate ids and list order are sent as the caller supplied
         * them; 129 and 128 instead take a Set.
         */
        public GroupMemberListPacket(Integer uin, Integer targetUin,
                                     Collection<Integer> memberUins,
                                     String title, String content, Integer version) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.memberUins = memberUins;
            this.title = title;
            this.content = content;
            this.version = version;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(uin);
            pushInt(targetUin);
            // Ids go between the two ints and the two texts, the reverse of 143's text-before-ids
            // order.
            pushCollection(memberUins, Integer.class);
            pushString16(title);
            pushString16(content);
            pushInt(version);

            return super.marshall();
        }
    }


    // -----------------------------------------------------------------------
    // Packet 140 - GroupMemberIdsPacket
    // uin + targetUin + ids
    // -----------------------------------------------------------------------
    public static class GroupMemberIdsPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 140 sends uin, targetUin and then the ids. GroupMemberAddPacket (139) pushes
         * exactly the same sequence; only this constant differs.
         */
        public static final int COMMAND_ID = 140;

        public Integer uin;
        public Integer targetUin;
        public Collection<Integer> memberUins;

        /**
         * Both ints are boxed, so null arguments are stored as null; the collection is kept by
         * reference.
         */
        public GroupMemberIdsPacket(Integer uin, Integer targetUin,
                                    Collection<Integer> memberUins) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Writes the two ints first and the collection last; an empty collection is handed to
            // pushCollection unchanged, with no check here.
            pushInt(uin);
            pushInt(targetUin);
            pushCollection(memberUins, Integer.class);

            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 139 - GroupMemberAddPacket
    // uin + targetUin + ids
    // -----------------------------------------------------------------------
    public static class GroupMemberAddPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 139: same uin, targetUin, ids layout as 140.
         */
        public static final int COMMAND_ID = 139;

        public Integer uin;
        public Integer targetUin;
        public Collection<Integer> memberUins;

        /**
         * The collection is not copied, so additions made by the caller before marshall are sent
         * too.
         */
        public GroupMemberAddPacket(Integer uin, Integer targetUin,
                                    Collection<Integer> memberUins) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Same three pushes, in the same order, as 140.
            pushInt(uin);
            pushInt(targetUin);
            pushCollection(memberUins, Integer.class);

            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 138 - GroupJoinRequestPacket
    // int + int + text
    // -----------------------------------------------------------------------
    public static class GroupJoinRequestPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 138 sends groupId, fieldB and a name text, with the same types and order as 146.
         */
        public static final int COMMAND_ID = 138;

        public Integer groupId;
        public Integer fieldB;
        public String mName;

        /**
         * Primitive int parameters mean groupId and fieldB start non-null even though the fields
         * are boxed.
         */
        public GroupJoinRequestPacket(int groupId, int fieldB, String mName) {
            this.groupId = groupId;
            this.fieldB = fieldB;
            this.mName = mName;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // ints first, then the name through pushString16.
            pushInt(groupId);
            pushInt(fieldB);
            pushString16(mName);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 137 - GroupAdminPacket
    // groupId + subId + extraId + ids
    // -----------------------------------------------------------------------
    public static class GroupAdminPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 137 sends three ints and then the ids collection. The three ints come from
         * primitive parameters, so of the constructor's values only memberUins can be null.
         */
        public static final int COMMAND_ID = 137;

        public Integer groupId;
        public Integer subId;
        public Integer extraId;
        public Collection<Integer> memberUins;

        /**
         * Example: new GroupAdminPacket(10, 2, 0, ids) pushes 10, 2, 0 and then the ids, in
         * constructor order.
         */
        public GroupAdminPacket(int groupId, int subId, int extraId,
                                Collection<Integer> memberUins) {
            this.groupId = groupId;
            this.subId = subId;
            this.extraId = extraId;
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The three ints are written in field order groupId, subId, extraId, and the
            // collection goes last.
            pushInt(groupId);
            pushInt(subId);
            pushInt(extraId);
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 136 - GroupMemberListReplyPacket
    // ids only
    // -----------------------------------------------------------------------
    public static class GroupMemberListReplyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 136 carries only the id collection. 109, 78, 53 and 51 also push just one
         * collection of any kind; 112 does the same but requires a Set.
         */
        public static final int COMMAND_ID = 136;

        public Collection<Integer> memberUins;

        /**
         * Any Collection is accepted; an empty one yields a payload holding only whatever
         * pushCollection writes for zero items.
         */
        public GroupMemberListReplyPacket(Collection<Integer> memberUins) {
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The collection is the only value pushed, so the payload starts with it.
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 135 - GroupBasicInfoPacket
    // groupId + groupName + description + groupTag + 2 shorts
    // -----------------------------------------------------------------------
    public static class GroupBasicInfoPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 135 sends a group id, the name, description and tag texts, then two shorts. It
         * begins like GroupUpdatePacket (103), an int followed by the same three texts, but stops
         * after two shorts.
         */
        public static final int COMMAND_ID = 135;

        public Integer groupId;
        public String groupName;
        public String mGroupDesc;
        public String groupTag;
        /**
         * Boxed Shorts pushed straight through pushShort; they are not checked for null here.
         */
        public Short flagA;
        public Short flagB;

        /**
         * groupId is a primitive argument, so the boxed field starts non-null; the texts and
         * shorts are stored as given.
         */
        public GroupBasicInfoPacket(int groupId, String groupName, String mGroupDesc,
                                    String groupTag, Short flagA, Short flagB) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.mGroupDesc = mGroupDesc;
            this.groupTag = groupTag;
            this.flagA = flagA;
            this.flagB = flagB;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Push order matches constructor order: id, three texts, two shorts.
            pushInt(groupId);
            pushString16(groupName);
            pushString16(mGroupDesc);
            pushString16(groupTag);
            pushShort(flagA);
            pushShort(flagB);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 134 - GroupMemberSetPacket
    // groupId + ids
    // -----------------------------------------------------------------------
    public static class GroupMemberSetPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 134 sends a group id followed by ids. The constructor asks for an ArrayList
         * specifically, so list order and duplicates are preserved.
         */
        public static final int COMMAND_ID = 134;

        public Integer groupId;
        public Collection<Integer> memberUins;

        /**
         * The list is stored in a Collection-typed field; later code can assign any Collection to
         * it.
         */
        public GroupMemberSetPacket(Integer groupId, ArrayList<Integer> memberUins) {
            this.groupId = groupId;
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The id int goes first and the member list second.
            pushInt(groupId);
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 133 - GroupMemberMapPacket
    // groupId + ids + map(empty) + counter
    // -----------------------------------------------------------------------
    public static class GroupMemberMapPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 133 sends a group id, ids, an extras map and a trailing counter. The constructor
         * fixes the map to a new empty HashMap and the counter to 0, so with untouched fields the
         * tail is always an empty map followed by the int 0.
         */
        public static final int COMMAND_ID = 133;

        public Integer groupId;
        public Collection<Integer> memberIds;
        public Map<Integer, Integer> extras;
        /**
         * Counter fixed at 0 by the constructor and written after the map.
         */
        public Integer counter;

        /**
         * Takes a Set, so the ids carry no duplicates; only the group id and the set come from the
         * caller.
         */
        public GroupMemberMapPacket(Integer groupId, Set<Integer> memberIds) {
            this.groupId = groupId;
            this.memberIds = memberIds;
            // A fresh map per packet, so two packets never share extras; it stays empty unless
            // code fills the public field before marshall.
            this.extras = new HashMap<>();
            this.counter = 0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(groupId);
            pushCollection(memberIds, Integer.class);
            pushMap(extras, Integer.class);
            // The counter follows the map, unlike 147 and 131, where the map is the final item.
            pushInt(counter);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 132 - GroupIdOnlyPacket
    // groupId only
    // -----------------------------------------------------------------------
    public static class GroupIdOnlyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 132 sends only the group id. Unlike 151, whose constructor takes a primitive
         * int, this one takes a boxed Integer, so a null argument is stored as null.
         */
        public static final int COMMAND_ID = 132;

        public Integer groupId;

        public GroupIdOnlyPacket(Integer groupId) {
            this.groupId = groupId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // One push, then the inherited marshall builds the result.
            pushInt(groupId);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 131 - GroupCreateReplyPacket
    // text + text + text + 4 shorts + int + text + int + ids + map(empty)
    // -----------------------------------------------------------------------
    public static class GroupCreateReplyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 131 writes the same sequence as 147: three texts, four shorts, type, logo url,
         * member limit, ids and a map. The constructor has no extras parameter and always installs
         * an empty HashMap instead.
         */
        public static final int COMMAND_ID = 131;

        public String groupName;
        public String mGroupDesc;
        public String groupTag;
        public Short flagA;
        public Short flagB;
        public Short flagC;
        public Short flagD;
        public Integer groupType;
        public String mLogoUrl;
        public Integer memberLimit;
        public Collection<Integer> memberIds;
        /**
         * Always a new empty map after construction.
         */
        public Map<Integer, Integer> extras;

        /**
         * Eleven arguments, one fewer than 147's constructor, because the map is created here
         * rather than passed in; the ids must be a Set.
         */
        public GroupCreateReplyPacket(String groupName, String mGroupDesc, String groupTag,
                                      Short flagA, Short flagB, Short flagC, Short flagD,
                                      Integer groupType, String mLogoUrl, Integer memberLimit,
                                      Set<Integer> memberIds) {
            this.groupName = groupName;
            this.mGroupDesc = mGroupDesc;
            this.groupTag = groupTag;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
            this.flagD = flagD;
            this.groupType = groupType;
            this.mLogoUrl = mLogoUrl;
            this.memberLimit = memberLimit;
            this.memberIds = memberIds;
            // The final item written is therefore an empty map unless the public field is replaced
            // before marshall.
            this.extras = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Same push sequence as 147, line for line, so the two payloads can only differ in the
            // values and the map contents.
            pushString16(groupName);
            pushString16(mGroupDesc);
            pushString16(groupTag);
            pushShort(flagA);
            pushShort(flagB);
            pushShort(flagC);
            pushShort(flagD);
            pushInt(groupType);
            pushString16(mLogoUrl);
            pushInt(memberLimit);
            pushCollection(memberIds, Integer.class);
            pushMap(extras, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 127 - GroupTripleIdPacket
    // Structure: uin + targetUin + extraId
    // -----------------------------------------------------------------------
    public static class GroupTripleIdPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 127 sends three ints: uin, targetUin and extraId. 126, 111, 105 and 104 use the
         * same fields, constructor and push order; only the constant differs, so choosing the
         * wrong class sends the same bytes under another command.
         */
        public static final int COMMAND_ID = 127;

        public Integer uin;
        public Integer targetUin;
        public Integer extraId;

        /**
         * All three values are boxed, so nulls passed in are kept as null.
         */
        public GroupTripleIdPacket(Integer uin, Integer targetUin, Integer extraId) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.extraId = extraId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Three ints in field order; there is nothing after extraId.
            pushInt(uin);
            pushInt(targetUin);
            pushInt(extraId);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 126 - GroupTripleIdReplyPacket
    // Same structure as 127: uin + targetUin + extraId
    // -----------------------------------------------------------------------
    public static class GroupTripleIdReplyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 126, the same three-int layout as 127.
         */
        public static final int COMMAND_ID = 126;

        public Integer uin;
        public Integer targetUin;
        public Integer extraId;

        /**
         * Stores the three boxed ids unchanged.
         */
        public GroupTripleIdReplyPacket(Integer uin, Integer targetUin, Integer extraId) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.extraId = extraId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Pushes uin, targetUin, extraId in that order, matching 127.
            pushInt(uin);
            pushInt(targetUin);
            pushInt(extraId);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 125 - GroupTextPacket
    // int + text
    // -----------------------------------------------------------------------
    public static class GroupTextPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 125 sends one int and then a text held in groupName. 116, 92 and 71 write the
         * same int-then-text sequence.
         */
        public static final int COMMAND_ID = 125;

        int fieldA;
        String groupName;

        /**
         * Both values stored as given; the text is kept even when empty.
         */
        public GroupTextPacket(int fieldA, String groupName) {
            this.fieldA = fieldA;
            this.groupName = groupName;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The int precedes the text.
            pushInt(fieldA);
            pushString16(groupName);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 124 - GroupPairPacket
    // int + int (fieldA, fieldB)
    // -----------------------------------------------------------------------
    public static class GroupPairPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 124 sends two package-private ints. 72 writes the same two ints, and 117 and 87
         * also write two ints, there named fieldA and fieldC.
         */
        public static final int COMMAND_ID = 124;

        int fieldA;
        int fieldB;

        public GroupPairPacket(int fieldA, int fieldB) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // fieldA first, fieldB second.
            pushInt(fieldA);
            pushInt(fieldB);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 129 - GroupMemberTypePacket
    // Structure: uin + targetUin + ids + text + text + type
    // -----------------------------------------------------------------------
    public static class GroupMemberTypePacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 129 sends uin, targetUin, a Set of ids, two texts and then mType.
         * GroupMemberTypeAltPacket (128) is the same field for field.
         */
        public static final int COMMAND_ID = 129;

        public Integer uin;
        public Integer targetUin;
        public Collection<Integer> memberUins;
        public String text1;
        public String content;
        /**
         * Primitive type value, pushed last after both texts.
         */
        public int mType;

        /**
         * The ids must be a Set, so no duplicate member ids reach the payload; the set is stored
         * by reference.
         */
        public GroupMemberTypePacket(Integer uin, Integer targetUin,
                                     Set<Integer> memberUins,
                                     String text1, String content, int mType) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.memberUins = memberUins;
            this.text1 = text1;
            this.content = content;
            this.mType = mType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(uin);
            pushInt(targetUin);
            // The ids sit between the two leading ints and the texts.
            pushCollection(memberUins, Integer.class);
            pushString16(text1);
            pushString16(content);
            // mType is the final int; reading code that expects it earlier would misread the
            // texts.
            pushInt(mType);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 128 - GroupMemberTypeAltPacket
    // Same structure as 129: uin + targetUin + ids + text + text + type
    // -----------------------------------------------------------------------
    public static class GroupMemberTypeAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 128, identical in fields and order to 129.
         */
        public static final int COMMAND_ID = 128;

        public Integer uin;
        public Integer targetUin;
        public Collection<Integer> memberUins;
        public String text1;
        public String content;
        public int mType;

        /**
         * Same parameters as 129's constructor, stored the same way.
         */
        public GroupMemberTypeAltPacket(Integer uin, Integer targetUin,
                                        Set<Integer> memberUins,
                                        String text1, String content, int mType) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.memberUins = memberUins;
            this.text1 = text1;
            this.content = content;
            this.mType = mType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Same pushes as 129: two ints, ids, two texts, mType.
            pushInt(uin);
            pushInt(targetUin);
            pushCollection(memberUins, Integer.class);
            pushString16(text1);
            pushString16(content);
            pushInt(mType);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 123 - GroupTextMembersPacket
    // uin + byte + targetUin + ids + text("utf-8")
    // -----------------------------------------------------------------------
    public static class GroupTextMembersPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 123 sends uin, a one-byte flag, targetUin, ids and a final text. The constructor
         * fixes the flag at 0x00, and marshall always writes the literal "utf-8" as the last text.
         */
        public static final int COMMAND_ID = 123;

        public Integer uin;
        /**
         * A primitive byte, written through pushByte between the two ints.
         */
        public byte flag;
        public Integer targetUin;
        public Collection<Integer> memberUins;
        public String content;

        /**
         * Only uin, targetUin and the ids are taken from the caller; the flag and content are set
         * here to fixed values.
         */
        public GroupTextMembersPacket(Integer uin, Integer targetUin,
                                      Collection<Integer> memberUins) {
            this.uin = uin;
            // 0x00 is the flag value every newly built packet sends.
            this.flag = 0x00;
            this.targetUin = targetUin;
            this.memberUins = memberUins;
            this.content = "";
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Layout: int, byte, int, ids, text; the byte breaks the run of ints, so moving it
            // changes where every later value lies.
            pushInt(uin);
            pushByte(flag);
            pushInt(targetUin);
            pushCollection(memberUins, Integer.class);
            // The string pushed here is the constant "utf-8", so the last text is the same for
            // every instance of this class.
            pushString16("utf-8");
            return super.marshall();
        }
    }


    // -----------------------------------------------------------------------
    // Packet 122 - GroupPairTextPacket
    // int + int + text
    // -----------------------------------------------------------------------
    public static class GroupPairTextPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 122 sends roomId, fieldB and a text, the same int-int-text sequence as 146, 144,
         * 138, 91 and 73, but with public fields.
         */
        public static final int COMMAND_ID = 122;

        public int roomId;
        public int fieldB;
        public String text;

        /**
         * Values stored as passed; roomId and fieldB are primitives.
         */
        public GroupPairTextPacket(int roomId, int fieldB, String text) {
            this.roomId = roomId;
            this.fieldB = fieldB;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // roomId first, then fieldB, then the text.
            pushInt(roomId);
            pushInt(fieldB);
            pushString16(text);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 121 - GroupRoomTypePacket
    // Structure: int + int + int + text + int (type)
    // -----------------------------------------------------------------------
    public static class GroupRoomTypePacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 121 sends three ints, a text and then mType as a fourth int.
         * GroupRoomTypeAltPacket (82) is identical except for the constant.
         */
        public static final int COMMAND_ID = 121;

        public int roomId;
        public int fieldB;
        public int fieldC;
        public String text;
        public int mType;

        /**
         * Example: new GroupRoomTypePacket(5, 1, 2, "x", 3) pushes 5, 1, 2, "x", 3.
         */
        public GroupRoomTypePacket(int roomId, int fieldB, int fieldC, String text, int mType) {
            this.roomId = roomId;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.text = text;
            this.mType = mType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(roomId);
            pushInt(fieldB);
            pushInt(fieldC);
            // The text sits between the third int and mType, so mType is not adjacent to the other
            // ints in the payload.
            pushString16(text);
            pushInt(mType);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 120 - GroupRoomQuadPacket
    // Structure: int + int + int + int
    // -----------------------------------------------------------------------
    public static class GroupRoomQuadPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 120 sends four ints in declaration order, the same as 145, 90 and 89.
         */
        public static final int COMMAND_ID = 120;

        public int roomId;
        public int fieldB;
        public int fieldC;
        public int fieldD;

        /**
         * All four values are primitives stored as given.
         */
        public GroupRoomQuadPacket(int roomId, int fieldB, int fieldC, int fieldD) {
            this.roomId = roomId;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.fieldD = fieldD;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // roomId, fieldB, fieldC, fieldD, one push each.
            pushInt(roomId);
            pushInt(fieldB);
            pushInt(fieldC);
            pushInt(fieldD);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 119 - GroupRoomSextetPacket
    // Structure: int + int + int + int + int + int (type)
    // -----------------------------------------------------------------------
    public static class GroupRoomSextetPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 119 sends six ints ending with mType; 81 pushes the same six in the same order.
         */
        public static final int COMMAND_ID = 119;

        public int roomId;
        public int fieldB;
        public int fieldC;
        public int fieldD;
        public int fieldE;
        public int mType;

        /**
         * Example: new GroupRoomSextetPacket(7, 1, 2, 3, 4, 5) pushes 7, 1, 2, 3, 4, 5, with 5 as
         * mType, because constructor order equals push order.
         */
        public GroupRoomSextetPacket(int roomId, int fieldB, int fieldC, int fieldD,
                                     int fieldE, int mType) {
            this.roomId = roomId;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.fieldD = fieldD;
            this.fieldE = fieldE;
            this.mType = mType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(roomId);
            pushInt(fieldB);
            pushInt(fieldC);
            pushInt(fieldD);
            pushInt(fieldE);
            // mType is the last of the six ints.
            pushInt(mType);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 118 - GroupTripleTextPacket
    // int + int + int + text
    // -----------------------------------------------------------------------
    public static class GroupTripleTextPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 118 sends three ints followed by a text; 88 is the same.
         */
        public static final int COMMAND_ID = 118;

        public int fieldA;
        public int fieldB;
        public int fieldC;
        public String text;

        /**
         * Three primitive ints and one text, stored unchanged.
         */
        public GroupTripleTextPacket(int fieldA, int fieldB, int fieldC, String text) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The text comes only after all three ints.
            pushInt(fieldA);
            pushInt(fieldB);
            pushInt(fieldC);
            pushString16(text);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 117 - GroupPairIntPacket
    // int + int (fieldA, fieldC)
    // -----------------------------------------------------------------------
    public static class GroupPairIntPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 117 sends two ints named fieldA and fieldC, with A written first; 87 has the
         * same fields and order.
         */
        public static final int COMMAND_ID = 117;

        public int fieldA;
        public int fieldC;

        /**
         * The parameter names match the fields; there is no fieldB in this class.
         */
        public GroupPairIntPacket(int fieldA, int fieldC) {
            this.fieldA = fieldA;
            this.fieldC = fieldC;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Two pushes, fieldA then fieldC.
            pushInt(fieldA);
            pushInt(fieldC);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 116 - GroupPairTextAltPacket
    // int + text
    // -----------------------------------------------------------------------
    public static class GroupPairTextAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 116 sends an int and then a text, both in package-private fields.
         */
        public static final int COMMAND_ID = 116;

        int fieldA;
        String text;

        /**
         * Stores the int and the text as given.
         */
        public GroupPairTextAltPacket(int fieldA, String text) {
            this.fieldA = fieldA;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The int precedes the text, matching 125 and 71.
            pushInt(fieldA);
            pushString16(text);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 115 - GroupDetailPacket
    // text + text + text + 2 shorts + 2 shorts + int + text
    // -----------------------------------------------------------------------
    public static class GroupDetailPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 115 sends three texts, four shorts, a type int and a logo url. This is the
         * leading part of 147 and 131 without member limit, ids or map; GroupDetailReplyPacket
         * (102) has the identical layout.
         */
        public static final int COMMAND_ID = 115;

        public String groupName;
        public String mGroupDesc;
        public String groupTag;
        public Short flagA;
        public Short flagB;
        public Short flagC;
        public Short flagD;
        public Integer groupType;
        public String mLogoUrl;

        /**
         * Nine arguments, stored in constructor order, which is also the push order.
         */
        public GroupDetailPacket(String groupName, String mGroupDesc, String groupTag,
                                 Short flagA, Short flagB, Short flagC, Short flagD,
                                 Integer groupType, String mLogoUrl) {
            this.groupName = groupName;
            this.mGroupDesc = mGroupDesc;
            this.groupTag = groupTag;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
            this.flagD = flagD;
            this.groupType = groupType;
            this.mLogoUrl = mLogoUrl;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Three texts come first, then the four shorts, then the type and the logo url text.
            pushString16(groupName);
            pushString16(mGroupDesc);
            pushString16(groupTag);
            pushShort(flagA);
            pushShort(flagB);
            pushShort(flagC);
            pushShort(flagD);
            // groupType is the only int in this packet and falls between the shorts and the logo
            // url.
            pushInt(groupType);
            pushString16(mLogoUrl);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 114 - GroupSingleIdPacket
    // single id
    // -----------------------------------------------------------------------
    public static class GroupSingleIdPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 114 sends one boxed int id, the same single int as 151 and 132.
         */
        public static final int COMMAND_ID = 114;

        public Integer id;

        /**
         * A null argument is stored as null; there is no check here.
         */
        public GroupSingleIdPacket(Integer id) {
            this.id = id;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The only push in this packet.
            pushInt(id);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 113 - GroupMemberInfoPacket
    // int + int + int + short + int
    // -----------------------------------------------------------------------
    public static class GroupMemberInfoPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 113 sends three ints, a short and one more int. The short sits fourth, so it
         * breaks the run of ints and anything that moves it changes the layout after it.
         */
        public static final int COMMAND_ID = 113;

        public Integer uin;
        public Integer fieldB;
        public Integer fieldC;
        public Short flag;
        public Integer fieldE;

        /**
         * All five values are boxed and stored unchanged; the Short flag is passed straight to
         * pushShort.
         */
        public GroupMemberInfoPacket(Integer uin, Integer fieldB, Integer fieldC,
                                     Short flag, Integer fieldE) {
            this.uin = uin;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.flag = flag;
            this.fieldE = fieldE;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Order: uin, fieldB, fieldC as ints, then flag as a short, then fieldE as an int.
            pushInt(uin);
            pushInt(fieldB);
            pushInt(fieldC);
            pushShort(flag);
            pushInt(fieldE);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 112 - GroupMemberSetReplyPacket
    // Structure: ids (Set)
    // -----------------------------------------------------------------------
    public static class GroupMemberSetReplyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 112 carries only ids, taken as a Set so duplicates cannot appear.
         */
        public static final int COMMAND_ID = 112;

        public Collection<Integer> memberUins;

        /**
         * The field is a Collection, but the constructor accepts only a Set.
         */
        public GroupMemberSetReplyPacket(Set<Integer> memberUins) {
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Writes the set alone; iteration order is whatever the given Set provides.
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 111 - GroupTripleIdTwoPacket
    // Same structure as 127/126
    // -----------------------------------------------------------------------
    public static class GroupTripleIdTwoPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 111, the same three-int layout as 127.
         */
        public static final int COMMAND_ID = 111;

        public Integer uin;
        public Integer targetUin;
        public Integer extraId;

        /**
         * Stores the three boxed values as passed.
         */
        public GroupTripleIdTwoPacket(Integer uin, Integer targetUin, Integer extraId) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.extraId = extraId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // uin, targetUin, extraId in order.
            pushInt(uin);
            pushInt(targetUin);
            pushInt(extraId);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 110 - GroupPairIdPacket
    // uin + targetUin (2 integers)
    // -----------------------------------------------------------------------
    public static class GroupPairIdPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 110 sends uin then targetUin, both boxed; 106 writes the same pair.
         */
        public static final int COMMAND_ID = 110;

        public Integer uin;
        public Integer targetUin;

        /**
         * Nulls passed in are stored as null.
         */
        public GroupPairIdPacket(Integer uin, Integer targetUin) {
            this.uin = uin;
            this.targetUin = targetUin;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Two ints and nothing else.
            pushInt(uin);
            pushInt(targetUin);
            return super.marshall();
        }
    }


    /**
     * Command 109 carries only the id collection, like 136, 78, 53 and 51.
     */
    public static class GroupMemberIdsReplyPacket extends OutgoingPackets.BaseOutgoingPacket {

        public static final int COMMAND_ID = 109;

        public Collection<Integer> memberUins;

        /**
         * Any Collection is accepted and kept by reference.
         */
        public GroupMemberIdsReplyPacket(Collection<Integer> memberUins) {
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // A single pushCollection call makes up the whole payload.
            pushCollection(memberUins, Integer.class);

            return super.marshall();
        }
    }


    /**
     * Packet 108.
     */
    public static class GroupQuadIdPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 108 sends four boxed ints in the order uin, adminUin, memberUin, id. Unlike the
         * four-int packets built from primitives (145, 120, 90, 89), any of these can be null if a
         * null is passed in.
         */
        public static final int COMMAND_ID = 108;

        public Integer uin;
        public Integer adminUin;
        public Integer memberUin;
        public Integer id;

        /**
         * Example: new GroupQuadIdPacket(1, 2, 3, 4) pushes 1 as uin, 2 as adminUin, 3 as
         * memberUin and 4 as id.
         */
        public GroupQuadIdPacket(Integer uin, Integer adminUin, Integer memberUin, Integer id) {
            this.uin = uin;
            this.adminUin = adminUin;
            this.memberUin = memberUin;
            this.id = id;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Push order matches field and constructor order.
            pushInt(uin);
            pushInt(adminUin);
            pushInt(memberUin);
            pushInt(id);

            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 107 - GroupTextMembersAltPacket
    // uin + byte + targetUin + ids + text("utf-8")
    // -----------------------------------------------------------------------
    public static class GroupTextMembersAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 107 has the same fields and push order as 123: uin, a byte flag fixed at 0x00,
         * targetUin, ids and the literal "utf-8".
         */
        public static final int COMMAND_ID = 107;

        public Integer uin;
        public byte flag;
        public Integer targetUin;
        public Collection<Integer> memberUins;
        public String content;

        /**
         * Only uin, targetUin and the ids come from the caller.
         */
        public GroupTextMembersAltPacket(Integer uin, Integer targetUin,
                                         Collection<Integer> memberUins) {
            this.uin = uin;
            // The byte flag starts at 0x00 for every new packet.
            this.flag = 0x00;
            this.targetUin = targetUin;
            this.memberUins = memberUins;
            this.content = "";
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(uin);
            pushByte(flag);
            pushInt(targetUin);
            pushCollection(memberUins, Integer.class);
            // The final text is always the constant "utf-8".
            pushString16("utf-8");

            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 106 - GroupPairIdAltPacket
    // uin + targetUin (2 integers)
    // -----------------------------------------------------------------------
    public static class GroupPairIdAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 106 sends uin then targetUin, the same pair as 110.
         */
        public static final int COMMAND_ID = 106;

        public Integer uin;
        public Integer targetUin;

        /**
         * Both values are boxed and stored unchanged.
         */
        public GroupPairIdAltPacket(Integer uin, Integer targetUin) {
            this.uin = uin;
            this.targetUin = targetUin;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Two int pushes.
            pushInt(uin);
            pushInt(targetUin);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 105 - GroupTripleIdThreePacket
    // uin + targetUin + extraId (3 integers)
    // -----------------------------------------------------------------------
    public static class GroupTripleIdThreePacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 105, another copy of the 127 three-int layout.
         */
        public static final int COMMAND_ID = 105;

        public Integer uin;
        public Integer targetUin;
        public Integer extraId;

        /**
         * Stores uin, targetUin and extraId as given.
         */
        public GroupTripleIdThreePacket(Integer uin, Integer targetUin, Integer extraId) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.extraId = extraId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Same three pushes as 127.
            pushInt(uin);
            pushInt(targetUin);
            pushInt(extraId);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 104 - GroupTripleIdFourPacket
    // Identical structure to 127/126: uin + targetUin + extraId
    // -----------------------------------------------------------------------
    public static class GroupTripleIdFourPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 104, again uin, targetUin, extraId.
         */
        public static final int COMMAND_ID = 104;

        public Integer uin;
        public Integer targetUin;
        public Integer extraId;

        /**
         * Constructor identical in shape to 127's.
         */
        public GroupTripleIdFourPacket(Integer uin, Integer targetUin, Integer extraId) {
            this.uin = uin;
            this.targetUin = targetUin;
            this.extraId = extraId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Pushes uin, targetUin and extraId in that order.
            pushInt(uin);
            pushInt(targetUin);
            pushInt(extraId);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 103 - GroupUpdatePacket
    // uin + text + text + text + 2 shorts + 2 shorts + int + text + short
    // -----------------------------------------------------------------------
    public static class GroupUpdatePacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 103 sends uin, then the same block as 115 (three texts, four shorts, type, logo
         * url), then levelCap as a trailing short.
         */
        public static final int COMMAND_ID = 103;

        public Integer uin;
        public String groupName;
        public String mGroupDesc;
        public String groupTag;
        public Short flagA;
        public Short flagB;
        public Short flagC;
        public Short flagD;
        public Integer groupType;
        public String mLogoUrl;
        /**
         * The last value written, as a short after the logo url.
         */
        public Short levelCap;

        /**
         * Eleven arguments, stored in the order given; wire order matches constructor order
         * exactly, so the nth argument is the nth value pushed.
         */
        public GroupUpdatePacket(Integer uin, String groupName, String mGroupDesc,
                                 String groupTag, Short flagA, Short flagB,
                                 Short flagC, Short flagD,
                                 Integer groupType, String mLogoUrl, Short levelCap) {
            this.uin = uin;
            this.groupName = groupName;
            this.mGroupDesc = mGroupDesc;
            this.groupTag = groupTag;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
            this.flagD = flagD;
            this.groupType = groupType;
            this.mLogoUrl = mLogoUrl;
            this.levelCap = levelCap;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The leading uin is what separates this layout from 115 and 102, which start with the
            // name text.
            pushInt(uin);
            pushString16(groupName);
            pushString16(mGroupDesc);
            pushString16(groupTag);
            pushShort(flagA);
            pushShort(flagB);
            pushShort(flagC);
            pushShort(flagD);
            pushInt(groupType);
            pushString16(mLogoUrl);
            // levelCap follows the logo url text.
            pushShort(levelCap);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 102 - GroupDetailReplyPacket
    // text + text + text + 2 shorts + 2 shorts + int + text
    // -----------------------------------------------------------------------
    public static class GroupDetailReplyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 102, identical in fields and order to 115.
         */
        public static final int COMMAND_ID = 102;

        public String groupName;
        public String mGroupDesc;
        public String groupTag;
        public Short flagA;
        public Short flagB;
        public Short flagC;
        public Short flagD;
        public Integer groupType;
        public String mLogoUrl;

        /**
         * Stores the nine values exactly as 115's constructor does.
         */
        public GroupDetailReplyPacket(String groupName, String mGroupDesc, String groupTag,
                                      Short flagA, Short flagB, Short flagC, Short flagD,
                                      Integer groupType, String mLogoUrl) {
            this.groupName = groupName;
            this.mGroupDesc = mGroupDesc;
            this.groupTag = groupTag;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
            this.flagD = flagD;
            this.groupType = groupType;
            this.mLogoUrl = mLogoUrl;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Texts, shorts, type and logo url, the same pushes as 115.
            pushString16(groupName);
            pushString16(mGroupDesc);
            pushString16(groupTag);
            pushShort(flagA);
            pushShort(flagB);
            pushShort(flagC);
            pushShort(flagD);
            pushInt(groupType);
            pushString16(mLogoUrl);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 98 - GroupIntPacket
    // int only
    // -----------------------------------------------------------------------
    public static class GroupIntPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 98 sends one primitive int; 57 writes the same.
         */
        public static final int COMMAND_ID = 98;

        public int fieldA;

        /**
         * A primitive int, so the value is never null.
         */
        public GroupIntPacket(int fieldA) {
            this.fieldA = fieldA;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The single push for this packet.
            pushInt(fieldA);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 97 - GroupIntMembersMapPacket
    // int + Set<int> + Map<int,int>
    // -----------------------------------------------------------------------
    public static class GroupIntMembersMapPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 97 sends an int, a Set of ids and a caller-supplied extras map. It matches 133
         * minus the trailing counter, with the map passed in rather than created empty.
         */
        public static final int COMMAND_ID = 97;

        public int fieldA;
        public Collection<Integer> memberUins;
        public Map<Integer, Integer> extras;

        /**
         * The Set rules out duplicate ids; the map is stored by reference, so a null map is kept
         * as null.
         */
        public GroupIntMembersMapPacket(int fieldA, Set<Integer> memberUins,
                                        Map<Integer, Integer> extras) {
            this.fieldA = fieldA;
            this.memberUins = memberUins;
            this.extras = extras;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // int, then ids, then map, with nothing after the map.
            pushInt(fieldA);
            pushCollection(memberUins, Integer.class);
            pushMap(extras, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 96 - GroupMapPacket
    // Map<Integer, ArrayList<Integer>>
    // -----------------------------------------------------------------------
    public static class GroupMapPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 96 sends a map from an int key to a list of ints. The constructor wraps each
         * list in GroupProtocols.IntListPacket so that pushMap can write each value through that
         * class.
         */
        public static final int COMMAND_ID = 96;

        /**
         * Values are IntListPacket wrappers built in the constructor, not the caller's lists
         * themselves.
         */
        public Map<Integer, GroupProtocols.IntListPacket> groupMembers;

        /**
         * A null map throws NullPointerException at entrySet(), and an empty map gives an empty
         * groupMembers. Example: {5: [1, 2]} becomes {5: IntListPacket([1, 2])}.
         */
        public GroupMapPacket(Map<Integer, ArrayList<Integer>> map) {
            // A HashMap is used, so entries do not keep the caller's iteration order.
            groupMembers = new HashMap<>();
            for (Map.Entry<Integer, ArrayList<Integer>> entry : map.entrySet()) {
                // Each value list goes into a new IntListPacket under the same key; a map cannot
                // hold duplicate keys, so there is one wrapper per key.
                groupMembers.put(entry.getKey(), new GroupProtocols.IntListPacket(entry.getValue()));
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // pushMap is given IntListPacket.class, matching the wrapper type stored in
            // groupMembers.
            pushMap(groupMembers, GroupProtocols.IntListPacket.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 95 - GroupSettingsDetailPacket
    // int + int + text + int + text + text + text + text + boolean
    // -----------------------------------------------------------------------
    public static class GroupSettingsDetailPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 95 sends two ints, a text, an int, four texts and a boolean. fieldC is declared,
         * passed and pushed before fieldA.
         */
        public static final int COMMAND_ID = 95;

        public int fieldC;
        public int fieldA;
        public String text1;
        public int fieldE;
        public String text2;
        public String text3;
        public String mAddress;
        public String text4;
        /**
         * The only boolean field here, written last through pushBool.
         */
        public boolean enabled;

        /**
         * Nine arguments, stored in constructor order, which is also the push order.
         */
        public GroupSettingsDetailPacket(int fieldC, int fieldA, String text1, int fieldE,
                                         String text2, String text3, String mAddress,
                                         String text4, boolean enabled) {
            this.fieldC = fieldC;
            this.fieldA = fieldA;
            this.text1 = text1;
            this.fieldE = fieldE;
            this.text2 = text2;
            this.text3 = text3;
            this.mAddress = mAddress;
            this.text4 = text4;
            this.enabled = enabled;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // fieldC goes first, so reversing the first two arguments would swap their values in
            // the payload.
            pushInt(fieldC);
            pushInt(fieldA);
            pushString16(text1);
            pushInt(fieldE);
            pushString16(text2);
            pushString16(text3);
            // mAddress is the third of the four texts that follow fieldE.
            pushString16(mAddress);
            pushString16(text4);
            // The boolean closes the payload.
            pushBool(enabled);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 93 - GroupRefPacket
    // int + GroupSettingsUpdatePacket
    // -----------------------------------------------------------------------
    public static class GroupRefPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 93 sends a room id followed by a nested
         * GroupProtocols.GroupSettingsUpdatePacket, written with pushMarshallable.
         */
        public static final int COMMAND_ID = 93;

        public int roomId;
        public GroupProtocols.GroupSettingsUpdatePacket ref;

        /**
         * The settings object is stored by reference, so changes made to it before marshall are
         * included.
         */
        public GroupRefPacket(int roomId, GroupProtocols.GroupSettingsUpdatePacket ref) {
            this.roomId = roomId;
            this.ref = ref;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(roomId);
            // The nested object's marshalling supplies the rest of the payload after the int; no
            // null check is made here.
            pushMarshallable(ref);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 92 - GroupRoomTextPacket
    // int + text
    // -----------------------------------------------------------------------
    public static class GroupRoomTextPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 92 sends roomId then a text, the same int-text sequence as 125, 116 and 71.
         */
        public static final int COMMAND_ID = 92;

        public int roomId;
        public String text;

        /**
         * Both values are stored as given.
         */
        public GroupRoomTextPacket(int roomId, String text) {
            this.roomId = roomId;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // roomId before the text.
            pushInt(roomId);
            pushString16(text);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 91 - GroupRoomTriplePacket
    // int + int + text
    // -----------------------------------------------------------------------
    public static class GroupRoomTriplePacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 91 sends int, int, text, the same as 146, 144, 138, 122 and 73.
         */
        public static final int COMMAND_ID = 91;

        public int roomId;
        public int fieldB;
        public String text;

        /**
         * roomId and fieldB are primitives and the text may be null.
         */
        public GroupRoomTriplePacket(int roomId, int fieldB, String text) {
            this.roomId = roomId;
            this.fieldB = fieldB;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Two ints, then the text.
            pushInt(roomId);
            pushInt(fieldB);
            pushString16(text);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 90 - GroupRoomQuadReplyPacket
    // int + int + int + int
    // -----------------------------------------------------------------------
    public static class GroupRoomQuadReplyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 90 sends four ints, the same as 145, 120 and 89.
         */
        public static final int COMMAND_ID = 90;

        public int roomId;
        public int fieldB;
        public int fieldC;
        public int fieldD;

        /**
         * Stores the four primitives unchanged.
         */
        public GroupRoomQuadReplyPacket(int roomId, int fieldB, int fieldC, int fieldD) {
            this.roomId = roomId;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.fieldD = fieldD;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // roomId, fieldB, fieldC, fieldD in order.
            pushInt(roomId);
            pushInt(fieldB);
            pushInt(fieldC);
            pushInt(fieldD);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 89 - GroupPairQuadPacket
    // int + int + int + int
    // -----------------------------------------------------------------------
    public static class GroupPairQuadPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 89 sends four ints, the same layout as 145.
         */
        public static final int COMMAND_ID = 89;

        public int fieldA;
        public int fieldB;
        public int fieldC;
        public int fieldD;

        /**
         * Values are stored in parameter order.
         */
        public GroupPairQuadPacket(int fieldA, int fieldB, int fieldC, int fieldD) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.fieldD = fieldD;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // Four pushes, A through D.
            pushInt(fieldA);
            pushInt(fieldB);
            pushInt(fieldC);
            pushInt(fieldD);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 88 - GroupTripleTextAltPacket
    // int + int + int + text
    // -----------------------------------------------------------------------
    public static class GroupTripleTextAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 88 sends three ints and a text, the same as 118.
         */
        public static final int COMMAND_ID = 88;

        public int fieldA;
        public int fieldB;
        public int fieldC;
        public String text;

        /**
         * Stores the three ints and the text as given.
         */
        public GroupTripleTextAltPacket(int fieldA, int fieldB, int fieldC, String text) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The text follows all three ints.
            pushInt(fieldA);
            pushInt(fieldB);
            pushInt(fieldC);
            pushString16(text);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 87 - GroupPairIntAltPacket
    // int + int (fieldA, fieldC)
    // -----------------------------------------------------------------------
    public static class GroupPairIntAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 87 sends fieldA then fieldC, the same as 117.
         */
        public static final int COMMAND_ID = 87;

        public int fieldA;
        public int fieldC;

        /**
         * Two primitive ints; there is no fieldB here.
         */
        public GroupPairIntAltPacket(int fieldA, int fieldC) {
            this.fieldA = fieldA;
            this.fieldC = fieldC;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // fieldA is written first.
            pushInt(fieldA);
            pushInt(fieldC);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 86 - GroupEmptyPacket
    // No payload
    // -----------------------------------------------------------------------
    public static class GroupEmptyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 86 does not override marshall, so the inherited marshall runs without any pushes
         * from this class; 77 and 61 are built the same way.
         */
        public static final int COMMAND_ID = 86;

        /**
         * Nothing is stored, since the packet has no fields.
         */
        public GroupEmptyPacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The command number is the only thing that separates this packet from 77 and 61.
         */
        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }
    }

    // -----------------------------------------------------------------------
    // Packet 85 - GroupPairMembersPacket
    // int + Collection<int> ids
    // -----------------------------------------------------------------------
    public static class GroupPairMembersPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 85 sends an int and then ids; 54 and 52 write the same sequence.
         */
        public static final int COMMAND_ID = 85;

        public int fieldA;
        public Collection<Integer> memberUins;

        /**
         * Any Collection is accepted, kept by reference, with duplicates preserved.
         */
        public GroupPairMembersPacket(int fieldA, Collection<Integer> memberUins) {
            this.fieldA = fieldA;
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The int comes before the collection.
            pushInt(fieldA);
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 82 - GroupRoomTypeAltPacket
    // int + int + int + text + int (type)
    // -----------------------------------------------------------------------
    public static class GroupRoomTypeAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 82, identical in layout to 121: three ints, a text, then mType.
         */
        public static final int COMMAND_ID = 82;

        public int roomId;
        public int fieldB;
        public int fieldC;
        public String text;
        public int mType;

        /**
         * Stores the five values as given.
         */
        public GroupRoomTypeAltPacket(int roomId, int fieldB, int fieldC, String text, int mType) {
            this.roomId = roomId;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.text = text;
            this.mType = mType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(roomId);
            pushInt(fieldB);
            pushInt(fieldC);
            // The text sits before the trailing mType int.
            pushString16(text);
            pushInt(mType);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 81 - GroupRoomSextetReplyPacket
    // int + int + int + int + int + int
    // -----------------------------------------------------------------------
    public static class GroupRoomSextetReplyPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 81 sends six ints, the same as 119.
         */
        public static final int COMMAND_ID = 81;

        public int roomId;
        public int fieldB;
        public int fieldC;
        public int fieldD;
        public int fieldE;
        public int mType;

        /**
         * Six primitives stored in parameter order.
         */
        public GroupRoomSextetReplyPacket(int roomId, int fieldB, int fieldC, int fieldD,
                                          int fieldE, int mType) {
            this.roomId = roomId;
            this.fieldB = fieldB;
            this.fieldC = fieldC;
            this.fieldD = fieldD;
            this.fieldE = fieldE;
            this.mType = mType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(roomId);
            pushInt(fieldB);
            pushInt(fieldC);
            pushInt(fieldD);
            pushInt(fieldE);
            // mType is the last of the six ints.
            pushInt(mType);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 78 - GroupMemberIdsAltPacket
    // Collection<int>
    // -----------------------------------------------------------------------
    public static class GroupMemberIdsAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 78 carries only the id collection.
         */
        public static final int COMMAND_ID = 78;

        public Collection<Integer> memberUins;

        /**
         * The collection is kept by reference and not copied.
         */
        public GroupMemberIdsAltPacket(Collection<Integer> memberUins) {
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The whole payload is this one collection.
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 77 - GroupEmptyAltPacket
    // No payload
    // -----------------------------------------------------------------------
    public static class GroupEmptyAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 77 has no payload pushes of its own, like 86 and 61.
         */
        public static final int COMMAND_ID = 77;

        /**
         * No fields to set.
         */
        public GroupEmptyAltPacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }
    }

    // -----------------------------------------------------------------------
    // Packet 76 - GroupPairMembersAltPacket
    // int + int + Collection<int> ids
    // -----------------------------------------------------------------------
    public static class GroupPairMembersAltPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 76 sends two ints (fieldA, fieldE) and then ids; it is 85 with an extra int
         * before the collection.
         */
        public static final int COMMAND_ID = 76;

        public int fieldA;
        public int fieldE;
        public Collection<Integer> memberUins;

        /**
         * Stores both ints and the collection as given.
         */
        public GroupPairMembersAltPacket(int fieldA, int fieldE,
                                         Collection<Integer> memberUins) {
            this.fieldA = fieldA;
            this.fieldE = fieldE;
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // fieldA, then fieldE, then the collection.
            pushInt(fieldA);
            pushInt(fieldE);
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 75 - GroupKeyValuePacket
    // int + text + int + long + text (key-value pair)
    // -----------------------------------------------------------------------
    public static class GroupKeyValuePacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 75 sends int, text, int, long, text. mKey is the only long in this file and goes
         * through pushInt64.
         */
        public static final int COMMAND_ID = 75;

        public int roomId;
        public String text;
        public int fieldC;
        /**
         * A 64-bit value, so it uses pushInt64 rather than pushInt.
         */
        public long mKey;
        public String mValue;

        /**
         * Example: new GroupKeyValuePacket(3, "a", 4, 9L, "b") pushes 3, "a", 4, 9L, "b", because
         * constructor order equals push order.
         */
        public GroupKeyValuePacket(int roomId, String text, int fieldC, long mKey, String mValue) {
            this.roomId = roomId;
            this.text = text;
            this.fieldC = fieldC;
            this.mKey = mKey;
            this.mValue = mValue;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(roomId);
            pushString16(text);
            pushInt(fieldC);
            // The long follows fieldC and precedes mValue.
            pushInt64(mKey);
            pushString16(mValue);
            return super.marshall();
        }
    }


    // -----------------------------------------------------------------------
    // Packet 57 - GroupSingleIntPacket
    // int only
    // -----------------------------------------------------------------------
    public static class GroupSingleIntPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 57 sends one int, the same as 98. The COMMAND_ID values are not in numeric order
         * through the file (129 and 128 follow 124, and 57 precedes 74), so look a packet up by
         * its constant, not by its position.
         */
        public static final int COMMAND_ID = 57;

        public int fieldA;

        /**
         * A primitive int, stored unchanged.
         */
        public GroupSingleIntPacket(int fieldA) {
            this.fieldA = fieldA;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // One push.
            pushInt(fieldA);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 74 - GroupPairTripleIntPacket
    // int + int + int (fieldA, fieldB, fieldE)
    // -----------------------------------------------------------------------
    public static class GroupPairTripleIntPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 74 sends three package-private ints: fieldA, fieldB and fieldE.
         */
        public static final int COMMAND_ID = 74;

        int fieldA;
        int fieldB;
        int fieldE;

        /**
         * The three values are stored in parameter order.
         */
        public GroupPairTripleIntPacket(int fieldA, int fieldB, int fieldE) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            this.fieldE = fieldE;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // fieldA, fieldB, fieldE, one push each.
            pushInt(fieldA);
            pushInt(fieldB);
            pushInt(fieldE);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 73 - GroupPairTextBetaPacket
    // int + int + text
    // -----------------------------------------------------------------------
    public static class GroupPairTextBetaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 73 sends int, int, text with package-private fields, the same sequence as 144.
         */
        public static final int COMMAND_ID = 73;

        int fieldA;
        int fieldB;
        String text;

        /**
         * Values stored as passed.
         */
        public GroupPairTextBetaPacket(int fieldA, int fieldB, String text) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The two ints precede the text.
            pushInt(fieldA);
            pushInt(fieldB);
            pushString16(text);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 72 - GroupPairBetaPacket
    // int + int (fieldA, fieldB)
    // -----------------------------------------------------------------------
    public static class GroupPairBetaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 72 sends two package-private ints, the same as 124.
         */
        public static final int COMMAND_ID = 72;

        int fieldA;
        int fieldB;

        /**
         * Stores fieldA and fieldB.
         */
        public GroupPairBetaPacket(int fieldA, int fieldB) {
            this.fieldA = fieldA;
            this.fieldB = fieldB;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // fieldA first, fieldB second.
            pushInt(fieldA);
            pushInt(fieldB);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 71 - GroupPairTextGammaPacket
    // int + text
    // -----------------------------------------------------------------------
    public static class GroupPairTextGammaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 71 sends an int and then a text, the same as 116.
         */
        public static final int COMMAND_ID = 71;

        int fieldA;
        String text;

        /**
         * Both values stored unchanged.
         */
        public GroupPairTextGammaPacket(int fieldA, String text) {
            this.fieldA = fieldA;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The int precedes the text.
            pushInt(fieldA);
            pushString16(text);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 61 - GroupEmptyBetaPacket
    // No payload
    // -----------------------------------------------------------------------
    public static class GroupEmptyBetaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 61 pushes nothing of its own, like 86 and 77.
         */
        public static final int COMMAND_ID = 61;

        /**
         * No fields to set.
         */
        public GroupEmptyBetaPacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }
    }

    // -----------------------------------------------------------------------
    // Packet 54 - GroupPairMembersGammaPacket
    // int + Collection<int> ids
    // -----------------------------------------------------------------------
    public static class GroupPairMembersGammaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 54 sends an int and then ids, with package-private fields, the same as 85 and
         * 52.
         */
        public static final int COMMAND_ID = 54;

        int fieldA;
        Collection<Integer> memberUins;

        /**
         * The collection is kept by reference.
         */
        public GroupPairMembersGammaPacket(int fieldA, Collection<Integer> memberUins) {
            this.fieldA = fieldA;
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The int comes first, then the collection.
            pushInt(fieldA);
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 52 - GroupPairMembersDeltaPacket
    // int + Collection<int> ids
    // -----------------------------------------------------------------------
    public static class GroupPairMembersDeltaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 52, the same int-then-ids layout as 85 and 54; it appears before 53 in the file.
         */
        public static final int COMMAND_ID = 52;

        int fieldA;
        Collection<Integer> memberUins;

        /**
         * Stores the int and the collection as given.
         */
        public GroupPairMembersDeltaPacket(int fieldA, Collection<Integer> memberUins) {
            this.fieldA = fieldA;
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // fieldA, then the ids.
            pushInt(fieldA);
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 53 - GroupMemberIdsBetaPacket
    // Collection<int>
    // -----------------------------------------------------------------------
    public static class GroupMemberIdsBetaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 53 carries only the id collection in a package-private field.
         */
        public static final int COMMAND_ID = 53;

        Collection<Integer> memberUins;

        /**
         * The collection is kept by reference, with duplicates preserved.
         */
        public GroupMemberIdsBetaPacket(Collection<Integer> memberUins) {
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // The single collection is the whole payload.
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }

    // -----------------------------------------------------------------------
    // Packet 51 - GroupMemberIdsGammaPacket
    // Collection<int>
    // -----------------------------------------------------------------------
    public static class GroupMemberIdsGammaPacket extends OutgoingPackets.BaseOutgoingPacket {

        /**
         * Command 51, the last packet here, again carries only the id collection.
         */
        public static final int COMMAND_ID = 51;

        Collection<Integer> memberUins;

        /**
         * Accepts any Collection and stores it unchanged.
         */
        public GroupMemberIdsGammaPacket(Collection<Integer> memberUins) {
            this.memberUins = memberUins;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getCommandId() {
            return COMMAND_ID;
        }

        @Override
        public byte[] marshall() {
            // One pushCollection call, then the inherited marshall builds the result.
            pushCollection(memberUins, Integer.class);
            return super.marshall();
        }
    }
}
