/*
 * Keeps group-chat messages and per-folder read counters in step between the IM server, the local
 * database and UI listeners. Outgoing text and image messages are built with a local sequence id
 * and parked in a per-folder pending list. They are saved, then sent after a 100 ms delay, and
 * dropped from the pending list when the server acknowledges them or times out. Server replies
 * arrive through a main-looper handler keyed by message id, and database results arrive through an
 * anonymous client registered with CoreManager. A folder counts as "active" only between
 * markGroupRead and markGroupSent, and incoming messages are marked read or unread from that
 * state. All cached state is cleared when the signed-in user changes or the IM session logs out.
 */
package com.garvato.core.im;

import android.os.Looper;

import com.duowan.mobile.YYApp;
import com.im.outlet.ImModuleManager;
import com.im.outlet.imchat.ImChatSender;
import com.im.protocol.base.IntMapPacket;
import com.im.protocol.base.groupchat.GroupChatClientMsg;
import com.im.protocol.base.groupchat.GroupChatMsgData;
import com.im.protocol.base.groupchat.GroupMsgReadCount;
import com.im.protocol.base.groupchat.GroupMsgReadItem;
import com.yy.mobile.YYHandler;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.db.DbManager;
import com.garvato.core.uploadMedia.media.UploadMediaUtils;
import com.garvato.core.uploadMedia.media.UrlGenerator;
import com.garvato.core.utils.ClientNotifier;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered both as a CoreManager client and, through its handler, as an IM module handler, so
 * its methods are driven by events as well as direct calls.
 */
public class ImGroupMsgCoreImpl extends AbstractBaseCore implements ImGroupMsgCore {
	private static final String TAG = "ImGroupMsgCoreImpl";
	/**
	 * Database core that every read and write in this class goes through.
	 */
	private ImMsgCore groupMsgDao;
	// folder id -> read info
	private Map<Long, ImGroupMsgReadInfo> readInfoCache = new ConcurrentHashMap<Long, ImGroupMsgReadInfo>();
	/**
	 * Folder id to outgoing messages built by buildAndCacheMsg and not yet acknowledged; entries
	 * leave through removePendingMsg on a server ack or timeout.
	 */
	private Map<Long, List<ImGroupMsgInfo>> pendingMsgMap = new HashMap<Long, List<ImGroupMsgInfo>>();
	/**
	 * Folder id to the group id that was last marked read in that folder; filled by markGroupRead,
	 * emptied by markGroupSent, and read by isGroupActiveInFolder.
	 */
	private Map<Long, Long> folderGroupMap = new HashMap<Long, Long>();
	/**
	 * Folder ids taken from the group-list response; it filters stored read info and decides which
	 * folders get a zero-based unread query.
	 */
	private Set<Long> folderIdSet = new HashSet<Long>();
	/**
	 * Compared with the current auth user id in the db-ready callbacks, so that per-user caches
	 * are reset only when the account actually changes.
	 */
	private long lastUserId;
	/**
	 * Public and static; this class only ever resets it to 0.
	 */
	public static long lastSyncTime = 0;
	/**
	 * Page size sent with every unread-message request in queryUnreadMsgByTimestamp.
	 */
	private int pageSize = 20;
	
	/**
	 * Java runs field initializers before the constructor body, so the handler field declared
	 * further down is already built when it is registered here.
	 */
	public ImGroupMsgCoreImpl() {
		CoreManager.addClient(this);
		groupMsgDao = DbManager.getDbCore(ImMsgCore.class);
		DbManager.fetchImDbData();
		ImModuleManager.addHandler(handler);
		registerDbCallbacks();
	}

	@CoreEvent(clientClass = IImDbReadyClient.class)
	public void onImLoginDbReady(String userID) {
		MLogger.info(TAG, "onImLoginDbReady dbName=" + userID);
		// The same reset appears in all three db-ready callbacks: it clears the static sync time,
		// the folder set and the read-info cache only when the signed-in user differs from the one
		// seen last.
		if (lastUserId != CoreManager.getAuthCore().getUserId()) {
			lastSyncTime = 0;
			folderIdSet.clear();
			readInfoCache.clear();
		}
		// Recorded after the comparison, so a repeated callback for the same user keeps the
		// caches.
		lastUserId = CoreManager.getAuthCore().getUserId();
	}

	@CoreEvent(clientClass = IImDbReadyClient.class)
	public void onAuthLoginDbReady(String userID) {
		if (lastUserId != CoreManager.getAuthCore().getUserId()) {
			lastSyncTime = 0;
			folderIdSet.clear();
			readInfoCache.clear();
		}
		lastUserId = CoreManager.getAuthCore().getUserId();
	}

	@CoreEvent(clientClass = IImDbReadyClient.class)
	public void onLastAccountDbReady(String userID) {
		MLogger.verbose(TAG, "onLastAccountDbReady dbName = " + userID);
		
		if (lastUserId != CoreManager.getAuthCore().getUserId()) {
			lastSyncTime = 0;
			folderIdSet.clear();
			readInfoCache.clear();
		}
		lastUserId = CoreManager.getAuthCore().getUserId();
	}
	
	@CoreEvent(clientClass = IImLoginClient.class)
	public void onImStateChange(IImLoginClient.ImState imState) {
	}

	@CoreEvent(clientClass = IImLoginClient.class)
	public void onImLoginSucceed(long uid) {
	}

	@CoreEvent(clientClass = IImLoginClient.class)
	public void onImLoginFail(CoreError coreError) {
	}

	@CoreEvent(clientClass = IImLoginClient.class)
	public void onImKickOff() {
	}

	@CoreEvent(clientClass = IImLoginClient.class)
	public void onImLogout() {
		// lastUserId is left unchanged, so if the same user logs back in, the db-ready callbacks
		// find no change and do not clear again; the caches are already empty anyway.
		lastSyncTime = 0;
		folderIdSet.clear();
		readInfoCache.clear();
	}

