/*
 * Relays decoded protocol events to registered message handlers. The singleton implements
 * ProtoListener. onEvent reads each event's flag and type, casts the event to the matching packet
 * class and pulls out fields in a fixed order. It hands them to dispatch, which posts one Message
 * per accepting handler, with the id in what and the values as an Object[] in obj. Handlers join
 * and leave a shared copy-on-write set through addHandler and removeHandler, and dispatch walks
 * that set while holding the instance lock. A few event types are logged or sent to statistics
 * instead of being posted, and flags other than 0, 100 and 3 are dropped.
 */
package com.im.outlet;

import android.os.Message;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.ImLog;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.ProtoEvent;
import com.im.protobase.ProtoListener;
import com.im.protocol.base.GroupProtocols;
import com.im.protocol.channel.ChannelPackets;
import com.im.protocol.channel.appchannel.AppChannel;
import com.im.protocol.channel.chat.ChatPackets;
import com.im.protocol.channel.group.GroupPackets;
import com.im.protocol.channel.sysmsg.SysMsgChannel;
import com.im.protocol.channel.uinfo.UinfoProtocols;
import com.im.protocol.login.LoginMessages;
import com.im.protocol.report.ReportMessages;
import com.im.statistic.StatisticReporter;
import com.yy.mobile.YYHandler;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Turns protocol events into handler messages and posts them to every registered handler that accepts them.
 */
public class ImEventDispatcher implements ProtoListener {
	/**
	 * Created by the first getInstance call and returned on every later call. The constructor is
	 * private, so each handler registered through the package lands in the one set held by this
	 * object.
	 */
	private static ImEventDispatcher instance;
	/**
	 * Shared by addHandler, removeHandler and dispatch. As a copy-on-write set it ignores a second
	 * add of an equal handler. Each dispatch loop walks a snapshot taken when the loop starts, so
	 * a handler added or removed mid-dispatch is not seen by that loop, and no
	 * ConcurrentModificationException can arise. Every add or remove copies the whole backing
	 * array.
	 */
	private CopyOnWriteArraySet<YYHandler> handlers = new CopyOnWriteArraySet<YYHandler>();
	
	/**
	 * Private, so getInstance is the only way to get a dispatcher and the handler set below is
	 * never split across instances.
	 */
	private ImEventDispatcher() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Builds the dispatcher on the first call and returns that same object afterwards. Protected
	 * access limits callers to this package and subclasses, so outside code reaches handlers only
	 * through those classes.
	 */
	protected static ImEventDispatcher getInstance() {
		if (instance == null) {
			instance = new ImEventDispatcher();
		}
		return instance;
	}

	/**
	 * A handler starts receiving messages only after this call, and then only the ids its
	 * canHandleMessage accepts. Adding a handler already in the set (by equals) changes nothing,
	 * so it still gets one copy of each message rather than two.
	 */
	protected void addHandler(YYHandler handler) {
		handlers.add(handler);
	}

