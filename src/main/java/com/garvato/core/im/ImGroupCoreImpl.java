/*
 * Keeps the signed-in user's joined groups and folders in memory and fills them from two sources:
 * the local database and server replies that reach msgHandler on the main looper. groupInfoMap
 * holds joined entries keyed by folder id; a group's own entry uses its group id as folder id, so
 * it is keyed by group id. cachedGroupInfoMap holds entries for groups not joined and entries
 * moved out on dismissal, kick or quit. Public methods mostly send requests through GroupSender,
 * and the handlers update the maps, write joined entries to the database and report to listeners
 * through notifyClients. Login events clear the joined map when the user id changes and trigger
 * reloads. Many database calls pair a fresh token object with a one-shot listener that removes
 * itself on the reply carrying that token.
 */
package com.garvato.core.im;

import android.os.Looper;

import com.im.outlet.ImModuleManager;
import com.im.outlet.group.GroupRoleHelper;
import com.im.outlet.group.GroupSender;
import com.im.protocol.base.GroupProtocols.FolderBriefPacket;
import com.im.protocol.base.GroupProtocols.FolderSummaryPacket;
import com.im.protocol.base.GroupProtocols.GroupProfilePacket;
import com.im.protocol.base.GroupProtocols.IntMapPacket;
import com.im.protocol.base.GroupProtocols.LogoInfoPacket;
import com.yy.mobile.YYHandler;
import com.yy.mobile.YYHandler.MessageHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.T9SearchEngine;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.ImGroupInfo.GroupMsgRcvMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群组业务实现类
 */
public class ImGroupCoreImpl extends AbstractBaseCore implements IImGroupCore {
	private final static String TAG = "ImGroupCoreImplTag";
	/**
	 * Preference key prefix for the local "forbidden" receive flag. The full key is this prefix
	 * plus the folder id, or plus the group id when the folder id is 0, so the flag outlives the
	 * process and is read back whenever entries are loaded.
	 */
	private final static String GROUP_MSG_FORBIDDEN_PREFIX = "group_msg_forbidden_";

	/**
	 * Field initializers run before this body, so msgHandler and both maps already exist when the
	 * handler is registered. If the IM core is already logged in, this records the user id and
	 * asks only the server for the list; the database is read later, when a db-ready event
	 * arrives.
	 */
	public ImGroupCoreImpl() {
		CoreManager.addClient(this);
		imGroupDb = DbManager.getDbCore(ImMsgCore.class);
		DbManager.fetchImDbData();

		ImModuleManager.addHandler(msgHandler);
		if (CoreLifecycle.getImCore().isLoggedIn()) {
			currentUserId = CoreManager.getAuthCore().getUserId();
			setGroupNotify(false, true);
		}
	}

	/**
	 * When onImStateChange has just set reloginPending for an auto relogin, the user-id check and
	 * map clearing already happened there, so this only clears the flag. This handler never
	 * reloads the list.
	 */
	@CoreEvent(clientClass = IImDbReadyClient.class)
	public void onImLoginDbReady(String dbName) {
		MLogger.info(TAG, "onLoginReadyDb dbName = " + dbName);
		if (!reloginPending) {
			if (currentUserId != CoreManager.getAuthCore().getUserId()) {
				groupInfoMap.clear();
			}
			currentUserId = CoreManager.getAuthCore().getUserId();
		}
		reloginPending = false;
	}

	/**
	 * A changed user id empties the joined map so another account's entries are not shown. On
	 * first use currentUserId is 0, so any real id counts as a change. After that the list is
	 * reloaded from the database only.
	 */
	@CoreEvent(clientClass = IImDbReadyClient.class)
	public void onAuthLoginDbReady(String dbName) {
		MLogger.info(TAG, "onAuthLoginDbReady dbName = " + dbName);
		if (currentUserId != CoreManager.getAuthCore().getUserId()) {
			groupInfoMap.clear();
		}
		currentUserId = CoreManager.getAuthCore().getUserId();
		setGroupNotify(true, false);
	}

	/**
	 * Follows the same steps as onAuthLoginDbReady: clear on user change, record the id, reload
	 * from the database only.
	 */
	@CoreEvent(clientClass = IImDbReadyClient.class)
	public void onLastAccountDbReady(String dbName) {
		MLogger.info(TAG, "onLastAccountDbReady dbName = " + dbName);
		if (currentUserId != CoreManager.getAuthCore().getUserId()) {
			groupInfoMap.clear();
		}
		currentUserId = CoreManager.getAuthCore().getUserId();
		setGroupNotify(true, false);
	}

	/**
	 * The two flags are independent: (true, true) reads the database first and then asks the
	 * server, while (false, false) does nothing.
	 */
	@Override
	public void setGroupNotify(boolean isLocal, boolean ismServer) {
		MLogger.info(TAG, "requestGroupList db = " + isLocal + ", server = " + ismServer);
		if (isLocal) {
			requestGroupListFromDb();
		}
		if (ismServer) {
			requestGroupListFromServer();
		}
	}

	private void requestGroupListFromServer() {
		GroupSender.requestGroupList();
	}

	/**
	 * The query result comes back as an IImDbClient event, and only the listener whose token
	 * matches handles it before removing itself. With an empty joined map every row is loaded.
	 * Otherwise a row only replaces an in-memory entry that exists and has both names empty, such
	 * as a bare entry made by onGetGroupListRes before details arrive. Rows with no in-memory
	 * entry are not added at all.
	 */
	private void requestGroupListFromDb() {
		Object token = new Object();
		CoreManager.addClient(new Object() {
			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryGroupList(List<ImGroupInfo> groupInfoList, Object tag, CoreError e) {
				if (tag.equals(token)) {
					CoreManager.removeClient(this);

					List<ImGroupInfo> dataList = new ArrayList<ImGroupInfo>();
					if (e == null) {
						// The forbidden flag is set on the same object that was put in the map, so
						// the map sees it even though the assignment comes after the put.
						if (groupInfoMap.size() == 0) {
							for (ImGroupInfo groupInfo : groupInfoList) {
								groupInfoMap.put(groupInfo.folderId, groupInfo);
								dataList.add(groupInfo);
								if(isGroupMsgForbidden(groupInfo.groupId, groupInfo.folderId))
									groupInfo.msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Forbidden;
							}
						} else {
							for (ImGroupInfo groupInfo : groupInfoList) {
								ImGroupInfo groupInfoMem = groupInfoMap.get(groupInfo.folderId);
								if (groupInfoMem != null) {
									if (EmptyUtils.empty(groupInfoMem.groupName)
											&& EmptyUtils.empty(groupInfoMem.folderName)) {
										groupInfoMap.put(groupInfo.folderId, groupInfo);
										dataList.add(groupInfo);
									}
								}

								// Here the forbidden flag is set on every database row, including
								// rows that were not put into the map.
								if(isGroupMsgForbidden(groupInfo.groupId, groupInfo.folderId))
									groupInfo.msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Forbidden;
							}
						}
					}
					// Listeners are told only when at least one row entered the map. They receive
					// the full database list, not dataList, and a database error alone produces no
					// notification.
					if (dataList.size() > 0) {
						notifyClients(IImGroupClient.class, "onRequestGroupList", groupInfoList, e);
					}
					MLogger.info(TAG, "onRequestGroupList size = " + EmptyUtils.size(groupInfoList));
				}
			}
		});

		imGroupDb.updateEntry(token);
	}

