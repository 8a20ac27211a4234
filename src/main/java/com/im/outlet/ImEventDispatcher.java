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
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static ImEventDispatcher instance;
	/**
	 * A copy-on-write set, so the same handler added twice is kept once and iteration follows
	 * insertion order. Each add or remove copies the backing array, while reads on every event
	 * take no lock.
	 */
	private CopyOnWriteArraySet<YYHandler> handlers = new CopyOnWriteArraySet<YYHandler>();
	
	private ImEventDispatcher() {
		// Boolean.FALSE unboxes to false, so the print never runs. The branch only gives this
		// constructor a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns the single dispatcher, creating it on the first call.
	 */
	protected static ImEventDispatcher getInstance() {
		if (instance == null) {
			instance = new ImEventDispatcher();
		}
		return instance;
	}

	/**
	 * Registering a handler that is already present has no effect; it still receives each accepted
	 * message once.
	 */
	protected void addHandler(YYHandler handler) {
		handlers.add(handler);
	}

	/**
	 * Removing a handler that was never added does nothing. A dispatch already looping may still
	 * post to a handler removed meanwhile, because it iterates a snapshot.
	 */
	protected void removeHandler(YYHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * Posts messageId with no payload.
	 */
	public boolean sendSignal(int messageId) {
		// The cast makes null the argument array itself, so msg.obj is null for signals rather
		// than an array holding one null. Handlers for signal ids must not index into obj.
		return dispatch(messageId, (Object[]) null);
	}
	
	/**
	 * Posts one Message to every handler whose canHandleMessage accepts messageId, in the order
	 * the handlers were first added. All those Messages share the same obj array, so a handler
	 * that changes an element changes it for the others too. The method is synchronized on this
	 * instance. As a result, every message from one call is queued before another thread's call
	 * starts posting. A single argument whose type is already Object[] becomes obj itself instead
	 * of being wrapped in a one-element array. Primitive arguments arrive boxed.
	 */
	public synchronized boolean dispatch(int messageId, Object... obj) {
		// The loop runs over a snapshot of the set. Adding or removing a handler during the loop
		// neither throws nor changes who is visited in this pass.
		for (YYHandler handler : handlers) {
			// Handlers that reject the id are skipped before any Message is obtained for them.
			if (!handler.canHandleMessage(messageId)) {
				continue;
			}

			// The log line depends on ImModuleManager.isInitStarted() and is written once per
			// accepting handler, not once per call.
			if (ImModuleManager.isInitStarted()) {
				Logger.info("ImModuleTestLog", "message=%d", messageId);
			}

			// Each handler gets its own Message from obtainMessage. A Message cannot be posted
			// twice, so one instance cannot be shared across handlers.
			Message msg = handler.obtainMessage();
			msg.what = messageId;
			// obj is the varargs array passed in, or null for signals.
			msg.obj = obj;
			
			handler.sendMessage(msg);
		}

		// Always true, even when no handler is registered or none accepts messageId.
		return true;
	}

	/**
	 * Maps each protocol event to a message id and an argument list. The position and type of each
	 * argument form the contract with the handlers, which read obj by index. Reordering, adding or
	 * dropping a field for an id affects every handler of that id.
	 */
	@Override
	public void onEvent(ProtoEvent event) {
		// A null event is logged and ignored; no handler is told.
		if (event == null) {
			Logger.error("ImModule", "onEvent ProtoEvent = null");
			return;
		}

		// The flag picks which table of event types applies. Only 0, 100 and 3 are handled; an
		// event with any other flag is dropped without a log line.
		int flag = event.getFlags();
		if (flag == 0) {
			// Event type numbers repeat across flag values. 100 and 101 appear here and again
			// under flag 100 with different classes, so a type number only means something
			// together with the flag checked above. Each case casts to the class its type carries.
			// A mismatch throws ClassCastException out of onEvent, and nothing is posted for that
			// event.
			switch (event.eventType()) {
			case 1: {
				dispatch(30001, ((LoginMessages.LoginResponse) event).sid);
				break;
			}
			case 2: {
				// Types 2 and 101 carry no payload and go out as signals with a null obj.
				sendSignal(30004);
				break;
			}
			case 3: {
				LoginMessages.FakeEvent fakeEvent = (LoginMessages.FakeEvent) event;
				new String(fakeEvent.mName);
				new String(fakeEvent.mPasswd);
				break;
			}
			case 8: {
				dispatch(30002, ((LoginMessages.ChallengeResponse) event).code);
				break;
			}
			case 9: {
				LoginMessages.FileSizeResponse fileSizeResponse = (LoginMessages.FileSizeResponse) event;
				dispatch(30005, fileSizeResponse.mTag, fileSizeResponse.size);
				break;
			}
			case 11: {
				LoginMessages.FileInfoResponse fileInfoResponse = (LoginMessages.FileInfoResponse) event;
				dispatch(30007,
						 fileInfoResponse.url,
						 fileInfoResponse.meta,
						 fileInfoResponse.iconUrl,
						 fileInfoResponse.width,
						 fileInfoResponse.height,
						 fileInfoResponse.mFilename,
						 fileInfoResponse.mTag,
						 fileInfoResponse.size);
				break;
			}
			case 12:
				// Type 12 goes to the statistics reporter instead of the handlers; no message is
				// posted for it.
				StatisticReporter.submitQosRecords(((LoginMessages.RecentListResponse) event).items);
				break;
			case 100: {
				dispatch(30003,
						 UnsignedBitUtils.toUnsignedLong(((LoginMessages.TimestampResponse) event).timestamp));
				break;
			}
			case 101: {
				sendSignal(30006);
				break;
			}
			case 102: {
				// DisconnectNotify and DisconnectReply both map to 30008 with only a code. A
				// handler cannot tell from the message which of the two arrived.
				dispatch(30008, ((LoginMessages.DisconnectNotify) event).code);
				break;
			}
			case 103: {
				// Same id and payload shape as type 102 above.
				dispatch(30008, ((LoginMessages.DisconnectReply) event).code);
				break;
			}
			// Types without a case are dropped silently, with no message to any handler.
			default:
				break;
			}
		} else if (flag == 100) {
			// Under this flag a type number chooses both the class to cast to and the message id.
			// Types 51 and 53 each post two ids, and some ids are reused across types.
			switch (event.eventType()) {
			case 0: {
				ChannelPackets.TextMessage2 textMessage2 = (ChannelPackets.TextMessage2) event;
				dispatch(41001, textMessage2.uid, textMessage2.text);
				break;
			}
			case 1: {
				ChannelPackets.JoinReply joinReply = (ChannelPackets.JoinReply) event;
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
				dispatch(42003, mapRes.mResCode, mapRes.infos, mapRes.names);
				break;
			}
			case 5: {
				UinfoProtocols.TripleStringRes tripleStringRes = (UinfoProtocols.TripleStringRes) event;
				dispatch(42007,
						 UnsignedBitUtils.toUnsignedLong(tripleStringRes.seqNo),
						 tripleStringRes.text,
						 tripleStringRes.name,
						 tripleStringRes.desc);
				break;
			}
			case 7: {
				UinfoProtocols.FlagAck flagAck = (UinfoProtocols.FlagAck) event;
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
				UinfoProtocols.SettingAck settingAck = (UinfoProtocols.SettingAck) event;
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
				UinfoProtocols.SettingRes settingRes = (UinfoProtocols.SettingRes) event;
				dispatch(42013,
						 UnsignedBitUtils.toUnsignedLong(settingRes.value),
						 settingRes.enabled,
						 settingRes.mode);
				break;
			}
			case 19: {
				UinfoProtocols.NickAliasRes nickAliasRes = (UinfoProtocols.NickAliasRes) event;
				dispatch(42014,
						 nickAliasRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(nickAliasRes.uid),
						 nickAliasRes.nick,
						 nickAliasRes.alias);
				break;
			}
			case 20: {
				UinfoProtocols.SettingPush settingPush = (UinfoProtocols.SettingPush) event;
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
				UinfoProtocols.ProfileRes profileRes = (UinfoProtocols.ProfileRes) event;
				dispatch(42028,
						 UnsignedBitUtils.toUnsignedLong(profileRes.uid),
						 profileRes.enabled,
						 profileRes.level,
						 profileRes.name,
						 profileRes.desc);
				break;
			}
			case 23: {
				ChatPackets.UidPairRes uidPairRes = (ChatPackets.UidPairRes) event;
				dispatch(41018,
						 UnsignedBitUtils.toUnsignedLong(uidPairRes.fromUid),
						 UnsignedBitUtils.toUnsignedLong(uidPairRes.toUid),
						 uidPairRes.relation);
				break;
			}
			case 24: {
				ChatPackets.ChatTimeInfo4 chatTimeInfo4 = (ChatPackets.ChatTimeInfo4) event;
				dispatch(41020,
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo4.minId),
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo4.maxId),
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo4.startPos),
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo4.endPos));
				break;
			}
			case 28: {
				dispatch(42021, ((UinfoProtocols.PrivacySettingsRes) event).settings);
				break;
			}
			case 29: {
				dispatch(42020, ((UinfoProtocols.RemarkListRes) event).remarks);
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
				UinfoProtocols.FolderMoveRes folderMoveRes = (UinfoProtocols.FolderMoveRes) event;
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
				dispatch(42025, ((UinfoProtocols.VisitorListRes) event).visitors);
				break;
			}
			case 38: {
				dispatch(42019, ((UinfoProtocols.BlackListRes) event).blackList);
				break;
			}
			case 44: {
				UinfoProtocols.OpRes opRes = (UinfoProtocols.OpRes) event;
				dispatch(42036, UnsignedBitUtils.toUnsignedLong(opRes.op), opRes.mResCode);
				break;
			}
			case 45: {
				dispatch(41015, ((ChatPackets.ChatFlagMap) event).flagMap);
				break;
			}
			case 46: {
				GroupPackets.GroupCreateRes groupCreateRes = (GroupPackets.GroupCreateRes) event;
				dispatch(43008,
						 groupCreateRes.mResCode,
						 groupCreateRes.groupId,
						 groupCreateRes.groupNo,
						 UnsignedBitUtils.toUnsignedLong(groupCreateRes.ownerUid),
						 groupCreateRes.groupType,
						 groupCreateRes.groupName);
				break;
			}
			case 47: {
				dispatch(41014, ((ChatPackets.ChatIdOnly) event).groupId);
				break;
			}
			case 48: {
				ChatPackets.ChatCountList chatCountList = (ChatPackets.ChatCountList) event;
				dispatch(41011,
						 chatCountList.code,
						 chatCountList.sequence,
						 chatCountList.startIndex,
						 chatCountList.endIndex,
						 chatCountList.count);
				break;
			}
			case 49: {
				ChatPackets.ChatListA chatListA = (ChatPackets.ChatListA) event;
				dispatch(41035,
						 chatListA.sequence1,
						 chatListA.sequence2,
						 chatListA.code,
						 chatListA.sequence,
						 chatListA.entries);
				break;
			}
			case 50: {
				ChatPackets.ChatFolderTime chatFolderTime = (ChatPackets.ChatFolderTime) event;
				dispatch(41004,
						 chatFolderTime.folderType,
						 chatFolderTime.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(chatFolderTime.targetId),
						 chatFolderTime.version,
						 chatFolderTime.folderKey);
				break;
			}
			case 51: {
				ChatPackets.ChatFolderWithTime chatFolderWithTime = (ChatPackets.ChatFolderWithTime) event;
				dispatch(41003,
						 chatFolderWithTime.folderType,
						 chatFolderWithTime.mFolderId,
						 chatFolderWithTime.version,
						 chatFolderWithTime.folderKey,
						 chatFolderWithTime.folder);
				// The same event is posted a second time under a second id, now with targetId
				// inserted between mFolderId and version. A handler that accepts both ids gets
				// 41003 first, then 41038. targetId goes out as read here, without the
				// toUnsignedLong used for targetId in type 50.
				dispatch(41038,
						 chatFolderWithTime.folderType,
						 chatFolderWithTime.mFolderId,
						 chatFolderWithTime.targetId,
						 chatFolderWithTime.version,
						 chatFolderWithTime.folderKey,
						 chatFolderWithTime.folder);
				break;
			}
			case 52: {
				ChatPackets.ChatListB chatListB = (ChatPackets.ChatListB) event;
				dispatch(41012, chatListB.code, chatListB.sequence, chatListB.sequence2, chatListB.entries);
				break;
			}
			case 53: {
				ChatPackets.ChatFolderMessage chatFolderMessage = (ChatPackets.ChatFolderMessage) event;
				// chatFolderMessage.folder is dereferenced for content, sendTime and msgType. A
				// null folder therefore throws NullPointerException at this point, and neither
				// 41006 nor 41039 is posted.
				dispatch(41006,
						 UnsignedBitUtils.toUnsignedLong(chatFolderMessage.senderUid),
						 chatFolderMessage.folderType,
						 chatFolderMessage.mFolderId,
						 chatFolderMessage.targetId,
						 chatFolderMessage.version,
						 chatFolderMessage.folderKey,
						 chatFolderMessage.folder.content,
						 chatFolderMessage.folder.sendTime,
						 chatFolderMessage.folder.msgType);
				// Posted after 41006 with the same nine leading values plus folder.extra as a
				// tenth. A handler that accepts both ids receives both, in this order.
				dispatch(41039,
						 UnsignedBitUtils.toUnsignedLong(chatFolderMessage.senderUid),
						 chatFolderMessage.folderType,
						 chatFolderMessage.mFolderId,
						 chatFolderMessage.targetId,
						 chatFolderMessage.version,
						 chatFolderMessage.folderKey,
						 chatFolderMessage.folder.content,
						 chatFolderMessage.folder.sendTime,
						 chatFolderMessage.folder.msgType,
						 chatFolderMessage.folder.extra);
				break;
			}
			case 54: {
				ChatPackets.ChatFolderTarget chatFolderTarget = (ChatPackets.ChatFolderTarget) event;
				dispatch(41005,
						 chatFolderTarget.folderType,
						 chatFolderTarget.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(chatFolderTarget.targetId));
				break;
			}
			case 56: {
				ChatPackets.ChatCountInfo chatCountInfo = (ChatPackets.ChatCountInfo) event;
				dispatch(41013,
						 chatCountInfo.code,
						 chatCountInfo.sequence,
						 chatCountInfo.mSumMsgNum,
						 chatCountInfo.mUpdateTime);
				break;
			}
			case 57: {
				ChatPackets.ChatFolderDetail chatFolderDetail = (ChatPackets.ChatFolderDetail) event;
				dispatch(41016,
						 chatFolderDetail.flag,
						 chatFolderDetail.limit,
						 chatFolderDetail.offset,
						 chatFolderDetail.targetId);
				break;
			}
			case 58: {
				ChatPackets.ChatFolderInfo chatFolderInfo = (ChatPackets.ChatFolderInfo) event;
				dispatch(41017, chatFolderInfo.limit, chatFolderInfo.offset, chatFolderInfo.total);
				break;
			}
			case 59: {
				dispatch(43017, ((GroupPackets.GroupListRes) event).groupList);
				break;
			}
			case 60: {
				dispatch(43004, ((GroupPackets.GroupIdsRes) event).groupIds);
				break;
			}
			case 61: {
				dispatch(43018, ((GroupPackets.GroupIdNotify) event).groupId);
				break;
			}
			case 62: {
				dispatch(43019, ((GroupPackets.GroupProfilesRes) event).profiles);
				break;
			}
			case 63: {
				GroupPackets.FolderListRes folderListRes = (GroupPackets.FolderListRes) event;
				dispatch(43003,
						 folderListRes.mResCode,
						 folderListRes.folderType,
						 folderListRes.mFolderId,
						 folderListRes.folders);
				break;
			}
			case 64: {
				dispatch(43006, ((GroupPackets.GroupInfoMapRes) event).groupInfoMap);
				break;
			}
			case 65: {
				GroupPackets.GroupInfoMapPush groupInfoMapPush = (GroupPackets.GroupInfoMapPush) event;
				// A null map skips only the per-entry logging. The null is still dispatched below,
				// so 43001 handlers must cope with a null map.
				if (groupInfoMapPush.groupInfoMap != null) {
					for (Map.Entry entry : groupInfoMapPush.groupInfoMap.entrySet()) {
						// Each value is cast to GroupProtocols.GroupInfo. A value of another type
						// throws ClassCastException here, before 43001 is posted.
						ImLog.info("gid=%d, name=%s", entry.getKey(),
								((GroupProtocols.GroupInfo) entry.getValue()).groupName);
					}
				}
				dispatch(43001, groupInfoMapPush.groupInfoMap);
				break;
			}
			case 66: {
				dispatch(43020, ((GroupPackets.GroupRecommendRes) event).recommendations);
				break;
			}
			case 67: {
				GroupPackets.GroupChangeNotify groupChangeNotify = (GroupPackets.GroupChangeNotify) event;
				dispatch(43007, groupChangeNotify.groupId, groupChangeNotify.reason);
				break;
			}
			case 68: {
				GroupPackets.GroupChangePush groupChangePush = (GroupPackets.GroupChangePush) event;
				dispatch(43005, groupChangePush.groupId, groupChangePush.reason);
				break;
			}
			case 69: {
				dispatch(43021, ((GroupPackets.GroupMuteListRes) event).muteList);
				break;
			}
			case 70: {
				GroupPackets.GroupMuteRes groupMuteRes = (GroupPackets.GroupMuteRes) event;
				dispatch(43022, groupMuteRes.groupId, groupMuteRes.muteInfo);
				break;
			}
			case 71: {
				GroupPackets.FolderMemberRes folderMemberRes = (GroupPackets.FolderMemberRes) event;
				dispatch(43002,
						 folderMemberRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(folderMemberRes.inviterUid),
						 folderMemberRes.folderType,
						 folderMemberRes.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(folderMemberRes.memberUid),
						 folderMemberRes.message);
				break;
			}
			case 72: {
				GroupPackets.FolderKeyRes folderKeyRes = (GroupPackets.FolderKeyRes) event;
				dispatch(43014,
						 folderKeyRes.mResCode,
						 folderKeyRes.folderType,
						 folderKeyRes.keyType,
						 folderKeyRes.keyVersion,
						 folderKeyRes.mKey,
						 folderKeyRes.keyExtra);
				break;
			}
			case 73: {
				ChatPackets.ChatStatusInfo chatStatusInfo = (ChatPackets.ChatStatusInfo) event;
				dispatch(41007,
						 UnsignedBitUtils.toUnsignedLong(chatStatusInfo.seq),
						 UnsignedBitUtils.toUnsignedLong(chatStatusInfo.targetId),
						 chatStatusInfo.flag,
						 chatStatusInfo.mResCode,
						 chatStatusInfo.text,
						 UnsignedBitUtils.toUnsignedLong(chatStatusInfo.ext2),
						 UnsignedBitUtils.toUnsignedLong(chatStatusInfo.ext));
				break;
			}
			case 74: {
				ChatPackets.ChatPairOnly chatPairOnly = (ChatPackets.ChatPairOnly) event;
				dispatch(41008,
						 UnsignedBitUtils.toUnsignedLong(chatPairOnly.fromId),
						 UnsignedBitUtils.toUnsignedLong(chatPairOnly.toId));
				break;
			}
			case 75: {
				ChatPackets.ChatTimeInfo2 chatTimeInfo2 = (ChatPackets.ChatTimeInfo2) event;
				dispatch(41009,
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo2.minValue),
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo2.maxValue),
						 chatTimeInfo2.timeSpan);
				break;
			}
			case 76: {
				ChatPackets.ChatPairMap chatPairMap = (ChatPackets.ChatPairMap) event;
				dispatch(41010,
						 UnsignedBitUtils.toUnsignedLong(chatPairMap.fromIndex),
						 UnsignedBitUtils.toUnsignedLong(chatPairMap.toIndex),
						 chatPairMap.mapA,
						 chatPairMap.pairMap);
				break;
			}
			case 77: {
				ChatPackets.ChatVisitInfo chatVisitInfo = (ChatPackets.ChatVisitInfo) event;
				dispatch(42031,
						 UnsignedBitUtils.toUnsignedLong(chatVisitInfo.visitorUid),
						 UnsignedBitUtils.toUnsignedLong(chatVisitInfo.targetId));
				break;
			}
			case 79: {
				UinfoProtocols.OpAckRes opAckRes = (UinfoProtocols.OpAckRes) event;
				dispatch(42049, UnsignedBitUtils.toUnsignedLong(opAckRes.op), opAckRes.mResCode);
				break;
			}
			case 80: {
				GroupPackets.GroupJoinRes groupJoinRes = (GroupPackets.GroupJoinRes) event;
				dispatch(43009,
						 groupJoinRes.mResCode,
						 groupJoinRes.groupId,
						 groupJoinRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(groupJoinRes.memberUid),
						 groupJoinRes.joinMode,
						 groupJoinRes.mIsPrivate,
						 groupJoinRes.verifyType,
						 groupJoinRes.question,
						 groupJoinRes.answer);
				break;
			}
			case 81: {
				GroupPackets.GroupKickRes groupKickRes = (GroupPackets.GroupKickRes) event;
				dispatch(43010,
						 groupKickRes.mResCode,
						 groupKickRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupKickRes.memberUid),
						 groupKickRes.reason,
						 groupKickRes.operation);
				break;
			}
			case 82: {
				GroupPackets.GroupRoleNotify groupRoleNotify = (GroupPackets.GroupRoleNotify) event;
				dispatch(43011,
						 groupRoleNotify.groupId,
						 groupRoleNotify.folderId,
						 UnsignedBitUtils.toUnsignedLong(groupRoleNotify.operatorUid),
						 UnsignedBitUtils.toUnsignedLong(groupRoleNotify.targetUid),
						 groupRoleNotify.operation,
						 groupRoleNotify.role);
				break;
			}
			case 83: {
				GroupPackets.GroupJoinModeRes groupJoinModeRes = (GroupPackets.GroupJoinModeRes) event;
				dispatch(43012,
						 groupJoinModeRes.mResCode,
						 groupJoinModeRes.groupId,
						 groupJoinModeRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(groupJoinModeRes.memberUid),
						 groupJoinModeRes.joinMode);
				break;
			}
			case 84: {
				GroupPackets.GroupApplyRes groupApplyRes = (GroupPackets.GroupApplyRes) event;
				dispatch(43013,
						 groupApplyRes.mResCode,
						 groupApplyRes.groupId,
						 groupApplyRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(groupApplyRes.memberUid),
						 groupApplyRes.applyText);
				break;
			}
			case 85: {
				GroupPackets.GroupMemberChangeNotify memberChangeNotify = (GroupPackets.GroupMemberChangeNotify) event;
				dispatch(43015,
						 UnsignedBitUtils.toUnsignedLong(memberChangeNotify.memberUid),
						 memberChangeNotify.groupId,
						 memberChangeNotify.folderId,
						 memberChangeNotify.oldValue,
						 memberChangeNotify.newValue);
				break;
			}
			case 86: {
				GroupPackets.GroupMemberNotify groupMemberNotify = (GroupPackets.GroupMemberNotify) event;
				dispatch(43016,
						 UnsignedBitUtils.toUnsignedLong(groupMemberNotify.memberUid),
						 groupMemberNotify.groupId,
						 groupMemberNotify.folderId);
				break;
			}
			case 87: {
				GroupPackets.GroupTransferRes groupTransferRes = (GroupPackets.GroupTransferRes) event;
				dispatch(43023,
						 groupTransferRes.mResCode,
						 groupTransferRes.groupId,
						 groupTransferRes.transferType,
						 UnsignedBitUtils.toUnsignedLong(groupTransferRes.newOwnerUid));
				break;
			}
			case 88: {
				GroupPackets.GroupMemberRes groupMemberRes = (GroupPackets.GroupMemberRes) event;
				dispatch(43024,
						 groupMemberRes.mResCode,
						 groupMemberRes.groupId,
						 groupMemberRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(groupMemberRes.memberUid));
				break;
			}
			case 89: {
				GroupPackets.GroupCountNotify groupCountNotify = (GroupPackets.GroupCountNotify) event;
				dispatch(43025, groupCountNotify.groupId, groupCountNotify.count);
				break;
			}
			case 90: {
				GroupPackets.GroupApplyNotify groupApplyNotify = (GroupPackets.GroupApplyNotify) event;
				dispatch(43026,
						 groupApplyNotify.groupId,
						 groupApplyNotify.folderId,
						 UnsignedBitUtils.toUnsignedLong(groupApplyNotify.applicantUid),
						 UnsignedBitUtils.toUnsignedLong(groupApplyNotify.handlerUid),
						 groupApplyNotify.applyId,
						 groupApplyNotify.applyTime,
						 groupApplyNotify.applyMsg,
						 groupApplyNotify.mType);
				break;
			}
			case 91: {
				GroupPackets.GroupApplyHandleRes applyHandleRes = (GroupPackets.GroupApplyHandleRes) event;
				dispatch(43027,
						 applyHandleRes.mResCode,
						 applyHandleRes.groupId,
						 applyHandleRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(applyHandleRes.applicantUid),
						 UnsignedBitUtils.toUnsignedLong(applyHandleRes.handlerUid),
						 applyHandleRes.mType,
						 applyHandleRes.handleResult);
				break;
			}
			case 92: {
				ChatPackets.ChatItemList chatItemList = (ChatPackets.ChatItemList) event;
				dispatch(41019, chatItemList.count, chatItemList.entries);
				break;
			}
			case 93: {
				GroupPackets.FolderApplyRes folderApplyRes = (GroupPackets.FolderApplyRes) event;
				dispatch(43028,
						 folderApplyRes.mResCode,
						 folderApplyRes.handleResult,
						 folderApplyRes.folderType,
						 folderApplyRes.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyRes.auditorUid),
						 UnsignedBitUtils.toUnsignedLong(folderApplyRes.memberUid),
						 folderApplyRes.message);
				break;
			}
			case 94: {
				GroupPackets.GroupMemberRolesRes memberRolesRes = (GroupPackets.GroupMemberRolesRes) event;
				dispatch(43029, memberRolesRes.groupId, memberRolesRes.roles);
				break;
			}
			case 95: {
				GroupPackets.GroupCardNotify groupCardNotify = (GroupPackets.GroupCardNotify) event;
				dispatch(43030,
						 groupCardNotify.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupCardNotify.userUid),
						 groupCardNotify.card);
				break;
			}
			case 96: {
				GroupPackets.FolderCardNotify folderCardNotify = (GroupPackets.FolderCardNotify) event;
				dispatch(43031,
						 folderCardNotify.groupId,
						 folderCardNotify.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderCardNotify.userUid),
						 folderCardNotify.card);
				break;
			}
			case 97: {
				GroupPackets.GroupInviteNotify groupInviteNotify = (GroupPackets.GroupInviteNotify) event;
				dispatch(43032,
						 groupInviteNotify.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupInviteNotify.senderUid),
						 UnsignedBitUtils.toUnsignedLong(groupInviteNotify.applicantUid),
						 groupInviteNotify.applyId,
						 groupInviteNotify.applyTime,
						 groupInviteNotify.applyMsg);
				break;
			}
			case 98: {
				GroupPackets.FolderInviteRes folderInviteRes = (GroupPackets.FolderInviteRes) event;
				dispatch(43033,
						 folderInviteRes.mResCode,
						 folderInviteRes.folderType,
						 UnsignedBitUtils.toUnsignedLong(folderInviteRes.senderUid),
						 UnsignedBitUtils.toUnsignedLong(folderInviteRes.applicantUid));
				break;
			}
			case 99: {
				GroupPackets.FolderOrderRes folderOrderRes = (GroupPackets.FolderOrderRes) event;
				dispatch(43034, folderOrderRes.mResCode, folderOrderRes.folderType, folderOrderRes.sortList);
				break;
			}
			case 100: {
				GroupPackets.FolderSettingRes folderSettingRes = (GroupPackets.FolderSettingRes) event;
				dispatch(43035, folderSettingRes.mResCode, folderSettingRes.folderType, folderSettingRes.setting);
				break;
			}
			case 101: {
				GroupPackets.FolderSettingNotify folderSettingNotify = (GroupPackets.FolderSettingNotify) event;
				dispatch(43036,
						 folderSettingNotify.folderType,
						 UnsignedBitUtils.toUnsignedLong(folderSettingNotify.operatorUid),
						 folderSettingNotify.setting);
				break;
			}
			case 103: {
				GroupPackets.GroupMemberProfileRes memberProfileRes = (GroupPackets.GroupMemberProfileRes) event;
				dispatch(43037,
						 memberProfileRes.mResCode,
						 memberProfileRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(memberProfileRes.userUid),
						 memberProfileRes.realName,
						 memberProfileRes.gender,
						 memberProfileRes.age,
						 memberProfileRes.phone,
						 memberProfileRes.mAddress,
						 memberProfileRes.description,
						 memberProfileRes.extra);
				break;
			}
			case 104: {
				GroupPackets.GroupMemberProfileNotify memberProfileNotify = (GroupPackets.GroupMemberProfileNotify) event;
				dispatch(43038,
						 memberProfileNotify.groupId,
						 UnsignedBitUtils.toUnsignedLong(memberProfileNotify.userUid),
						 memberProfileNotify.realName,
						 memberProfileNotify.gender,
						 memberProfileNotify.age,
						 memberProfileNotify.phone,
						 memberProfileNotify.mAddress,
						 memberProfileNotify.description,
						 memberProfileNotify.extra);
				break;
			}
			case 105: {
				GroupPackets.GroupSettingsNotify groupSettingsNotify = (GroupPackets.GroupSettingsNotify) event;
				dispatch(43039, groupSettingsNotify.groupId, groupSettingsNotify.settings);
				break;
			}
			case 106: {
				GroupPackets.GroupNoticeRes groupNoticeRes = (GroupPackets.GroupNoticeRes) event;
				dispatch(43040,
						 groupNoticeRes.mResCode,
						 groupNoticeRes.groupId,
						 groupNoticeRes.noticeId,
						 groupNoticeRes.notice);
				break;
			}
			case 107: {
				GroupPackets.GroupMuteSettingRes muteSettingRes = (GroupPackets.GroupMuteSettingRes) event;
				dispatch(43041,
						 muteSettingRes.mResCode,
						 muteSettingRes.groupId,
						 muteSettingRes.muteType,
						 muteSettingRes.duration);
				break;
			}
			case 108: {
				GroupPackets.GroupQuitRes groupQuitRes = (GroupPackets.GroupQuitRes) event;
				dispatch(43042,
						 groupQuitRes.mResCode,
						 groupQuitRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupQuitRes.memberUid));
				break;
			}
			case 109: {
				GroupPackets.GroupAdminAddRes adminAddRes = (GroupPackets.GroupAdminAddRes) event;
				dispatch(43043,
						 adminAddRes.mResCode,
						 adminAddRes.groupId,
						 adminAddRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(adminAddRes.memberUid),
						 UnsignedBitUtils.toUnsignedLong(adminAddRes.adminUid));
				break;
			}
			case 110: {
				GroupPackets.GroupAdminRemoveRes adminRemoveRes = (GroupPackets.GroupAdminRemoveRes) event;
				dispatch(43044,
						 adminRemoveRes.mResCode,
						 adminRemoveRes.groupId,
						 adminRemoveRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(adminRemoveRes.memberUid),
						 UnsignedBitUtils.toUnsignedLong(adminRemoveRes.adminUid));
				break;
			}
			case 111: {
				GroupPackets.GroupDelegateAddRes delegateAddRes = (GroupPackets.GroupDelegateAddRes) event;
				dispatch(43045,
						 delegateAddRes.mResCode,
						 delegateAddRes.groupId,
						 delegateAddRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(delegateAddRes.memberUid),
						 UnsignedBitUtils.toUnsignedLong(delegateAddRes.delegateUid));
				break;
			}
			case 112: {
				GroupPackets.GroupDelegateRemoveRes delegateRemoveRes = (GroupPackets.GroupDelegateRemoveRes) event;
				dispatch(43046,
						 delegateRemoveRes.mResCode,
						 delegateRemoveRes.groupId,
						 delegateRemoveRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(delegateRemoveRes.memberUid),
						 UnsignedBitUtils.toUnsignedLong(delegateRemoveRes.delegateUid));
				break;
			}
			case 113: {
				GroupPackets.GroupCountRes groupCountRes = (GroupPackets.GroupCountRes) event;
				dispatch(43047, groupCountRes.groupId, groupCountRes.onlineCount, groupCountRes.totalCount);
				break;
			}
			case 114: {
				GroupPackets.FolderJoinRes folderJoinRes = (GroupPackets.FolderJoinRes) event;
				dispatch(43048,
						 folderJoinRes.mResCode,
						 folderJoinRes.groupId,
						 folderJoinRes.folderId,
						 folderJoinRes.channelType,
						 folderJoinRes.joinMode,
						 folderJoinRes.mIsPrivate,
						 folderJoinRes.verifyType,
						 folderJoinRes.question,
						 folderJoinRes.answer);
				break;
			}
			case 115: {
				GroupPackets.GroupAppRes groupAppRes = (GroupPackets.GroupAppRes) event;
				dispatch(43049,
						 groupAppRes.groupId,
						 groupAppRes.appType,
						 groupAppRes.mType,
						 UnsignedBitUtils.toUnsignedLong(groupAppRes.mAppId));
				break;
			}
			case 116: {
				dispatch(43050, ((GroupPackets.GroupAppListRes) event).apps);
				break;
			}
			case 117: {
				GroupPackets.GroupAllowRes groupAllowRes = (GroupPackets.GroupAllowRes) event;
				dispatch(43051,
						 groupAllowRes.groupId,
						 groupAllowRes.folderId,
						 groupAllowRes.allowed,
						 groupAllowRes.mResCode);
				break;
			}
			case 118: {
				GroupPackets.GroupPermissionRes permissionRes = (GroupPackets.GroupPermissionRes) event;
				dispatch(43052,
						 permissionRes.groupId,
						 permissionRes.folderId,
						 permissionRes.permission,
						 permissionRes.mResCode);
				break;
			}
			case 119: {
				GroupPackets.GroupLevelNotify groupLevelNotify = (GroupPackets.GroupLevelNotify) event;
				dispatch(43053, groupLevelNotify.groupId, groupLevelNotify.level);
				break;
			}
			case 120: {
				GroupPackets.GroupTaskRes groupTaskRes = (GroupPackets.GroupTaskRes) event;
				dispatch(43054,
						 groupTaskRes.taskId,
						 groupTaskRes.taskType,
						 groupTaskRes.result,
						 UnsignedBitUtils.toUnsignedLong(groupTaskRes.taskUid),
						 groupTaskRes.taskName,
						 groupTaskRes.startTime,
						 groupTaskRes.endTime);
				break;
			}
			case 121: {
				GroupPackets.GroupTaskNotify groupTaskNotify = (GroupPackets.GroupTaskNotify) event;
				dispatch(43055,
						 groupTaskNotify.taskId,
						 groupTaskNotify.taskType,
						 groupTaskNotify.state,
						 UnsignedBitUtils.toUnsignedLong(groupTaskNotify.taskUid),
						 groupTaskNotify.taskName,
						 groupTaskNotify.startTime,
						 groupTaskNotify.endTime);
				break;
			}
			case 122: {
				GroupPackets.GroupTaskProgress groupTaskProgress = (GroupPackets.GroupTaskProgress) event;
				dispatch(43056,
						 groupTaskProgress.taskId,
						 groupTaskProgress.taskType,
						 groupTaskProgress.state,
						 groupTaskProgress.progress,
						 groupTaskProgress.progressMax);
				break;
			}
			case 123: {
				GroupPackets.GroupRoleRes groupRoleRes = (GroupPackets.GroupRoleRes) event;
				dispatch(43057,
						 groupRoleRes.groupId,
						 groupRoleRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(groupRoleRes.operatorUid),
						 UnsignedBitUtils.toUnsignedLong(groupRoleRes.targetUid));
				break;
			}
			case 130: {
				GroupPackets.FolderTransferRes folderTransferRes = (GroupPackets.FolderTransferRes) event;
				dispatch(43058,
						 folderTransferRes.mResCode,
						 folderTransferRes.groupId,
						 folderTransferRes.transferType,
						 UnsignedBitUtils.toUnsignedLong(folderTransferRes.newOwnerUid));
				break;
			}
			case 131: {
				GroupPackets.GroupCardRes groupCardRes = (GroupPackets.GroupCardRes) event;
				dispatch(43059,
						 groupCardRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupCardRes.userUid),
						 groupCardRes.card);
				break;
			}
			case 132: {
				GroupPackets.FolderMemberPush folderMemberPush = (GroupPackets.FolderMemberPush) event;
				dispatch(43060,
						 folderMemberPush.mResCode,
						 UnsignedBitUtils.toUnsignedLong(folderMemberPush.inviterUid),
						 folderMemberPush.folderType,
						 folderMemberPush.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(folderMemberPush.memberUid),
						 folderMemberPush.message);
				break;
			}
			case 133: {
				GroupPackets.FolderApplyPush folderApplyPush = (GroupPackets.FolderApplyPush) event;
				dispatch(43061,
						 folderApplyPush.mResCode,
						 folderApplyPush.handleResult,
						 folderApplyPush.folderType,
						 folderApplyPush.mFolderId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyPush.auditorUid),
						 UnsignedBitUtils.toUnsignedLong(folderApplyPush.memberUid),
						 folderApplyPush.message);
				break;
			}
			case 134: {
				GroupPackets.FolderRoleRes folderRoleRes = (GroupPackets.FolderRoleRes) event;
				dispatch(43062,
						 folderRoleRes.groupId,
						 folderRoleRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderRoleRes.operatorUid),
						 UnsignedBitUtils.toUnsignedLong(folderRoleRes.targetUid));
				break;
			}
			case 135: {
				GroupPackets.FolderRoleNotify folderRoleNotify = (GroupPackets.FolderRoleNotify) event;
				dispatch(43063,
						 folderRoleNotify.groupId,
						 folderRoleNotify.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderRoleNotify.operatorUid),
						 UnsignedBitUtils.toUnsignedLong(folderRoleNotify.targetUid),
						 folderRoleNotify.operation,
						 folderRoleNotify.role);
				break;
			}
			case 136: {
				GroupPackets.FolderApplyHandleRes folderApplyHandleRes = (GroupPackets.FolderApplyHandleRes) event;
				dispatch(43064,
						 folderApplyHandleRes.mResCode,
						 folderApplyHandleRes.groupId,
						 folderApplyHandleRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyHandleRes.applicantUid),
						 UnsignedBitUtils.toUnsignedLong(folderApplyHandleRes.handlerUid),
						 folderApplyHandleRes.mType,
						 folderApplyHandleRes.handleResult);
				break;
			}
			case 137: {
				GroupPackets.FolderInviteAck folderInviteAck = (GroupPackets.FolderInviteAck) event;
				dispatch(43065,
						 folderInviteAck.mResCode,
						 folderInviteAck.folderType,
						 UnsignedBitUtils.toUnsignedLong(folderInviteAck.senderUid),
						 UnsignedBitUtils.toUnsignedLong(folderInviteAck.applicantUid));
				break;
			}
			case 138: {
				GroupPackets.GroupJoinSettingRes joinSettingRes = (GroupPackets.GroupJoinSettingRes) event;
				dispatch(43066,
						 joinSettingRes.mResCode,
						 joinSettingRes.groupId,
						 joinSettingRes.folderId,
						 joinSettingRes.state,
						 joinSettingRes.joinMode,
						 joinSettingRes.mIsPrivate,
						 joinSettingRes.verifyType,
						 joinSettingRes.question,
						 joinSettingRes.answer);
				break;
			}
			case 139: {
				GroupPackets.FolderJoinSettingRes folderJoinSettingRes = (GroupPackets.FolderJoinSettingRes) event;
				dispatch(43067,
						 folderJoinSettingRes.mResCode,
						 folderJoinSettingRes.groupId,
						 folderJoinSettingRes.folderId,
						 folderJoinSettingRes.channelType,
						 folderJoinSettingRes.joinMode,
						 folderJoinSettingRes.mIsPrivate,
						 folderJoinSettingRes.verifyType,
						 folderJoinSettingRes.question,
						 folderJoinSettingRes.answer);
				break;
			}
			case 140: {
				GroupPackets.FolderTaskProgress folderTaskProgress = (GroupPackets.FolderTaskProgress) event;
				dispatch(43068,
						 folderTaskProgress.taskId,
						 folderTaskProgress.taskType,
						 folderTaskProgress.state,
						 folderTaskProgress.progress,
						 folderTaskProgress.progressMax);
				break;
			}
			case 141: {
				GroupPackets.FolderApplyNotify folderApplyNotify = (GroupPackets.FolderApplyNotify) event;
				dispatch(43069,
						 folderApplyNotify.groupId,
						 folderApplyNotify.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyNotify.applicantUid),
						 UnsignedBitUtils.toUnsignedLong(folderApplyNotify.handlerUid),
						 folderApplyNotify.applyId,
						 folderApplyNotify.applyTime,
						 folderApplyNotify.applyMsg,
						 folderApplyNotify.mType);
				break;
			}
			case 142: {
				GroupPackets.FolderInviteNotify folderInviteNotify = (GroupPackets.FolderInviteNotify) event;
				dispatch(43070,
						 folderInviteNotify.groupId,
						 UnsignedBitUtils.toUnsignedLong(folderInviteNotify.senderUid),
						 UnsignedBitUtils.toUnsignedLong(folderInviteNotify.applicantUid),
						 folderInviteNotify.applyId,
						 folderInviteNotify.applyTime,
						 folderInviteNotify.applyMsg);
				break;
			}
			case 143: {
				GroupPackets.FolderApplyTextRes folderApplyTextRes = (GroupPackets.FolderApplyTextRes) event;
				dispatch(43071,
						 folderApplyTextRes.mResCode,
						 folderApplyTextRes.groupId,
						 folderApplyTextRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderApplyTextRes.memberUid),
						 folderApplyTextRes.applyText);
				break;
			}
			case 144: {
				GroupPackets.GroupRoleChangeNotify roleChangeNotify = (GroupPackets.GroupRoleChangeNotify) event;
				dispatch(43072,
						 roleChangeNotify.groupId,
						 roleChangeNotify.folderId,
						 UnsignedBitUtils.toUnsignedLong(roleChangeNotify.operatorUid),
						 UnsignedBitUtils.toUnsignedLong(roleChangeNotify.targetUid),
						 roleChangeNotify.operation);
				break;
			}
			case 145: {
				GroupPackets.FolderRoleChangeNotify folderRoleChangeNotify = (GroupPackets.FolderRoleChangeNotify) event;
				dispatch(43073,
						 folderRoleChangeNotify.groupId,
						 folderRoleChangeNotify.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderRoleChangeNotify.operatorUid),
						 UnsignedBitUtils.toUnsignedLong(folderRoleChangeNotify.targetUid),
						 folderRoleChangeNotify.operation);
				break;
			}
			case 146: {
				GroupPackets.FolderKickRes folderKickRes = (GroupPackets.FolderKickRes) event;
				dispatch(43077,
						 folderKickRes.mResCode,
						 folderKickRes.groupId,
						 folderKickRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderKickRes.memberUid),
						 folderKickRes.reason);
				break;
			}
			case 147: {
				GroupPackets.FolderAdminAddRes folderAdminAddRes = (GroupPackets.FolderAdminAddRes) event;
				dispatch(43078,
						 folderAdminAddRes.mResCode,
						 folderAdminAddRes.groupId,
						 folderAdminAddRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderAdminAddRes.memberUid),
						 UnsignedBitUtils.toUnsignedLong(folderAdminAddRes.adminUid));
				break;
			}
			case 148: {
				GroupPackets.FolderAdminRemoveRes folderAdminRemoveRes = (GroupPackets.FolderAdminRemoveRes) event;
				dispatch(43079,
						 folderAdminRemoveRes.mResCode,
						 folderAdminRemoveRes.groupId,
						 folderAdminRemoveRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderAdminRemoveRes.memberUid),
						 UnsignedBitUtils.toUnsignedLong(folderAdminRemoveRes.adminUid));
				break;
			}
			case 149: {
				GroupPackets.FolderDelegateAddRes folderDelegateAddRes = (GroupPackets.FolderDelegateAddRes) event;
				dispatch(43080,
						 folderDelegateAddRes.mResCode,
						 folderDelegateAddRes.groupId,
						 folderDelegateAddRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderDelegateAddRes.memberUid),
						 UnsignedBitUtils.toUnsignedLong(folderDelegateAddRes.delegateUid));
				break;
			}
			case 150: {
				GroupPackets.FolderDelegateRemoveRes folderDelegateRemoveRes = (GroupPackets.FolderDelegateRemoveRes) event;
				dispatch(43081,
						 folderDelegateRemoveRes.mResCode,
						 folderDelegateRemoveRes.groupId,
						 folderDelegateRemoveRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderDelegateRemoveRes.memberUid),
						 UnsignedBitUtils.toUnsignedLong(folderDelegateRemoveRes.delegateUid));
				break;
			}
			case 151: {
				GroupPackets.GroupFlagRes groupFlagRes = (GroupPackets.GroupFlagRes) event;
				dispatch(43100, groupFlagRes.groupId, groupFlagRes.flag, groupFlagRes.mResCode);
				break;
			}
			case 160: {
				GroupPackets.GroupNoticeListRes noticeListRes = (GroupPackets.GroupNoticeListRes) event;
				dispatch(43082,
						 noticeListRes.groupId,
						 noticeListRes.mResCode,
						 noticeListRes.noticeId,
						 noticeListRes.pageInfo,
						 noticeListRes.notices);
				break;
			}
			case 161: {
				GroupPackets.GroupVisitRes groupVisitRes = (GroupPackets.GroupVisitRes) event;
				dispatch(43083,
						 groupVisitRes.mResCode,
						 groupVisitRes.groupId,
						 UnsignedBitUtils.toUnsignedLong(groupVisitRes.visitorUid));
				break;
			}
			case 162: {
				GroupPackets.GroupRankRes groupRankRes = (GroupPackets.GroupRankRes) event;
				dispatch(43084,
						 groupRankRes.groupId,
						 groupRankRes.mResCode,
						 groupRankRes.rankType,
						 groupRankRes.page,
						 groupRankRes.pageSize,
						 groupRankRes.ranks);
				break;
			}
			case 163: {
				GroupPackets.FolderVerifyRes folderVerifyRes = (GroupPackets.FolderVerifyRes) event;
				dispatch(43086,
						 folderVerifyRes.mResCode,
						 folderVerifyRes.groupId,
						 folderVerifyRes.channelType,
						 folderVerifyRes.verifyType,
						 folderVerifyRes.answer);
				break;
			}
			case 180: {
				dispatch(43074, ((GroupPackets.GroupIdsPush) event).groupIds);
				break;
			}
			case 181: {
				dispatch(43075, ((GroupPackets.GroupListPush) event).groupList);
				break;
			}
			case 182: {
				GroupPackets.GroupFileRes groupFileRes = (GroupPackets.GroupFileRes) event;
				dispatch(43076,
						 groupFileRes.groupId,
						 groupFileRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(groupFileRes.uploaderUid),
						 groupFileRes.mUrl,
						 groupFileRes.mResCode);
				break;
			}
			case 183: {
				dispatch(43085, ((GroupPackets.GroupIdsUpdate) event).groupIds);
				break;
			}
			case 184: {
				GroupPackets.GroupBatchRes groupBatchRes = (GroupPackets.GroupBatchRes) event;
				dispatch(43087, groupBatchRes.mResCode, groupBatchRes.successList, groupBatchRes.failList);
				break;
			}
			case 185: {
				GroupPackets.ChannelCreateRes channelCreateRes = (GroupPackets.ChannelCreateRes) event;
				dispatch(43088,
						 channelCreateRes.mResCode,
						 channelCreateRes.channelType,
						 channelCreateRes.groupId,
						 channelCreateRes.channelName,
						 channelCreateRes.channelDesc,
						 channelCreateRes.channelFlags);
				break;
			}
			case 186: {
				GroupPackets.ChannelUpdateRes channelUpdateRes = (GroupPackets.ChannelUpdateRes) event;
				dispatch(43089,
						 channelUpdateRes.mResCode,
						 channelUpdateRes.groupId,
						 channelUpdateRes.folderId,
						 channelUpdateRes.channelType,
						 channelUpdateRes.channelInfo);
				break;
			}
			case 187: {
				GroupPackets.ChannelOrderRes channelOrderRes = (GroupPackets.ChannelOrderRes) event;
				dispatch(43090,
						 channelOrderRes.mResCode,
						 channelOrderRes.groupId,
						 channelOrderRes.folderId,
						 channelOrderRes.channelType,
						 channelOrderRes.position);
				break;
			}
			case 188: {
				GroupPackets.ChannelStateNotify channelStateNotify = (GroupPackets.ChannelStateNotify) event;
				dispatch(43091,
						 channelStateNotify.groupId,
						 channelStateNotify.folderId,
						 channelStateNotify.channelType,
						 channelStateNotify.channelState,
						 channelStateNotify.limit);
				break;
			}
			case 189: {
				GroupPackets.ChannelTopicNotify channelTopicNotify = (GroupPackets.ChannelTopicNotify) event;
				dispatch(43092,
						 channelTopicNotify.groupId,
						 channelTopicNotify.folderId,
						 channelTopicNotify.channelType,
						 channelTopicNotify.topic,
						 channelTopicNotify.topicTime,
						 channelTopicNotify.applyMsg,
						 channelTopicNotify.channelState,
						 channelTopicNotify.topicExtra);
				break;
			}
			case 190: {
				GroupPackets.ChannelTopicUpdate channelTopicUpdate = (GroupPackets.ChannelTopicUpdate) event;
				dispatch(43093,
						 channelTopicUpdate.groupId,
						 channelTopicUpdate.folderId,
						 channelTopicUpdate.topicId,
						 channelTopicUpdate.topic,
						 channelTopicUpdate.topicTime,
						 channelTopicUpdate.applyMsg,
						 channelTopicUpdate.channelState);
				break;
			}
			case 191: {
				GroupPackets.ChannelTopicRes channelTopicRes = (GroupPackets.ChannelTopicRes) event;
				dispatch(43094,
						 channelTopicRes.groupId,
						 channelTopicRes.folderId,
						 channelTopicRes.channelType,
						 channelTopicRes.mResCode,
						 channelTopicRes.topic,
						 channelTopicRes.topicFlags,
						 channelTopicRes.channelState,
						 channelTopicRes.handleResult);
				break;
			}
			case 192: {
				GroupPackets.ChannelMemberRes channelMemberRes = (GroupPackets.ChannelMemberRes) event;
				dispatch(43095,
						 channelMemberRes.groupId,
						 channelMemberRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(channelMemberRes.memberUid),
						 channelMemberRes.mResCode,
						 UnsignedBitUtils.toUnsignedLong(channelMemberRes.handlerUid));
				break;
			}
			case 193: {
				GroupPackets.ChannelTopicPush channelTopicPush = (GroupPackets.ChannelTopicPush) event;
				dispatch(43096,
						 channelTopicPush.groupId,
						 channelTopicPush.folderId,
						 channelTopicPush.mType,
						 channelTopicPush.topic,
						 channelTopicPush.content,
						 channelTopicPush.operation,
						 channelTopicPush.topicFlags);
				break;
			}
			case 194: {
				GroupPackets.FolderCardPush folderCardPush = (GroupPackets.FolderCardPush) event;
				dispatch(43097,
						 folderCardPush.groupId,
						 folderCardPush.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderCardPush.userUid),
						 folderCardPush.card);
				break;
			}
			case 195: {
				GroupPackets.FolderJoinModeRes folderJoinModeRes = (GroupPackets.FolderJoinModeRes) event;
				dispatch(43098,
						 folderJoinModeRes.mResCode,
						 folderJoinModeRes.groupId,
						 folderJoinModeRes.folderId,
						 UnsignedBitUtils.toUnsignedLong(folderJoinModeRes.memberUid),
						 folderJoinModeRes.joinMode);
				break;
			}
			case 196: {
				ChatPackets.ChatPairMapB chatPairMapB = (ChatPackets.ChatPairMapB) event;
				dispatch(41022,
						 UnsignedBitUtils.toUnsignedLong(chatPairMapB.fromIndex),
						 UnsignedBitUtils.toUnsignedLong(chatPairMapB.toIndex),
						 chatPairMapB.mapA,
						 chatPairMapB.pairMap);
				break;
			}
			case 197: {
				ChatPackets.ChatTimeInfo chatTimeInfo = (ChatPackets.ChatTimeInfo) event;
				dispatch(41021,
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo.minValue),
						 UnsignedBitUtils.toUnsignedLong(chatTimeInfo.maxValue),
						 chatTimeInfo.timeSpan);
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
				ChatPackets.ChatDoubleMapA chatDoubleMapA = (ChatPackets.ChatDoubleMapA) event;
				dispatch(41023,
						 UnsignedBitUtils.toUnsignedLong(chatDoubleMapA.fromIndex),
						 UnsignedBitUtils.toUnsignedLong(chatDoubleMapA.toIndex),
						 chatDoubleMapA.mapA,
						 chatDoubleMapA.mapB);
				break;
			}
			case 211: {
				ChatPackets.ChatDoubleMapB chatDoubleMapB = (ChatPackets.ChatDoubleMapB) event;
				dispatch(41024,
						 UnsignedBitUtils.toUnsignedLong(chatDoubleMapB.fromIndex),
						 UnsignedBitUtils.toUnsignedLong(chatDoubleMapB.toIndex),
						 chatDoubleMapB.mapA,
						 chatDoubleMapB.mapB);
				break;
			}
			case 212: {
				ChatPackets.ChatItemMapResult chatItemMapResult = (ChatPackets.ChatItemMapResult) event;
				dispatch(41025, chatItemMapResult.mResCode, chatItemMapResult.mapA, chatItemMapResult.mapB);
				break;
			}
			case 250: {
				UinfoProtocols.SeqAck seqAck = (UinfoProtocols.SeqAck) event;
				// From here through type 260, and in 269, seqNo and uid fields are passed as read.
				// They skip the toUnsignedLong applied to seqNo in types 5, 8, 11 and 34.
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
				ChatPackets.ChatItemMap chatItemMap = (ChatPackets.ChatItemMap) event;
				dispatch(41026, chatItemMap.mapA, chatItemMap.mapB);
				break;
			}
			case 262: {
				dispatch(41027, ((ChatPackets.ChatIdList) event).ids);
				break;
			}
			case 263: {
				dispatch(41028, ((ChatPackets.ChatSeqNotify) event).seqNo);
				break;
			}
			case 264: {
				ChatPackets.ChatMessageInfo chatMessageInfo = (ChatPackets.ChatMessageInfo) event;
				// The uid fields here and in the session types below go out as read, unlike the
				// converted uids of types 23 and 53.
				dispatch(41029,
						 chatMessageInfo.type,
						 chatMessageInfo.senderUid,
						 chatMessageInfo.receiverUid,
						 chatMessageInfo.sendTime,
						 chatMessageInfo.version,
						 chatMessageInfo.content,
						 chatMessageInfo.msgId,
						 chatMessageInfo.ackId);
				break;
			}
			case 265: {
				ChatPackets.ChatSpanInfo chatSpanInfo = (ChatPackets.ChatSpanInfo) event;
				dispatch(41030,
						 UnsignedBitUtils.toUnsignedLong(chatSpanInfo.minValue),
						 UnsignedBitUtils.toUnsignedLong(chatSpanInfo.maxValue),
						 chatSpanInfo.timeSpan);
				break;
			}
			case 267: {
				ChatPackets.ChatNameListResponse chatNameListResponse = (ChatPackets.ChatNameListResponse) event;
				dispatch(41031,
						 chatNameListResponse.lastId,
						 chatNameListResponse.mResCode,
						 chatNameListResponse.nameMap);
				break;
			}
			case 268: {
				ChatPackets.ChatGroupMap chatGroupMap = (ChatPackets.ChatGroupMap) event;
				break;
			}
			case 269: {
				UinfoProtocols.UidListRes uidListRes = (UinfoProtocols.UidListRes) event;
				dispatch(42058, uidListRes.mResCode, uidListRes.seqNo, uidListRes.uids);
				break;
			}
			case 270: {
				ChatPackets.ChatQueryResult chatQueryResult = (ChatPackets.ChatQueryResult) event;
				dispatch(41033, chatQueryResult.fromUid, chatQueryResult.toUid, chatQueryResult.state);
				break;
			}
			case 271: {
				ChatPackets.ChatUserNames chatUserNames = (ChatPackets.ChatUserNames) event;
				dispatch(41034,
						 chatUserNames.seqId,
						 chatUserNames.mUid,
						 chatUserNames.scene,
						 chatUserNames.nameMap);
				break;
			}
			case 272: {
				GroupPackets.GroupMemberDetailReply memberDetailReply = (GroupPackets.GroupMemberDetailReply) event;
				dispatch(43099, memberDetailReply.position, memberDetailReply.memberMap);
				break;
			}
			case 273: {
				ChatPackets.ChatSessionStatusResult sessionStatusResult = (ChatPackets.ChatSessionStatusResult) event;
				dispatch(41036,
						 sessionStatusResult.mUid,
						 sessionStatusResult.peerUid,
						 sessionStatusResult.sendTime,
						 sessionStatusResult.mResCode);
				break;
			}
			case 274: {
				ChatPackets.ChatSessionResult sessionResult = (ChatPackets.ChatSessionResult) event;
				dispatch(41037,
						 sessionResult.mUid,
						 sessionResult.limit,
						 sessionResult.offset,
						 sessionResult.sendTime,
						 sessionResult.mResCode);
				break;
			}
			case 275: {
				ChatPackets.ChatSessionStatus sessionStatus = (ChatPackets.ChatSessionStatus) event;
				dispatch(41040,
						 sessionStatus.mUid,
						 sessionStatus.peerUid,
						 sessionStatus.sendTime,
						 sessionStatus.flags);
				break;
			}
			case 276: {
				ChatPackets.ChatSessionUpdate sessionUpdate = (ChatPackets.ChatSessionUpdate) event;
				dispatch(41041,
						 sessionUpdate.mUid,
						 sessionUpdate.limit,
						 sessionUpdate.offset,
						 sessionUpdate.sendTime,
						 sessionUpdate.flags);
				break;
			}
			case 300: {
				UinfoProtocols.entertainmentEventPush entertainmentEventPush = (UinfoProtocols.entertainmentEventPush) event;
				// typeId is always converted here; there is no -1 branch as in type 302.
				dispatch(42037,
						 UnsignedBitUtils.toUnsignedLong(entertainmentEventPush.typeId),
						 entertainmentEventPush.title,
						 entertainmentEventPush.url,
						 entertainmentEventPush.icon);
				break;
			}
			case 301: {
				UinfoProtocols.entertainmentEventListRes entertainmentEventListRes = (UinfoProtocols.entertainmentEventListRes) event;
				dispatch(42038, entertainmentEventListRes.mResCode, entertainmentEventListRes.entries);
				break;
			}
			case 302: {
				UinfoProtocols.entertainmentEventRes entertainmentEventRes = (UinfoProtocols.entertainmentEventRes) event;
				// A typeId of -1 skips toUnsignedLong and reaches handlers as -1L, so -1 keeps its
				// meaning as a marker; any other typeId, and op, goes through the conversion. The
				// conditional as a whole has type long, so this slot holds a Long whichever branch
				// is taken.
				dispatch(42039,
						 UnsignedBitUtils.toUnsignedLong(entertainmentEventRes.op),
						 entertainmentEventRes.typeId == -1 ? -1L : UnsignedBitUtils.toUnsignedLong(entertainmentEventRes.typeId),
						 entertainmentEventRes.title,
						 entertainmentEventRes.url,
						 entertainmentEventRes.icon);
				break;
			}
			case 303: {
				dispatch(42040, ((UinfoProtocols.NameMapRes) event).names);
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
				dispatch(42042, ((UinfoProtocols.NameMapPush) event).names);
				break;
			}
			case 306: {
				UinfoProtocols.ChannelDetailRes channelDetailRes = (UinfoProtocols.ChannelDetailRes) event;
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
				UinfoProtocols.ChannelDetailPush channelDetailPush = (UinfoProtocols.ChannelDetailPush) event;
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
				dispatch(42045, UnsignedBitUtils.toUnsignedLong(((UinfoProtocols.CountRes) event).count));
				break;
			}
			// Unlisted types under flag 100 are dropped without logging.
			default:
				break;
			}
		} else if (flag == 3) {
			// Under flag 3 only type 2 is acted on.
			switch (event.eventType()) {
			case 2:
				// Report messages are only written to the log; no handler sees them.
				Logger.info("ImModule", ((ReportMessages.ReportMessage) event).mMsg);
				break;
			default:
				break;
			}
		}
	}
}
