/*
 * Holds a process-wide GroupService that caches GroupInfo objects by id and sends group requests
 * as protocol packets. The private constructor registers the instance with YYimImpl. clear()
 * unregisters it, empties the cache and drops the instance, so the next getInstance() builds and
 * registers a fresh one. onGetGroupList fills the cache from a group-list reply and then requests
 * members, group details and a sync. The request methods build a packet, send it through the push
 * manager and return 0 at once, without waiting for the server's reply.
 */
package com.yy.im.group.impl;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.CollectionUtils;
import com.duowan.mobile.utils.ListUtils;
import com.duowan.mobile.utils.Logger;
import com.im.base.CollectionSplitter;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.outlet.group.GroupSender;
import com.im.protocol.base.GroupProtocols;
import com.im.protocol.base.ProtocolConstants;
import com.im.protocol.channel.group.GroupProtocol;
import com.yy.im.YYimImpl;
import com.yy.im.group.FolderInfo;
import com.yy.im.group.GroupEvents;
import com.yy.im.group.GroupInfo;
import com.yy.im.group.GroupService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 类名：群系统的的具体实现
 *
 */
public class GroupImpl implements GroupService {
	private static final String TAG = "GroupImpl";
	
	private static GroupImpl instance = null;
	
	/**
	 * Keyed by group id for plain groups and by folder id for folders. Both kinds share one map,
	 * so a folder id that equals another group's id would land on the same key.
	 */
	private Map<Long, GroupInfo> groups = new ConcurrentHashMap<Long, GroupInfo>();
	
