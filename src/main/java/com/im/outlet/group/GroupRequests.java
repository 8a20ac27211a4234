/*
 * Static helpers that turn caller arguments into one group-protocol packet each and send it at
 * once through the runtime singleton's push manager. Nothing is kept between calls and no call
 * order is required, so every method stands on its own. Any user id or time given as a long goes
 * through UnsignedBitUtils.toUint32 first, so packets carry int fields. Collections of such ids
 * are rebuilt element by element into new int collections. Each new collection's kind (hash set,
 * list or sorted map) matches the type the packet constructor takes.
 */
package com.im.outlet.group;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.channel.group.packet.IMBlockMembersPacket;
import com.im.protocol.channel.group.packet.IMCondIdPacket;
import com.im.protocol.channel.group.packet.IMCondQuadPacket;
import com.im.protocol.channel.group.packet.IMCreateGroup;
import com.im.protocol.channel.group.packet.IMCreateGroupPacket;
import com.im.protocol.channel.group.packet.IMGeneralPacket;
import com.im.protocol.channel.group.packet.IMGeneralSetPacket;
import com.im.protocol.channel.group.packet.IMGroupDataPacket;
import com.im.protocol.channel.group.packet.IMGroupId_NtyPacket;
import com.im.protocol.channel.group.packet.IMGroupInfo;
import com.im.protocol.channel.group.packet.IMGroupInfoPacket;
import com.im.protocol.channel.group.packet.IMGroupMemberNickNamePacket;
import com.im.protocol.channel.group.packet.IMGroupMember_083;
import com.im.protocol.channel.group.packet.IMGroupMember_ListPacket;
import com.im.protocol.channel.group.packet.IMGroupPacket;
import com.im.protocol.channel.group.packet.IMGroupSetting_RolePacket;
import com.im.protocol.channel.group.packet.IMGroupSetting_SettingPacket;
import com.im.protocol.channel.group.packet.IMIdPacket;
import com.im.protocol.channel.group.packet.IMListIdPacket;
import com.im.protocol.channel.group.packet.IMMemberPairPacket;
import com.im.protocol.channel.group.packet.IMNicknamePacket;
import com.im.protocol.channel.group.packet.IMRosterAddPacket;
import com.im.protocol.channel.group.packet.IMSignChannelPacket;
import com.im.protocol.channel.group.packet.IMSingleIdPacket;
import com.im.protocol.channel.group.packet.IMUnblockMembersPacket;
import com.im.protocol.channel.group.packet.IMUpdateMemberPacket;
import com.im.protocol.channel.group.packet.IMUpdateNamePacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 群请求
 */