	@Override
	public List<ImGroupInfo> getGroupList() {
		MLogger.info(TAG, "getGroupList");
		List<ImGroupInfo> groupList = new ArrayList<>();
		Iterator<ImGroupInfo> it = groupInfoMap.values().iterator();
		while (it.hasNext()) {
			ImGroupInfo groupInfo = it.next();
			groupList.add(groupInfo);
		}
		return groupList;
	}

	@Override
	public ImGroupInfo getGroup(long groupId, long folderId) {
		if(isGroupMember(groupId, folderId))
			return folderId != 0l ? groupInfoMap.get(folderId) : groupInfoMap.get(groupId);
		else
			return folderId != 0l ? cachedGroupInfoMap.get(folderId) : cachedGroupInfoMap.get(groupId);
	}

	@Override
	public long getGroupOwnerUid(long groupId) {
	    return groupInfoMap.containsKey(groupId) ? groupInfoMap.get(groupId).groupId : -1l;
	}

	@Override
	public ImGroupInfo getGroupInfo(long gid) {
		Iterator<ImGroupInfo> it = groupInfoMap.values().iterator();
		while (it.hasNext()) {
			ImGroupInfo groupInfo = it.next();
			if (!groupInfo.isFolder() && groupInfo.aliasId == gid) {
				return groupInfo;
			}
		}

		it = cachedGroupInfoMap.values().iterator();
		while (it.hasNext()) {
			ImGroupInfo groupInfo = it.next();
			if (!groupInfo.isFolder() && groupInfo.aliasId == gid) {
				return groupInfo;
			}
		}
        return null;
	}

	@Override
	public int getGroupRole(long gid, long fid) {
		return GroupRoleHelper.getRole((int)gid, (int)fid);
	}

	@Override
	public void deleteGroups(List<Long> fidList) {
		if (fidList != null && fidList.size() > 0) {
			MLogger.info(TAG, "requestBaseGroupInfo size = " + fidList.size());			
			GroupSender.sendGetGroupMemberBatch(EmptyUtils.toIntList(fidList));
		}
	}

	@Override
	public void refreshGroups(List<Long> fidList) {
		if (fidList != null && fidList.size() > 0) {
			MLogger.info(TAG, "requestDetailGroupInfo size = " + fidList.size());
			GroupSender.sendGetGroupInfoBatch(EmptyUtils.toIntList(fidList));
		}
	}

	@Override
	public void quitGroup(long groupAliasId) {
		if (groupAliasId >= 0) {
			MLogger.info(TAG, "requestGroupByGroupAliasId groupAliasId = " + groupAliasId);
			GroupSender.requestGroupDetail((int)groupAliasId);
		}
	}

	@Override
	public void addGroupMembers(long gid, List<Long> fids ) {
		if (gid >= 0 && fids != null && fids.size() > 0) {
			MLogger.info(TAG, "requestBaseFolderInfo groupId = " + gid + "folderId size = " + fids.size());
			GroupSender.sendRemoveMembers((int)gid, EmptyUtils.toIntList(fids));
		}
	}

	@Override
	public void removeGroupMembers(long gid, List<Long> fids) {
		if (gid >= 0 && fids != null && fids.size() > 0) {
			MLogger.info(TAG, "requestDetailFolderInfo groupId = " + gid + "folderId size = " + fids.size());
			GroupSender.sendAddMembers((int)gid, EmptyUtils.toIntList(fids));
		}
	}

	@Override
	public void setGroupMsgRcvMode(long gid, long fid, GroupMsgRcvMode mode) {
		MLogger.info(TAG, "setGroupMessageReceiveMode groupId = " + gid + ", folderId = " + fid + ", mode = " + mode);

		if (mode == GroupMsgRcvMode.Msg_Rcv_Forbidden) {
			if (isGroupMember(gid, fid)) {
				// 修改MSG_FORBID的屏蔽标识
				setGroupMsgForbidden(gid, fid, true);

				// The key choice matches isGroupMember, so after the membership check this get
				// finds the entry: fid 0 reads gid, any other fid reads fid.
				groupInfoMap.get(fid == 0 ? gid : fid).msgRcvMode = mode;
				notifyClients(IImGroupClient.class, "onSetGroupMessageReceiveMode", gid, fid, mode, null);

				// The only job of this listener is to unregister itself once the database answers.
				// Its result is not reported, because listeners were already notified above.
				Object token = new Object();
				CoreManager.addClient(new Object() {
					@CoreEvent(clientClass = IImDbClient.class)
					public void onUpdateGroupMsgRevMode(long groupId, long folderId, GroupMsgRcvMode mode, Object tag, CoreError e) {
						if(tag.equals(token)) {
							CoreManager.removeClient(this);
						}
					}
				});
				imGroupDb.setGroupRcvMode(gid, fid, mode, token);
			} else {
				notifyClients(IImGroupClient.class, "onSetGroupMessageReceiveMode", gid, fid, mode,
						new CoreError(CoreError.Domain.Im, 4003));
			}
		} else {
			// Sends the mode's numeric value, with both ids cast to int.
			GroupSender.sendSetGroupFlag((int)gid, (int)fid, mode.getValue());
		}
	}

	@Override
	public void leaveGroup(long gid, long fid) {
		MLogger.info(TAG, "quitGroupOrFolder groupId = " + gid + ", folderId = " + fid );
		// Sends sendGroupAction with both ids cast to int. The reply is not handled here.
		GroupSender.sendGroupAction((int)gid, (int)fid);
	}

	/** The detail screen's quit: leaving the group or the folder. */
	@Override
	public void kickGroupMember(long gid, long fid) {
		leaveGroup(gid, fid);
	}

	@Override
	public void updateGroupInfo(long gid, long fid, long inviteeId, int checkSum, int flags) {
		MLogger.info(TAG, "acceptJoinGroupOrFolderInvitation groupId = " + gid + ", folderId = " + fid
				+ ", inviterUid = " + inviteeId + ", checkSum = " + checkSum + ", type = " + flags);
		GroupSender.sendSetGroupSetting((int)gid, (int)fid, inviteeId, checkSum, 0, flags);
	}

	@Override
	public void createGroup(long gid, long fid, long inviteeId, String reason, int flags) {
		MLogger.info(TAG, "rejectJoinGroupOrFolderInvitation groupId = " + gid + ", folderId = "
				+ fid + ", inviterUid = " + inviteeId + ", rejectReason = " + reason + ", type = " + flags);
		GroupSender.sendSetMemberNote((int)gid, (int)fid, inviteeId, reason, flags);
	}