	/**
	 * After removal the handler gets nothing from dispatch loops that start later. A loop already
	 * running still reaches it, because that loop iterates the snapshot taken before the removal.
	 * Removing a handler that is not in the set does nothing.
	 */
	protected void removeHandler(YYHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * Posts an id with no values. The cast to Object[] makes Java pass null as the whole varargs
	 * array instead of wrapping it in a one-element array holding null. Handlers therefore see
	 * msg.obj == null for signals, and must test for null before indexing. The return value is
	 * dispatch's.
	 */
	public boolean sendSignal(int messageId) {
		return dispatch(messageId, (Object[]) null);
	}
	
	/**
	 * Holds the dispatcher's monitor for the whole loop, so calls from two threads do not
	 * interleave: each handler gets every message of one call before any message of the next.
	 * msg.obj is the varargs array itself, so a call with no values gives a zero-length array,
	 * unlike sendSignal's null. Each handler gets its own Message, but all of them share one array
	 * object. If canHandleMessage or sendMessage throws, the exception leaves dispatch and the
	 * remaining handlers in this loop get nothing.
	 */
	public synchronized boolean dispatch(int messageId, Object... obj) {
		for (YYHandler handler : handlers) {
			// Per-handler filter: a handler that declines this id is skipped before any logging
			// happens and before a Message is taken from it.
			if (!handler.canHandleMessage(messageId)) {
				continue;
			}

			// Logs once per accepting handler, so an id accepted by three handlers writes three
			// lines. It logs only while ImModuleManager.isInitStarted() returns true, and logging
			// has no effect on whether the message is sent.
			if (ImModuleManager.isInitStarted()) {
				Logger.info("ImModuleTestLog", "message=%d", messageId);
			}

			// The Message is taken from this handler and sent back to the same handler. Only what
			// and obj are set here; every other field keeps whatever obtainMessage supplied.
			Message msg = handler.obtainMessage();
			msg.what = messageId;
			msg.obj = obj;
			
			// Sent inside the loop, so handlers later in the snapshot are posted to only after
			// this call returns.
			handler.sendMessage(msg);
		}

		// Returns true whether zero, one or many handlers accepted the id, so a caller cannot
		// learn from the result that anything was delivered.
		return true;
	}

	@Override
	public void onEvent(ProtoEvent event) {
		// A null event is logged and dropped before getFlags is called, so the checks below never
		// dereference null.
		if (event == null) {
			Logger.error("ImModule", "onEvent ProtoEvent = null");
			return;
		}

		// Read once and compared with 0, 100 and 3 in turn. Any other value passes all three
		// branches, and the event is ignored without logging.
		int flag = event.getFlags();
		if (flag == 0) {
			// Flag-0 events post ids in the 30000 range. Types 12 and 102/103 differ from the
			// others: 12 posts nothing, and 102 and 103 share one id.
			switch (event.eventType()) {
			case 1: {
				// One value: the response code, boxed into obj[0] under 30001.
				dispatch(30001, ((LoginMessages.CodeResponse1) event).code);
				break;
			}
			case 2: {
				// Goes through sendSignal, so handlers of 30004 get msg.obj == null and must not
				// index it.
				sendSignal(30004);
				break;
			}
			case 3: {
				LoginMessages.SessionKeysResponse fakeEvent = (LoginMessages.SessionKeysResponse) event;
				new String(fakeEvent.sessionKey);
				new String(fakeEvent.mPasswd);
				break;
			}
			case 8: {
				dispatch(30002, ((LoginMessages.FlagResponse) event).flag);
				break;
			}
			case 9: {
				LoginMessages.TagSizeResponse fileSizeResponse = (LoginMessages.TagSizeResponse) event;
				// Handlers read values by position, so obj[0] is mTag and obj[1] is size.
				// Reordering these arguments silently changes what every handler of this id reads,
				// with no compile-time error.
				dispatch(30005, fileSizeResponse.mTag, fileSizeResponse.size);
				break;
			}
			case 11: {
				LoginMessages.FileInfoResponse fileInfoResponse = (LoginMessages.FileInfoResponse) event;
				// Eight values in a fixed order, from title to size. A handler reading obj[7] gets
				// size, and obj[5] and obj[6] are mFilename and mTag.
				dispatch(30007,
						 fileInfoResponse.title,
						 fileInfoResponse.desc,
						 fileInfoResponse.thumbUrl,
						 fileInfoResponse.width,
						 fileInfoResponse.height,
						 fileInfoResponse.mFilename,
						 fileInfoResponse.mTag,
						 fileInfoResponse.size);
				break;
			}
			case 12:
				// The only listed flag-0 type whose data goes elsewhere: its items go straight to
				// StatisticReporter.submitQosRecords, and no id is posted, so no handler sees this
				// event.
				StatisticReporter.submitQosRecords(((LoginMessages.RecentListResponse) event).items);
				break;
			case 100: {
				// retCode is passed through UnsignedBitUtils.toUnsignedLong before boxing, so
				// obj[0] holds that method's result rather than the raw field. The same conversion
				// is applied to many fields below, and handlers must match the type it returns.
				dispatch(30003,
						 UnsignedBitUtils.toUnsignedLong(((LoginMessages.RetCodeResponse) event).retCode));
				break;
			}
			case 101: {
				// Like type 2, a signal posted with msg.obj null, here under 30006.
				sendSignal(30006);
				break;
			}
			case 102: {
				// FriendListResponse and ContactListResponse both map to 30008 with only their
				// list. A handler cannot tell from the message which of the two arrived.
				dispatch(30008, ((LoginMessages.FriendListResponse) event).friends);
				break;
			}
			case 103: {
				dispatch(30008, ((LoginMessages.ContactListResponse) event).contacts);
				break;
			}
			// Unlisted flag-0 types reach this branch and are dropped silently.
			default:
				break;
			}
		} else if (flag == 100) {
			// Flag 100 covers the channel, user-info, chat, group, system-message and app packets,
			// identified by the class each case casts to. Type numbers are sparse; missing ones
			// such as 2, 6 and 12 fall to default and post nothing.
			switch (event.eventType()) {
			case 0: {
				ChannelPackets.ChannelTextMessage textMessage = (ChannelPackets.ChannelTextMessage) event;
				// Two values, uid then text, both as read with no unsigned conversion.
				dispatch(41001, textMessage.uid, textMessage.text);
				break;
			}
			case 1: {
				ChannelPackets.ChannelJoinReply joinReply = (ChannelPackets.ChannelJoinReply) event;
				dispatch(41002, joinReply.mId, joinReply.channelName);
				break;
			}
			case 3: {
				UinfoProtocols.ObjectAck objectAck = (UinfoProtocols.ObjectAck) event;
				dispatch(42001, objectAck.mResCode, objectAck.payload);
				break;
			}
			case 4: {
				UinfoProtocols.MapRes mapRes = (UinfoProtocols.MapRes) event;
				// The two collections are passed as the references the event holds; this method
				// does not copy them.
				dispatch(42003, mapRes.mResCode, mapRes.infos, mapRes.names);
				break;
			}
			case 5: {
				UinfoProtocols.TripleStringRes tripleStringRes = (UinfoProtocols.TripleStringRes) event;
				// obj[0] is the converted seqNo, followed by text, name and desc unchanged.
				dispatch(42007,
						 UnsignedBitUtils.toUnsignedLong(tripleStringRes.seqNo),
						 tripleStringRes.text,
						 tripleStringRes.name,
						 tripleStringRes.desc);
				break;
			}
			case 7: {
				UinfoProtocols.FlagAck flagAck = (UinfoProtocols.FlagAck) event;
				// seq stays as read while uid is converted. The two slots can look alike to a
				// handler, but only obj[1] has gone through toUnsignedLong.
				dispatch(42005,
						 flagAck.seq,
						 UnsignedBitUtils.toUnsignedLong(flagAck.uid),
						 flagAck.mResCode,
						 flagAck.flag);
				break;
			}
			case 8: {
				UinfoProtocols.ByteStringRes byteStringRes = (UinfoProtocols.ByteStringRes) event;
				dispatch(42009,
						 UnsignedBitUtils.toUnsignedLong(byteStringRes.seqNo),
						 byteStringRes.flag,
						 byteStringRes.text);
				break;
			}
			case 9: {
				UinfoProtocols.MemberInfoRes memberInfoRes = (UinfoProtocols.MemberInfoRes) event;
				dispatch(42011,
						 UnsignedBitUtils.toUnsignedLong(memberInfoRes.uid),
						 memberInfoRes.rank,
						 memberInfoRes.level,
						 memberInfoRes.name,
						 memberInfoRes.nick,
						 memberInfoRes.alias);
				break;
			}
			case 10: {
				UinfoProtocols.DetailRes detailRes = (UinfoProtocols.DetailRes) event;
				dispatch(42027,
						 detailRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(detailRes.op),
						 detailRes.kind,
						 detailRes.name,
						 detailRes.nick,
						 detailRes.alias,
						 detailRes.mSize);
				break;
			}
			case 11: {
				UinfoProtocols.NamePairRes namePairRes = (UinfoProtocols.NamePairRes) event;
				dispatch(42016,
						 namePairRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(namePairRes.seqNo),
						 namePairRes.kind,
						 namePairRes.nick,
						 namePairRes.alias,
						 namePairRes.mSize);
				break;
			}
			case 13: {
				UinfoProtocols.BriefRes briefRes = (UinfoProtocols.BriefRes) event;
				dispatch(42008,
						 UnsignedBitUtils.toUnsignedLong(briefRes.uid),
						 briefRes.rank,
						 briefRes.level,
						 briefRes.name);
				break;
			}
			case 14: {
				UinfoProtocols.SettingRes settingAck = (UinfoProtocols.SettingRes) event;
				// Types 14, 18 and 20 each post the converted value, enabled and mode in that
				// order, but under 42030, 42013 and 42015 respectively. A handler can tell them
				// apart only by msg.what.
				dispatch(42030,
						 UnsignedBitUtils.toUnsignedLong(settingAck.value),
						 settingAck.enabled,
						 settingAck.mode);
				break;
			}
			case 15: {
				UinfoProtocols.OpFlagRes opFlagRes = (UinfoProtocols.OpFlagRes) event;
				dispatch(42012, UnsignedBitUtils.toUnsignedLong(opFlagRes.op), opFlagRes.enabled);
				break;
			}
			case 16: {
				UinfoProtocols.ChannelSettingRes channelSettingRes = (UinfoProtocols.ChannelSettingRes) event;
				dispatch(42029,
						 UnsignedBitUtils.toUnsignedLong(channelSettingRes.value),
						 channelSettingRes.enabled,
						 channelSettingRes.mode,
						 channelSettingRes.name,
						 channelSettingRes.desc);
				break;
			}
			case 17: {
				UinfoProtocols.MultiListRes multiListRes = (UinfoProtocols.MultiListRes) event;
				dispatch(42006, multiListRes.ids, multiListRes.otherIds, multiListRes.details, multiListRes.names);
				break;
			}
			case 18: {
				UinfoProtocols.SettingPush settingRes = (UinfoProtocols.SettingPush) event;
				dispatch(42013,
						 UnsignedBitUtils.toUnsignedLong(settingRes.value),
						 settingRes.enabled,
						 settingRes.mode);
				break;
			}
			case 19: {
				UinfoProtocols.NameRes nickAliasRes = (UinfoProtocols.NameRes) event;
				dispatch(42014,
						 nickAliasRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(nickAliasRes.role),
						 nickAliasRes.name,
						 nickAliasRes.alias);
				break;
			}
			case 20: {
				UinfoProtocols.SettingAck settingPush = (UinfoProtocols.SettingAck) event;
				dispatch(42015,
						 UnsignedBitUtils.toUnsignedLong(settingPush.value),
						 settingPush.enabled,
						 settingPush.mode);
				break;
			}
			case 21: {
				UinfoProtocols.FlagRes flagRes = (UinfoProtocols.FlagRes) event;
				dispatch(42017, UnsignedBitUtils.toUnsignedLong(flagRes.value), flagRes.enabled);
				break;
			}
			case 22: {
				UinfoProtocols.ChannelBriefRes profileRes = (UinfoProtocols.ChannelBriefRes) event;
				dispatch(42028,
						 UnsignedBitUtils.toUnsignedLong(profileRes.code),
						 profileRes.flag,
						 profileRes.level,
						 profileRes.name,
						 profileRes.desc);
				break;
			}
			case 23: {
				ChatPackets.ChatTimeInfo uidPairRes = (ChatPackets.ChatTimeInfo) event;
				// code and state are converted; timestamp is posted as read in obj[2].
				dispatch(41018,
						 UnsignedBitUtils.toUnsignedLong(uidPairRes.code),
						 UnsignedBitUtils.toUnsignedLong(uidPairRes.state),
						 uidPairRes.timestamp);
				break;
			}
			case 24: {
				ChatPackets.ChatRangeInfo rangeInfo = (ChatPackets.ChatRangeInfo) event;
				// All four slots are converted, so obj[0] to obj[3] share whatever type
				// toUnsignedLong returns.
				dispatch(41020,
						 UnsignedBitUtils.toUnsignedLong(rangeInfo.channelId),
						 UnsignedBitUtils.toUnsignedLong(rangeInfo.subChannelId),
						 UnsignedBitUtils.toUnsignedLong(rangeInfo.memberCount),
						 UnsignedBitUtils.toUnsignedLong(rangeInfo.maxCount));
				break;
			}
			case 28: {
				dispatch(42021, ((UinfoProtocols.ItemsRes) event).items);
				break;
			}
			case 29: {
				dispatch(42020, ((UinfoProtocols.ChannelListRes) event).channels);
				break;
			}
			case 30: {
				UinfoProtocols.ScoreTextRes scoreTextRes = (UinfoProtocols.ScoreTextRes) event;
				dispatch(42022, scoreTextRes.mResCode, scoreTextRes.score, scoreTextRes.text);
				break;
			}
			case 31: {
				UinfoProtocols.ScoreRes scoreRes = (UinfoProtocols.ScoreRes) event;
				dispatch(42023, scoreRes.mResCode, scoreRes.score);
				break;
			}
			case 33: {
				UinfoProtocols.FolderRes folderMoveRes = (UinfoProtocols.FolderRes) event;
				dispatch(42024,
						 folderMoveRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(folderMoveRes.op),
						 folderMoveRes.mFolderId);
				break;
			}
			case 34: {
				UinfoProtocols.ByteFlagRes byteFlagRes = (UinfoProtocols.ByteFlagRes) event;
				dispatch(42010, UnsignedBitUtils.toUnsignedLong(byteFlagRes.seqNo), byteFlagRes.flag);
				break;
			}
			case 35: {
				UinfoProtocols.RankRes rankRes = (UinfoProtocols.RankRes) event;
				dispatch(42018, rankRes.info, rankRes.score, rankRes.mRank, rankRes.total, rankRes.text);
				break;
			}
			case 36: {
				dispatch(42025, ((UinfoProtocols.ObjectRes) event).payload);
				break;
			}
			case 38: {
				dispatch(42019, ((UinfoProtocols.IdListAck) event).ids);
				break;
			}
			case 44: {
				UinfoProtocols.OpAck opRes = (UinfoProtocols.OpAck) event;
				// Same two-slot layout as type 79 under 42049: the converted op, then the raw
				// result code.
				dispatch(42036, UnsignedBitUtils.toUnsignedLong(opRes.op), opRes.mResCode);
				break;
			}
			case 45: {
				dispatch(41015, ((ChatPackets.ChatSparseMap) event).infoMap);
				break;
			}
			case 46: {
				GroupPackets.GroupEventReply groupCreateRes = (GroupPackets.GroupEventReply) event;
				// Only pageSize is converted. groupId, pageIndex and count go out as read, so
				// handlers must not assume one numeric type across slots.
				dispatch(43008,
						 groupCreateRes.mResCode,
						 groupCreateRes.groupId,
						 groupCreateRes.pageIndex,
						 UnsignedBitUtils.toUnsignedLong(groupCreateRes.pageSize),
						 groupCreateRes.count,
						 groupCreateRes.reason);
				break;
			}
			case 47: {
				dispatch(41014, ((ChatPackets.ChatSingleValue) event).state);
				break;
			}
			case 48: {
				ChatPackets.ChatCountList chatCountList = (ChatPackets.ChatCountList) event;
				dispatch(41011,
						 chatCountList.scope,
						 chatCountList.queryId,
						 chatCountList.offset,
						 chatCountList.total,
						 chatCountList.count);
				break;
			}
			case 49: {
				ChatPackets.ChatListA chatListA = (ChatPackets.ChatListA) event;
				dispatch(41035,
						 chatListA.senderId,
						 chatListA.receiverId,
						 chatListA.scope,
						 chatListA.queryId,
						 chatListA.msgRecords);
				break;
			}
			case 50: {
				ChatPackets.ChatFolderTime chatFolderTime = (ChatPackets.ChatFolderTime) event;
				// channelId is converted here; type 51 posts its channelId field as read.
				dispatch(41004,
						 chatFolderTime.ownerId,
						 chatFolderTime.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(chatFolderTime.channelId),
						 chatFolderTime.version,
						 chatFolderTime.msgId);
				break;
			}
			case 51: {
				ChatPackets.ChatFolderWithTime chatFolderWithTime = (ChatPackets.ChatFolderWithTime) event;
				dispatch(41003,
						 chatFolderWithTime.ownerId,
						 chatFolderWithTime.mFolderId,
						 chatFolderWithTime.version,
						 chatFolderWithTime.msgId,
						 chatFolderWithTime.extra);
				// The same event is posted a second time under a second id, now with channelId
				// inserted between mFolderId and version. A handler that accepts both ids gets
				// 41003 first, then 41038. channelId goes out as read here, without the
				// toUnsignedLong used for channelId in type 50.
				dispatch(41038,
						 chatFolderWithTime.ownerId,
						 chatFolderWithTime.mFolderId,
						 chatFolderWithTime.channelId,
						 chatFolderWithTime.version,
						 chatFolderWithTime.msgId,
						 chatFolderWithTime.extra);
				break;
			}
			case 52: {
				ChatPackets.ChatListB chatListB = (ChatPackets.ChatListB) event;
				// Four values, with msgRecords last in obj[3].
				dispatch(41012, chatListB.scope, chatListB.queryId, chatListB.offset, chatListB.msgRecords);
				break;
			}
			case 53: {
				ChatPackets.ChatFolderRequest chatFolderMessage = (ChatPackets.ChatFolderRequest) event;
				// chatFolderMessage.extra is dereferenced for content, sendTime and msgType. A
				// null folder therefore throws NullPointerException at this point, and neither
				// 41006 nor 41039 is posted.
				dispatch(41006,
						 UnsignedBitUtils.toUnsignedLong(chatFolderMessage.ownerId),
						 chatFolderMessage.result,
						 chatFolderMessage.mFolderId,
						 chatFolderMessage.channelId,
						 chatFolderMessage.version,
						 chatFolderMessage.msgId,
						 chatFolderMessage.extra.text,
						 chatFolderMessage.extra.timeMs,
						 chatFolderMessage.extra.type);
				// Posted after 41006 with the same nine leading values plus extra.extras as a
				// tenth. A handler that accepts both ids receives both, in this order.
				dispatch(41039,
						 UnsignedBitUtils.toUnsignedLong(chatFolderMessage.ownerId),
						 chatFolderMessage.result,
						 chatFolderMessage.mFolderId,
						 chatFolderMessage.channelId,
						 chatFolderMessage.version,
						 chatFolderMessage.msgId,
						 chatFolderMessage.extra.text,
						 chatFolderMessage.extra.timeMs,
						 chatFolderMessage.extra.type,
						 chatFolderMessage.extra.extras);
				break;
			}
			case 54: {
				ChatPackets.ChatFolderOnly chatFolderTarget = (ChatPackets.ChatFolderOnly) event;
				// Three values; only channelId in obj[2] is converted.
				dispatch(41005,
						 chatFolderTarget.ownerId,
						 chatFolderTarget.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(chatFolderTarget.channelId));
				break;
			}
			case 56: {
				ChatPackets.ChatCountInfo chatCountInfo = (ChatPackets.ChatCountInfo) event;
				dispatch(41013,
						 chatCountInfo.scope,
						 chatCountInfo.queryId,
						 chatCountInfo.mSumMsgNum,
						 chatCountInfo.mUpdateTime);
				break;
			}
			case 57: {
				ChatPackets.ChatFolderDetail chatFolderDetail = (ChatPackets.ChatFolderDetail) event;
				dispatch(41016,
						 chatFolderDetail.queryId,
						 chatFolderDetail.limit,
						 chatFolderDetail.offset,
						 chatFolderDetail.channelId);
				break;
			}
			case 58: {
				ChatPackets.ChatFolderInfo chatFolderInfo = (ChatPackets.ChatFolderInfo) event;
				dispatch(41017, chatFolderInfo.limit, chatFolderInfo.offset, chatFolderInfo.total);
				break;
			}
			case 59: {
				dispatch(43017, ((GroupPackets.GroupHeartbeatReply) event).status);
				break;
			}
			case 60: {
				dispatch(43004, ((GroupPackets.GroupSubscribeMapReply) event).memberMap);
				break;
			}
			case 61: {
				dispatch(43018, ((GroupPackets.GroupLockReply) event).groupId);
				break;
			}
			case 62: {
				dispatch(43019, ((GroupPackets.GroupTitleMapReply) event).titleMap);
				break;
			}
			case 63: {
				GroupPackets.GroupAlbumReply folderListRes = (GroupPackets.GroupAlbumReply) event;
				dispatch(43003,
						 folderListRes.mResCode,
						 folderListRes.mode,
						 folderListRes.mFolderId,
						 folderListRes.sequence);
				break;
			}
			case 64: {
				dispatch(43006, ((GroupPackets.GroupRoleMapReply) event).stateMap);
				break;
			}
			case 65: {
				GroupPackets.GroupOwnerMapReply groupInfoMapPush = (GroupPackets.GroupOwnerMapReply) event;
				// A null ownerMap skips the log loop but is still posted, so handlers of 43001 can
				// receive obj[0] == null.
				if (groupInfoMapPush.ownerMap != null) {
					// Writes one log line per entry before posting. A map with n entries gives n
					// lines ahead of the single 43001 message.
					for (Map.Entry entry : groupInfoMapPush.ownerMap.entrySet()) {
						// Each value is cast to GroupProtocols.GroupProfilePacket. A value of another type
						// throws ClassCastException here, before 43001 is posted.
						ImLog.info("gid=%d, name=%s", entry.getKey(),
								((GroupProtocols.GroupProfilePacket) entry.getValue()).mGroupDesc);
					}
				}
				// Posted after logging finishes, so a ClassCastException in the loop prevents this
				// post.
				dispatch(43001, groupInfoMapPush.ownerMap);
				break;
			}
			case 66: {
				dispatch(43020, ((GroupPackets.GroupNameMapReply) event).nameMap);
				break;
			}
			case 67: {
				GroupPackets.GroupIconMapReply groupChangeNotify = (GroupPackets.GroupIconMapReply) event;
				dispatch(43007, groupChangeNotify.groupId, groupChangeNotify.iconMap);
				break;
			}
			case 68: {
				GroupPackets.GroupEmojiMapReply groupChangePush = (GroupPackets.GroupEmojiMapReply) event;
				dispatch(43005, groupChangePush.groupId, groupChangePush.emojiMap);
				break;
			}
			case 69: {
				dispatch(43021, ((GroupPackets.GroupSkinReply) event).info);
				break;
			}
			case 70: {
				GroupPackets.GroupBadgeInfoReply groupMuteRes = (GroupPackets.GroupBadgeInfoReply) event;
				dispatch(43022, groupMuteRes.groupId, groupMuteRes.folderBrief);
				break;
			}
			case 71: {
				GroupPackets.GroupAlbumInfoReply folderMemberRes = (GroupPackets.GroupAlbumInfoReply) event;
				// rank and channel are converted, while mResCode, mode, mFolderId and byteFlag are
				// not. Type 132 builds this same six-slot layout under 43060.
				dispatch(43002,
						 folderMemberRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(folderMemberRes.rank),
						 folderMemberRes.mode,
						 folderMemberRes.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(folderMemberRes.channel),
						 folderMemberRes.byteFlag);
				break;
			}
			case 72: {
				GroupPackets.GroupKeyReply folderKeyRes = (GroupPackets.GroupKeyReply) event;
				dispatch(43014,
						 folderKeyRes.mResCode,
						 folderKeyRes.mode,
						 folderKeyRes.pageNo,
						 folderKeyRes.timeTag,
						 folderKeyRes.mKey,
						 folderKeyRes.description);
				break;
			}
			case 73: {
				ChatPackets.ChatStatusInfo chatStatusInfo = (ChatPackets.ChatStatusInfo) event;
				dispatch(41007,
						 UnsignedBitUtils.toUnsignedLong(chatStatusInfo.requestId),
						 UnsignedBitUtils.toUnsignedLong(chatStatusInfo.channelId),
						 chatStatusInfo.msgType,
						 chatStatusInfo.mResCode,
						 chatStatusInfo.text,
						 UnsignedBitUtils.toUnsignedLong(chatStatusInfo.senderId),
						 UnsignedBitUtils.toUnsignedLong(chatStatusInfo.sendTime));
				break;
			}
			case 74: {
				ChatPackets.ChatPairOnly chatPairOnly = (ChatPackets.ChatPairOnly) event;
				dispatch(41008,
						 UnsignedBitUtils.toUnsignedLong(chatPairOnly.channelId),
						 UnsignedBitUtils.toUnsignedLong(chatPairOnly.subChannelId));
				break;
			}
			case 75: {
				ChatPackets.ChatGroupMapC groupMapInfo = (ChatPackets.ChatGroupMapC) event;
				dispatch(41009,
						 UnsignedBitUtils.toUnsignedLong(groupMapInfo.channelId),
						 UnsignedBitUtils.toUnsignedLong(groupMapInfo.subChannelId),
						 groupMapInfo.memberMap);
				break;
			}
			case 76: {
				ChatPackets.ChatPairMapB chatPairMap = (ChatPackets.ChatPairMapB) event;
				dispatch(41010,
						 UnsignedBitUtils.toUnsignedLong(chatPairMap.from),
						 UnsignedBitUtils.toUnsignedLong(chatPairMap.to),
						 chatPairMap.memberInfos,
						 chatPairMap.memberRanges);
				break;
			}
			case 77: {
				ChatPackets.ChatTripleInfo chatVisitInfo = (ChatPackets.ChatTripleInfo) event;
				dispatch(42031,
						 UnsignedBitUtils.toUnsignedLong(chatVisitInfo.type),
						 UnsignedBitUtils.toUnsignedLong(chatVisitInfo.state));
				break;
			}
			case 79: {
				UinfoProtocols.OpRes opAckRes = (UinfoProtocols.OpRes) event;
				dispatch(42049, UnsignedBitUtils.toUnsignedLong(opAckRes.op), opAckRes.mResCode);
				break;
			}
			case 80: {
				GroupPackets.GroupMemberRosterReply groupJoinRes = (GroupPackets.GroupMemberRosterReply) event;
				// Nine slots; only channel in obj[3] is converted. Type 139 uses this layout
				// except that obj[3] is the raw uin. Types 114 and 138 share the first three slots
				// and the last three, with typeByte in obj[4].
				dispatch(43009,
						 groupJoinRes.mResCode,
						 groupJoinRes.groupId,
						 groupJoinRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(groupJoinRes.channel),
						 groupJoinRes.content,
						 groupJoinRes.mIsPrivate,
						 groupJoinRes.idListA,
						 groupJoinRes.idListB,
						 groupJoinRes.scoreMap);
				break;
			}
			case 81: {
				GroupPackets.GroupBulletinReply groupKickRes = (GroupPackets.GroupBulletinReply) event;
				// Type 146 posts the first five of these slots under 43077 and leaves out remark.
				dispatch(43010,
						 groupKickRes.mResCode,
						 groupKickRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupKickRes.channel),
						 groupKickRes.title,
						 groupKickRes.remark);
				break;
			}
			case 82: {
				GroupPackets.GroupDeviceExtReply groupRoleNotify = (GroupPackets.GroupDeviceExtReply) event;
				// Type 135 posts this same six-slot layout (converted startIdx and endIdx in
				// obj[2] and obj[3]) under 43063.
				dispatch(43011,
						 groupRoleNotify.groupId,
						 groupRoleNotify.operatorId,
						 UnsignedBitUtils.toUnsignedLong(groupRoleNotify.startIdx),
						 UnsignedBitUtils.toUnsignedLong(groupRoleNotify.endIdx),
						 groupRoleNotify.remark,
						 groupRoleNotify.flagByte);
				break;
			}
			case 83: {
				GroupPackets.GroupRemarkReply groupJoinModeRes = (GroupPackets.GroupRemarkReply) event;
				// Same five-slot layout as type 195 under 43098: converted channel in obj[3],
				// content last.
				dispatch(43012,
						 groupJoinModeRes.mResCode,
						 groupJoinModeRes.groupId,
						 groupJoinModeRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(groupJoinModeRes.channel),
						 groupJoinModeRes.content);
				break;
			}
			case 84: {
				GroupPackets.GroupDeviceReply groupApplyRes = (GroupPackets.GroupDeviceReply) event;
				// Type 143 builds this layout under 43071, ending with forced.
				dispatch(43013,
						 groupApplyRes.mResCode,
						 groupApplyRes.groupId,
						 groupApplyRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(groupApplyRes.channel),
						 groupApplyRes.forced);
				break;
			}
			case 85: {
				GroupPackets.GroupTransferExtReply memberChangeNotify = (GroupPackets.GroupTransferExtReply) event;
				// In types 85 and 86 the converted channel comes first, ahead of groupId and
				// operatorId, unlike most group replies, which put it in obj[3].
				dispatch(43015,
						 UnsignedBitUtils.toUnsignedLong(memberChangeNotify.channel),
						 memberChangeNotify.groupId,
						 memberChangeNotify.operatorId,
						 memberChangeNotify.numeric,
						 memberChangeNotify.note);
				break;
			}
			case 86: {
				GroupPackets.GroupTransferReply groupMemberNotify = (GroupPackets.GroupTransferReply) event;
				dispatch(43016,
						 UnsignedBitUtils.toUnsignedLong(groupMemberNotify.channel),
						 groupMemberNotify.groupId,
						 groupMemberNotify.operatorId);
				break;
			}
			case 87: {
				GroupPackets.GroupSignExtReply groupTransferRes = (GroupPackets.GroupSignExtReply) event;
				// Type 130 posts the same four slots under 43058. Only fieldTimeB is converted;
				// fieldTimeA stays as read.
				dispatch(43023,
						 groupTransferRes.mResCode,
						 groupTransferRes.groupId,
						 groupTransferRes.fieldTimeA,
						 UnsignedBitUtils.toUnsignedLong(groupTransferRes.fieldTimeB));
				break;
			}
			case 88: {
				GroupPackets.GroupSignReply groupMemberRes = (GroupPackets.GroupSignReply) event;
				dispatch(43024,
						 groupMemberRes.mResCode,
						 groupMemberRes.groupId,
						 groupMemberRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(groupMemberRes.channel));
				break;
			}
			case 89: {
				GroupPackets.GroupGiftReply groupCountNotify = (GroupPackets.GroupGiftReply) event;
				dispatch(43025, groupCountNotify.groupId, groupCountNotify.folderInfo);
				break;
			}
			case 90: {
				GroupPackets.GroupRightsExtReply groupApplyNotify = (GroupPackets.GroupRightsExtReply) event;
				// Eight slots with index and code converted. Type 141 builds the identical layout
				// under 43069.
				dispatch(43026,
						 groupApplyNotify.groupId,
						 groupApplyNotify.operatorId,
						 UnsignedBitUtils.toUnsignedLong(groupApplyNotify.index),
						 UnsignedBitUtils.toUnsignedLong(groupApplyNotify.code),
						 groupApplyNotify.typeC,
						 groupApplyNotify.textA,
						 groupApplyNotify.textB,
						 groupApplyNotify.mType);
				break;
			}
			case 91: {
				GroupPackets.GroupRightsReply applyHandleRes = (GroupPackets.GroupRightsReply) event;
				// Type 136 posts these seven slots, in this order, under 43064.
				dispatch(43027,
						 applyHandleRes.mResCode,
						 applyHandleRes.groupId,
						 applyHandleRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(applyHandleRes.index),
						 UnsignedBitUtils.toUnsignedLong(applyHandleRes.code),
						 applyHandleRes.mType,
						 applyHandleRes.enabled);
				break;
			}
			case 92: {
				ChatPackets.ChatItemList chatItemList = (ChatPackets.ChatItemList) event;
				dispatch(41019, chatItemList.total, chatItemList.items);
				break;
			}
			case 93: {
				GroupPackets.GroupFolderListReply folderApplyRes = (GroupPackets.GroupFolderListReply) event;
				// Seven slots with ruleId and channel converted. Type 133 builds the same layout
				// under 43061.
				dispatch(43028,
						 folderApplyRes.mResCode,
						 folderApplyRes.enabled,
						 folderApplyRes.mode,
						 folderApplyRes.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyRes.ruleId),
						 UnsignedBitUtils.toUnsignedLong(folderApplyRes.channel),
						 folderApplyRes.byteFlag);
				break;
			}
			case 94: {
				GroupPackets.GroupPartnerReply memberRolesRes = (GroupPackets.GroupPartnerReply) event;
				dispatch(43029, memberRolesRes.groupId, memberRolesRes.fieldMap);
				break;
			}
			case 95: {
				GroupPackets.GroupNoticeBriefReply groupCardNotify = (GroupPackets.GroupNoticeBriefReply) event;
				// Type 131 posts this three-slot layout under 43059, and types 96 and 194 add
				// operatorId in obj[1] under 43031 and 43097.
				dispatch(43030,
						 groupCardNotify.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupCardNotify.sourceId),
						 groupCardNotify.summary);
				break;
			}
			case 96: {
				GroupPackets.GroupNoticeExtReply folderCardNotify = (GroupPackets.GroupNoticeExtReply) event;
				dispatch(43031,
						 folderCardNotify.groupId,
						 folderCardNotify.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderCardNotify.sourceId),
						 folderCardNotify.summary);
				break;
			}
			case 97: {
				GroupPackets.GroupStatusReply groupInviteNotify = (GroupPackets.GroupStatusReply) event;
				// Type 142 posts the same six slots under 43070, with kind and index converted.
				dispatch(43032,
						 groupInviteNotify.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupInviteNotify.kind),
						 UnsignedBitUtils.toUnsignedLong(groupInviteNotify.index),
						 groupInviteNotify.typeC,
						 groupInviteNotify.textA,
						 groupInviteNotify.textB);
				break;
			}
			case 98: {
				GroupPackets.GroupSubscribeReply folderInviteRes = (GroupPackets.GroupSubscribeReply) event;
				// Type 137 posts the same four slots under 43065.
				dispatch(43033,
						 folderInviteRes.mResCode,
						 folderInviteRes.mode,
						 UnsignedBitUtils.toUnsignedLong(folderInviteRes.kind),
						 UnsignedBitUtils.toUnsignedLong(folderInviteRes.index));
				break;
			}
			case 99: {
				GroupPackets.GroupTagReply folderOrderRes = (GroupPackets.GroupTagReply) event;
				dispatch(43034, folderOrderRes.mResCode, folderOrderRes.mode, folderOrderRes.tagName);
				break;
			}
			case 100: {
				GroupPackets.GroupPropertyMapReply folderSettingRes = (GroupPackets.GroupPropertyMapReply) event;
				dispatch(43035, folderSettingRes.mResCode, folderSettingRes.mode, folderSettingRes.propertyMap);
				break;
			}
			case 101: {
				GroupPackets.GroupPropertyReply folderSettingNotify = (GroupPackets.GroupPropertyReply) event;
				dispatch(43036,
						 folderSettingNotify.mode,
						 UnsignedBitUtils.toUnsignedLong(folderSettingNotify.state),
						 folderSettingNotify.propertyMap);
				break;
			}
			case 103: {
				GroupPackets.GroupContactExtReply memberProfileRes = (GroupPackets.GroupContactExtReply) event;
				dispatch(43037,
						 memberProfileRes.mResCode,
						 memberProfileRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(memberProfileRes.sourceId),
						 memberProfileRes.nickname,
						 memberProfileRes.cityCode,
						 memberProfileRes.email,
						 memberProfileRes.phone,
						 memberProfileRes.mAddress,
						 memberProfileRes.website,
						 memberProfileRes.verified);
				break;
			}
			case 104: {
				GroupPackets.GroupContactReply memberProfileNotify = (GroupPackets.GroupContactReply) event;
				dispatch(43038,
						 memberProfileNotify.groupId,
						 UnsignedBitUtils.toUnsignedLong(memberProfileNotify.sourceId),
						 memberProfileNotify.nickname,
						 memberProfileNotify.cityCode,
						 memberProfileNotify.email,
						 memberProfileNotify.phone,
						 memberProfileNotify.mAddress,
						 memberProfileNotify.website,
						 memberProfileNotify.verified);
				break;
			}
			case 105: {
				GroupPackets.GroupAddonReply groupSettingsNotify = (GroupPackets.GroupAddonReply) event;
				dispatch(43039, groupSettingsNotify.groupId, groupSettingsNotify.groupItems);
				break;
			}
			case 106: {
				GroupPackets.GroupMemberIdReply groupNoticeRes = (GroupPackets.GroupMemberIdReply) event;
				dispatch(43040,
						 groupNoticeRes.mResCode,
						 groupNoticeRes.groupId,
						 groupNoticeRes.fromUin,
						 groupNoticeRes.idListE);
				break;
			}
			case 107: {
				GroupPackets.GroupInviteListReply muteSettingRes = (GroupPackets.GroupInviteListReply) event;
				dispatch(43041,
						 muteSettingRes.mResCode,
						 muteSettingRes.groupId,
						 muteSettingRes.timeA,
						 muteSettingRes.idListC);
				break;
			}
			case 108: {
				GroupPackets.GroupAvatarReply groupQuitRes = (GroupPackets.GroupAvatarReply) event;
				dispatch(43042,
						 groupQuitRes.mResCode,
						 groupQuitRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupQuitRes.channel));
				break;
			}
			case 109: {
				GroupPackets.GroupProfileExtReply adminAddRes = (GroupPackets.GroupProfileExtReply) event;
				// Types 109, 110, 147 and 148 share this layout: mResCode, groupId and operatorId
				// as read, then the converted channel and weight. The ids are 43043, 43044, 43078
				// and 43079.
				dispatch(43043,
						 adminAddRes.mResCode,
						 adminAddRes.groupId,
						 adminAddRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(adminAddRes.channel),
						 UnsignedBitUtils.toUnsignedLong(adminAddRes.weight));
				break;
			}
			case 110: {
				GroupPackets.GroupProfileReply adminRemoveRes = (GroupPackets.GroupProfileReply) event;
				dispatch(43044,
						 adminRemoveRes.mResCode,
						 adminRemoveRes.groupId,
						 adminRemoveRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(adminRemoveRes.channel),
						 UnsignedBitUtils.toUnsignedLong(adminRemoveRes.weight));
				break;
			}
			case 111: {
				GroupPackets.GroupVoteReply delegateAddRes = (GroupPackets.GroupVoteReply) event;
				// Types 111, 112, 149 and 150 share this layout with maxCount last, under 43045,
				// 43046, 43080 and 43081.
				dispatch(43045,
						 delegateAddRes.mResCode,
						 delegateAddRes.groupId,
						 delegateAddRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(delegateAddRes.channel),
						 UnsignedBitUtils.toUnsignedLong(delegateAddRes.maxCount));
				break;
			}
			case 112: {
				GroupPackets.GroupReportReply delegateRemoveRes = (GroupPackets.GroupReportReply) event;
				dispatch(43046,
						 delegateRemoveRes.mResCode,
						 delegateRemoveRes.groupId,
						 delegateRemoveRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(delegateRemoveRes.channel),
						 UnsignedBitUtils.toUnsignedLong(delegateRemoveRes.maxCount));
				break;
			}
			case 113: {
				GroupPackets.GroupPermissionReply groupCountRes = (GroupPackets.GroupPermissionReply) event;
				dispatch(43047, groupCountRes.groupId, groupCountRes.stateMapA, groupCountRes.stateMapB);
				break;
			}
			case 114: {
				GroupPackets.GroupPrivateInfoReply folderJoinRes = (GroupPackets.GroupPrivateInfoReply) event;
				dispatch(43048,
						 folderJoinRes.mResCode,
						 folderJoinRes.groupId,
						 folderJoinRes.operatorId,
						 folderJoinRes.uin,
						 folderJoinRes.typeByte,
						 folderJoinRes.mIsPrivate,
						 folderJoinRes.idListA,
						 folderJoinRes.idListB,
						 folderJoinRes.scoreMap);
				break;
			}
			case 115: {
				GroupPackets.GroupAppReply groupAppRes = (GroupPackets.GroupAppReply) event;
				dispatch(43049,
						 groupAppRes.groupId,
						 groupAppRes.subId,
						 groupAppRes.mType,
						 UnsignedBitUtils.toUnsignedLong(groupAppRes.mAppId));
				break;
			}
			case 116: {
				dispatch(43050, ((GroupPackets.GroupPluginListReply) event).items);
				break;
			}
			case 117: {
				GroupPackets.GroupAdminReply groupAllowRes = (GroupPackets.GroupAdminReply) event;
				dispatch(43051,
						 groupAllowRes.groupId,
						 groupAllowRes.operatorId,
						 groupAllowRes.version,
						 groupAllowRes.mResCode);
				break;
			}
			case 118: {
				GroupPackets.GroupMemberCollectionReply permissionRes = (GroupPackets.GroupMemberCollectionReply) event;
				dispatch(43052,
						 permissionRes.groupId,
						 permissionRes.operatorId,
						 permissionRes.idList,
						 permissionRes.mResCode);
				break;
			}
			case 119: {
				GroupPackets.GroupMuteReply groupLevelNotify = (GroupPackets.GroupMuteReply) event;
				dispatch(43053, groupLevelNotify.groupId, groupLevelNotify.mark);
				break;
			}
			case 120: {
				GroupPackets.GroupSetExtReply groupTaskRes = (GroupPackets.GroupSetExtReply) event;
				// Types 120 and 121 share seven slots except obj[2], which holds fieldD here and
				// bigId for type 121. fieldC is converted in both.
				dispatch(43054,
						 groupTaskRes.fieldA,
						 groupTaskRes.fieldB,
						 groupTaskRes.fieldD,
						 UnsignedBitUtils.toUnsignedLong(groupTaskRes.fieldC),
						 groupTaskRes.mapK,
						 groupTaskRes.setA,
						 groupTaskRes.setB);
				break;
			}
			case 121: {
				GroupPackets.GroupSetReply groupTaskNotify = (GroupPackets.GroupSetReply) event;
				dispatch(43055,
						 groupTaskNotify.fieldA,
						 groupTaskNotify.fieldB,
						 groupTaskNotify.bigId,
						 UnsignedBitUtils.toUnsignedLong(groupTaskNotify.fieldC),
						 groupTaskNotify.mapK,
						 groupTaskNotify.setA,
						 groupTaskNotify.setB);
				break;
			}
			case 122: {
				GroupPackets.GroupPrefReply groupTaskProgress = (GroupPackets.GroupPrefReply) event;
				// Type 140 posts the same five slots from its own packet class under 43068.
				dispatch(43056,
						 groupTaskProgress.fieldA,
						 groupTaskProgress.fieldB,
						 groupTaskProgress.bigId,
						 groupTaskProgress.fieldE,
						 groupTaskProgress.mapL);
				break;
			}
			case 123: {
				GroupPackets.GroupCertReply groupRoleRes = (GroupPackets.GroupCertReply) event;
				// Four slots with startIdx and endIdx converted. Type 134 builds this same layout
				// under 43062, and types 144 and 145 add remark as a fifth slot.
				dispatch(43057,
						 groupRoleRes.groupId,
						 groupRoleRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(groupRoleRes.startIdx),
						 UnsignedBitUtils.toUnsignedLong(groupRoleRes.endIdx));
				break;
			}
			case 130: {
				GroupPackets.GroupTimerReply folderTransferRes = (GroupPackets.GroupTimerReply) event;
				dispatch(43058,
						 folderTransferRes.mResCode,
						 folderTransferRes.groupId,
						 folderTransferRes.fieldTimeA,
						 UnsignedBitUtils.toUnsignedLong(folderTransferRes.fieldTimeB));
				break;
			}
			case 131: {
				GroupPackets.GroupAliasReply groupCardRes = (GroupPackets.GroupAliasReply) event;
				dispatch(43059,
						 groupCardRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupCardRes.sourceId),
						 groupCardRes.summary);
				break;
			}
			case 132: {
				GroupPackets.GroupFileInfoReply folderMemberPush = (GroupPackets.GroupFileInfoReply) event;
				dispatch(43060,
						 folderMemberPush.mResCode,
						 UnsignedBitUtils.toUnsignedLong(folderMemberPush.rank),
						 folderMemberPush.mode,
						 folderMemberPush.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(folderMemberPush.channel),
						 folderMemberPush.byteFlag);
				break;
			}
			case 133: {
				GroupPackets.GroupFileReply folderApplyPush = (GroupPackets.GroupFileReply) event;
				dispatch(43061,
						 folderApplyPush.mResCode,
						 folderApplyPush.enabled,
						 folderApplyPush.mode,
						 folderApplyPush.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyPush.ruleId),
						 UnsignedBitUtils.toUnsignedLong(folderApplyPush.channel),
						 folderApplyPush.byteFlag);
				break;
			}
			case 134: {
				GroupPackets.GroupCardListReply folderRoleRes = (GroupPackets.GroupCardListReply) event;
				dispatch(43062,
						 folderRoleRes.groupId,
						 folderRoleRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderRoleRes.startIdx),
						 UnsignedBitUtils.toUnsignedLong(folderRoleRes.endIdx));
				break;
			}
			case 135: {
				GroupPackets.GroupCardReply folderRoleNotify = (GroupPackets.GroupCardReply) event;
				dispatch(43063,
						 folderRoleNotify.groupId,
						 folderRoleNotify.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderRoleNotify.startIdx),
						 UnsignedBitUtils.toUnsignedLong(folderRoleNotify.endIdx),
						 folderRoleNotify.remark,
						 folderRoleNotify.flagByte);
				break;
			}
			case 136: {
				GroupPackets.GroupSwitchReply folderApplyHandleRes = (GroupPackets.GroupSwitchReply) event;
				dispatch(43064,
						 folderApplyHandleRes.mResCode,
						 folderApplyHandleRes.groupId,
						 folderApplyHandleRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyHandleRes.index),
						 UnsignedBitUtils.toUnsignedLong(folderApplyHandleRes.code),
						 folderApplyHandleRes.mType,
						 folderApplyHandleRes.enabled);
				break;
			}
			case 137: {
				GroupPackets.GroupBaseReply folderInviteAck = (GroupPackets.GroupBaseReply) event;
				dispatch(43065,
						 folderInviteAck.mResCode,
						 folderInviteAck.mode,
						 UnsignedBitUtils.toUnsignedLong(folderInviteAck.kind),
						 UnsignedBitUtils.toUnsignedLong(folderInviteAck.index));
				break;
			}
			case 138: {
				GroupPackets.GroupPrivateExtReply joinSettingRes = (GroupPackets.GroupPrivateExtReply) event;
				dispatch(43066,
						 joinSettingRes.mResCode,
						 joinSettingRes.groupId,
						 joinSettingRes.operatorId,
						 joinSettingRes.bigId,
						 joinSettingRes.typeByte,
						 joinSettingRes.mIsPrivate,
						 joinSettingRes.idListA,
						 joinSettingRes.idListB,
						 joinSettingRes.scoreMap);
				break;
			}
			case 139: {
				GroupPackets.GroupPrivateListReply folderJoinSettingRes = (GroupPackets.GroupPrivateListReply) event;
				dispatch(43067,
						 folderJoinSettingRes.mResCode,
						 folderJoinSettingRes.groupId,
						 folderJoinSettingRes.operatorId,
						 folderJoinSettingRes.uin,
						 folderJoinSettingRes.content,
						 folderJoinSettingRes.mIsPrivate,
						 folderJoinSettingRes.idListA,
						 folderJoinSettingRes.idListB,
						 folderJoinSettingRes.scoreMap);
				break;
			}
			case 140: {
				GroupPackets.GroupMemberMapReply folderTaskProgress = (GroupPackets.GroupMemberMapReply) event;
				dispatch(43068,
						 folderTaskProgress.fieldA,
						 folderTaskProgress.fieldB,
						 folderTaskProgress.bigId,
						 folderTaskProgress.fieldE,
						 folderTaskProgress.mapL);
				break;
			}
			case 141: {
				GroupPackets.GroupBanReply folderApplyNotify = (GroupPackets.GroupBanReply) event;
				dispatch(43069,
						 folderApplyNotify.groupId,
						 folderApplyNotify.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyNotify.index),
						 UnsignedBitUtils.toUnsignedLong(folderApplyNotify.code),
						 folderApplyNotify.typeC,
						 folderApplyNotify.textA,
						 folderApplyNotify.textB,
						 folderApplyNotify.mType);
				break;
			}
			case 142: {
				GroupPackets.GroupKickReply folderInviteNotify = (GroupPackets.GroupKickReply) event;
				dispatch(43070,
						 folderInviteNotify.groupId,
						 UnsignedBitUtils.toUnsignedLong(folderInviteNotify.kind),
						 UnsignedBitUtils.toUnsignedLong(folderInviteNotify.index),
						 folderInviteNotify.typeC,
						 folderInviteNotify.textA,
						 folderInviteNotify.textB);
				break;
			}
			case 143: {
				GroupPackets.GroupBadgeReply folderApplyTextRes = (GroupPackets.GroupBadgeReply) event;
				dispatch(43071,
						 folderApplyTextRes.mResCode,
						 folderApplyTextRes.groupId,
						 folderApplyTextRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyTextRes.channel),
						 folderApplyTextRes.forced);
				break;
			}
			case 144: {
				GroupPackets.GroupTopicListReply roleChangeNotify = (GroupPackets.GroupTopicListReply) event;
				dispatch(43072,
						 roleChangeNotify.groupId,
						 roleChangeNotify.operatorId,
						 UnsignedBitUtils.toUnsignedLong(roleChangeNotify.startIdx),
						 UnsignedBitUtils.toUnsignedLong(roleChangeNotify.endIdx),
						 roleChangeNotify.remark);
				break;
			}
			case 145: {
				GroupPackets.GroupTopicReply folderRoleChangeNotify = (GroupPackets.GroupTopicReply) event;
				dispatch(43073,
						 folderRoleChangeNotify.groupId,
						 folderRoleChangeNotify.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderRoleChangeNotify.startIdx),
						 UnsignedBitUtils.toUnsignedLong(folderRoleChangeNotify.endIdx),
						 folderRoleChangeNotify.remark);
				break;
			}
			case 146: {
				GroupPackets.GroupUrlReply folderKickRes = (GroupPackets.GroupUrlReply) event;
				dispatch(43077,
						 folderKickRes.mResCode,
						 folderKickRes.groupId,
						 folderKickRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderKickRes.channel),
						 folderKickRes.title);
				break;
			}
			case 147: {
				GroupPackets.GroupCounterReply folderAdminAddRes = (GroupPackets.GroupCounterReply) event;
				dispatch(43078,
						 folderAdminAddRes.mResCode,
						 folderAdminAddRes.groupId,
						 folderAdminAddRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderAdminAddRes.channel),
						 UnsignedBitUtils.toUnsignedLong(folderAdminAddRes.weight));
				break;
			}
			case 148: {
				GroupPackets.GroupCountReply folderAdminRemoveRes = (GroupPackets.GroupCountReply) event;
				dispatch(43079,
						 folderAdminRemoveRes.mResCode,
						 folderAdminRemoveRes.groupId,
						 folderAdminRemoveRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderAdminRemoveRes.channel),
						 UnsignedBitUtils.toUnsignedLong(folderAdminRemoveRes.weight));
				break;
			}
			case 149: {
				GroupPackets.GroupRankReply folderDelegateAddRes = (GroupPackets.GroupRankReply) event;
				dispatch(43080,
						 folderDelegateAddRes.mResCode,
						 folderDelegateAddRes.groupId,
						 folderDelegateAddRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderDelegateAddRes.channel),
						 UnsignedBitUtils.toUnsignedLong(folderDelegateAddRes.maxCount));
				break;
			}
			case 150: {
				GroupPackets.GroupLevelReply folderDelegateRemoveRes = (GroupPackets.GroupLevelReply) event;
				dispatch(43081,
						 folderDelegateRemoveRes.mResCode,
						 folderDelegateRemoveRes.groupId,
						 folderDelegateRemoveRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderDelegateRemoveRes.channel),
						 UnsignedBitUtils.toUnsignedLong(folderDelegateRemoveRes.maxCount));
				break;
			}
			case 151: {
				GroupPackets.GroupActionResult groupFlagRes = (GroupPackets.GroupActionResult) event;
				// Posts 43100 with the result code last; most group replies put it first.
				dispatch(43100, groupFlagRes.groupId, groupFlagRes.extraCount, groupFlagRes.mResCode);
				break;
			}
			case 160: {
				GroupPackets.GroupRoleReply noticeListRes = (GroupPackets.GroupRoleReply) event;
				dispatch(43082,
						 noticeListRes.groupId,
						 noticeListRes.mResCode,
						 noticeListRes.fromUin,
						 noticeListRes.position,
						 noticeListRes.idList);
				break;
			}
			case 161: {
				GroupPackets.GroupQuotaReply groupVisitRes = (GroupPackets.GroupQuotaReply) event;
				dispatch(43083,
						 groupVisitRes.mResCode,
						 groupVisitRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupVisitRes.limit));
				break;
			}
			case 162: {
				GroupPackets.GroupStatsReply groupRankRes = (GroupPackets.GroupStatsReply) event;
				dispatch(43084,
						 groupRankRes.groupId,
						 groupRankRes.mResCode,
						 groupRankRes.longA,
						 groupRankRes.idListD,
						 groupRankRes.mapM,
						 groupRankRes.intA);
				break;
			}
			case 163: {
				GroupPackets.GroupRecordReply folderVerifyRes = (GroupPackets.GroupRecordReply) event;
				dispatch(43086,
						 folderVerifyRes.mResCode,
						 folderVerifyRes.groupId,
						 folderVerifyRes.uin,
						 folderVerifyRes.idListA,
						 folderVerifyRes.scoreMap);
				break;
			}
			case 180: {
				dispatch(43074, ((GroupPackets.GroupDetailReply) event).memberMap);
				break;
			}
			case 181: {
				dispatch(43075, ((GroupPackets.GroupFlagReply) event).status);
				break;
			}
			case 182: {
				GroupPackets.GroupLinkReply groupFileRes = (GroupPackets.GroupLinkReply) event;
				dispatch(43076,
						 groupFileRes.groupId,
						 groupFileRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(groupFileRes.urlId),
						 groupFileRes.mUrl,
						 groupFileRes.mResCode);
				break;
			}
			case 183: {
				dispatch(43085, ((GroupPackets.GroupDetailMapReply) event).memberMap);
				break;
			}
			case 184: {
				GroupPackets.GroupFolderMapReply groupBatchRes = (GroupPackets.GroupFolderMapReply) event;
				dispatch(43087, groupBatchRes.mResCode, groupBatchRes.menuMapA, groupBatchRes.menuMapB);
				break;
			}
			case 185: {
				GroupPackets.GroupInviteReply channelCreateRes = (GroupPackets.GroupInviteReply) event;
				dispatch(43088,
						 channelCreateRes.mResCode,
						 channelCreateRes.uin,
						 channelCreateRes.groupId,
						 channelCreateRes.seqA,
						 channelCreateRes.seqB,
						 channelCreateRes.uinList);
				break;
			}
			case 186: {
				GroupPackets.GroupUserIdsReply channelUpdateRes = (GroupPackets.GroupUserIdsReply) event;
				dispatch(43089,
						 channelUpdateRes.mResCode,
						 channelUpdateRes.groupId,
						 channelUpdateRes.operatorId,
						 channelUpdateRes.uin,
						 channelUpdateRes.idList);
				break;
			}
			case 187: {
				GroupPackets.GroupIdListReply channelOrderRes = (GroupPackets.GroupIdListReply) event;
				dispatch(43090,
						 channelOrderRes.mResCode,
						 channelOrderRes.groupId,
						 channelOrderRes.operatorId,
						 channelOrderRes.uin,
						 channelOrderRes.idList);
				break;
			}
			case 188: {
				GroupPackets.GroupScoreMapReply channelStateNotify = (GroupPackets.GroupScoreMapReply) event;
				dispatch(43091,
						 channelStateNotify.groupId,
						 channelStateNotify.operatorId,
						 channelStateNotify.uin,
						 channelStateNotify.level,
						 channelStateNotify.tagMap);
				break;
			}
			case 189: {
				GroupPackets.GroupAnnouncementReply channelTopicNotify = (GroupPackets.GroupAnnouncementReply) event;
				dispatch(43092,
						 channelTopicNotify.groupId,
						 channelTopicNotify.operatorId,
						 channelTopicNotify.uin,
						 channelTopicNotify.timestamp,
						 channelTopicNotify.nameA,
						 channelTopicNotify.textB,
						 channelTopicNotify.level,
						 channelTopicNotify.idList);
				break;
			}
			case 190: {
				GroupPackets.GroupTagMapReply channelTopicUpdate = (GroupPackets.GroupTagMapReply) event;
				dispatch(43093,
						 channelTopicUpdate.groupId,
						 channelTopicUpdate.operatorId,
						 channelTopicUpdate.timestamp,
						 channelTopicUpdate.nameA,
						 channelTopicUpdate.textB,
						 channelTopicUpdate.level,
						 channelTopicUpdate.orderMap);
				break;
			}
			case 191: {
				GroupPackets.GroupMemberListReply channelTopicRes = (GroupPackets.GroupMemberListReply) event;
				dispatch(43094,
						 channelTopicRes.groupId,
						 channelTopicRes.operatorId,
						 channelTopicRes.uin,
						 channelTopicRes.mResCode,
						 channelTopicRes.timestamp,
						 channelTopicRes.level,
						 channelTopicRes.enabled,
						 channelTopicRes.idList);
				break;
			}
			case 192: {
				GroupPackets.GroupSettingReply channelMemberRes = (GroupPackets.GroupSettingReply) event;
				dispatch(43095,
						 channelMemberRes.groupId,
						 channelMemberRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(channelMemberRes.channel),
						 channelMemberRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(channelMemberRes.code));
				break;
			}
			case 193: {
				GroupPackets.GroupMemberStatusReply channelTopicPush = (GroupPackets.GroupMemberStatusReply) event;
				dispatch(43096,
						 channelTopicPush.groupId,
						 channelTopicPush.operatorId,
						 channelTopicPush.mType,
						 channelTopicPush.timestamp,
						 channelTopicPush.lastTime,
						 channelTopicPush.remark,
						 channelTopicPush.idList);
				break;
			}
			case 194: {
				GroupPackets.GroupNoticeReply folderCardPush = (GroupPackets.GroupNoticeReply) event;
				dispatch(43097,
						 folderCardPush.groupId,
						 folderCardPush.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderCardPush.sourceId),
						 folderCardPush.summary);
				break;
			}
			case 195: {
				GroupPackets.GroupSummaryReply folderJoinModeRes = (GroupPackets.GroupSummaryReply) event;
				dispatch(43098,
						 folderJoinModeRes.mResCode,
						 folderJoinModeRes.groupId,
						 folderJoinModeRes.operatorId,
						 UnsignedBitUtils.toUnsignedLong(folderJoinModeRes.channel),
						 folderJoinModeRes.content);
				break;
			}
			case 196: {
				ChatPackets.ChatPairMap chatPairMapB = (ChatPackets.ChatPairMap) event;
				// Same layout as type 76 under 41010: converted from and to, then the two
				// collections.
				dispatch(41022,
						 UnsignedBitUtils.toUnsignedLong(chatPairMapB.from),
						 UnsignedBitUtils.toUnsignedLong(chatPairMapB.to),
						 chatPairMapB.memberInfos,
						 chatPairMapB.memberRanges);
				break;
			}
			case 197: {
				ChatPackets.ChatGroupMapB chatTimeInfo = (ChatPackets.ChatGroupMapB) event;
				// Types 75, 197 and 265 post the same three slots (converted channelId and
				// subChannelId, then memberMap) under 41009, 41021 and 41030.
				dispatch(41021,
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo.channelId),
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo.subChannelId),
						 chatTimeInfo.memberMap);
				break;
			}
			case 202: {
				UinfoProtocols.LongMapRes longMapRes = (UinfoProtocols.LongMapRes) event;
				dispatch(42032, longMapRes.idMap, longMapRes.names);
				break;
			}
			case 203: {
				UinfoProtocols.DetailMapRes detailMapRes = (UinfoProtocols.DetailMapRes) event;
				dispatch(42033, detailMapRes.details, detailMapRes.names);
				break;
			}
			case 204: {
				UinfoProtocols.NameInfoRes nameInfoRes = (UinfoProtocols.NameInfoRes) event;
				dispatch(42034, nameInfoRes.infos, nameInfoRes.names);
				break;
			}
			case 205: {
				UinfoProtocols.MultiMapRes multiMapRes = (UinfoProtocols.MultiMapRes) event;
				dispatch(42035, multiMapRes.flags, multiMapRes.names);
				break;
			}
			case 210: {
				ChatPackets.ChatDoubleMapB chatDoubleMapA = (ChatPackets.ChatDoubleMapB) event;
				// Types 210 and 211 post identical four-slot layouts under 41023 and 41024, with
				// from and to converted.
				dispatch(41023,
						 UnsignedBitUtils.toUnsignedLong(chatDoubleMapA.from),
						 UnsignedBitUtils.toUnsignedLong(chatDoubleMapA.to),
						 chatDoubleMapA.memberInfos,
						 chatDoubleMapA.memberStates);
				break;
			}
			case 211: {
				ChatPackets.ChatDoubleMapA chatDoubleMapB = (ChatPackets.ChatDoubleMapA) event;
				dispatch(41024,
						 UnsignedBitUtils.toUnsignedLong(chatDoubleMapB.from),
						 UnsignedBitUtils.toUnsignedLong(chatDoubleMapB.to),
						 chatDoubleMapB.memberInfos,
						 chatDoubleMapB.memberStates);
				break;
			}
			case 212: {
				ChatPackets.ChatCollectionB chatItemMapResult = (ChatPackets.ChatCollectionB) event;
				// Type 261 posts the same uid and cInfo under 41026 but leaves out the result
				// code, so its obj[0] is uid rather than mResCode.
				dispatch(41025, chatItemMapResult.mResCode, chatItemMapResult.uid, chatItemMapResult.cInfo);
				break;
			}
			case 250: {
				UinfoProtocols.SeqAck seqAck = (UinfoProtocols.SeqAck) event;
				// From type 250 to 260, seqNo and the uid fields go out as read, while types 5, 8
				// and 34 convert their seqNo.
				dispatch(42046, seqAck.seqNo, seqAck.mResCode);
				break;
			}
			case 251: {
				UinfoProtocols.IdListRes idListRes = (UinfoProtocols.IdListRes) event;
				dispatch(42047, idListRes.mResCode, idListRes.seqNo, idListRes.ids);
				break;
			}
			case 252: {
				UinfoProtocols.SeqRes seqRes = (UinfoProtocols.SeqRes) event;
				dispatch(42048, seqRes.mResCode, seqRes.seqNo);
				break;
			}
			case 253: {
				UinfoProtocols.UidBoolRes uidBoolRes = (UinfoProtocols.UidBoolRes) event;
				dispatch(42050, uidBoolRes.mResCode, uidBoolRes.seqNo, uidBoolRes.targetUid, uidBoolRes.enabled);
				break;
			}
			case 254: {
				dispatch(42051, ((UinfoProtocols.SimpleRes) event).mResCode);
				break;
			}
			case 255: {
				UinfoProtocols.PagedItemListRes pagedItemListRes = (UinfoProtocols.PagedItemListRes) event;
				dispatch(42052,
						 pagedItemListRes.mResCode,
						 pagedItemListRes.pageNo,
						 pagedItemListRes.pageSize,
						 pagedItemListRes.items);
				break;
			}
			case 256: {
				UinfoProtocols.ItemListRes itemListRes = (UinfoProtocols.ItemListRes) event;
				dispatch(42053, itemListRes.mResCode, itemListRes.items);
				break;
			}
			case 257: {
				UinfoProtocols.ChannelInfoSyncRes channelInfoSyncRes = (UinfoProtocols.ChannelInfoSyncRes) event;
				dispatch(42054, channelInfoSyncRes.seqNo, channelInfoSyncRes.channelInfos, channelInfoSyncRes.extra);
				break;
			}
			case 258: {
				UinfoProtocols.ChannelInfoListRes channelInfoListRes = (UinfoProtocols.ChannelInfoListRes) event;
				dispatch(42055, channelInfoListRes.channelInfos, channelInfoListRes.extra);
				break;
			}
			case 259: {
				UinfoProtocols.UserFlagsRes userFlagsRes = (UinfoProtocols.UserFlagsRes) event;
				dispatch(42056, userFlagsRes.seqNo, userFlagsRes.mUid, userFlagsRes.mResCode, userFlagsRes.flags);
				break;
			}
			case 260: {
				UinfoProtocols.UidInfoRes uidInfoRes = (UinfoProtocols.UidInfoRes) event;
				dispatch(42057, uidInfoRes.seqNo, uidInfoRes.mUid, uidInfoRes.mResCode);
				break;
			}
			case 261: {
				ChatPackets.ChatCollectionA chatItemMap = (ChatPackets.ChatCollectionA) event;
				dispatch(41026, chatItemMap.uid, chatItemMap.cInfo);
				break;
			}
			case 262: {
				dispatch(41027, ((ChatPackets.ChatFlagMap) event).statusMap);
				break;
			}
			case 263: {
				dispatch(41028, ((ChatPackets.ChatIdOnly) event).code);
				break;
			}
			case 264: {
				ChatPackets.ChatMessageInfo chatMessageInfo = (ChatPackets.ChatMessageInfo) event;
				// Eight values, none converted, including both uids and sendTime. Compare type 73,
				// which converts its senderId and sendTime.
				dispatch(41029,
						 chatMessageInfo.type,
						 chatMessageInfo.senderUid,
						 chatMessageInfo.receiverUid,
						 chatMessageInfo.sendTime,
						 chatMessageInfo.version,
						 chatMessageInfo.content,
						 chatMessageInfo.originAckId,
						 chatMessageInfo.ackId);
				break;
			}
			case 265: {
				ChatPackets.ChatGroupMap chatSpanInfo = (ChatPackets.ChatGroupMap) event;
				dispatch(41030,
						 UnsignedBitUtils.toUnsignedLong(chatSpanInfo.channelId),
						 UnsignedBitUtils.toUnsignedLong(chatSpanInfo.subChannelId),
						 chatSpanInfo.memberMap);
				break;
			}
			case 267: {
				ChatPackets.ChatNameListResponse chatNameListResponse = (ChatPackets.ChatNameListResponse) event;
				dispatch(41031,
						 chatNameListResponse.nextId,
						 chatNameListResponse.mResCode,
						 chatNameListResponse.userNames);
				break;
			}
			case 268: {
				ChatPackets.ChatItemMap chatGroupMap = (ChatPackets.ChatItemMap) event;
				break;
			}
			case 269: {
				UinfoProtocols.UidListRes uidListRes = (UinfoProtocols.UidListRes) event;
				dispatch(42058, uidListRes.mResCode, uidListRes.total, uidListRes.uids);
				break;
			}
			case 270: {
				ChatPackets.ChatQueryResult chatQueryResult = (ChatPackets.ChatQueryResult) event;
				dispatch(41033, chatQueryResult.relationFlags, chatQueryResult.peerUid, chatQueryResult.state);
				break;
			}
			case 271: {
				ChatPackets.ChatUserNames chatUserNames = (ChatPackets.ChatUserNames) event;
				dispatch(41034,
						 chatUserNames.fromId,
						 chatUserNames.mUid,
						 chatUserNames.nameType,
						 chatUserNames.userNames);
				break;
			}
			case 272: {
				GroupPackets.GroupMemberDetailReply memberDetailReply = (GroupPackets.GroupMemberDetailReply) event;
				dispatch(43099, memberDetailReply.position, memberDetailReply.memberMap);
				break;
			}
			case 273: {
				ChatPackets.ChatSessionStatusResult sessionStatusResult = (ChatPackets.ChatSessionStatusResult) event;
				// Types 273 and 275 share their first three slots (mUid, peerUid, seq) and differ
				// in the fourth: mResCode here, count there. Types 274 and 276 share four slots
				// and differ in the fifth in the same way.
				dispatch(41036,
						 sessionStatusResult.mUid,
						 sessionStatusResult.peerUid,
						 sessionStatusResult.seq,
						 sessionStatusResult.mResCode);
				break;
			}
			case 274: {
				ChatPackets.ChatSessionResult sessionResult = (ChatPackets.ChatSessionResult) event;
				dispatch(41037,
						 sessionResult.mUid,
						 sessionResult.limit,
						 sessionResult.offset,
						 sessionResult.seq,
						 sessionResult.mResCode);
				break;
			}
			case 275: {
				ChatPackets.ChatSessionStatus sessionStatus = (ChatPackets.ChatSessionStatus) event;
				dispatch(41040,
						 sessionStatus.mUid,
						 sessionStatus.peerUid,
						 sessionStatus.seq,
						 sessionStatus.count);
				break;
			}
			case 276: {
				ChatPackets.ChatSessionUpdate sessionUpdate = (ChatPackets.ChatSessionUpdate) event;
				dispatch(41041,
						 sessionUpdate.mUid,
						 sessionUpdate.limit,
						 sessionUpdate.offset,
						 sessionUpdate.seq,
						 sessionUpdate.count);
				break;
			}
			case 300: {
				UinfoProtocols.ResourceInfoPush entertainmentEventPush = (UinfoProtocols.ResourceInfoPush) event;
				dispatch(42037,
						 UnsignedBitUtils.toUnsignedLong(entertainmentEventPush.typeId),
						 entertainmentEventPush.title,
						 entertainmentEventPush.url,
						 entertainmentEventPush.icon);
				break;
			}
			case 301: {
				UinfoProtocols.EntryListRes entertainmentEventListRes = (UinfoProtocols.EntryListRes) event;
				dispatch(42038, entertainmentEventListRes.mResCode, entertainmentEventListRes.entries);
				break;
			}
			case 302: {
				UinfoProtocols.ResourceRes entertainmentEventRes = (UinfoProtocols.ResourceRes) event;
				// typeId -1 is kept as -1L instead of being converted, so handlers can test obj[1]
				// against -1L. Any other typeId, for example 5, goes through toUnsignedLong. Type
				// 300 posts typeId through toUnsignedLong with no such check.
				dispatch(42039,
						 UnsignedBitUtils.toUnsignedLong(entertainmentEventRes.op),
						 entertainmentEventRes.typeId == -1 ? -1L : UnsignedBitUtils.toUnsignedLong(entertainmentEventRes.typeId),
						 entertainmentEventRes.title,
						 entertainmentEventRes.url,
						 entertainmentEventRes.icon);
				break;
			}
			case 303: {
				dispatch(42040, ((UinfoProtocols.NameMapPush) event).names);
				break;
			}
			case 304: {
				UinfoProtocols.NoticeRes noticeRes = (UinfoProtocols.NoticeRes) event;
				dispatch(42041,
						 noticeRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(noticeRes.subType),
						 noticeRes.mType,
						 noticeRes.text);
				break;
			}
			case 305: {
				dispatch(42042, ((UinfoProtocols.NameMapRes) event).names);
				break;
			}
			case 306: {
				UinfoProtocols.ChannelDetailPush channelDetailRes = (UinfoProtocols.ChannelDetailPush) event;
				// Types 306 and 307 post the same six slots under 42043 and 42044, with channelId
				// as read.
				dispatch(42043,
						 channelDetailRes.mResCode,
						 channelDetailRes.channelId,
						 channelDetailRes.channelName,
						 channelDetailRes.channelDesc,
						 channelDetailRes.channelType,
						 channelDetailRes.isPublic);
				break;
			}
			case 307: {
				UinfoProtocols.ChannelDetailRes channelDetailPush = (UinfoProtocols.ChannelDetailRes) event;
				dispatch(42044,
						 channelDetailPush.mResCode,
						 channelDetailPush.channelId,
						 channelDetailPush.channelName,
						 channelDetailPush.channelDesc,
						 channelDetailPush.channelType,
						 channelDetailPush.isPublic);
				break;
			}
			case 401: {
				SysMsgChannel.SysMsgNotify sysMsgNotify = (SysMsgChannel.SysMsgNotify) event;
				// Five values, all as read, with mMsg last in obj[4].
				dispatch(44001,
						 sysMsgNotify.sysMsgType,
						 sysMsgNotify.sysMsgSubType,
						 sysMsgNotify.mAppId,
						 sysMsgNotify.sysMsgFlag,
						 sysMsgNotify.mMsg);
				break;
			}
			case 501: {
				dispatch(45001, ((AppChannel.AppEntryMap) event).sortedEntries);
				break;
			}
			case 601: {
				// A single converted count in obj[0].
				dispatch(42045, UnsignedBitUtils.toUnsignedLong(((UinfoProtocols.CountRes) event).count));
				break;
			}
			// Unlisted flag-100 types are dropped without logging.
			default:
				break;
			}
		} else if (flag == 3) {
			// Flag 3 handles only type 2, which writes the report's mMsg to the log under the
			// ImModule tag and posts nothing. No handler ever receives a flag-3 event.
			switch (event.eventType()) {
			case 2:
				Logger.info("ImModule", ((ReportMessages.ReportMessage) event).mMsg);
				break;
			default:
				break;
			}
		}
	}
}