public class GroupRequests extends GroupSender {
    /**
     * Instances carry no state of their own; every request is static, so callers use the class
     * directly.
     */
    public GroupRequests() {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each request builds one packet and hands it to the push manager of the ImSdkRuntime instance. No
     * method here returns a result or checks its arguments.
     */
    public static void quitGroup(int id) {
        // The id is already an int, so unlike the long ids elsewhere it goes into the packet with
        // no conversion.
        IMSingleIdPacket packet = new IMSingleIdPacket(id);
        // getInstance() is looked up on every call rather than cached, so each request goes to
        // whatever runtime instance is current at send time.
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendCreateGroupInfo(String title, String notice, String icon, Short show, Short validate, Short doManage, Short allowInvite, Integer maxCount, String extra) {
        // The boxed Short and Integer arguments are passed straight through, so a null reaches the
        // packet constructor unchanged.
        IMGroupDataPacket packet = new IMGroupDataPacket(title, notice, icon, show, validate, doManage, allowInvite, maxCount, extra);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendCreateGroup(int createId, String uid) {
        IMCreateGroupPacket packet = new IMCreateGroupPacket(createId, uid);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendGroupAction(int createId, int type) {
        IMCreateGroup packet = new IMCreateGroup(createId, type);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendLeaveGroup(int groupId, long userId) {
        // userId arrives as a long but the packet takes an int, so it is converted with toUint32;
        // groupId is already an int and is sent as given.
        int idU = UnsignedBitUtils.toUint32(userId);
        IMMemberPairPacket packet = new IMMemberPairPacket(groupId, idU);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendEditNotice(int actionId, int groupId, long userId, String notice) {
        int idU = UnsignedBitUtils.toUint32(userId);
        IMUpdateMemberPacket packet = new IMUpdateMemberPacket(actionId, groupId, idU, notice);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendCreateGroupWithMembers(Integer actionId, Integer groupId, Set<Long> userIds, String title, String groupContent, int leastMemberCountForSecretGroup) {
        // A HashSet is used, so ids that convert to the same int are sent once, and the caller's
        // iteration order is not kept.
        HashSet<Integer> memberIds = new HashSet<>();
        // A null userIds throws NullPointerException here, before anything is sent; an empty set
        // still produces and sends a packet with no members.
        for (Long mid : userIds) {
            memberIds.add(UnsignedBitUtils.toUint32(mid));
        }

        IMGroupMember_083 packet = new IMGroupMember_083(actionId, groupId, memberIds, title, groupContent, leastMemberCountForSecretGroup);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendSetGroupSetting(int actionId, int type, long createTime, int disableKeepLength, int disableFileLength, int disableFileType) {
        // createTime goes through the same toUint32 conversion as the user ids; the other int
        // settings pass through unchanged.
        int createTime_ = UnsignedBitUtils.toUint32(createTime);
        IMGroupSetting_SettingPacket packet = new IMGroupSetting_SettingPacket(actionId, type, createTime_, disableKeepLength, disableFileLength, disableFileType);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendTransferOwner(int actionId, long oldOwnId, int groupId, int newOwnerId) {
        // Only the old owner id arrives as a long and is converted; newOwnerId is already an int
        // and is used as given.
        int oldOwnId2 = UnsignedBitUtils.toUint32(oldOwnId);
        IMGroupSetting_RolePacket packet = new IMGroupSetting_RolePacket(actionId, oldOwnId2, groupId, newOwnerId);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendSetMemberNote(int actionId, int groupId, long userId, String nickName, int localVersion) {
        // localVersion is forwarded untouched; only the member id needs converting.
        int userId_ = UnsignedBitUtils.toUint32(userId);
        IMGroupMember_ListPacket packet = new IMGroupMember_ListPacket(actionId, groupId, userId_, nickName, localVersion);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendSetGroupAlias(int type, long userId, String groupAlias) {
        // type passes through unchanged; the user id is the only value converted.
        int userId2 = UnsignedBitUtils.toUint32(userId);
        IMGroupMemberNickNamePacket packet = new IMGroupMemberNickNamePacket(type, userId2, groupAlias);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendAddMembersByIds(Integer actionId, Integer groupId, Collection<Long> ids) {
        // An ArrayList keeps the caller's iteration order and any duplicate ids, unlike the
        // set-based requests in this class.
        ArrayList<Integer> ints = new ArrayList<>();
        for (Long userId : ids) {
            ints.add(UnsignedBitUtils.toUint32(userId));
        }

        IMGeneralPacket packet = new IMGeneralPacket(actionId, groupId, ints);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void renameGroup(Integer groupId, String name) {
        // Both values go into the packet untouched; no conversion is needed because groupId is
        // already an Integer.
        IMUpdateNamePacket packet = new IMUpdateNamePacket(groupId, name);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendSetGroupMuted(Integer groupId, Integer actionId, Long exitTime) {
        // exitTime is a time value, yet it goes through the same toUint32 conversion used for user
        // ids before it is sent as an int.
        int exitTime2 = UnsignedBitUtils.toUint32(exitTime);
        IMGroupId_NtyPacket packet = new IMGroupId_NtyPacket(groupId, actionId, exitTime2);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendSetGroupPush(Integer groupId, Integer actionId, Long isCreator) {
        // Despite its name, isCreator is handled as a 32-bit value: it is converted with toUint32
        // and sent as an int, not as a boolean.
        int isCreator2 = UnsignedBitUtils.toUint32(isCreator);
        IMSignChannelPacket packet = new IMSignChannelPacket(groupId, actionId, isCreator2);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void createGroupWithMembers(String title, String content, String phone, Short sex, Short blood, Short age, Short status, Integer type, String town, Integer creator, Set<Long> memberIds) {
        // creator is an Integer and is not converted; only the member ids are, into a HashSet that
        // collapses equal converted values.
        HashSet<Integer> ids2 = new HashSet<>();
        for (Long uid : memberIds) {
            ids2.add(UnsignedBitUtils.toUint32(uid));
        }

        IMGroupInfoPacket packet = new IMGroupInfoPacket(title, content, phone, sex, blood, age, status, type, town, creator, ids2);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void dismissGroup(Integer id) {
        // The id is sent exactly as given, with no conversion or check.
        IMIdPacket packet = new IMIdPacket(id);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void removeMembers(Integer groupId, Set<Long> userIds) {
        // A HashSet is used here, whereas kickMembers below builds a list; each choice follows the
        // parameter type of its packet's constructor.
        HashSet<Integer> originIds = new HashSet<>();
        for (Long cid : userIds) {
            originIds.add(UnsignedBitUtils.toUint32(cid));
        }
        IMGeneralSetPacket packet = new IMGeneralSetPacket(groupId, originIds);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void kickMembers(Integer groupId, ArrayList<Long> userIds) {
        // An ArrayList keeps the caller's order and duplicates; an empty input still sends a
        // packet with an empty list.
        ArrayList<Integer> ids2 = new ArrayList<>();
        for (Long userId : userIds) {
            ids2.add(UnsignedBitUtils.toUint32(userId));
        }

        IMListIdPacket packet = new IMListIdPacket(groupId, ids2);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void blockMembers(Integer actionId, Integer groupId, Collection<Long> ids) {
        // Each id is converted in iteration order; the resulting list is what the block packet
        // carries.
        ArrayList<Integer> ids2 = new ArrayList<>();
        for (Long id : ids) {
            ids2.add(UnsignedBitUtils.toUint32(id));
        }
        IMBlockMembersPacket packet = new IMBlockMembersPacket(actionId, groupId, ids2);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void unblockMembers(Integer actionId, Integer groupId, Collection<Long> ids) {
        // This mirrors blockMembers: the same per-element conversion, but into the unblock packet.
        ArrayList<Integer> cids = new ArrayList<>();
        for (Long id : ids) {
            cids.add(UnsignedBitUtils.toUint32(id));
        }
        IMUnblockMembersPacket packet = new IMUnblockMembersPacket(actionId, groupId, cids);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendGroupInvite(Integer actionId, Integer groupId, Collection<Long> originIds, String alias, String avatar, Integer gender) {
        // Only the ids are converted; alias, avatar and gender go into the single packet
        // unchanged.
        ArrayList<Integer> ids2 = new ArrayList<>();
        for (Long userId : originIds) {
            ids2.add(UnsignedBitUtils.toUint32(userId));
        }
        IMNicknamePacket packet = new IMNicknamePacket(actionId, groupId, ids2, alias, avatar, gender);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void updateMemberAliases(Integer actionId, Integer groupId, Long originId,
                                           Map<Long, Integer> memberVersions, Integer lastChangeTime, String title, String content, Integer blood) {
        int originId2 = UnsignedBitUtils.toUint32(originId);
        // The TreeMap orders entries by converted key. If two Long keys convert to the same int,
        // the later one in memberVersions' iteration order overwrites the earlier version.
        Map<Integer, Integer> memberVersions2 = new TreeMap<>();
        for (Map.Entry<Long, Integer> entry : memberVersions.entrySet()) {
            // Only the keys are converted; the Integer version values are copied as they are.
            memberVersions2.put(UnsignedBitUtils.toUint32(entry.getKey()), entry.getValue());
        }
        IMGroupInfo packet = new IMGroupInfo(actionId, groupId, originId2, memberVersions2, lastChangeTime, title, content, blood);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void setMemberNicknames(Integer actionId, Integer groupId, Long originId, Collection<Long> memberIds, String nicknames) {
        // originId is converted on its own, apart from the member list built next.
        int originId2 = UnsignedBitUtils.toUint32(originId);
        ArrayList<Integer> memberIds2 = new ArrayList<>();
        for (Long userId : memberIds) {
            memberIds2.add(UnsignedBitUtils.toUint32(userId));
        }

        // nicknames is a single string for the whole member list and is not split per member here.
        IMCondQuadPacket packet = new IMCondQuadPacket(actionId, groupId, originId2, memberIds2, nicknames);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendSetGroupName(int actionId, int groupId, String name) {
        // All three values are forwarded unchanged, with no conversion.
        IMCondIdPacket packet = new IMCondIdPacket(actionId, groupId, name);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendGroupSettings(int actionId, int actionType, long isAdmin, int status) {
        // Despite its name, isAdmin is a long that is converted with toUint32 and sent as an int,
        // not as a flag.
        int isAdmin2 = UnsignedBitUtils.toUint32(isAdmin);
        IMGroupPacket packet = new IMGroupPacket(actionId, actionType, isAdmin2, status);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void sendSetGroupRemark(int actionId, int groupId, String groupTitle) {
        // groupTitle is passed unchanged; as with every request here, nothing is returned to
        // confirm delivery.
        IMRosterAddPacket packet = new IMRosterAddPacket(actionId, groupId, groupTitle);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }
}