	@Override
	public void acceptJoinGroupRequest(long groupId, long uid) {
		MLogger.info(TAG, "acceptapproveJoinGroupRequest groupId = " + groupId + ", uid = " + uid);
		GroupSender.sendLeaveGroup((int)groupId, uid);
		CoreManager.getCore(MineMsgCore.class).updateMineSeq(groupId,uid);
	}

	/** The group kept for a group not joined, by its id, or null. */
	@Override
	public ImGroupInfo getGroupInfoCached(long groupId) {
		// Only the cached map is read, so a joined group returns null here even when it exists in
		// groupInfoMap.
		return cachedGroupInfoMap.get(groupId);
	}

	@Override
	public ImGroupInfo getJoinedGroupByAliasId(long aliasId) {
		Iterator<ImGroupInfo> it = groupInfoMap.values().iterator();
		while (it.hasNext()) {
			ImGroupInfo groupInfo = it.next();
			if (!groupInfo.isFolder() && groupInfo.aliasId == aliasId) {
				return groupInfo;
			}
		}
		return null;
	}

	@Override
	public void setGroupMemberRole(long groupId, long channelId, int checkSum) {
		MLogger.info(TAG, "acceptJoinGroupInvitationFromChannel groupId = " + groupId + ", channelId = " + channelId
				+ ", checkSum = " + checkSum);
		GroupSender.sendTransferOwner((int)groupId, channelId, checkSum, 0);
	}

	@Override
	public void setGroupNickname(long groupId, long paramId, String newNick) {
		MLogger.info(TAG, "rejectJoinGroupInvitationFromChannel groupId = " + groupId + ", channelId = " + paramId
				+ ", rejectReason = " + newNick);
		GroupSender.sendSetGroupAlias((int)groupId, paramId, newNick);
	}

	@Override
	public void joinGroupByCode(int groupId, String authorize) {
		GroupSender.sendCreateGroup(groupId, authorize);
	}

	@Override
	public boolean isGroupMember(long gid, long fid) {
		if (fid == 0) {
			return groupInfoMap.containsKey(gid);
		} else {
			return groupInfoMap.containsKey(fid);
		}
	}

	/**
	 * 向服务器设置该文件夹的状态，isManager 为 true 时发送 0，否则发送 1
	 */
	private void sendGroupMsgRcvModeRequest(long gid, long fid, boolean isManager) {
		// The list always holds exactly one id: fid narrowed to int. addGroupOrFolder passes true
		// and removeGroupOrFolder passes false.
		ArrayList<Integer> uids = new ArrayList<Integer>();
		uids.add((int)fid);
		GroupSender.sendSetMemberRoles((int)gid, isManager ? 0 : 1, uids);
	}

	/**
	 * 获取、创建组消息资料，先在map中获取，再在缓存中获取，最后创建新的组消息
	 */
	private ImGroupInfo getOrCreateGroupInfo(long gid, long fid) {
		// A fid of 0 is normalised to gid, so a group's own entry is keyed by its group id. New
		// entries go only into the cached map, so reply handlers never make a group joined through
		// this method. The returned object is the one stored in the map, so callers' field writes
		// update it directly.
		if(fid == 0l)
			fid = gid;

		ImGroupInfo groupInfo;
		if(groupInfoMap.containsKey(fid)) {
			groupInfo = groupInfoMap.get(fid);
		} else if(cachedGroupInfoMap.containsKey(fid)) {
			groupInfo = cachedGroupInfoMap.get(fid);
		} else {
			groupInfo = new ImGroupInfo();
			groupInfo.groupId = gid;
			groupInfo.folderId = fid;
			cachedGroupInfoMap.put(fid, groupInfo);
		}

		return groupInfo;
	}

	/**
	 * 将组从已加入列表移入缓存，并从本地数据库删除
	 */
	private void removeGroupOrFolder(long gid, long fid) {
		// Same normalisation as getOrCreateGroupInfo: fid 0 means the group's own entry.
		if (fid == 0l) {
            fid = gid;
        }

        // The entry is moved into the cache rather than dropped, so lookups through getGroup and
        // getGroupInfo still return its data after leaving.
        if(isGroupMember(gid, fid)) {
            cachedGroupInfoMap.put(fid, groupInfoMap.get(fid));
            groupInfoMap.remove(fid);
        }

        Object token = new Object();
		// The database delete and the role request below run even when the entry was not in the
		// joined map.
		CoreManager.addClient(new Object() {
			@CoreEvent(clientClass = IImDbClient.class)
			public void onDelGroupOrFolder(long groupId, long folderId, Object tag, CoreError e) {
				if (tag.equals(token)) {
					CoreManager.removeClient(this);
				}
			}
		});
		imGroupDb.addGroupEntry(gid, fid, token);

        sendGroupMsgRcvModeRequest(gid, fid, false);
	}

	/**
     * 添加组到本地并写入数据库，已存在时返回 false
     */
    private boolean addGroupOrFolder(long gid, long fid) {
        // The role request with true is sent before the membership check, so it also goes out for
        // entries that already exist.
        boolean isChange = true;
        if (fid == 0l) {
            fid = gid;
        }
		sendGroupMsgRcvModeRequest(gid, fid, true);
		// A new entry starts with only its ids. Details are requested straight away: folder-level
		// data for an entry whose isFolder() is true, group data otherwise. The database gets a
		// write with a fresh token that no listener waits for.
		if(!groupInfoMap.containsKey(fid)) {
			ImGroupInfo groupInfo = new ImGroupInfo();
			groupInfo.groupId = gid;
			groupInfo.folderId = fid;
			groupInfoMap.put(fid, groupInfo);
			if (groupInfo.isFolder()) {
				List<Long> tempFids = new ArrayList<Long>();
				tempFids.add(fid);
				removeGroupMembers(gid, tempFids);
			} else {
				List<Long> tempFids = new ArrayList<Long>();
				tempFids.add(gid);
				refreshGroups(tempFids);
			}

			// 插入、覆盖数据库中的消息
			imGroupDb.setGroupEntry(groupInfo, new Object());
		} else {
			// Already joined: the map and database are left as they are and false is returned.
			isChange = false;
		}
        return isChange;
    }

    private long getGroupAliasId(long gid) {
        // Returns the alias of the group's own joined entry, keyed by gid, or 0 when that group is
        // not joined.
        long aliasId = 0;
        if (isGroupMember(gid, gid)) {
            aliasId = groupInfoMap.get(gid).aliasId;
        }
        return aliasId;
    }