	private GroupImpl(){ 
		register(this);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public static GroupImpl getInstance(){
		// Checking and creating under the class lock means concurrent first calls create only one
		// instance.
		synchronized (GroupImpl.class) {
			if(instance == null){
				instance = new GroupImpl();
			}
			return instance;
		}
	}
	
	public void clear(){
		unregister(this);
		groups.clear();
		instance = null;
	}
	
	@Override
	public synchronized Map<Long, GroupInfo> getGroupMap() {
		return groups;
	}
	
	@Override
	public synchronized GroupInfo getGroupInfo(long groupId) {
		return groups.get(groupId);
	}

	/**
	 * Example: gid 100 with intValues {0:1, 205:2}. Entry 0 maps to key 100, a new GroupInfo(100)
	 * with mode 1; entry 205 maps to key 205, a FolderInfo(100, 205) with mode 2, and folders
	 * becomes [205]. sendAddMembers(100, [205]) follows.
	 */
	public void onGetGroupList(GroupEvents.GetGroupListEvent event) {
		Map<Integer, GroupProtocols.IntMapPacket> groupListToRecvMode = event.groupMap;
		Logger.info(TAG, "onGetGroupListRes groupListToRecvMode.size = "
				+ CollectionUtils.size(groupListToRecvMode));
		if(groupListToRecvMode != null){
			List<Long> list = new ArrayList<>();
			for (Map.Entry<Integer, GroupProtocols.IntMapPacket> gidToRecvMode : groupListToRecvMode.entrySet()) {
				GroupInfo groupInfo;
				List<Long> folders = new ArrayList<>();
				for (Map.Entry<Integer, Integer> fidToRecvMsg : gidToRecvMode.getValue().intValues.entrySet()) {
					// A folder id of 0 stands for the group itself, so the group id becomes the
					// cache key.
					long cacheKey = fidToRecvMsg.getKey() != 0 ? fidToRecvMsg.getKey() : gidToRecvMode.getKey();
					// An entry already cached under this key is reused whatever its type, and only
					// its receive mode changes; such folders are not added to folders.
					if(groups.containsKey(Long.valueOf(cacheKey))) {
						groupInfo = groups.get(Long.valueOf(cacheKey));
					} else {
						// A non-zero folder id equal to the group id is stored as a plain
						// GroupInfo, not a FolderInfo.
						if(fidToRecvMsg.getKey() != 0 && gidToRecvMode.getKey().intValue() != fidToRecvMsg.getKey().intValue()) {
							groupInfo = new FolderInfo(gidToRecvMode.getKey(), fidToRecvMsg.getKey());
							groups.put(Long.valueOf(fidToRecvMsg.getKey()), groupInfo);
							folders.add(Long.valueOf(fidToRecvMsg.getKey()));
						} else {
							groupInfo = new GroupInfo(gidToRecvMode.getKey());
							groups.put(groupInfo.mGroupId, groupInfo);
						}
					}
					groupInfo.mMsgRecvMode = fidToRecvMsg.getValue();
				}
				list.add(Long.valueOf(gidToRecvMode.getKey()));

				// Sent once per group, even when folders is empty.
				GroupSender.sendAddMembers(gidToRecvMode.getKey(), ListUtils.convert(folders));
			}
			//获取群名，群图标等信息
			GroupSender.sendGetGroupInfoBatch(ListUtils.convert(list));
		}
		//其他杂项信息同步
		GroupSender.requestGroupSync();
	}
	
	/**
	 * 创建群
	 */
	@Override
	public int createGroup(String name, String idx, String customName){
		// Every field other than the three strings is a fixed constant: 1, 0, 1, 1, -1 and an
		// empty string.
		GroupProtocol.GroupDetailReplyPacket pkt = new GroupProtocol.GroupDetailReplyPacket(name, idx, customName, Short.parseShort(String.valueOf(1)),
				Short.parseShort(String.valueOf(0)), Short.parseShort("1"), Short.parseShort("1"), -1, "");
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}
	
	@Override
	public int getGroupCount(){
		GroupProtocol.GroupEmptyBetaPacket pkt = new GroupProtocol.GroupEmptyBetaPacket();
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}
	
	@Override
	public int getFolderCount(int xh){
		// The same value fills both id fields of the packet.
		GroupProtocol.GroupPairIdPacket pkt = new GroupProtocol.GroupPairIdPacket(xh, xh);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}
	
	@Override
	public int setGroupFlag(int gid, int fid){
		GroupProtocol.GroupTripleIdTwoPacket pkt = new GroupProtocol.GroupTripleIdTwoPacket(gid, gid, fid);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}	

	@Override
	public int updateGroupMembers(int gid, Set<Long> memberIds, String name){
		// A set, so ids that convert to the same 32-bit value are sent once.
		HashSet<Integer> idList = new HashSet<Integer>();
		for(Long id : memberIds){
			idList.add(UnsignedBitUtils.toUint32(id.longValue()));
		}
		GroupProtocol.GroupMemberTypePacket pkt = new GroupProtocol.GroupMemberTypePacket(gid, gid, idList, name, "", 0);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}
	
	@Override
	public int getFolderList(int groupId) {
		return 0;
	}
	
	/**
	 * 解散群
	 */
	@Override
	public int removeGroup(int gid, long uid){
		int id = UnsignedBitUtils.toUint32(uid);
		GroupProtocol.GroupPairIntAltPacket pkt = new GroupProtocol.GroupPairIntAltPacket(gid, id);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}


	/**
	 * 修改群名称
	 */
	@Override
	public int setGroupName(int gid, long groupMasterId, String groupName){
		// mode is fixed at 1 for a rename.
		int mode = 1;
		int id = UnsignedBitUtils.toUint32(groupMasterId);
		GroupProtocol.GroupTripleTextAltPacket pkt = new GroupProtocol.GroupTripleTextAltPacket(gid, mode, id, groupName);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}
	
	/**
	 * 修改群简介
	 **/
	@Override
	public int setGroupDesc(int gid, long groupMasterId, String groupDesc){
		GroupProtocol.GroupPairTextGammaPacket pkt = new GroupProtocol.GroupPairTextGammaPacket(gid, groupDesc);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}
	
	/**
	 * 加群
	 */
	@Override
	public int addGroupMembers(int gid, Collection<Long> members){
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for(Long id : members){
			idList.add(Integer.valueOf(UnsignedBitUtils.toUint32(id.longValue())));
		}
		GroupProtocol.GroupTextMembersAltPacket pkt = new GroupProtocol.GroupTextMembersAltPacket(gid, gid, idList);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}
	
	/**
	 * 退群
	 */
	@Override
	public int quitGroup(int gid, long uid){
		int uids = UnsignedBitUtils.toUint32(uid);
		GroupProtocol.GroupTripleIdFourPacket pkt = new GroupProtocol.GroupTripleIdFourPacket(gid, gid, uids);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}

		/**
		 *  删除群成员
		 */
		@Override
		public int removeGroupMembers(Collection<Integer> removerIds) {
			// A null result sends the whole collection in one packet. Otherwise it sends one
			// packet per chunk, in the order the splitter returns them.
			ArrayList<ArrayList<Integer>> splitMemberIds = CollectionSplitter.splitCollectionDefault(removerIds);
			if(splitMemberIds == null) {
				GroupProtocol.GroupMemberIdsGammaPacket pkt = new GroupProtocol.GroupMemberIdsGammaPacket(removerIds);
				ImSdkRuntime.getInstance().getPushManager().send(pkt);
			} else {
				for (ArrayList<Integer> one : splitMemberIds) {
					GroupProtocol.GroupMemberIdsGammaPacket pkt = new GroupProtocol.GroupMemberIdsGammaPacket(one);
					ImSdkRuntime.getInstance().getPushManager().send(pkt);
				}
			}
			return 0;
		}
	
	/**
	 * 修改群信息
	 */
	@Override
	public int updateGroup(int gid, GroupInfo groupInfo){
		String profileName = "";
		// flag is the sum of the ShortFlags constants for the fields that are non-null. A null
		// field leaves its bit out and sends "" or -1.
		int flag = 0;
		if(groupInfo.mProfileName != null){
			flag +=ProtocolConstants.ShortFlags.SHORT_FLAGS_1;
			profileName = groupInfo.mProfileName;
		}
		String bulletin = "";
		if(groupInfo.mGroupBulletin != null){
			flag +=ProtocolConstants.ShortFlags.SHORT_FLAGS_2;
			bulletin = groupInfo.mGroupBulletin;
		}
		// gType, category, status and mask are fixed values and do not come from groupInfo.
		short gType = 4;
		short category = 2;
		short status = -1;
		short mask = -1;
		int index = -1;
		if(groupInfo.mLogoIndex != null){
			flag +=ProtocolConstants.ShortFlags.SHORT_FLAGS_3;
			index = groupInfo.mLogoIndex;
		}
		// The same empty string fills both URL fields of the packet.
		String url = "";
		// Throws NumberFormatException if the flag sum falls outside the short range.
		short fl = Short.parseShort(String.valueOf(flag));
		// The id comes from groupInfo.mGroupId, narrowed to int, and not from the gid argument.
		GroupProtocol.GroupUpdatePacket pkt = new GroupProtocol.GroupUpdatePacket((int)groupInfo.mGroupId, profileName, url, 
				bulletin, gType, category, status, mask, index, url, fl);
		ImSdkRuntime.getInstance().getPushManager().send(pkt);
		return 0;
	}

	@Override
	public int register(Object obj) {
		// register and unregister pass the object to YYimImpl's onRequest and onResponse and
		// return that call's result.
		return YYimImpl.getInstance().onRequest(obj);
	}

	@Override
	public int unregister(Object obj) {
		return YYimImpl.getInstance().onResponse(obj);
	}
	
}