	private void registerDbCallbacks() {
		CoreManager.addClient(new Object() {
			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryGroupMsgReadInfo(long m, long fid, ImGroupMsgReadInfo info, CoreError error) {
				MLogger.info(TAG, "onQueryGroupMsgReadInfo gid = " + m + ", info = " + info + ", error = " + error);
				// A null result leaves any existing cache entry in place, and the error argument
				// is only logged.
				if (info != null) {
					readInfoCache.put(fid, info);
				}
			}
			
			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryAllGroupMsgReadInfo(List<ImGroupMsgReadInfo> info, CoreError error) {
				MLogger.info(TAG, "onQueryAllGroupMsgReadInfo infos = " + MLogger.collectionSize(info) + ", error = " + error);
				// With no stored read info at all, it falls back to asking the server for every
				// folder's read count; the reply arrives in onGetAllGroupMsgReadCntRes.
				if (EmptyUtils.empty(info)) {
					getAllReadCounts();
				} else {
					for (ImGroupMsgReadInfo i : info) {
						// Only folders announced by the group list are cached and queried, so rows
						// for folders that are now unknown are ignored.
						if (folderIdSet.contains(i.mfId)) {
							readInfoCache.put(i.mfId, i);
							// Asks the server for messages after the stored count and time, e.g.
							// mSumMsgNum 120 and mUpdateTime T request what arrived past message
							// 120 at T.
							queryUnreadMsgByTimestamp(i.mgId, i.mfId, i.mSumMsgNum, i.mUpdateTime);
						} else {
							MLogger.warn(TAG, "group set not contain fid = " + i.mfId);
						}
					}
				}
			}

			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryHistoryGroupMsg(long gid, long fid, long freshFlag, List<ImGroupMsgInfo> msg, CoreError error,
					long seqId) {
				MLogger.info(TAG, "onQueryHistoryGroupMsg gid = " + gid + ", info = " + MLogger.collectionSize(msg)
						+ ", error = " + error);
				// Passes the database result to UI clients unchanged; freshFlag is not forwarded.
				notifyClients(IImGroupMsgClient.class, "onGetGroupMsgList", gid, fid, msg, seqId, error);
			}
			
			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryGroupMsgByReadStatus(long gid, long fid, List<ImGroupMsgInfo> info, CoreError error) {
				MLogger.info(TAG, "onQueryGroupMsgByReadStatus gid = " + gid + ", info = " + MLogger.collectionSize(info)
						+ ", error = " + error);
				notifyUnreadMsgs(gid, fid, info);
			}

			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryCountOfGroupUnreadMsg(boolean isSucc, long count, long gid, long fid) {
				notifyClients(IImGroupMsgClient.class, "onQueryCountOfGroupUnreadMsg", isSucc, count, gid, fid);
			}

			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryHistoryImageGroupMsg(long gid, long fid, long freshFlag, List<ImGroupMsgInfo> msg, CoreError error) {
				notifyClients(IImGroupMsgClient.class, "onQueryHistoryImageGroupMsg", gid, fid, msg);
			}

			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryFirstUnreadGroupMsg(boolean success, long gid, long fid, ImGroupMsgInfo info) {
				notifyClients(IImGroupMsgClient.class, "onQueryFirstUnreadGroupMsg", gid, fid, info);
			}

			@CoreEvent(clientClass = IImDbClient.class)
			public void onUpdateGroupMsgReadStateByTs(boolean success, long gid, long fid, long timestamp,
					boolean fromMsgRead, int updateCount) {
				notifyClients(IImGroupMsgClient.class, "onUpdateGroupMsgReadStateByTs", success, gid, fid, fromMsgRead,
						updateCount);
			}
			
			@CoreEvent(clientClass = IImDbClient.class)
			public void onQueryNoGMsgReadInfoGids(boolean success, ArrayList<Long> fids) {
				MLogger.info(TAG, "onQueryNoGMsgReadInfoGids isSucc = " + (success ? "true":"false"));
				if (fids != null) {
					IImGroupCore groupCore = CoreManager.getCore(IImGroupCore.class);
					for (Long fid : fids) {
						// The value of getGroupOwnerUid for the folder is narrowed to int and used
						// as the group id of the query.
						int gid = (int) groupCore.getGroupOwnerUid(fid);
						MLogger.info(TAG, "onQueryNoGMsgReadInfoGids gid = " + gid + ", fid = " + fid);
						queryUnreadMsgByTimestamp(gid, fid, 0, 0);
					}
				}
			}
		});
	}

	@Override
	public boolean hasGroupRead(long gid, long fid) {
		return isGroupActiveInFolder(gid, resolveFolderId(gid, fid));
	}

	@Override
	public void markGroupRead(long gid, long fid) {
		MLogger.info(TAG, "enterImGroupFolder gid=%d,fid=%d", gid, fid);
		
		// The id is resolved before it is stored so the key matches the one hasGroupRead and
		// markGroupSent look up.
		fid = resolveFolderId(gid, fid);
		folderGroupMap.put(fid, gid);
		try {
			// If syncSeq throws, the folder stays marked active but no onGroupMsgReaded notice is
			// sent.
			groupMsgDao.syncSeq(gid, fid);
			notifyClients(IImGroupMsgClient.class, "onGroupMsgReaded", gid, fid);
		} catch (Exception e) {
			MLogger.error(TAG, "updateGroupMsgReadedState error happen, e = " + e);
		}
	}

	@Override
	public void markGroupSent(long gid, long fid) {
		// Uses the same resolved key as markGroupRead so the active entry is found and removed.
		fid = resolveFolderId(gid, fid);
		
		MLogger.info(TAG, "exitImGroupFolder gid=%d,fid=%d", gid, fid);
		
		folderGroupMap.remove(fid);
		ImGroupMsgReadInfo rInfo = readInfoCache.get(fid);
		// Cached read info is pushed at once, both to other devices and to the server upload path.
		if (rInfo != null) {
			syncReadInfoToDevices(rInfo);
			syncReadState(rInfo);
		} else {
			MLogger.info(this, "exitImGroupFolder readinfo is NULL, fid = " + fid + ", gid = " + gid + ", cache readinfo = " + readInfoCache);
			// One-shot listener: it caches and pushes the first read-info result that comes
			// without an error, and removes itself after its first event whatever the outcome.
			CoreManager.addClient(new Object() {
				@CoreEvent(clientClass = IImDbClient.class)
				public void onQueryGroupMsgReadInfo(long m, long fid, ImGroupMsgReadInfo info, CoreError error) {
					MLogger.info(TAG, "exitImGroupFolder onQueryGroupMsgReadInfo gid = " + m + ", info = " + info + ", error = " + error);
					if (info != null && error == null) {
						readInfoCache.put(fid, info);
						syncReadInfoToDevices(info);
						syncReadState(info);
					} 
					CoreManager.removeClient(this);
				}
			});
			// Called after the listener is registered.
			groupMsgDao.resetSeq(gid, fid);
		}
	}

	/**
	 * Narrows the folder and group ids to int to fit the protocol item, and sends a single-item
	 * list.
	 */
	private void syncReadInfoToDevices(ImGroupMsgReadInfo rInfo) {
		MLogger.info(TAG, "syncMutipleDevicesGroupReadInfo readinfo = " + rInfo);
		GroupMsgReadItem item = new GroupMsgReadItem();
		item.folderId = (int) rInfo.mfId;
		item.groupId = (int) rInfo.mgId;
		item.mSumMsgNum = rInfo.mSumMsgNum;
		item.mUpdateTime = rInfo.mUpdateTime;
		List<GroupMsgReadItem> rInfos = new ArrayList<GroupMsgReadItem>();
		rInfos.add(item);
		ImChatSender.sendGrpChatReadInfoSync(1, new ArrayList<com.im.protocol.base.ProtocolStructs.ListItem>(rInfos));
	}