    /* 更新缓存中的aliasId
     * */
    private void updateFolderAliasId(long gid, long aliasId) {
		// Gives every joined folder entry of the group the group's alias. Both folder property
		// handlers later reread this value through getGroupAliasId.
		Iterator<ImGroupInfo> iterator = groupInfoMap.values().iterator();
		while (iterator.hasNext()) {
			ImGroupInfo groupOrFolder = iterator.next();
			if (groupOrFolder.groupId == gid && groupOrFolder.isFolder()) {
				groupOrFolder.aliasId = aliasId;
			}
		}
    }

	private boolean isGroupMsgForbidden(long groupId, long folderId) {
		// A missing preference counts as false, so ids never marked forbidden read as allowed.
		long id = folderId != 0 ? folderId : groupId;
		return CommonPrefs.getInstance().getBoolean(GROUP_MSG_FORBIDDEN_PREFIX + id, false);
	}

	private void setGroupMsgForbidden(long groupId, long folderId, boolean forbidden) {
		// Writes the flag under the same key isGroupMsgForbidden reads. Passing false stores false
		// rather than removing the key.
		long id = folderId != 0 ? folderId : groupId;
		CommonPrefs.getInstance().putBoolean(GROUP_MSG_FORBIDDEN_PREFIX + id, forbidden);
	}

	/**
	 * 排序组消息列表
	 */
	public static void sortGroupList(List<ImGroupInfo> groupOrFolderList) {
		// Sorts in place, ascending and case-insensitive, by the pinyin sort key of the folder
		// name for entries whose isFolder() is true, and of the group name otherwise. A null
		// element compares equal to anything. A debug line is logged for each comparison. Neither
		// map is touched.
		Collections.sort(groupOrFolderList, new Comparator<Object>() {
			public int compare(Object pinGroupInfo1, Object pinGroupInfo2) {
				if(pinGroupInfo1 == null || pinGroupInfo2 == null) {
					return 0;
				}

				ImGroupInfo groupInfo1 = (ImGroupInfo)pinGroupInfo1;
				ImGroupInfo groupInfo2 = (ImGroupInfo)pinGroupInfo2;
				String pinyin1 = T9SearchEngine.pinyinSortKeyOfHanziString(groupInfo1.isFolder() ? groupInfo1.folderName : groupInfo1.groupName);
				String pinyin2 = T9SearchEngine.pinyinSortKeyOfHanziString(groupInfo2.isFolder() ? groupInfo2.folderName : groupInfo2.groupName);
				MLogger.debug(TAG, "sortGroupList2 pinyin1 = " + pinyin1 + ", pinyin2 = " + pinyin2);

				// 正序
				return pinyin1.compareToIgnoreCase(pinyin2);
			}
		});
	}

	/**
	 * 删除不在 fids 中的组消息，并从数据库删除
	 */
	private void removeStaleGroups(List<Long> fids) {
		// Keeps only joined entries whose folderId is in fids. The others are removed from the
		// joined map without moving to the cache, and their ids are deleted from the database with
		// an unwatched token. A null or empty list removes nothing, so an empty server list leaves
		// the map as it was.
		if(fids != null && fids.size() > 0) {
			List<Long> removeIdList = new ArrayList<Long>();
			Iterator<ImGroupInfo> iterator = groupInfoMap.values().iterator();
			while (iterator.hasNext()) {
				ImGroupInfo groupInfo = iterator.next();
				// The long folderId is boxed to Long, so it matches the Long values in fids by
				// value. Each check scans the list, so the cost is entries times ids.
				if (!fids.contains(groupInfo.folderId)) {
					// ConcurrentHashMap iterators tolerate removal during iteration, so this loop
					// does not throw ConcurrentModificationException.
					groupInfoMap.remove(groupInfo.folderId);
					removeIdList.add(groupInfo.folderId);
				}
			}

			imGroupDb.updateIdList(removeIdList, new Object());
		}
	}

