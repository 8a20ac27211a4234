/*
 * Turns group operations into protocol packets and hands each one to the push manager of the
 * ImSdkRuntime singleton; no method returns a value or keeps state between calls. Methods that
 * take an Integer id collection for a batch run it through CollectionSplitter and send either one
 * packet or one per sub-list. Methods that take long ids first convert each one with
 * UnsignedBitUtils.toUint32 into the int form the packet constructors accept.
 * sendUpdateGroupProfile alone builds a mask recording which optional fields the caller supplied,
 * and fills the rest with defaults.
 */
package com.im.outlet.group;

import com.dodola.rocoo.Hack;
import com.im.base.CollectionSplitter;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.base.ProtocolConstants;
import com.im.protocol.channel.group.GroupProtocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds no fields and every method apart from the constructor is static, so callers use the class
 * name and never need an instance.
 */
public class GroupSender
{
	public GroupSender()
	{
		// Boolean.FALSE unboxes to false, so the print never runs; the branch only leaves a
		// reference to Hack.class in the constructor.
		if(Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Builds the packet from the splitter's result: when it is null the caller's collection is
	 * sent unchanged in a single packet, otherwise each sub-list becomes its own packet, sent in
	 * the order the returned list holds them.
	 */
	public static void sendGetGroupInfoBatch(Collection<Integer> groupIdList)
	{
		ArrayList<ArrayList<Integer>> multi = CollectionSplitter.splitCollectionDefault(groupIdList);
		// The early return matters: without it the for loop below would iterate a null list and
		// throw NullPointerException.
		if(multi == null)
		{
			GroupProtocol.GroupMemberIdsGammaPacket packet = new GroupProtocol.GroupMemberIdsGammaPacket(groupIdList);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
			return;
		}
		for(ArrayList<Integer> sub : multi)
		{
			GroupProtocol.GroupMemberIdsGammaPacket packet = new GroupProtocol.GroupMemberIdsGammaPacket(sub);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
		}
	}
	
	/**
	 * Same split-or-send-whole flow as sendGetGroupInfoBatch, only with a different packet type
	 * per chunk.
	 */
	public static void sendGetGroupMemberBatch(Collection<Integer> groupIdList)
	{
		ArrayList<ArrayList<Integer>> multi = CollectionSplitter.splitCollectionDefault(groupIdList);
		if(multi == null)
		{
			GroupProtocol.GroupMemberIdsBetaPacket packet = new GroupProtocol.GroupMemberIdsBetaPacket(groupIdList);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
			return;
		}
		for(ArrayList<Integer> sub : multi)
		{
			GroupProtocol.GroupMemberIdsBetaPacket packet = new GroupProtocol.GroupMemberIdsBetaPacket(sub);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
		}
	}
	
	/**
	 * Splits only the uid collection; groupId is repeated in every chunk's packet, so each packet
	 * carries its group on its own.
	 */
	public static void sendAddMembers(int groupId, Collection<Integer> uidList)
	{
		ArrayList<ArrayList<Integer>> multi = CollectionSplitter.splitCollectionDefault(uidList);
		if(multi == null)
		{
			GroupProtocol.GroupPairMembersDeltaPacket packet = new GroupProtocol.GroupPairMembersDeltaPacket(groupId, uidList);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
			return;
		}
		for(ArrayList<Integer> sub : multi)
		{
			GroupProtocol.GroupPairMembersDeltaPacket packet = new GroupProtocol.GroupPairMembersDeltaPacket(groupId, sub);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
		}
	}
	
	/**
	 * Mirrors sendAddMembers step for step, with a different packet type; groupId again goes into
	 * every chunk.
	 */
	public static void sendRemoveMembers(int groupId, Collection<Integer> uidList)
	{
		ArrayList<ArrayList<Integer>> multi = CollectionSplitter.splitCollectionDefault(uidList);
		if(multi == null)
		{
			GroupProtocol.GroupPairMembersGammaPacket packet = new GroupProtocol.GroupPairMembersGammaPacket(groupId, uidList);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
			return;
		}
		for(ArrayList<Integer> sub : multi)
		{
			GroupProtocol.GroupPairMembersGammaPacket packet = new GroupProtocol.GroupPairMembersGammaPacket(groupId, sub);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
		}
	}
	
	/**
	 * Uses the no-argument packet constructor, so nothing from the caller goes into this request.
	 */
	public static void requestGroupList()
	{
		GroupProtocol.GroupEmptyBetaPacket packet = new GroupProtocol.GroupEmptyBetaPacket();
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Sends a single packet with no splitting or conversion; type and groupName pass straight to
	 * the constructor.
	 */
	public static void sendCreateGroup(int type, String groupName)
	{
		GroupProtocol.GroupPairTextGammaPacket packet = new GroupProtocol.GroupPairTextGammaPacket(type, groupName);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * loginUid is a long here and is passed to the packet unconverted, unlike the methods below
	 * that run long ids through toUint32.
	 */
	public static void sendUpdateGroupInfo(int groupId, String key, int type, long loginUid, String groupName)
	{
		GroupProtocol.GroupKeyValuePacket packet = new GroupProtocol.GroupKeyValuePacket(groupId, key, type, loginUid, groupName);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendGroupAction(int groupId, int action)
	{
		GroupProtocol.GroupPairBetaPacket packet = new GroupProtocol.GroupPairBetaPacket(groupId, action);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}

	/**
	 * loginUid is already an int in this signature, so no conversion step is needed before
	 * packing.
	 */
	public static void sendSetGroupName(int groupId, int loginUid, String name)
	{
		GroupProtocol.GroupPairTextBetaPacket packet = new GroupProtocol.GroupPairTextBetaPacket(groupId, loginUid, name);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendSetGroupFlag(int groupId, int loginUid, int subtype)
	{
		GroupProtocol.GroupPairTripleIntPacket packet = new GroupProtocol.GroupPairTripleIntPacket(groupId, loginUid, subtype);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void requestGroupDetail(int groupId)
	{
		GroupProtocol.GroupSingleIntPacket packet = new GroupProtocol.GroupSingleIntPacket(groupId);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * catalog, like groupId, is copied into every chunk's packet, so each sub-list is sent with
	 * the same role value.
	 */
	public static void sendSetMemberRoles(int groupId, int catalog, Collection<Integer> uidList)
	{
		ArrayList<ArrayList<Integer>> multi = CollectionSplitter.splitCollectionDefault(uidList);
		if(multi == null)
		{
			GroupProtocol.GroupPairMembersAltPacket packet = new GroupProtocol.GroupPairMembersAltPacket(groupId, catalog, uidList);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
			return;
		}
		for(ArrayList<Integer> sub : multi)
		{
			GroupProtocol.GroupPairMembersAltPacket packet = new GroupProtocol.GroupPairMembersAltPacket(groupId, catalog, sub);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
		}
	}
	
	/**
	 * Participants are copied into a HashSet after conversion, so two longs that convert to the
	 * same int become one entry and the order sent follows the set. A null participants set throws
	 * NullPointerException in the loop before any packet exists.
	 */
	public static void sendCreateGroupWithMembers(Integer type, Integer visiterMode, Set<Long> participants, String discussName, String paramJson, int forbidIds)
	{
		HashSet<Integer> groupIds = new HashSet<Integer>();
		for(Long uid : participants)
		{
			Integer id = UnsignedBitUtils.toUint32(uid);
			groupIds.add(id);
		}
		GroupProtocol.GroupMemberTypePacket packet = new GroupProtocol.GroupMemberTypePacket(type, visiterMode, groupIds, discussName, paramJson, forbidIds);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Only targetUid is converted; groupId and loginUid are already int and pass through
	 * unchanged.
	 */
	public static void sendSetGroupSetting(int groupId, int loginUid, long targetUid, int catalog, int type, int value)
	{
		int uid = UnsignedBitUtils.toUint32(targetUid);
		GroupProtocol.GroupRoomSextetReplyPacket packet = new GroupProtocol.GroupRoomSextetReplyPacket(groupId, loginUid, uid, catalog, type, value);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Converts targetUid the same way as sendSetGroupSetting, then packs value and visiterMode
	 * after it.
	 */
	public static void sendSetMemberNote(int groupId, int loginUid, long targetUid, String value, int visiterMode)
	{
		int uid = UnsignedBitUtils.toUint32(targetUid);
		GroupProtocol.GroupRoomTypeAltPacket packet = new GroupProtocol.GroupRoomTypeAltPacket(groupId, loginUid, uid, value, visiterMode);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Same split-or-send-whole flow as sendAddMembers, again repeating groupId in each chunk's
	 * packet.
	 */
	public static void sendKickMembers(int groupId, Collection<Integer> targetIdList)
	{
		ArrayList<ArrayList<Integer>> multi = CollectionSplitter.splitCollectionDefault(targetIdList);
		if(multi == null)
		{
			GroupProtocol.GroupPairMembersPacket packet = new GroupProtocol.GroupPairMembersPacket(groupId, targetIdList);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
			return;
		}
		for(ArrayList<Integer> sub : multi)
		{
			GroupProtocol.GroupPairMembersPacket packet = new GroupProtocol.GroupPairMembersPacket(groupId, sub);
			ImSdkRuntime.getInstance().getPushManager().send(packet);
		}
	}
	
	/**
	 * Like requestGroupList, builds a packet from the no-argument constructor with no caller data.
	 */
	public static void requestGroupSync()
	{
		GroupProtocol.GroupEmptyPacket packet = new GroupProtocol.GroupEmptyPacket();
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * loginUid arrives as a long and is converted before packing, unlike sendSetGroupName where it
	 * is already an int.
	 */
	public static void sendLeaveGroup(int groupId, long loginUid)
	{
		int uid = UnsignedBitUtils.toUint32(loginUid);
		GroupProtocol.GroupPairIntAltPacket packet = new GroupProtocol.GroupPairIntAltPacket(groupId, uid);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendEditNotice(int groupId, int loginUid, long noticeId, String content)
	{
		// noticeId goes through the same long-to-int conversion used for user ids and is placed in
		// the slot after loginUid.
		int uid = UnsignedBitUtils.toUint32(noticeId);
		GroupProtocol.GroupTripleTextAltPacket packet = new GroupProtocol.GroupTripleTextAltPacket(groupId, loginUid, uid, content);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Only uid needs conversion; subtype and groupMemberStatus are packed as given, in the order
	 * groupId, subtype, converted uid, status.
	 */
	public static void sendSetMemberStatus(int groupId, int subtype, long uid, int groupMemberStatus)
	{
		int visitorUid = UnsignedBitUtils.toUint32(uid);
		GroupProtocol.GroupPairQuadPacket packet = new GroupProtocol.GroupPairQuadPacket(groupId, subtype, visitorUid, groupMemberStatus);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * newOwnerId is converted and placed second, before serial and state.
	 */
	public static void sendTransferOwner(int groupId, long newOwnerId, int serial, int state)
	{
		int uid = UnsignedBitUtils.toUint32(newOwnerId);
		GroupProtocol.GroupRoomQuadReplyPacket packet = new GroupProtocol.GroupRoomQuadReplyPacket(groupId, uid, serial, state);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Converts loginUid and packs it between groupId and alias.
	 */
	public static void sendSetGroupAlias(int groupId, long loginUid, String alias)
	{
		int uid = UnsignedBitUtils.toUint32(loginUid);
		GroupProtocol.GroupRoomTriplePacket packet = new GroupProtocol.GroupRoomTriplePacket(groupId, uid, alias);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Sends groupId and title directly with no conversion.
	 */
	public static void sendSetMemberTitle(int groupId, String title)
	{
		GroupProtocol.GroupRoomTextPacket packet = new GroupProtocol.GroupRoomTextPacket(groupId, title);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Here the group id itself is the long that needs conversion; all other arguments, including
	 * the boolean flag, go to the packet unchanged.
	 */
	public static void sendCreateGroupDetailed(long groupId, int serverNo, String announcement, int uidPartion, String publicAddress, String privateAddress, String relAddress, String keyMd5, boolean enableSyncProfile)
	{
		int gid = UnsignedBitUtils.toUint32(groupId);
		GroupProtocol.GroupSettingsDetailPacket packet = new GroupProtocol.GroupSettingsDetailPacket(gid, serverNo, announcement, uidPartion, publicAddress, privateAddress, relAddress, keyMd5, enableSyncProfile);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Rebuilds the map as a TreeMap, so entries reach the packet in ascending key order; for keys
	 * 3 and 1 the packet sees 1 first. Each id list is converted element by element into a new
	 * ArrayList, keeping its order and duplicates.
	 */
	public static void sendSetMemberSorted(Map<Integer, ArrayList<Long>> participantMap)
	{
		Map<Integer, ArrayList<Integer>> sorted = new TreeMap<Integer, ArrayList<Integer>>();
		for(Map.Entry<Integer, ArrayList<Long>> entry : participantMap.entrySet())
		{
			ArrayList<Integer> sublist = new ArrayList<Integer>();
			for(Long uid : entry.getValue())
			{
				int id = UnsignedBitUtils.toUint32(uid);
				sublist.add(id);
			}
			sorted.put(entry.getKey(), sublist);
		}
		GroupProtocol.GroupMapPacket packet = new GroupProtocol.GroupMapPacket(sorted);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Only discussName, visiterMode, the converted participants and feeMap vary between calls;
	 * every other constructor argument is a fixed empty string or zero. Participants collapse into
	 * a HashSet as in sendCreateGroupWithMembers.
	 */
	public static void sendBatchUpdate(String discussName, int visiterMode, Set<Long> participants, Map<Integer, Integer> feeMap)
	{
		HashSet<Integer> groupIds = new HashSet<Integer>();
		for(Long uid : participants)
		{
			Integer id = UnsignedBitUtils.toUint32(uid);
			groupIds.add(id);
		}
		GroupProtocol.GroupCreateWithExtrasPacket packet = new GroupProtocol.GroupCreateWithExtrasPacket(discussName, "", "", (short)0, (short)0, (short)0, (short)0, 0, "", visiterMode, groupIds, feeMap);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Two conversions happen: participants go into a HashSet, and adminMap keys go into a TreeMap
	 * sorted ascending. If two long keys convert to the same int, put keeps only the value from
	 * whichever entry the loop reaches last.
	 */
	public static void sendSetMemberMap(int groupId, Set<Long> participants, Map<Long, Integer> adminMap)
	{
		HashSet<Integer> groupIds = new HashSet<Integer>();
		for(Long uid : participants)
		{
			Integer id = UnsignedBitUtils.toUint32(uid);
			groupIds.add(id);
		}
		Map<Integer, Integer> sorted = new TreeMap<Integer, Integer>();
		for(Map.Entry<Long, Integer> entry : adminMap.entrySet())
		{
			int id = UnsignedBitUtils.toUint32(entry.getKey());
			sorted.put(id, entry.getValue());
		}
		GroupProtocol.GroupIntMembersMapPacket packet = new GroupProtocol.GroupIntMembersMapPacket(groupId, groupIds, sorted);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * A single int goes into the packet; no splitting or conversion is done.
	 */
	public static void requestGroupMembers(int groupId)
	{
		GroupProtocol.GroupIntPacket packet = new GroupProtocol.GroupIntPacket(groupId);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * The boxed Short and Integer arguments are passed to the packet as given, with no null
	 * defaults applied, unlike sendUpdateGroupProfile.
	 */
	public static void sendCreateGroupInfo(String title, String notice, String icon, Short show, Short validate, Short doManage, Short allowInvite,
			Integer maxCount, String extra)
	{
		GroupProtocol.GroupDetailReplyPacket packet = new GroupProtocol.GroupDetailReplyPacket(title, notice, icon, show, validate, doManage, allowInvite, maxCount, extra);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	/**
	 * Fields passed as null are sent with default values; the mask tells which fields were set.
	 * */
	public static void sendUpdateGroupProfile(Integer groupId, String name, String icon, String notice, Short show, Short validate, Short doManage, Short allowInvite,
			Integer maxCount, String extra)
	{
		// pattern starts at zero and gains one mask value per supplied field; each if runs at most
		// once, so no mask is added twice.
		int pattern = 0;
		// Absent text fields are sent as an empty string rather than null, so the packet always
		// receives non-null strings.
		String freeName = "";
		if(name != null)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_1.shortValue();
			freeName = name;
		}
		String freeIcon = "";
		if(icon != null)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_2.shortValue();
			freeIcon = icon;
		}
		String freeNotice = "";
		if(notice != null)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_3.shortValue();
			freeNotice = notice;
		}
		// show is kept only when non-null and at most 4; otherwise 4 is sent and its mask is left
		// out. For example show=7 sends 4 without the mask, show=3 sends 3 with it, and a negative
		// value also passes the check.
		Short freeShow = (short)4;
		if(show != null && show.shortValue() <= 4)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_4.shortValue();
			freeShow = show;
		}
		// validate follows the same rule with an upper limit of 2: validate=5 is replaced by 2 and
		// its mask is not added.
		Short freeValidate = (short)2;
		if(validate != null && validate.shortValue() <= 2)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_5.shortValue();
			freeValidate = validate;
		}
		// doManage has no range check, so any non-null value is kept and its mask added; a null
		// sends -1.
		Short freeDoManage = (short)-1;
		if(doManage != null)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_6.shortValue();
			freeDoManage = doManage;
		}
		Short freeAllowInvite = (short)-1;
		if(allowInvite != null)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_7.shortValue();
			freeAllowInvite = allowInvite;
		}
		// maxCount defaults to -1 when null, matching the defaults used for doManage and
		// allowInvite.
		Integer freeMaxCount = -1;
		if(maxCount != null)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_8.shortValue();
			freeMaxCount = maxCount;
		}
		String freeExtra = "";
		if(extra != null)
		{
			pattern += ProtocolConstants.ShortMasks.SHORT_MASKS_9.shortValue();
			freeExtra = extra;
		}
		// The String round trip turns the int sum into a Short; Short.parseShort throws
		// NumberFormatException if the sum lies outside the short range, in which case no packet
		// is sent.
		String nucleus = String.valueOf(pattern);
		Short nucleusShort = Short.parseShort(nucleus);
		GroupProtocol.GroupUpdatePacket packet = new GroupProtocol.GroupUpdatePacket(groupId, freeName, freeIcon, freeNotice, freeShow, freeValidate, freeDoManage, freeAllowInvite, freeMaxCount, freeExtra, nucleusShort);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendSetGroupMuted(Integer groupId, Integer communityId, Long expireTime)
	{
		// expireTime goes through the same conversion as user ids and fills the third slot after
		// groupId and communityId.
		int uid = UnsignedBitUtils.toUint32(expireTime);
		GroupProtocol.GroupTripleIdFourPacket packet = new GroupProtocol.GroupTripleIdFourPacket(groupId, communityId, uid);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendSetGroupPush(Integer groupId, Integer communityId, Long expireTime)
	{
		// Same conversion as sendSetGroupMuted, with a different packet type.
		int uid = UnsignedBitUtils.toUint32(expireTime);
		GroupProtocol.GroupTripleIdThreePacket packet = new GroupProtocol.GroupTripleIdThreePacket(groupId, communityId, uid);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendAcceptGroup(Integer groupId, Integer type)
	{
		// Both ids are passed unchanged into a single packet.
		GroupProtocol.GroupPairIdPacket packet = new GroupProtocol.GroupPairIdPacket(groupId, type);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendGroupInvite(Integer groupId, Integer inviteCode)
	{
		GroupProtocol.GroupPairIdAltPacket packet = new GroupProtocol.GroupPairIdAltPacket(groupId, inviteCode);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendAddMembersByIds(Integer groupId, Integer roomId, Collection<Long> idHash)
	{
		// Converted ids are kept in an ArrayList, so the caller's iteration order and any
		// duplicates are preserved, unlike the HashSet-based methods.
		ArrayList<Integer> arrList = new ArrayList<Integer>();
		for(Long uid : idHash)
		{
			int id = UnsignedBitUtils.toUint32(uid);
			arrList.add(id);
		}
		GroupProtocol.GroupTextMembersAltPacket packet = new GroupProtocol.GroupTextMembersAltPacket(groupId, roomId, arrList);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendSetMemberPermission(Integer groupId, Integer permission, Integer administration, Long copyTime)
	{
		// copyTime is the only converted value and is packed last, after permission and
		// administration.
		int uid = UnsignedBitUtils.toUint32(copyTime);
		GroupProtocol.GroupQuadIdPacket packet = new GroupProtocol.GroupQuadIdPacket(groupId, permission, administration, uid);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendDeleteMembers(Collection<Integer> ids)
	{
		// The collection is sent whole in one packet; unlike sendGetGroupInfoBatch it is not
		// passed through the splitter.
		GroupProtocol.GroupMemberIdsReplyPacket packet = new GroupProtocol.GroupMemberIdsReplyPacket(ids);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendSetGroupLevel(Integer groupId, Integer level, Integer dataType)
	{
		// Three ids go into the packet in argument order with no conversion.
		GroupProtocol.GroupTripleIdPacket packet = new GroupProtocol.GroupTripleIdPacket(groupId, level, dataType);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendGetMemberInfo(Set<Long> uids)
	{
		// Ids go into a HashSet after conversion, so repeated ints are sent once.
		HashSet<Integer> ids = new HashSet<Integer>();
		for(Long uid : uids)
		{
			Integer id = UnsignedBitUtils.toUint32(uid);
			ids.add(id);
		}
		GroupProtocol.GroupMemberSetReplyPacket packet = new GroupProtocol.GroupMemberSetReplyPacket(ids);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendSetGroupTag(Integer groupId, Long extra, Long fee, Short tag, Integer offlinePoints)
	{
		// Both extra and fee are converted to int; tag and offlinePoints pass through unchanged.
		int ext = UnsignedBitUtils.toUint32(extra);
		int addition = UnsignedBitUtils.toUint32(fee);
		GroupProtocol.GroupMemberInfoPacket packet = new GroupProtocol.GroupMemberInfoPacket(groupId, ext, addition, tag, offlinePoints);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendGetGroupOwner(Collection<Integer> groupIds)
	{
		// As in sendDeleteMembers, the whole collection goes into one packet without splitting.
		GroupProtocol.GroupMemberIdsAltPacket packet = new GroupProtocol.GroupMemberIdsAltPacket(groupIds);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendCreateGroupSimple(int type, String discussName, String paramJson, String inviteAddress, Short visibility, Short freq)
	{
		// All six arguments go straight into one packet.
		GroupProtocol.GroupBasicInfoPacket packet = new GroupProtocol.GroupBasicInfoPacket(type, discussName, paramJson, inviteAddress, visibility, freq);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendDismissGroups(Collection<Integer> ids)
	{
		// Sent whole, with no splitting, like sendDeleteMembers and sendGetGroupOwner.
		GroupProtocol.GroupMemberListReplyPacket packet = new GroupProtocol.GroupMemberListReplyPacket(ids);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendAddMemberIds(int groupId, int friendMode, int contactMode, Collection<Long> idHash)
	{
		// Conversion keeps order and duplicates in an ArrayList, as in sendAddMembersByIds;
		// friendMode and contactMode are packed before the list.
		ArrayList<Integer> arrList = new ArrayList<Integer>();
		for(Long uid : idHash)
		{
			int id = UnsignedBitUtils.toUint32(uid);
			arrList.add(id);
		}
		GroupProtocol.GroupAdminPacket packet = new GroupProtocol.GroupAdminPacket(groupId, friendMode, contactMode, arrList);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
	
	public static void sendSetGroupRemark(int groupId, int type, String desc)
	{
		// groupId, type and desc are packed in that order with no conversion.
		GroupProtocol.GroupJoinRequestPacket packet = new GroupProtocol.GroupJoinRequestPacket(groupId, type, desc);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}

	public static void requestGroupHistory(int groupId)
	{
		// Only groupId is sent, in a packet type distinct from requestGroupMembers and
		// requestGroupDetail.
		GroupProtocol.GroupIdOnlyPacket packet = new GroupProtocol.GroupIdOnlyPacket(groupId);
		ImSdkRuntime.getInstance().getPushManager().send(packet);
	}
}