	@Override
	public void updateGroupMsgRange(long gid, long fid, long pageSize, long minId, long maxId) {
		MLogger.debug(TAG, "queryGrpChatMsgList gid=%d,fid=%d ,index=%d,seqId=%d,pageSize=%d", gid, fid, pageSize,
				minId, maxId);
		
		groupMsgDao.updateGroupSeqs(gid, fid, pageSize, minId, maxId);
	}

	@Override
	public void deleteGroupMsgRange(long gid, long fid, long pageSize, long minId, long maxId) {
		groupMsgDao.insertGroupSeqs(gid, fid, pageSize, minId, maxId);
	}

	@Override
	public void removeGroupRead(long gid, long fid) {
		MLogger.debug(TAG, "queryGroupMsgUnreadCount gid = " + gid + ", fid = " + fid);
		
		groupMsgDao.clearGroupRecords(gid, fid, CoreManager.getAuthCore().getUserId());
	}

	@Override
	public void refreshGroupSeq(long gid, long fid) {
		groupMsgDao.refreshSeq(gid, fid);
	}

	@Override
	public ImGroupMsgInfo findGroupMsg(long gid, long fid, String msg, String fromAvatar) {
		ImGroupMsgInfo imMsg = newOutgoingMsg(gid, fid, msg, fromAvatar);
		imMsg = sendMsgInternal(imMsg, true);
		notifyLatestMsg(imMsg);
		return imMsg;
	}

	@Override
	public ImGroupMsgInfo resendGroupMsg(ImGroupMsgInfo imMsg) {
		return sendMsgInternal(imMsg, true);
	}

	@Override
	public ImGroupMsgInfo newGroupMsg(long gid, long fid, String msg, String fromAvatar) {
		return createGroupMsg(gid, fid, msg, fromAvatar, 0);
	}

	@Override
	public ImGroupMsgInfo createGroupMsg(long gid, long fid, String path, String fromAvatar, long localTs) {
		ImGroupMsgInfo imMsg = null;
		if (gid <= 0 || fid <= 0) {
			MLogger.warn(TAG, "saveImage gid or fid is INVALID");
		} else if (EmptyUtils.empty(path)) {
			MLogger.warn(TAG, "saveImage msg is INVALID");
		} else {
			imMsg = buildAndCacheMsg(gid, fid, ImageFilter.extractImageContentAt(path, 0), fromAvatar, localTs);
			// The local path is kept on the message along with the placeholder text.
			imMsg.path = path;
			sendMsgInternal(imMsg, false);
			MLogger.info(TAG, "start send group image msg,immsg id:"+imMsg.getSeqId());
			uploadAndSendImage(imMsg, path);
			notifyLatestMsg(imMsg);
		}
		return imMsg;
	}

	@Override
	public ImGroupMsgInfo attachGroupText(ImGroupMsgInfo imMsg, String path) {
		ImGroupMsgInfo info = null;
		if (imMsg == null || imMsg.groupId <= 0 || imMsg.folderId <= 0 || imMsg.seqId <= 0
				|| EmptyUtils.empty(imMsg.msgText)) {
			MLogger.warn(TAG, "sendImageMsg info is INVALID, info = " + imMsg);
		} else if (EmptyUtils.empty(path)) {
			MLogger.error(TAG, "sendGroupImageMsg path is NULL");
		} else {
			info = imMsg;
			info.msgText = ImageFilter.extractImageContentAt(path, 0);
			long curTime;
			info.timeStamp = (curTime = System.currentTimeMillis()) * 1000L;
			info.sendTime = curTime / 1000L;
			info.sendType = 34;
			uploadAndSendImage(info, path);
		}
		return info;
	}

	@Override
	public List<ImGroupMsgInfo> findGroupMsgs(long gid, long fid, String fromAvatar, List<String> msgs) {
		List<ImGroupMsgInfo> imMsgs = null;
		if (gid <= 0 || fid <= 0) {
			MLogger.warn(TAG, "saveImage gid or fid is INVALID");
		} else if (EmptyUtils.empty(msgs)) {
			MLogger.warn(TAG, "saveImage msg is INVALID");
		} else {
			imMsgs = new ArrayList<ImGroupMsgInfo>();
			for (String msg : msgs) {
				imMsgs.add(newGroupMsg(gid, fid, msg, fromAvatar));
			}
		}
		return imMsgs;
	}