	/**
	 * Replies carrying the numbers in the annotations are routed to the matching methods below,
	 * which run on the main looper's thread.
	 */
	private YYHandler msgHandler = new YYHandler(Looper.getMainLooper()) {

	@MessageHandler(message = 43004)
	public void onGetGroupListRes(Map<Integer, IntMapPacket> groupListToRcvMode) {
		MLogger.info(TAG, "onGetGroupListRes groupListToRcvMode.size = " + EmptyUtils.size(groupListToRcvMode));

		if (groupListToRcvMode != null) {
			List<ImGroupInfo> groupList = new ArrayList<ImGroupInfo>();

			List<Long> gids = new ArrayList<Long>();
			List<Long> curFolderIds = new ArrayList<Long>(); // 所有组下的文件夹fid
			for (Entry<Integer, IntMapPacket> gidToRcvMode : groupListToRcvMode.entrySet()) {
				List<Long> indepFids = new ArrayList<Long>(); // 当前组下的文件夹fid
				ImGroupInfo groupInfo;
				for (Entry<Integer, Integer> fToRcvMode : gidToRcvMode.getValue().intValues.entrySet()) {
					// The Integer key is unboxed and widened to long so it matches the Long keys.
					// A boxed Integer would never equal a Long key.
					if (groupInfoMap.containsKey((long)(int)fToRcvMode.getKey())) {
                        groupInfo = groupInfoMap.get((long)(int)fToRcvMode.getKey());
                    } else {
                        groupInfo = new ImGroupInfo();
                        groupInfo.folderId = fToRcvMode.getKey();
                        groupInfoMap.put(groupInfo.folderId, groupInfo);
                    }

					groupInfo.groupId = gidToRcvMode.getKey();
					
					// 客户端保存的消息屏蔽标识，优先判断
					if(isGroupMsgForbidden(groupInfo.groupId, groupInfo.folderId))
						groupInfo.msgRcvMode  = GroupMsgRcvMode.Msg_Rcv_Forbidden;
					else
						groupInfo.msgRcvMode = GroupMsgRcvMode.getMode(fToRcvMode.getValue());
					
					if (groupInfo.isFolder()) {
						indepFids.add(groupInfo.folderId);
					}
					groupList.add(groupInfo);
				}

				// Example: the reply {100: {100: m1, 205: m2}}, where entry 205 is a folder, gives
				// gids [100] and curFolderIds [205]. After gids are added below, the kept set is
				// [205, 100], and any other joined entry is removed.
				gids.add((long)(int)gidToRcvMode.getKey());
				// 请求该组下文件夹的详细信息
				removeGroupMembers(gidToRcvMode.getKey(), indepFids);
				curFolderIds.addAll(indepFids);
			}

			// 获取/更新组消息的详细信息
			refreshGroups(gids);
			// 删除过期的组消息
			curFolderIds.addAll(gids);
			// The kept set holds group ids and folder ids of folder entries only, so a non-folder
			// entry keyed by any other id is removed here.
			removeStaleGroups(curFolderIds);

			GroupSender.requestGroupSync();
			MLogger.info(TAG, "onGetGroupListRes groupList.size = " + EmptyUtils.size(groupList));
		} else {
			notifyClients(IImGroupClient.class, "onRequestGroupList", null,
					new CoreError(CoreError.Domain.Im, 1003, "group list is null"));
		}
	}

	@MessageHandler(message = 43006)
	public void onGetGroupSimplePropertyRes(Map<Integer, LogoInfoPacket> groupProps) {
		MLogger.debug(this,"zs ---groupProps.size()=%s ",groupProps != null ? groupProps.size() : 0);

		if (groupProps != null) {
			List<ImGroupInfo> groupInfoList = new ArrayList<ImGroupInfo>();
			List<ImGroupInfo> saveList = new ArrayList<>();

			for (Entry<Integer, LogoInfoPacket> entrie : groupProps.entrySet()) {
				LogoInfoPacket groupProperty = entrie.getValue();
				ImGroupInfo groupInfo = getOrCreateGroupInfo(groupProperty.state, 0);

				groupInfo.groupName = groupProperty.logoUrl;
				groupInfo.logoIndex = groupProperty.mLogoIndex;

				groupInfoList.add(groupInfo);
				if(isGroupMember(groupInfo.groupId, groupInfo.folderId))
					saveList.add(groupInfo);
			}

			// 将已加入的组信息存入数据库
			Object token = new Object();
			CoreManager.addClient(new Object() {
				@CoreEvent(clientClass = IImDbClient.class)
				public void onUpdateGroupInfoList(List<ImGroupInfo> groupInfoList, Object tag, CoreError error) {
					if (tag.equals(token)) {
						CoreManager.removeClient(this);
					}
				}
			});
			imGroupDb.saveGroupInfos(saveList, token);
			notifyClients(IImGroupClient.class, "onRequestBaseGroupInfo", groupInfoList, null);
			MLogger.info(TAG, "onGetGroupSimplePropertyRes size = " + EmptyUtils.size(groupInfoList));
		}
	}

	@MessageHandler(message = 43001)
	public void onGetGroupPropertyRes(Map<Integer, GroupProfilePacket> groupProps) {
		if (groupProps != null) {
			MLogger.debug(this, "zs ---groupProps.size()=%s ", groupProps.size());
			List<ImGroupInfo> groupInfoList = new ArrayList<ImGroupInfo>();
			List<ImGroupInfo> saveList = new ArrayList<>();

			for (Entry<Integer, GroupProfilePacket> entrie : groupProps.entrySet()) {
				GroupProfilePacket groupProperty = entrie.getValue();
				ImGroupInfo groupInfo = getOrCreateGroupInfo(groupProperty.groupType, 0);

				groupInfo.groupName = groupProperty.logoName;
				groupInfo.logoIndex = groupProperty.joinMode;
				groupInfo.logoUrl = groupProperty.mLogoUrl;
				groupInfo.aliasId = groupProperty.level;
				groupInfo.allowAdHocChat = groupProperty.mAllowAdhocChat;
				groupInfo.authMode = ImGroupInfo.GroupAuthMode.getMode(groupProperty.mAuthMod);
				groupInfo.category = groupProperty.mCategory;
				groupInfo.subCategory = groupProperty.mSubCategory;
				groupInfo.createTime = groupProperty.mCreateTime;
				groupInfo.groupBulletin = groupProperty.mGroupBulletin;
				groupInfo.groupDesc = groupProperty.mGroupDesc;
				groupInfo.isPrivate = groupProperty.mIsPrivate;
				groupInfo.topicMod = ImGroupInfo.GroupTopicMode.getMode(groupProperty.mTopicMod);

				updateFolderAliasId(groupProperty.groupType, groupProperty.level);
				groupInfoList.add(groupInfo);
				if(isGroupMember(groupInfo.groupId, groupInfo.folderId))
					saveList.add(groupInfo);
			}

			// 将已加入的组信息存入数据库
			Object token = new Object();
			CoreManager.addClient(new Object() {
				@CoreEvent(clientClass = IImDbClient.class)
				public void onUpdateGroupInfoList(List<ImGroupInfo> groupInfoList, Object tag, CoreError error) {
					if (tag.equals(token)) {
						CoreManager.removeClient(this);
					}
				}
			});
			imGroupDb.saveGroupInfos(saveList, token);
			notifyClients(IImGroupClient.class, "onRequestDetailGroupInfo", groupInfoList, null);
			MLogger.info(TAG, "onGetGroupPropertyRes size = " + EmptyUtils.size(groupInfoList));
		}
	}

	@MessageHandler(message = 43008)
	public void onGetGroupByAliasIdRes(int resCode, int groupId, int groupAliasId, long reqUid, int groupNameFlags, String groupName) {
		MLogger.info(TAG, "onGetGroupByAliasIdRes resCode=" + resCode + ",authMode=" + groupNameFlags);

		if (resCode == 200) {
			ImGroupInfo groupInfo = getOrCreateGroupInfo(groupId, 0);

			groupInfo.aliasId = groupAliasId;
			groupInfo.authMode = ImGroupInfo.GroupAuthMode.getMode(groupNameFlags);
			groupInfo.groupName = groupName;

			notifyClients(IImGroupClient.class, "onRequestGroupByGroupAliasId", groupInfo, null);
		} else {
			notifyClients(IImGroupClient.class, "onRequestGroupByGroupAliasId", null,
					new CoreError(CoreError.Domain.Im, resCode));
		}
	}

	@MessageHandler(message = 43007)
	public void onGetFolderSimplePropertyRes(int groupId, Map<Integer, FolderBriefPacket> folderProps) {
		MLogger.info(TAG, "onGetFolderSimplePropertyRes gid = " + groupId);
		if (folderProps != null && folderProps.size() > 0) {
			List<ImGroupInfo> groupInfoList = new ArrayList<ImGroupInfo>();
			List<ImGroupInfo> saveList = new ArrayList<>();

			for (Entry<Integer, FolderBriefPacket> entry : folderProps.entrySet()) {
				FolderBriefPacket folderProperty = entry.getValue();
				ImGroupInfo groupInfo = getOrCreateGroupInfo(groupId, folderProperty.folderId);

				groupInfo.folderName = folderProperty.mFolderName;
				groupInfo.authMode = ImGroupInfo.GroupAuthMode.getMode(folderProperty.flags);

				groupInfoList.add(groupInfo);
				// 获取别名aliasId
				groupInfo.aliasId = getGroupAliasId(groupId);
				if(isGroupMember(groupInfo.groupId, groupInfo.folderId))
					saveList.add(groupInfo);
			}

			// 将已加入的组信息存入数据库
			Object token = new Object();
			CoreManager.addClient(new Object() {
				@CoreEvent(clientClass = IImDbClient.class)
				public void onUpdateGroupInfoList(List<ImGroupInfo> groupInfoList, Object tag, CoreError error) {
					if (tag.equals(token)) {
						CoreManager.removeClient(this);
					}
				}
			});
			imGroupDb.saveGroupInfos(saveList, token);
			notifyClients(IImGroupClient.class, "onRequestBaseFolderInfo", groupInfoList, null);
			MLogger.info(TAG, "onGetFolderSimplePropertyRes size = " + EmptyUtils.size(groupInfoList));
		}
	}

	@MessageHandler(message = 43005)
	public void onGetFolderPropertyRes(int groupId, Map<Integer, FolderSummaryPacket> folderProps) {
		if (folderProps != null && folderProps.size() > 0) {
			List<ImGroupInfo> groupInfoList = new ArrayList<ImGroupInfo>();
			List<ImGroupInfo> saveList = new ArrayList<>();

			for (Entry<Integer, FolderSummaryPacket> entry : folderProps.entrySet()) {
				FolderSummaryPacket folderProperty = entry.getValue();
				ImGroupInfo groupInfo = getOrCreateGroupInfo(groupId, folderProperty.folderId);

				groupInfo.folderName = folderProperty.mFolderName;
				groupInfo.authMode = ImGroupInfo.GroupAuthMode.getMode(folderProperty.type);
				groupInfo.createTime = folderProperty.mCreateTime;
				groupInfo.groupDesc = folderProperty.description;
				groupInfo.groupBulletin = folderProperty.coverUrl;
				groupInfo.topicMod = ImGroupInfo.GroupTopicMode.getMode(folderProperty.status);
				// 获取别名aliasId
				groupInfo.aliasId = getGroupAliasId(groupId);

				groupInfoList.add(groupInfo);
				if(isGroupMember(groupInfo.groupId, groupInfo.folderId))
					saveList.add(groupInfo);
			}

			// 将已加入的组信息存入数据库
			Object token = new Object();
			CoreManager.addClient(new Object() {
				@CoreEvent(clientClass = IImDbClient.class)
				public void onUpdateGroupInfoList(List<ImGroupInfo> groupInfoList, Object tag, CoreError error) {
					if (tag.equals(token)) {
						CoreManager.removeClient(this);
					}
				}
			});
			imGroupDb.saveGroupInfos(saveList, token);
			notifyClients(IImGroupClient.class, "onRequestDetailFolderInfo", groupInfoList, null);
			MLogger.info(TAG, "onGetGroupPropertyRes size = " + EmptyUtils.size(groupInfoList));
		}
	}

	@MessageHandler(message = 43003)
	public void onSetGrpMsgRcvModeRes(int resCode, int groupId, int folderId, int msgRcvMode) {
		MLogger.info(TAG, "onSetGrpMsgRcvModeRes resCode = " + resCode + ", gid = " + groupId + ", fid = " + folderId + ", recvMode = " + msgRcvMode);

		if (resCode == 200) {
			GroupMsgRcvMode groupMsgRcvMode = GroupMsgRcvMode.getMode(msgRcvMode);
			ImGroupInfo groupOrFolder = getOrCreateGroupInfo(groupId, folderId);
			groupOrFolder.msgRcvMode = groupMsgRcvMode;

			setGroupMsgForbidden(groupId, folderId, false);

			Object token = new Object();
			CoreManager.addClient(new Object() {
				@CoreEvent(clientClass = IImDbClient.class)
				public void onUpdateGroupMsgRevMode(long groupId, long folderId, GroupMsgRcvMode mode, Object tag, CoreError e) {
					if (tag.equals(token)) {
						CoreManager.removeClient(this);
						if(e == null)
							notifyClients(IImGroupClient.class, "onSetGroupMessageReceiveMode", groupId, folderId, mode, null);
						else
							notifyClients(IImGroupClient.class, "onSetGroupMessageReceiveMode", groupId, folderId, mode, e);
					}
				}
			});
			imGroupDb.setGroupRcvMode(groupId, folderId, groupMsgRcvMode, token);
		} else {
			notifyClients(IImGroupClient.class, "onSetGroupMessageReceiveMode", groupId, folderId, GroupMsgRcvMode.getMode(msgRcvMode),
					new CoreError(CoreError.Domain.Im, resCode));
		}
	}

	@MessageHandler(message = 43012)
	public void onDismissFld(int resCode, int groupId, int folderId, long reqUid, String folderName) {
		MLogger.debug(this,"zs ---groupProps.size()=%s ",groupId);
		MLogger.info(TAG, "onDismissFld resCode = " + resCode + ", gid = " + groupId + ", fid = " + folderId
				+ ", reqUid = " + reqUid + ", fldName = " + folderName);
		if (resCode == 200) {// 成功
			removeGroupOrFolder(groupId, folderId);
			notifyClients(IImGroupClient.class, "onDismissGroupOrFolderNotify", groupId,
					folderId, reqUid, folderName, null, null);
		} else {
			notifyClients(IImGroupClient.class, "onDismissGroupOrFolderNotify", groupId,
					folderId, reqUid, folderName, null, new CoreError(CoreError.Domain.Im, resCode));
		}
	}

	@MessageHandler(message = 43010)
	public void onDismissGrp(int resCode, int groupId, long reqUid, String folderName,
			String reason) {
		MLogger.info(TAG, "onDismissGrp resCode = " + resCode + ", gid = " + groupId + ", reqUid = "
				+ reqUid + ", grpName = " + folderName + ", reason = " + reason);
		if (resCode == 200) {// 成功
			removeGroupOrFolder(groupId, groupId);
			notifyClients(IImGroupClient.class, "onDismissGroupOrFolderNotify", groupId, groupId,
					reqUid, folderName, reason, null);
		} else {
			notifyClients(IImGroupClient.class, "onDismissGroupOrFolderNotify", groupId, groupId,
					reqUid, folderName, reason, new CoreError(CoreError.Domain.Im, resCode));
		}
	}

	@MessageHandler(message = 43018)
	public void onAddGrpListRes(int resCode) {
		MLogger.info(TAG, "onAddGrpListRes");
	}

	@MessageHandler(message = 43015)
	public void onGrpFldBanMe(long reqUid, int groupId, int folderId, int rCode, String msg) {
		MLogger.info(TAG, "onGrpFldBanMe reqUid = " + reqUid + ", gid = " + groupId + ", fid = "
				+ folderId + ", banReason = " + rCode + ", custReason = " + msg);
		if (isGroupMember(groupId, folderId)) {
			ImGroupInfo groupInfo = getOrCreateGroupInfo(groupId, folderId);
			groupInfo.isBanMe = true;
			imGroupDb.addGroupInfoEntry(groupInfo, null);
			notifyClients(IImGroupClient.class, "onGroupOrFolderBanMeNotify", groupId, folderId, reqUid);
		}
	}

	@MessageHandler(message = 43016)
	public void onGrpFldUnbanMe(long reqUid, int groupId, int folderId) {
		MLogger.info(TAG, "onGrpFldUnbanMe reqUid = " + reqUid + ", gid = " + groupId + ", fid = " + folderId);
		if (isGroupMember(groupId, folderId)) {
		    ImGroupInfo groupInfo = getOrCreateGroupInfo(groupId, folderId);
			groupInfo.isBanMe = false;
            imGroupDb.addGroupInfoEntry(groupInfo, null);
            notifyClients(IImGroupClient.class, "onGroupOrFolderUnbanMeNotify", groupId, folderId, reqUid);
		}
	}

	@MessageHandler(message = 43026)
	public void onInviteUserToGroupOrFolder(int gid, int fid, long inviteeUid, long inviterUid,
			int checkSum, String invitationMsg, String extraInfo, int type){
		MLogger.info(TAG, "onInviteUserToGroupOrFolder gid = " + gid + ", fid = " + fid + ", inviteeId = "
				+ inviteeUid + ", inviterId = " + inviterUid + ", checkSum = " + checkSum
				+ ", invitationMsg = " + invitationMsg + ", extMsg = " + extraInfo + ", type = " + type);
	}

	@MessageHandler(message = 43027)
	public void onAcceptedInvitationToGroupOrFolderNotify(int resCode, int gid, int fid, long inviteeUid, 
			long inviterUid, int type, boolean inviteeJoinPlateFolder){
		MLogger.info(TAG, "onAcceptedInvitationToGroupOrFolderNotify resCode = " + resCode + ", gid = " + gid
				+ ", fid = " + fid + ", inviteeId = " + inviteeUid + ", inviterId = " + inviterUid
				+ ", type = " + type + ", fromDefaultFolder = " + inviteeJoinPlateFolder);
		if (inviteeUid == currentUserId) {
			if (resCode == 200) { // 成功时
				addGroupOrFolder(gid, fid);
				notifyClients(IImGroupClient.class, "onAcceptInvitationNotify", gid, fid, inviterUid, inviteeJoinPlateFolder, null);
			} else { // 失败时
				notifyClients(IImGroupClient.class, "onAcceptInvitationNotify", gid, fid, inviterUid, inviteeJoinPlateFolder,
						new CoreError(CoreError.Domain.Im, resCode));
			}
		}
	}

	@MessageHandler(message = 43033)
	public void onAcceptedInvitationToGroupFromChannelNotify(int resCode, int gid, long channelId, long inviteeUid){
		MLogger.info(TAG, "onAcceptedInvitationToGroupOrFolderNotify resCode = " + resCode + ", groupId = " + gid
				+ ", channelId = " + channelId + ", inviteeId = " + inviteeUid);
		if (inviteeUid == currentUserId) {
			if (resCode == 200) { // 成功时
				addGroupOrFolder(gid, gid);
				notifyClients(IImGroupClient.class, "onAcceptJoinGroupInvitationFromChannelNotify", gid, channelId, inviteeUid, null);
			} else { // 失败时
				notifyClients(IImGroupClient.class, "onAcceptJoinGroupInvitationFromChannelNotify", gid, channelId,
						inviteeUid, new CoreError(CoreError.Domain.Im, resCode));
			}
		}
	}

	@MessageHandler(message = 43011)
	public void onRejectUserJoinGrpOrFld(int gid, int fid, long requesterId, long responseId, String msg,
			byte isRejected){
		MLogger.info(TAG, "onRejectUserJoinGrpOrFld gid = " + gid + ", fid = " + fid + ", requesterUid = "
				+ requesterId + ", responserUid = " + responseId + ", reason = " + msg + ", rejectType = "
				+ isRejected);
		notifyClients(IImGroupClient.class, "onRejectUserJoinGrpOrFld", gid, fid, requesterId, responseId,
				msg, isRejected);
	}

	@MessageHandler(message = 43048)
	public void onKickUserOutOfGrpOrFldRes(int resCode, int gid, int fid, long reqUid, String name,
			boolean mutiKick, ArrayList<Long> kickedUids, ArrayList<Long> indepentUids,
			Map<Long, Integer> noKick) {
		MLogger.info(TAG, "onKickUserOutOfGrpOrFldRes resCode = " + resCode + ", gid = " + gid
				+ ", fid = " + fid + ", reqUid = " + reqUid + ", fldName = " + name + ", kickedUids = " + EmptyUtils.size(kickedUids)
				+ ", indepentUids = " + EmptyUtils.size(indepentUids)+"isPrivate="+mutiKick);

		if (isGroupMember(gid, fid) && kickedUids.contains(currentUserId)) {
			if (resCode == 200) {
				if (getGroupRole(gid, fid) == 0) { // 群
					// 同组消息下所有组消息退出
					Iterator<Entry<Long, ImGroupInfo>> iterator = groupInfoMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<Long, ImGroupInfo> entry = iterator.next();
						if(gid == entry.getValue().groupId) {
							removeGroupOrFolder(entry.getValue().groupId, entry.getValue().folderId);
							notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", entry.getValue().groupId,
									entry.getValue().folderId, name, reqUid, null);
							MLogger.info(TAG, "notify onKickUserOutOfGrpOrFldRes groupId = " + entry.getValue().groupId
									+ ", folderId = " + entry.getValue().folderId);
						}
					}
				} else if (getGroupRole(gid, fid) == 1) { // 组
					removeGroupOrFolder(gid, fid);
					notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", gid, fid, name, reqUid, null);
					MLogger.info(TAG, "notify onKickUserOutOfGrpOrFldRes groupId = " + gid
							+ ", folderId = " + fid);
				}
			} else {
				notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", gid, fid, name,
						reqUid, new CoreError(CoreError.Domain.Im, resCode));
			}
		}
	}

	@MessageHandler(message = 43009)
	public void onKickGrpOrFldMemberNotify(int resCode, int gid, int fid, long reqUid, String name,
			boolean mutiKick, ArrayList<Long> kickedUids, ArrayList<Long> indepentUids,
			Map<Long, Integer> noKick) {
		MLogger.info(TAG, "onKickGrpOrFldMemberNotify resCode = " + resCode + ", gid = " + gid
				+ ", fid = " + fid + ", reqUid = " + reqUid + ", fldName = " + name + ", kickedUids = " + EmptyUtils.size(kickedUids)
				+ ", indepentUids = " + EmptyUtils.size(indepentUids) + ", noKick = " + EmptyUtils.size(noKick));

		if (isGroupMember(gid, fid) && kickedUids.contains(currentUserId)) {
			if (resCode == 200) {
				if (getGroupRole(gid, fid) == 0) {
					// 同组消息下所有组消息退出
					Iterator<Entry<Long, ImGroupInfo>> iterator = groupInfoMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<Long, ImGroupInfo> entry = iterator.next();
						if(gid == entry.getValue().groupId) {
							removeGroupOrFolder(entry.getValue().groupId, entry.getValue().folderId);
							notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", entry.getValue().groupId,
									entry.getValue().folderId, name, reqUid, null);
							MLogger.info(TAG, "notify onKickGrpOrFldMemberNotify groupId = " + entry.getValue().groupId
									+ ", folderId = " + entry.getValue().folderId);
						}
					}
				}else if (getGroupRole(gid, fid) == 1) { // 组
					removeGroupOrFolder(gid, fid);
					notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", gid, fid, name, reqUid, null);
					MLogger.info(TAG, "notify onKickGrpOrFldMemberNotify groupId = " + gid
							+ ", folderId = " + fid);
				}
			} else {
				notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", gid, fid, name,
						reqUid, new CoreError(CoreError.Domain.Im, resCode));
			}
		}
	}

	@MessageHandler(message = 43013)
	public void onQuitGroupOrFolderNotify(int resCode, int gid, int fid, long reqUid, boolean isOwner){
		MLogger.info(TAG, "onQuitGroupOrFolderNotify resCode = " + resCode + ", gid = " + gid 
				+ ", fid = " + fid + ", reqUid = " + reqUid + ", becomeIndepent = " + isOwner);
		if (reqUid == currentUserId && isGroupMember(gid, fid)) {
			if (resCode == 200) {
				if (getGroupRole(gid, fid) == 0) { // 群
					// 同组消息下所有组消息退出
					Iterator<Entry<Long, ImGroupInfo>> iterator = groupInfoMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<Long, ImGroupInfo> entry = iterator.next();
						if(gid == entry.getValue().groupId) {
							removeGroupOrFolder(entry.getValue().groupId, entry.getValue().folderId);
							notifyClients(IImGroupClient.class, "onQuitGroupOrFolderNotify", entry.getValue().groupId,
									entry.getValue().folderId, null);
							MLogger.info(TAG, "notify onQuitGroupOrFolderNotify groupId = " + entry.getValue().groupId
									+ ", folderId = " + entry.getValue().folderId);
						}
					}
				}else if (getGroupRole(gid, fid) == 1) { // 组
					removeGroupOrFolder(gid, fid);
					notifyClients(IImGroupClient.class, "onQuitGroupOrFolderNotify", gid, fid, null);
					MLogger.info(TAG, "notify onQuitGroupOrFolderNotify groupId = " + gid
							+ ", folderId = " + fid);
				}
			} else {
				notifyClients(IImGroupClient.class, "onQuitGroupOrFolderNotify", gid, fid, new CoreError(
						CoreError.Domain.Im, resCode));
			}
		}
	}

	@MessageHandler(message = 43002)
	public void onJoinGroupOrFolderRes(int resCode, long reqUid, int gid, int fid,
			long adminUid, byte type){
		MLogger.info(TAG, "onJoinGroupOrFolderRes resCode = " + resCode + ", userId = " + reqUid
				+ ", groupId = " + gid + ", folderId = " + fid + ", adminUid = " + adminUid
				+ ", addType = " + type);
		if (reqUid == currentUserId) {
			MLogger.debug(this, "onJoinGroupOrFolderRes=1111111111111111111111");
			if (fid == 0) {
				fid = gid;
			}
			if (!isGroupMember(gid, fid)) {
				MLogger.debug(this, "onJoinGroupOrFolderRes=2222222222222222222");
				if (resCode == 200) { // 成功
					MLogger.debug(this, "onJoinGroupOrFolderRes=3333333333333333333");
					addGroupOrFolder(gid, fid);
					notifyClients(IImGroupClient.class, "onJoinGroupOrFolderNotify", gid, fid, null);
					MLogger.info(TAG, "notify onJoinGroupOrFolderRes groupId = " + gid
							+ ", folderId = " + fid);
				} else {
					// 加入群组错误
					MLogger.debug(this, "onJoinGroupOrFolderRes=444444444444444444444444");
					notifyClients(IImGroupClient.class, "onJoinGroupOrFolderNotify", gid, fid,
							new CoreError(CoreError.Domain.Im, resCode));
				}
			}
		}
		MLogger.debug(this, "onJoinGroupOrFolderRes=55555555555555555555555");
	}

	@MessageHandler(message = 43014)
	public void onJoinGroupWithVerifyNotifyRes(int resCode, int gId, int timeStamp, long oldKey, long key,
			String pngBin){
		MLogger.info(TAG, "onJoinGroupWithVerifyNotifyRes resCode = " + resCode + ", groupId = "	+ gId +
			", timeStamp = " + timeStamp + ", oldKey = " + oldKey + ", key = " + key + ", pngBin = " + pngBin);
		if (resCode == 200) {
			if (!isGroupMember(gId, gId)) {
				ImGroupInfo groupInfo = new ImGroupInfo();
				groupInfo.groupId = gId;
				groupInfo.folderId = gId;
				groupInfoMap.put(groupInfo.folderId, groupInfo);

				List<Long> tempFids = new ArrayList<Long>();
				tempFids.add((long)gId);
				refreshGroups(tempFids);
				notifyClients(IImGroupClient.class,"onJoinGroupWithVerifyNotify", gId, null);
				MLogger.info(TAG, "notify onJoinGroupWithVerifyNotifyRes groupId = " + gId);
			}
		} else {
			notifyClients(IImGroupClient.class, "onJoinGroupWithVerifyNotify", gId,
					new CoreError(CoreError.Domain.Im, resCode));
		}
	}
    };
	
	@CoreEvent(clientClass = IImLoginClient.class)
	public void onImStateChange(IImLoginClient.ImState newState) {
		if (newState == IImLoginClient.ImState.AutoRelogin) {
			MLogger.info(TAG, "onAutoRelogin");
			if (currentUserId != CoreManager.getAuthCore().getUserId()) {
				groupInfoMap.clear();
			}
			currentUserId = CoreManager.getAuthCore().getUserId();
			reloginPending = true;
		}
	}
	
	@CoreEvent(clientClass = IImLoginClient.class)
	public void onImLoginSucceed(long uid) {
		MLogger.info(TAG, "onImLoginSucceed");
		if (currentUserId != CoreManager.getAuthCore().getUserId()) {
			groupInfoMap.clear();
		}
		currentUserId = CoreManager.getAuthCore().getUserId();
		setGroupNotify(false, true);
	}
	
	@CoreEvent(clientClass = IImLoginClient.class)
	public void onImLogout() {
		groupInfoMap.clear();
		currentUserId = 0;
	}

	/**
	 * Set only by an auto relogin and cleared by the next onImLoginDbReady.
	 */
	private boolean reloginPending = false;
	/**
	 * Compared with uids in server replies to decide whether an event concerns this user. It is 0
	 * before the first login and after logout.
	 */
	private long currentUserId;
	private ImMsgCore imGroupDb;
	/**
	 * Joined entries keyed by folder id, with a group's own entry keyed by its group id. The
	 * concurrent map lets loops remove entries while iterating.
	 */
	private Map<Long, ImGroupInfo> groupInfoMap = new ConcurrentHashMap<Long, ImGroupInfo>();
	/**
	 * Entries for groups not joined, plus entries moved out by removeGroupOrFolder. No method in
	 * this class removes from it or clears it.
	 */
	private Map<Long, ImGroupInfo> cachedGroupInfoMap = new ConcurrentHashMap<Long, ImGroupInfo>();

}