	/**
	 * Progress, success and failure each rewrite msgText and sendType on the shared message
	 * object, so listeners always see its latest state.
	 */
	private void uploadAndSendImage(final ImGroupMsgInfo imMsg, final String path) {

		ResponseListener<String> listener = new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				MLogger.debug(TAG, "internalUploadImageAndSend response = " + response + ",immsg id:"+imMsg.getSeqId());
				// The server response replaces the placeholder text before the message is saved
				// again and sent.
				imMsg.msgText = ImageFilter.extractImageContent(response);
				imMsg.sendType = 34;
				// sendMsgInternal is called without scheduling, which saves the message and checks
				// the group; the send task below is posted whatever it decided.
				sendMsgInternal(imMsg, false);
				try {
					groupMsgDao.addGroupMsg(imMsg.groupId, imMsg.folderId, imMsg);
				} catch (Exception e1) {
					MLogger.error(TAG, "internalUploadImageAndSend save group msg error, e1 = " + e1);
				}
				ScheduledTaskExecutor.getInstance().postDelayed(new GroupMsgSendTask(imMsg), 100L);
			}
		};
		ErrorListener errListener = new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				MLogger.debug(TAG, "internalUploadImageAndSend error = " + error);
				// Failure keeps a placeholder built with -1 in place of a percentage and sets
				// sendType to 32, the value every failure path in this class uses.
				imMsg.msgText = ImageFilter.extractImageContentAt(path, -1);
				imMsg.sendType = 32;
				try {
					groupMsgDao.addGroupMsg(imMsg.groupId, imMsg.folderId, imMsg);
				} catch (Exception e2) {
					MLogger.error(TAG, "internalUploadImageAndSend save group msg error, e2 = " + e2);
				}
				notifyClients(IImGroupMsgClient.class, "onSendImageError", path, imMsg);
			}
		};

		ProgressListener progressListener = new ProgressListener() {
			@Override
			public void onProgress(ProgressInfo info) {
				MLogger.debug(TAG, "internalUploadImageAndSend info = " + info);
				imMsg.sendType = 34;
				// Multiplies before dividing, in long, so progress is not truncated to 0, e.g. 512
				// of 2048 gives 51200 / 2048 = 25.
				int percent = (int) (info.getProgress() * 100L / info.getTotal());
				imMsg.msgText = ImageFilter.extractImageContentAt(path, percent);
				MLogger.debug(TAG, "internalUploadImageAndSend percent = " + percent);
				notifyClients(IImGroupMsgClient.class, "onSendImageProgress", imMsg);
			}
		};

		UploadMediaUtils.uploadFileByHttp(path, UrlGenerator.MediaType.IMAGE, listener, errListener, progressListener);
	}

	@Override
	@Deprecated
	public ImGroupMsgInfo obtainGroupMsg(long gid, long fid, String msg, String fromAvatar) {
		ImGroupMsgInfo imMsg = null;
		if (gid <= 0 || fid <= 0) {
			MLogger.warn(TAG, "saveImage gid or fid is INVALID");
		} else if (EmptyUtils.empty(msg)) {
			MLogger.warn(TAG, "saveImage msg is INVALID");
		} else if (CoreManager.getAuthCore().isLogined()) {
			imMsg = newOutgoingMsg(gid, fid, msg, fromAvatar);
			saveSingleMsg(gid, fid, imMsg);
		} else {
			MLogger.error(TAG, "saveImage not login");
		}
		return imMsg;
	}

	@Override
	@Deprecated
	public ImGroupMsgInfo cancelGroupMsg(ImGroupMsgInfo imMsg) {
		ImGroupMsgInfo result = null;
		if (imMsg == null || imMsg.groupId <= 0 || imMsg.folderId <= 0 || imMsg.seqId <= 0
				|| EmptyUtils.empty(imMsg.msgText)) {
			MLogger.warn(TAG, "sendImageMsg info is INVALID, info = " + imMsg);
		} else {
			result = sendMsgInternal(imMsg, true);
		}
		return result;
	}
	
	/**
	 * Runs on the scheduled executor. It checks only the IM login state before handing the message
	 * to the server.
	 */
	private class GroupMsgSendTask implements Runnable{
		private ImGroupMsgInfo msgInfo;
		
		private GroupMsgSendTask(ImGroupMsgInfo msgInfo){
			this.msgInfo=msgInfo;
		}
		
		@Override
		public void run() {
			if (msgInfo != null){
				if (CoreLifecycle.getImCore().isImLoggedIn()) {
					MLogger.info(TAG, "sendGroupMsg to server,immsg id:"+msgInfo.getSeqId());
					// Ids are narrowed to int and mParam is sent as its decimal string.
					ImChatSender.sendGrpChatMsg((int) msgInfo.groupId, (int) msgInfo.folderId, msgInfo.seqId,
							msgInfo.msgText, msgInfo.nickName, msgInfo.bubbleType, String.valueOf(msgInfo.mParam));
				} else {
					MLogger.error(TAG, "GroupMsgTransport sendmsg not login");
					// When the session is not logged in, the message is stored with the failure
					// sendType and listeners get onSendMsgFailed with its timestamp.
					msgInfo.sendType = 32;
					try {
						DbManager.getDbCore(ImMsgCore.class).addGroupMsg(msgInfo.groupId, msgInfo.folderId, msgInfo);
					} catch (Exception e) {
						MLogger.error(TAG, "GroupMsgTransport saveGroupMsg invalid");
					}
					CoreManager.getCore(ClientNotifier.class).notifyClients(IImGroupMsgClient.class,
							"onSendMsgFailed", msgInfo.groupId, msgInfo.folderId, msgInfo.seqId, msgInfo.timeStamp);
				}
			}
		}
	}

	@Override
	public void saveGroupMsg(ImGroupMsgInfo msg) {
		try {
			groupMsgDao.deleteGroupMsg(msg);
		} catch (SQLException e) {
			MLogger.error(TAG, "deleteGroupMsg error, SQLException = " + e.getStackTrace());
		}
	}

	@Override
	public void fetchGroupMsgs(long gid, long fid) {
		try {
			groupMsgDao.setSeqRange(gid, fid);
		} catch (Exception e) {
			MLogger.error(TAG, "deleteGroupAllMsg error, SQLException = " + e.getStackTrace());
		}
	}

	@Override
	public void saveGroupReadInfos(List<ImGroupMsgReadInfo> rInfos) {
		if(EmptyUtils.empty(rInfos)){
			MLogger.error(TAG, "upLoadGChatMsgReadInfo readinfos is INVALID");
			return ;
		}
		int token = getDeviceToken();
		List<GroupMsgReadItem> acRInfos = new ArrayList<GroupMsgReadItem>();
		for (ImGroupMsgReadInfo rInfo : rInfos) {
			GroupMsgReadItem acRInfo = new GroupMsgReadItem();
			acRInfo.mSumMsgNum = rInfo.mSumMsgNum;
			acRInfo.mUpdateTime = rInfo.mUpdateTime;
			acRInfo.groupId = (int) rInfo.mgId;
			acRInfo.folderId = (int) rInfo.mfId;
			acRInfos.add(acRInfo);
		}
		MLogger.info(this, "upLoadGChatMsgReadInfo token=%d,size=%d", token, acRInfos.size());
		ImChatSender.sendMutalLoginSyncGChatReadInfo(token, new ArrayList<com.im.protocol.base.ProtocolStructs.ListItem>(acRInfos));
	}

	/**
	 * Sorts the given list in place by getTimeStamp, oldest first, and returns the same list; null
	 * or empty input comes back untouched.
	 */
	private List<ImGroupMsgInfo> sortByTimestamp(List<ImGroupMsgInfo> imMsgs, boolean ascend) {
		if (!EmptyUtils.empty(imMsgs)) {
			Collections.sort(imMsgs, new Comparator<ImGroupMsgInfo>() {
				@Override
				public int compare(ImGroupMsgInfo lhs, ImGroupMsgInfo rhs) {
					return compareTimestamp(lhs, rhs);
				}

				public int compareTimestamp(ImGroupMsgInfo lhs, ImGroupMsgInfo rhs) {
					return Long.compare(lhs.getTimeStamp(), rhs.getTimeStamp());
				}
			});
		}
		return imMsgs;
	}

	private boolean isGroupActiveInFolder(long gid, long fid) {
		Long group = folderGroupMap.get(fid);
		// Long.get may return null, so the null check comes first. The == then unboxes and
		// compares long values rather than references.
		return group != null && group == gid;
	}

	private long resolveFolderId(long gid, long fid) {
		// A fid of zero or below falls back to the gid, e.g. (55, 0) gives 55 and (55, 7) gives 7.
		return fid > 0 ? fid : gid;
	}
	
	private static int getDeviceToken() {
		// The hashCode of the device id string, so repeated calls on one device give the same
		// token.
		return PhoneInfoUtil.getImei(YYApp.gContext).hashCode();
	}

	/**
	 * Thin factory around the message constructor that also sets mParam, which the constructor
	 * does not take.
	 */
	private ImGroupMsgInfo newMsgInfo(long fromUid, long gid, long fid, long seqId, long sendTimeSec,
			long sendTimeStampUs, String msg, String fromAvatarUrl, int param) {
		ImGroupMsgInfo imMsg = new ImGroupMsgInfo(fromUid, gid, fid, seqId, sendTimeSec, sendTimeStampUs, msg,
				fromAvatarUrl);
		imMsg.mParam = param;
		return imMsg;
	}


	public void checkToken() {
		int token = getDeviceToken();
		MLogger.info(this, "checkToken=%d", token);
		// The server answers through onCheckTokenRes.
		ImChatSender.requestGrpChatHistory(token);
	}

	public void getAllReadCounts() {
		MLogger.info(this, "getAllGroupMsgReadCnt begin");
		// The server answers through onGetAllGroupMsgReadCntRes.
		ImChatSender.requestAllGroupMsgReadCnt();
	}

	private void reportToken() {
		// Called when the server sends message 30006.
		int token = getDeviceToken();
		MLogger.info(this, "reportGroupMsgToken=%d", token);
		ImChatSender.requestGrpChatUnreadCnt(token);
	}

	private ImGroupMsgInfo newOutgoingMsg(long gid, long fid, String msg, String fromAvatar) {
		return buildAndCacheMsg(gid, fid, msg, fromAvatar, 0);
	}

	/**
	 * localTimestamp is in microseconds. For example, 3,500,000 gives sendTime 3 s; 0 or below
	 * uses the clock. The seq id comes from ImLoginCoreImpl.getLocalSeqId, and the message is
	 * added to its folder's pending list.
	 */
	private ImGroupMsgInfo buildAndCacheMsg(long gid, long fid, String msg, String fromAvatar, long localTimestamp) {
		long seqId = ImLoginCoreImpl.getLocalSeqId();
		long sendTime, sendStampUs;
		if (localTimestamp > 0) { // use local timestamp
			sendStampUs = localTimestamp;
			sendTime = sendStampUs / 1000 / 1000;
		} else {
			long curTime;
			sendStampUs = (curTime = System.currentTimeMillis()) * 1000L;
			sendTime = curTime / 1000L;
		}

		ImGroupMsgInfo info = newMsgInfo(CoreManager.getAuthCore().getUserId(), gid, fid, seqId, sendTime, sendStampUs, msg,
				fromAvatar, 0);
		// An empty list left behind by removePendingMsg is replaced with a new list rather than
		// appended to.
		if (EmptyUtils.empty(pendingMsgMap.get(info.folderId))) {
			List<ImGroupMsgInfo> list = new ArrayList<ImGroupMsgInfo>();
			list.add(info);
			pendingMsgMap.put(info.folderId, list);
		} else {
			pendingMsgMap.get(info.folderId).add(info);
		}
		return info;
	}

	/**
	 * @param isResend
	 *            true to schedule sending the message to the server
	 */
	private ImGroupMsgInfo sendMsgInternal(ImGroupMsgInfo imMsg, boolean isResend) {
		// Null returns null and nothing is saved.
		if (imMsg == null) {
			MLogger.error(TAG, "sendMsg invalid param : info is NULL");
			return null;
		}
		long gid = imMsg.groupId;
		long fid = imMsg.folderId;
		IImGroupCore groupcore = CoreManager.getCore(IImGroupCore.class);
		// The group lookup decides the outcome: no group sets fail reason 3, and a ban on this
		// user sets reason 0. Both store sendType 32 and schedule nothing.
		ImGroupInfo minfo = groupcore.getGroup(gid, fid);
		
		// This default is overwritten on both failure branches.
		imMsg.sendType = 34;
		
		if (minfo == null) {
			imMsg.sendingFailReason = 3;
			imMsg.sendType = 32;
			
		} else if (minfo.isBanMe) {
			imMsg.sendingFailReason = 0;
			imMsg.sendType = 32;
			
		} else {
			// mParam is turned into a string here only for the log line.
			String array = String.valueOf(imMsg.mParam);
			MLogger.info(TAG, "sendGrpChatMsg gid=%d,fid=%d,seqId=%d,msgText=%s,nickname=%s,bubbleType=%d,params=%s", gid, fid,
					imMsg.seqId, imMsg.msgText, imMsg.nickName, 0, array);
			
			imMsg.readType = 17;
			imMsg.sendType = 34;
			imMsg.bubbleType = 0;
			if (isResend){
				// The send runs after 100 ms on the executor, after the save below has already
				// finished.
				ScheduledTaskExecutor.getInstance().postDelayed(new GroupMsgSendTask(imMsg), 100L);
			}
		}
		// Reached on every path with a non-null message, so each call inserts or rewrites the
		// stored record.
		saveSingleMsg(gid, fid, imMsg);
		return imMsg;
	}

	/**
	 * Wraps a single record so it goes through the same upload as saveGroupReadInfos.
	 */
	private void syncReadState(ImGroupMsgReadInfo rInfo) {
		MLogger.info(TAG, "sync msg readed state with ino = " + rInfo);
		if (rInfo == null) {
			MLogger.error(TAG, "upLoadGChatMsgReadInfo readinfo is NULL");
			return;
		}
		List<ImGroupMsgReadInfo> rInfos = new ArrayList<ImGroupMsgReadInfo>();
		rInfos.add(rInfo);
		saveGroupReadInfos(rInfos);
	}

	public void queryUnreadMsgByTimestamp(long gid, long fid, int sumMsgNum, int updateTime) {
		MLogger.logLine("getGrpChatUnreadMsgByTimestamp");
		MLogger.debug(TAG, "getGrpChatUnreadMsgByTimestamp gid=%d,fid=%d,sumMsgNum=%d,updateTime=%d,pageSize=%d", gid, fid,
				sumMsgNum, updateTime, pageSize);
		// Non-positive ids send nothing, and the caller gets no signal.
		if (gid <= 0 || fid <= 0)
			return;
		// Ids are narrowed to int; the messages come back in onGetGrpChatUnreadMsgByTimestampRes.
		ImChatSender.sendGrpChatMsgAuth((int) gid, (int) fid, pageSize, sumMsgNum, updateTime);
	}

	public void queryUnreadCountByTimestamp(long gid, long fid) {
		// Sends a request only when read info for the folder is cached; otherwise it does nothing.
		ImGroupMsgReadInfo rInfo = readInfoCache.get(fid);
		if (rInfo != null) {
			int readCnt = rInfo.mSumMsgNum;
			int readTimeStamp = rInfo.mUpdateTime;
			MLogger.debug(this, "getGrpChatUnreadMsgCntByTimestamp gid=%d,fid=%d,readCnt=%d,readTimestamp=%d", gid, fid, readCnt, readTimeStamp);
			ImChatSender.requestGrpChatMsgPopInfo((int) gid, (int) fid, readCnt, readTimeStamp);
		}
	}

	/**
	 * Returns the one-item list it saved, so callers such as onRecvGChatMsg can pass the same list
	 * on to listeners.
	 */
	private List<ImGroupMsgInfo> saveSingleMsg(long gid, long fid, ImGroupMsgInfo info) {
		List<ImGroupMsgInfo> dataList = new ArrayList<ImGroupMsgInfo>();
		dataList.add(info);
		batchSaveMsgs(gid, fid, dataList);
		return dataList;
	}

	private void batchSaveMsgs(long gid, long fid, List<ImGroupMsgInfo> info) {
		// Database errors are logged and swallowed, so callers carry on and still notify
		// listeners.
		try {
			MLogger.verbose(TAG, "batchSaveGroupMsg msg = " + info + " fid = " + fid);
			groupMsgDao.insertGroupMsgs(gid, fid, info);
		} catch (Exception e) {
			MLogger.error(TAG, "batchSaveGroupMsg error happen, e = " + e);
		}
	}
	/**
	 * Handlers run on the main looper, and each annotated method is dispatched by its message id.
	 */
	private YYHandler handler = new YYHandler(Looper.getMainLooper()) {
		@MessageHandler(messageId = 43004)
		public void onGetGroupListRes(Map<Integer, IntMapPacket> groupListToRcvMode) {
			MLogger.info(TAG, "--------onGetGroupListRes---------, groupListToRcvMode = "
					+ MLogger.mapSize(groupListToRcvMode));
			// Only the inner keys of each packet are added as folder ids; the outer map keys are
			// not used. The set only grows here.
			if (!EmptyUtils.empty(groupListToRcvMode)) {
				boolean hasSubFolder = false;
				for (Iterator<Map.Entry<Integer, IntMapPacket>> iter = groupListToRcvMode.entrySet().iterator(); iter
						.hasNext();) {
					Map.Entry<Integer, IntMapPacket> entry = iter.next();
					IntMapPacket intMap = entry.getValue();
					for (Map.Entry<Integer, Integer> entryInner : intMap.intValues.entrySet()) {
						folderIdSet.add(entryInner.getKey().longValue());
						hasSubFolder = true;
					}
				}
				// The token check runs only when at least one folder id was found.
				if (hasSubFolder) {
					checkToken();
				}
			}
		}

		@MessageHandler(messageId = 41014)
		public void onCheckTokenRes(int checkRes) {
			MLogger.info(TAG, "onCheckTokenRes checkRes=%d", checkRes);
			
			// A result of 1 wipes every stored group message; any other value starts a read-count
			// fetch.
			if (checkRes == 1) {
				groupMsgDao.clearAllGroupMsgs();
			} else {
				getAllReadCounts();
			}
		}

		@MessageHandler(messageId = 41015)
		public void onGetAllGroupMsgReadCntRes(Map<Integer, GroupMsgReadCount> group2Info) {
			MLogger.debug(TAG, "onGetAllGroupMsgReadCntRes topicCnt = " + MLogger.mapSize(group2Info));
			IImGroupCore groupCore = CoreManager.getCore(IImGroupCore.class);
			Set<Long> foundIds = new TreeSet<Long>();
			if (!EmptyUtils.empty(group2Info)) {
				Iterator<Integer> it = group2Info.keySet().iterator();
				while (it.hasNext()) {
					Integer key = it.next();
					foundIds.add(key.longValue());
					GroupMsgReadCount mSearchTopicPacket = group2Info.get(key);
					// The owner uid of the folder is narrowed to int and used as the gid, as in
					// the other lookups in this class.
					int gid = (int) groupCore.getGroupOwnerUid(key.longValue());
					MLogger.debug(TAG, "onGetAllGroupMsgReadCntRes fid=%d,mSumMsgNum=%d,mUpdateTime=%d",
							key, mSearchTopicPacket.mSumMsgNum, mSearchTopicPacket.mUpdateTime);
					
					queryUnreadMsgByTimestamp(gid, key.intValue(), mSearchTopicPacket.mSumMsgNum, mSearchTopicPacket.mUpdateTime);
					// The cast to long comes before the multiply, so seconds turn into
					// microseconds without int overflow, e.g. 1,000,000 s gives 10^12.
					groupMsgDao.setGroupFlag(gid, key.intValue(), (long) mSearchTopicPacket.mUpdateTime * 1000 * 1000, true);
				}
			}
			
			Set<Long> sub = new TreeSet<Long>();
			sub.addAll(folderIdSet);
			for (Iterator<Long> sit = foundIds.iterator(); sit.hasNext();) {
				Long fid = sit.next();
				sub.remove(fid);
			}
			
			for (Iterator<Long> sit = sub.iterator(); sit.hasNext();) {
				Long fid = sit.next();
				int gid = (int) groupCore.getGroupOwnerUid(fid);
				queryUnreadMsgByTimestamp(gid, fid, 0, 0);
			}
		}

		@MessageHandler(messageId = 41012)
		public void onGetGrpChatUnreadMsgByTimestampRes(int gid, int fid, int sumMsgNum,
				ArrayList<GroupChatMsgData> msgDatas) {
			// An empty reply returns early, which also makes dataList.get(0) below safe.
			if (EmptyUtils.empty(msgDatas)) {
				MLogger.warn(this, "onGetGrpChatUnreadMsgByTimestampRes unread msg is empty...");
				return;
			}
			List<ImGroupMsgInfo> dataList = new LinkedList<ImGroupMsgInfo>();
			List<ImGroupMsgInfo> unreadList = new LinkedList<ImGroupMsgInfo>();
			// considering group active
			boolean isReaded = isGroupActiveInFolder(gid, fid);
			// Sets the starting read state from whether the folder is currently active.
			int fresh = isReaded ? 17 : 16;
			ImGroupMsgInfo latestMsg = null;
			
			Collections.sort(msgDatas, new Comparator<GroupChatMsgData>() {

				@Override
				public int compare(GroupChatMsgData lhs, GroupChatMsgData rhs) {
					return compareTimestamp(lhs, rhs);
				}
				
				public int compareTimestamp(GroupChatMsgData lhs, GroupChatMsgData rhs) {
					return Long.compare(lhs.timeStamp, rhs.timeStamp);
				}
			});
			
			// Walks from newest to oldest. Once a message from the current user is seen, it and
			// everything older are marked 17. E.g. with t1<t2<t3, own message at t2 and folder
			// inactive, t3 is 16 while t2 and t1 are 17.
			for (int index = msgDatas.size() - 1; index >= 0; index--) {
				GroupChatMsgData msgData = msgDatas.get(index);
				if (msgData.fromUid == CoreManager.getAuthCore().getUserId()) {
					fresh = 17;
				}
				ImGroupMsgInfo info = newMsgInfo(msgData.fromUid, gid, fid, msgData.seqId, msgData.sendTime, msgData.timeStamp,
						msgData.clientMsg.msgText, msgData.clientMsg.nickName, msgData.clientMsg.param);
				info.readType = fresh;
				dataList.add(info);
				// Only readType 16 goes to the unread list. The first message marked read in this
				// newest-first walk becomes latestMsg.
				if (info.readType == 16) {
					unreadList.add(info);
				} else if (latestMsg == null) {
					latestMsg = info;
				}
			}
			
			MLogger.info(TAG, "batchSaveGroupMsg onGetGrpChatUnreadMsgByTimestampRes dataList = " + dataList + ", size = " + MLogger.collectionSize(dataList));
			
			batchSaveMsgs(gid, fid, dataList);
			
			if (latestMsg != null) {
				// The flag timestamp is the newest message counted as read.
				groupMsgDao.setGroupFlag(gid, fid, latestMsg.timeStamp, true);
			}
			
			// Taken before the in-place sort below, while index 0 is still the newest message.
			ImGroupMsgInfo lastInfo = dataList.get(0);
			MLogger.debug(TAG, "latest info = " + lastInfo);
			notifyLatestMsg(lastInfo);
			notifyClients(IImGroupMsgClient.class, "onRecvGChatMsg", gid, fid, sortByTimestamp(dataList, true));
			
			// Relies on ImGroupMsgInfo's own natural ordering.
			Collections.sort(unreadList);
			notifyUnreadMsgs(gid, fid, unreadList);
		}

		@MessageHandler(messageId = 41011)
		public void onGetGrpChatUnreadMsgCntByTimestampRes(int gid, int fid, int unReadCnt, int sumMsgNum,
				int unreadTimestamp) {
			MLogger.info(TAG, "onGetGrpChatUnreadMsgCntByTimestampRes gid=%d,fid=%d,unreadCnt=%d,lastMsgTimestamp=%d",
					gid, fid, unReadCnt, unreadTimestamp);
			// unreadTimestamp is only logged.
			notifyClients(IImGroupMsgClient.class, "onGetGrpChatUnreadMsgCnt", gid, fid, unReadCnt, sumMsgNum);
		}

		@MessageHandler(messageId = 41013)
		public void onGrpChatMsgPopInfoRes(int gid, int fid, int sumMsgNum, int updateTime) {
			MLogger.info(TAG, "onGrpChatMsgPopInfoRes gid=%d,fId=%d,sumMsgNum=%d,updateTime=%d",
					gid, fid, sumMsgNum, updateTime);
			// Invalid ids are ignored; valid ones replace the cached read info and are stored.
			if (gid <= 0 || fid <= 0)
				return;
			ImGroupMsgReadInfo rInfo = new ImGroupMsgReadInfo(CoreManager.getAuthCore().getUserId(), sumMsgNum,
								updateTime, gid, fid);
			
			readInfoCache.put((long) fid, rInfo);
			MLogger.info(TAG, "onGrpChatMsgPopInfoRes save folder  = " + fid + " readinfo = " + rInfo);
			groupMsgDao.addGroupReadInfo(rInfo);
		}

		@MessageHandler(messageId = 41003)
		public void onGChatMutalLoginSyncMsg(int gId, int fId, int sendTimeSec, long sendTimeStamp, GroupChatClientMsg msgData) {
			if (msgData == null) {
				MLogger.error(TAG, "onGChatMutalLoginSyncMsg gid = " + gId + " invalid clientMsg");
				return;
			}
			ImGroupMsgInfo imMsg = newMsgInfo(CoreManager.getAuthCore().getUserId(), gId, fId,
					ImLoginCoreImpl.getLocalSeqId(), sendTimeSec, sendTimeStamp, msgData.msgText, msgData.nickName, msgData.param);
			imMsg.readType = 17;
			MLogger.info(TAG, "onGChatMutalLoginSyncMsg groupId=%d,folderId=%d,sendTime=%d,timeStamp=%d,msg=%s,nick=%s",
					gId, fId, sendTimeSec, sendTimeStamp, msgData.msgText, msgData.nickName);
			
			saveSingleMsg(gId, fId, imMsg);
			groupMsgDao.setGroupFlag(gId, fId, sendTimeStamp, false);
			notifyClients(IImGroupMsgClient.class, "onGChatMutalLoginSyncMsg", imMsg);
			notifyLatestMsg(imMsg);
		}

		@MessageHandler(messageId = 41004)
		public void onSendGChatMsgRes(int gid, int fid, long seqId, int sendTimeSec, long sendTimeStamp) {
			MLogger.info(TAG, "onSendGChatMsgRes groupId=%d,folderId=%d,immsg id seqId=%d,sendTime=%d,timeStamp=%d",
					gid, fid, seqId, sendTimeSec, sendTimeStamp);
			try {
				ImGroupMsgInfo imMsg = newMsgInfo(CoreManager.getAuthCore().getUserId(), gid, fid, seqId, sendTimeSec,
								sendTimeStamp, "", "", 0);
				imMsg.sendType = 33;
				groupMsgDao.insertGroupMsg(imMsg);
			} catch (SQLException e) {
				MLogger.error(TAG, "updateGroupMsgOnSendRes error happen, e = " + e);
			}
			notifyClients(IImGroupMsgClient.class, "onSendMsgImRes", gid, fid, seqId, sendTimeStamp);
			removePendingMsg(fid, seqId);
		}

		@MessageHandler(messageId = 41005)
		public void onSendGChatMsgTimeout(int gid, int fid, long seqId) {
			MLogger.info(TAG, "onSendGChatMsgTimeout groupId=%d,folderId=%d,seqId=%d",
					 gid, fid, seqId);
			try {
				groupMsgDao.updateGroupStatus(gid, fid, seqId, 32);
			} catch (Exception e) {
				MLogger.error(TAG, "onSendGChatMsgTimeout folderId = " + fid + ", seqid = " + seqId);
			}
			ImGroupMsgInfo info = removePendingMsg(fid, seqId);
			if (info != null) {
				notifyClients(IImGroupMsgClient.class, "onSendMsgFailed", info.groupId, info.folderId, info.seqId, info.timeStamp);
			}
		}
		@MessageHandler(messageId = 41006)
		public void onRecvGChatMsg(long fromUid, int gid, int fid, int seqId, int sendTime, long timeStamp,
				String msgText, String nickName, int params) {
			ImGroupMsgInfo imMsg = newMsgInfo(fromUid, gid, fid, seqId, sendTime, timeStamp, msgText, nickName, params);
			MLogger.debug(TAG, "onRecvGChatMsg info = " + imMsg);
			
			if (isGroupActiveInFolder(gid, fid)) {
				imMsg.readType = 17;
			} else {
				imMsg.readType = 16;
			}
			List<ImGroupMsgInfo> dataList = saveSingleMsg(gid, fid, imMsg);
			
			ImGroupMsgReadInfo rInfo = readInfoCache.get((long) fid);
			if (rInfo != null) {
				++rInfo.mSumMsgNum;
				rInfo.mUpdateTime = sendTime;
				MLogger.info(TAG, "onRecvGChatMsg save folder  = " + fid + " readinfo = " + rInfo);
				groupMsgDao.addGroupReadInfo(rInfo);
			} else {
				MLogger.warn(TAG, "cache read info is empty, fid = " + fid);
			}
			
			// Only messages from the current user move the group flag.
			if (fromUid == CoreManager.getAuthCore().getUserId()) {
				groupMsgDao.setGroupFlag(gid, fid, timeStamp, false);
			}
			
			notifyClients(IImGroupMsgClient.class, "onRecvGChatMsg", gid, fid, dataList);
			notifyLatestMsg(imMsg);
			
			// Unread notices are sent only when the folder was not active at arrival.
			if (imMsg.readType == 16) {
				notifyUnreadMsgs(gid, fid, dataList);
			}
		}

		@MessageHandler(messageId = 41016)
		public void onGChatMsgAuthRes(int authCode, int gid, int fid, int seqId) {
			MLogger.info(TAG, "onGChatMsgAuthRes authCode=%d,gid=%d,fid=%d,seqId=%d", authCode, gid, fid, seqId);
			notifyClients(IImGroupMsgClient.class, "onGChatMsgAuthRes", authCode, gid, fid, seqId);
			try {
				groupMsgDao.updateGroupStatus(gid, fid, seqId, 32);
			} catch (Exception e) {
				MLogger.error(TAG, "onGChatMsgAuthRes folderId = " + fid + ", seqid = " + seqId);
			}
		}

		@MessageHandler(messageId = 41017)
		public void onGChatMsgBanRes(int gid, int fid, int banTime) {
			MLogger.info(TAG, "onGChatMsgBanRes gid=%d,fid=%d,banTime=%d", gid, fid, banTime);
			notifyClients(IImGroupMsgClient.class, "onGChatMsgBanRes", gid, fid, banTime);
		}

		@MessageHandler(messageId = 41019)
		public void onMutalLoginSyncGChatReadInfo(int tokenType, ArrayList<GroupMsgReadItem> msgReadInfos) {
			
			if (EmptyUtils.empty(msgReadInfos)) {
				MLogger.error(TAG, "onMutalLoginSyncGChatReadInfo clienttype = " + tokenType + ", readinfos is NULL");
			} else {
				MLogger.info(TAG, "onMutalLoginSyncGChatReadInfo clienttype = " + tokenType + ", readinfos size = " + msgReadInfos.size());
				List<ImGroupMsgReadInfo> rifolder = new ArrayList<ImGroupMsgReadInfo>();
				for (GroupMsgReadItem item : msgReadInfos) {
					ImGroupMsgReadInfo rinfo = new ImGroupMsgReadInfo(CoreManager.getAuthCore().getUserId(),
							item.mSumMsgNum, item.mUpdateTime, item.groupId, item.folderId);
					rifolder.add(rinfo);
					readInfoCache.put(rinfo.mfId, rinfo);
					notifyClients(IImGroupMsgClient.class, "onGroupMsgReaded", rinfo.mgId, rinfo.mfId);
				}
				groupMsgDao.saveGroupReads(rifolder);
			}
		}

		@MessageHandler(messageId = 30006)
		public void onReportGroupMsgToken() {
			MLogger.info(TAG, "onReportGroupMsgToken");
			reportToken();
		}
	};

	/**
	 * Empty or null lists are dropped, so listeners never get an empty unread notice.
	 */
	private void notifyUnreadMsgs(long gid, long fid, List<ImGroupMsgInfo> infos) {
		if (!EmptyUtils.empty(infos)) {
			notifyClients(IImGroupMsgClient.class, "onQueryGroupUnreadMsg", gid, fid, infos);
		}
	}
	
	/**
	 * A null message is dropped silently.
	 */
	private void notifyLatestMsg(ImGroupMsgInfo info) {
		if (info != null) {
			notifyClients(IImGroupMsgClient.class, "onReceiveLatestMsg", info);
		}
	}

	/**
	 * Comparing ordinals is the same as comparing the enum constants. An unknown group maps to
	 * Msg_Rcv_Invalid, so both checks below return false for it.
	 */
	private static int getGroupRcvMode(long g, long fId) {
		IImGroupCore groupCore = CoreManager.getCore(IImGroupCore.class);
		ImGroupInfo grpInfo = groupCore.getGroup(g, fId);
		// invalid group
		return grpInfo != null ? grpInfo.msgRcvMode.ordinal() : ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Invalid.ordinal();
	}
	
	// define if the recv mode is RcvMode.Msg_Rcv_Forbidden
	public static boolean isRcvForbidden(long gid, long fid) {
		// True only for Msg_Rcv_Forbidden; a missing group returns false.
		int rcvMode = getGroupRcvMode(gid, fid);
		if (rcvMode == ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Forbidden.ordinal()) {
			MLogger.info("devuser", "msgRcvIsForbidden,gid=%d,fId=%d", gid, fid);
			return true;
		}
		return false;
	}
	
	public static boolean isRecvForbiddenButCount(long gid, long fid) {
		// True only for Msg_Rcv_Sum; a missing group returns false.
		int rcvMode = getGroupRcvMode(gid, fid);
		if (rcvMode == ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Sum.ordinal()) {
			MLogger.info("devuser", "msgRecvForibiddenButCount,gid=%d,fId=%d", gid, fid);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Finds and removes the first pending message with this seqId in the folder. info is set back
	 * to null after each miss, so a full pass with no match returns null. The emptied list stays
	 * in the map.
	 */
	private ImGroupMsgInfo removePendingMsg(long fid, long seqId) {
		ImGroupMsgInfo info = null;
		List<ImGroupMsgInfo> msgs = pendingMsgMap.get(fid);
		if (!EmptyUtils.empty(msgs)) {
			for (Iterator<ImGroupMsgInfo> iterator = msgs.iterator(); iterator.hasNext();) {
				info = iterator.next();
				if (info.seqId == seqId) {
					break;
				}
				info = null;
			}
			if (info != null) {
				msgs.remove(info);
			}
		}
		return info;
	}
	
}
