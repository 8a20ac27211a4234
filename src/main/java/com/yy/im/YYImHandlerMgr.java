package com.yy.im;

import android.os.Message;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.LogUtils;
import com.im.base.ImLog;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.ProtoEvent;
import com.im.protobase.ProtoEventListener;
import com.im.protocol.base.GroupProfilePacket;
import com.im.protocol.channel.appchannel.AppEntryMap;
import com.im.protocol.channel.chat.event.*;
import com.im.protocol.channel.ChannelJoinReply;
import com.im.protocol.channel.ChannelMessage2;
import com.im.protocol.channel.group.event.*;
import com.im.protocol.channel.sysmsg.SysMsgNotify;
import com.im.protocol.channel.uinfo.event.*;
import com.im.protocol.login.event.*;
import com.im.protocol.report.ReportMessage;
import com.im.statistic.StatisticReporter;
import com.yy.mobile.YYHandler;

import java.util.Map;

/**
 * Bridges protocol events to the one registered YYIMHandler. Each event becomes an Android
 * Message: what is a fixed code and obj is an Object[] of the event's fields in a fixed order. The
 * receiving handler reads the same positions, so every branch's code and argument order form a
 * contract with it. Changing either means changing the receiver too.
 */
public class YYImHandlerMgr implements ProtoEventListener {
	private static final String TAG = "YYImHandlerMgr";
	
	/**
	 * Created on the first getInstance call. The constructor is private, so this is the only
	 * instance.
	 */
	private static YYImHandlerMgr sInstance;
	
	private YYImHandlerMgr() {if (Boolean.FALSE) {System.out.println(Hack.class);}
	}
	
	/**
	 * Package-visible accessor. The first call creates the instance and later calls return that
	 * same one.
	 */
	protected static YYImHandlerMgr getInstance() {
		if (null == sInstance) {
			sInstance = new YYImHandlerMgr();
		}
		return sInstance;
	}
	
	/**
	 * Holds at most one receiver at a time. While it is null, sendMessage logs and drops every
	 * event instead of queuing it.
	 */
	private YYHandler yyHandler = null;
	/**
	 * 设置handler，这里修改下，只能设置YYIMHandler实例
	 * @param handler
	 */
	protected void setHandler(YYHandler handler) {
		// Any other YYHandler subclass fails this test and is ignored without notice, and so does
		// null. A null therefore cannot detach the current handler; that goes through
		// clearHandler.
		if(handler instanceof YYIMHandler){
			yyHandler = handler;
		}
	}
	
	/**
	 * 清除handler，仅当传入的是当前handler时
	 * @param handler
	 */
	protected void clearHandler(YYHandler handler) {
		// Uses a reference comparison, so a caller holding an older handler cannot detach a newer
		// one that has replaced it.
		if (yyHandler == handler) {
			yyHandler = null;
		}
	}
	
	/**
	 * Sends a code with no payload. The cast makes the varargs array itself null, so the receiver
	 * sees msg.obj == null. Written as (Object) null, it would arrive as a one-element array
	 * holding null.
	 */
	public boolean sendWhat(int message){
		return sendMessage(message, (Object[])null);
	}

	/**
	 * Returns true once the message is posted and false when no handler is registered. In that
	 * case the message is lost and never retried. The receiver runs later on the handler's own
	 * thread, not inside this call.
	 */
	public synchronized boolean sendMessage(int message,Object ...	obj) {
		if (yyHandler != null) {        
	    	// Only the code is logged, never the payload.
	    	LogUtils.info(TAG, "message=%d", message);    
			// Takes a Message from the platform pool with its target already set to this handler.
			Message msg = yyHandler.obtainMessage();  
			msg.what = message;
			// The varargs array is stored as-is. Primitive arguments arrive boxed (an int as
			// Integer, a long as Long). Maps, lists and arrays are the event's own references;
			// nothing is copied here.
			msg.obj = obj;
			yyHandler.sendMessage(msg); 
			return true;
		} else {
			LogUtils.info(TAG, "YYIMHandler NULL,message=%d", message);
			return false;
		}
	}
	
	/**
	 * Entry point for protocol events, with two-level dispatch: getFlags() picks the family and
	 * eventType() picks the event within it. The same type number means different events in
	 * different families. Type 1 is a LoginCodeResponse under flags 0 but a ChannelJoinReply under
	 * flags 100. A new case must go under the right family.
	 */
	@Override
	public void onEvent(ProtoEvent event) {
		// A null event is logged and dropped, and nothing reaches the handler.
		if(event == null){
			LogUtils.error(TAG, "onEvent ProtoEvent = null");
			return;
		}
		// Flags other than 0, 100 and 3 match no branch, so the event is ignored without a log
		// line.
		if(event.getFlags() == 0){
			// Each case casts to the class it expects for its type number. If the producer pairs a
			// number with a different class, the cast throws ClassCastException out of onEvent and
			// no message is sent. Unknown type numbers reach default and are dropped without a log
			// line.
			switch (event.eventType()) {
			case 1:
				LoginCodeResponse loginCodeResponse = (LoginCodeResponse)event;
				sendMessage(30001, loginCodeResponse.code);
				break;
			case 2:
				// No payload is sent, so the receiver gets msg.obj == null for this code.
				sendWhat(30004);
				break;
			case 3:
				SessionKeysResponse sessionKeysRsponse = (SessionKeysResponse)event;
				String sessionKey = new String(sessionKeysRsponse.sessionKey);
				String sessionPassWord = new String(sessionKeysRsponse.mPasswd);
				break;
			case 8:
				FlagResponse flagEvent = (FlagResponse)event;
				sendMessage(30002, flagEvent.flag);
				break;
			case 9:
				TagSizeResponse tagSizeEvent = (TagSizeResponse)event;
				sendMessage(30005, tagSizeEvent.mTag, tagSizeEvent.size);
				break;
			case 11:
				FileInfoResponse fileInfoEvent = (FileInfoResponse)event;
				// Eight slots in this exact order. The receiver reads obj[0] through obj[7] by
				// position, so inserting or reordering a field shifts every later slot.
				sendMessage(30007, fileInfoEvent.title, fileInfoEvent.desc, fileInfoEvent.thumbUrl, fileInfoEvent.width, fileInfoEvent.height, fileInfoEvent.mFilename, fileInfoEvent.mTag, fileInfoEvent.size);
				break;
			case 12:
				RecentListResponse recentListEvent = (RecentListResponse)event;
				// This type is never forwarded to the handler; its items go only to
				// StatisticReporter. It is therefore handled even when no handler is registered,
				// and sendMessage's return value plays no part.
				StatisticReporter.submitQosRecords(recentListEvent.items);
				break;
			case 100:
				RetCodeResponse retEvent = (RetCodeResponse)event;
				// toUnsignedLong reads the field's bits as unsigned, so a value with the top bit
				// set arrives as a positive Long instead of a negative number. For a 32-bit field
				// with all bits set, the receiver sees 4294967295 rather than -1. This slot must
				// be unpacked as Long.
				sendMessage(30003, UnsignedBitUtils.toUnsignedLong(retEvent.retCode));
				break;
			case 101:
				// Also sent without a payload, so msg.obj is null.
				sendWhat(30006);
				break;
			default:
				break;
			}
		} else if(event.getFlags() == 100){
			// Type numbers in this family are not contiguous and do not follow the order of the
			// codes they map to. Find a type by its case label, not by its position in the switch.
			switch (event.eventType()) {
			case 0:
				ChannelMessage2 channelMessage2Event = (ChannelMessage2)event;
				// The uid is passed in its own type here, unlike the chat events further down that
				// convert their uids to Long.
				sendMessage(41001, channelMessage2Event.uid, channelMessage2Event.text);
				break;
			case 1:
				ChannelJoinReply channelJoinReplyEvent = (ChannelJoinReply)event;
				sendMessage(41002, channelJoinReplyEvent.mId, channelJoinReplyEvent.channelName);
				break;
			case 3:
				UinfoResultRes uinfoResultRes = (UinfoResultRes)event;
				sendMessage(42001, uinfoResultRes.mResCode, uinfoResultRes.result);
				break;
			case 4:
				UinfoRes uinfoRes = (UinfoRes)event;
				sendMessage(42003, uinfoRes.mResCode, uinfoRes.info, uinfoRes.context);
				break;
			case 5:
				BriefRes briefResEvent = (BriefRes)event;
				sendMessage(42007, UnsignedBitUtils.toUnsignedLong(briefResEvent.targetUid), briefResEvent.rank, briefResEvent.level, briefResEvent.name);
				break;
			case 7:
				UinfoQueryRes uinfoQueryRes = (UinfoQueryRes)event;
				sendMessage(42005, uinfoQueryRes.queryType, UnsignedBitUtils.toUnsignedLong(uinfoQueryRes.ownerUid), uinfoQueryRes.mResCode, uinfoQueryRes.infoList);
				break;
			case 8:
				SettingPush settingPushEvent = (SettingPush)event;
				// enabled arrives as a boxed Boolean, and only the value slot is converted.
				sendMessage(42009, UnsignedBitUtils.toUnsignedLong(settingPushEvent.value), settingPushEvent.enabled, settingPushEvent.level);
				break;
			case 9:
				MemberDetailRes memberDetailRes = (MemberDetailRes)event;
				sendMessage(42011, UnsignedBitUtils.toUnsignedLong(memberDetailRes.ownerUid), memberDetailRes.kind, memberDetailRes.sign, memberDetailRes.name, memberDetailRes.nick, memberDetailRes.alias);
				break;
			case 10:
				DetailRes detailResEvent = (DetailRes)event;
				sendMessage(42027, detailResEvent.mResCode, UnsignedBitUtils.toUnsignedLong(detailResEvent.requestUid), detailResEvent.sequence, detailResEvent.name, detailResEvent.nick, detailResEvent.alias, detailResEvent.mSize);
				break;
			case 11:
				NamePairRes namePairEvent = (NamePairRes)event;
				sendMessage(42016, namePairEvent.mResCode, UnsignedBitUtils.toUnsignedLong(namePairEvent.targetUid), namePairEvent.category, namePairEvent.nick, namePairEvent.alias, namePairEvent.mSize);
				break;
			case 13:
				MemberBriefRes memberBriefRes = (MemberBriefRes)event;
				sendMessage(42008, UnsignedBitUtils.toUnsignedLong(memberBriefRes.ownerUid), memberBriefRes.kind, memberBriefRes.sign, memberBriefRes.name);
				break;
			case 14:
				FlagDescRes flagDescRes = (FlagDescRes)event;
				sendMessage(42030, UnsignedBitUtils.toUnsignedLong(flagDescRes.ownerId), flagDescRes.flag, flagDescRes.description);
				break;
			case 15:
				FlagRes flagResEvent = (FlagRes)event;
				sendMessage(42012, UnsignedBitUtils.toUnsignedLong(flagResEvent.requestUid), flagResEvent.flag);
				break;
			case 16:
				ChannelBriefRes channelBriefResEvent = (ChannelBriefRes)event;
				sendMessage(42029, UnsignedBitUtils.toUnsignedLong(channelBriefResEvent.ownerId), channelBriefResEvent.flag, channelBriefResEvent.grade, channelBriefResEvent.name, channelBriefResEvent.intro);
				break;
			case 17:
				PagedListRes pagedListRes = (PagedListRes)event;
				sendMessage(42006, pagedListRes.total, pagedListRes.offset, pagedListRes.count, pagedListRes.list);
				break;
			case 18:
				FlagDescAck flagDescAck = (FlagDescAck)event;
				sendMessage(42013, UnsignedBitUtils.toUnsignedLong(flagDescAck.ownerId), flagDescAck.flag, flagDescAck.description);
				break;
			case 19:
				PeerNameRes peerNameRes = (PeerNameRes)event;
				sendMessage(42014, peerNameRes.mResCode, UnsignedBitUtils.toUnsignedLong(peerNameRes.peerUid), peerNameRes.nick, peerNameRes.alias);
				break;
			case 20:
				FlagDescPush flagDescPush = (FlagDescPush)event;
				sendMessage(42015, UnsignedBitUtils.toUnsignedLong(flagDescPush.ownerId), flagDescPush.flag, flagDescPush.description);
				break;
			case 21:
				FlagAck flagAck = (FlagAck)event;
				sendMessage(42017, UnsignedBitUtils.toUnsignedLong(flagAck.ownerId), flagAck.flag);
				break;
			case 22:
				SourceBriefRes sourceBriefRes = (SourceBriefRes)event;
				sendMessage(42028, UnsignedBitUtils.toUnsignedLong(sourceBriefRes.sourceUid), sourceBriefRes.flag, sourceBriefRes.sign, sourceBriefRes.name, sourceBriefRes.intro);
				break;
			case 23:
				ChatStateNotify chatStateNotify = (ChatStateNotify)event;
				sendMessage(41018, UnsignedBitUtils.toUnsignedLong(chatStateNotify.sourceUid), UnsignedBitUtils.toUnsignedLong(chatStateNotify.targetUid), chatStateNotify.state);
				break;
			case 24:
				ChatRangeInfo chatRangeInfo = (ChatRangeInfo)event;
				sendMessage(41020, UnsignedBitUtils.toUnsignedLong(chatRangeInfo.senderUid), UnsignedBitUtils.toUnsignedLong(chatRangeInfo.receiverUid), UnsignedBitUtils.toUnsignedLong(chatRangeInfo.startPos),
						UnsignedBitUtils.toUnsignedLong(chatRangeInfo.endPos));
				break;
			case 28:
				ChannelListRes channelListResEvent = (ChannelListRes)event;
				sendMessage(42021, channelListResEvent.channels);
				break;
			case 29:
				IdListAck idListAckEvent = (IdListAck)event;
				sendMessage(42020, idListAckEvent.ids);
				break;
			case 30:
				OperatorRankRes operatorRankRes = (OperatorRankRes)event;
				sendMessage(42022, operatorRankRes.mResCode, operatorRankRes.operatorUid, operatorRankRes.rank);
				break;
			case 31:
				OperatorRes operatorRes = (OperatorRes)event;
				sendMessage(42023, operatorRes.mResCode, operatorRes.operatorUid);
				break;
			case 33:
				FolderRes folderResEvent = (FolderRes)event;
				sendMessage(42024, folderResEvent.mResCode, UnsignedBitUtils.toUnsignedLong(folderResEvent.requestUid), folderResEvent.mFolderId);
				break;
			case 34:
				UserScoreRes userScoreRes = (UserScoreRes)event;
				sendMessage(42010, UnsignedBitUtils.toUnsignedLong(userScoreRes.targetUid), userScoreRes.score);
				break;
			case 35:
				RankRes rankResEvent = (RankRes)event;
				sendMessage(42018, rankResEvent.rankType, rankResEvent.operatorUid, rankResEvent.mRank, rankResEvent.total, rankResEvent.remark);
				break;
			case 36:
				ItemsRes itemsResEvent = (ItemsRes)event;
				sendMessage(42025, itemsResEvent.items);
				break;
			case 38:
				ObjectRes objectResEvent = (ObjectRes)event;
				sendMessage(42019, objectResEvent.payload);
				break;
			case 44:
				OpAck opAckEvent = (OpAck)event;
				sendMessage(42036, UnsignedBitUtils.toUnsignedLong(opAckEvent.requestUid), opAckEvent.mResCode);
				break;
			case 45:
				ChatFlagMap chatFlagMap = (ChatFlagMap)event;
				sendMessage(41015, chatFlagMap.flagMap);
				break;
			case 46:
				GroupProfileReply groupProfileReplyEvent = (GroupProfileReply)event;
				// groupId and ownerUid keep their own types while logoIndex is converted to Long.
				// Many branches mix converted and unconverted id slots like this, so the receiver
				// must unpack each slot with the type this line gives it, not assume all ids share
				// one type.
				sendMessage(43008, groupProfileReplyEvent.mResCode, groupProfileReplyEvent.groupId, groupProfileReplyEvent.ownerUid, UnsignedBitUtils.toUnsignedLong(groupProfileReplyEvent.logoIndex), groupProfileReplyEvent.name, groupProfileReplyEvent.logoName);
				break;
			case 47:
				ChatSparseMap chatSparseMap = (ChatSparseMap)event;
				sendMessage(41014, chatSparseMap.itemMap);
				break;
			case 48:
				ChatCountList chatCountList = (ChatCountList)event;
				sendMessage(41011, chatCountList.code, chatCountList.sequence, chatCountList.startIndex, chatCountList.endIndex, chatCountList.count);
				break;
			case 50:
				ChatFolderTime chatFolderTime = (ChatFolderTime)event;
				sendMessage(41004, chatFolderTime.folderType, chatFolderTime.mFolderId, UnsignedBitUtils.toUnsignedLong(chatFolderTime.senderUid), chatFolderTime.version, chatFolderTime.folderKey);
				break;
			case 51:
				ChatFolderWithTime chatFolderWithTime = (ChatFolderWithTime)event;
				sendMessage(41003, chatFolderWithTime.folderType, chatFolderWithTime.mFolderId, chatFolderWithTime.version, chatFolderWithTime.folderKey, chatFolderWithTime.folder);
				break;
			case 52:
				ChatEntryList chatEntryList = (ChatEntryList)event;
				sendMessage(41012, chatEntryList.code, chatEntryList.sequence, chatEntryList.startIndex, chatEntryList.entries);
				break;
			case 53:
				ChatFolderRequest chatFolderRequest = (ChatFolderRequest)event;
				// Reads name, sortOrder and flags from the nested folder, so this event must carry
				// a non-null folder. Otherwise a NullPointerException leaves onEvent before
				// anything is sent. The folder is flattened into three separate slots rather than
				// passed as one object. senderUid is passed unconverted here, while types 50 and
				// 54 convert theirs.
				sendMessage(41006, UnsignedBitUtils.toUnsignedLong(chatFolderRequest.operation), chatFolderRequest.folderType, chatFolderRequest.mFolderId, chatFolderRequest.senderUid, chatFolderRequest.version, chatFolderRequest.folderKey, chatFolderRequest.folder.name,
						chatFolderRequest.folder.sortOrder, chatFolderRequest.folder.flags);
				break;
			case 54:
				ChatFolderOnly chatFolderOnly = (ChatFolderOnly)event;
				sendMessage(41005, chatFolderOnly.folderType, chatFolderOnly.mFolderId, UnsignedBitUtils.toUnsignedLong(chatFolderOnly.senderUid));
				break;
			case 56:
				ChatCountInfo chatCountInfo = (ChatCountInfo)event;
				sendMessage(41013, chatCountInfo.code, chatCountInfo.sequence, chatCountInfo.mSumMsgNum, chatCountInfo.mUpdateTime);
				break;
			case 57:
				ChatMemberMap chatMemberMap = (ChatMemberMap)event;
				sendMessage(41016, chatMemberMap.memberMap, chatMemberMap.groupId, chatMemberMap.operatorUid, chatMemberMap.senderUid);
				break;
			case 58:
				ChatGroupNameMap chatGroupNameMap = (ChatGroupNameMap)event;
				sendMessage(41017, chatGroupNameMap.groupId, chatGroupNameMap.operatorUid, chatGroupNameMap.nameMap);
				break;
			case 59:
				GroupListReply groupListReply = (GroupListReply)event;
				sendMessage(43017, groupListReply.groupList);
				break;
			case 60:
				GroupDetailReply groupDetailReplyEvent = (GroupDetailReply)event;
				sendMessage(43004, groupDetailReplyEvent.groupMap);
				break;
			case 61:
				GroupIdReply groupIdReply = (GroupIdReply)event;
				sendMessage(43018, groupIdReply.groupId);
				break;
			case 62:
				GroupInfoReply groupInfoReply = (GroupInfoReply)event;
				sendMessage(43019, groupInfoReply.groupInfo);
				break;
			case 63:
				GroupFolderReply groupFolderReply = (GroupFolderReply)event;
				sendMessage(43003, groupFolderReply.mResCode, groupFolderReply.folderType, groupFolderReply.mFolderId, groupFolderReply.sequence);
				break;
			case 64:
				GroupMapReply groupMapReply = (GroupMapReply)event;
				sendMessage(43006, groupMapReply.groupMap);
				break;
			case 65:
				GroupOwnerMapReply groupOwnerMap = (GroupOwnerMapReply)event;
				// The map is read here only for logging. A null map skips the logging but is still
				// forwarded below as a null slot.
				if (groupOwnerMap.groupMap != null) {
					for (Map.Entry entry : groupOwnerMap.groupMap.entrySet()) {
						// Each value is cast to GroupProfilePacket just to log its logoName. A
						// value of another type throws here, and the map is then never sent.
						ImLog.info("gid=%d, name=%s", entry.getKey(), ((GroupProfilePacket) entry.getValue()).logoName);
					}
				}
				// Sent after the logging, with the same map reference the event holds.
				sendMessage(43001, groupOwnerMap.groupMap);
				break;
			case 66:
				GroupMembersReply groupMembersReply = (GroupMembersReply)event;
				sendMessage(43020, groupMembersReply.members);
				break;
			case 67:
				GroupMemberMapReply groupMemberMapReplyEvent = (GroupMemberMapReply)event;
				sendMessage(43007, groupMemberMapReplyEvent.groupId, groupMemberMapReplyEvent.memberMap);
				break;
			case 68:
				GroupMemberMapPush groupMemberMapPush = (GroupMemberMapPush)event;
				sendMessage(43005, groupMemberMapPush.groupId, groupMemberMapPush.memberMap);
				break;
			case 69:
				GroupSubscribeReply groupSubscribeReply = (GroupSubscribeReply)event;
				sendMessage(43021, groupSubscribeReply.groupIds);
				break;
			case 70:
				GroupConfigReply groupConfigReply = (GroupConfigReply)event;
				sendMessage(43022, groupConfigReply.groupId, groupConfigReply.settings);
				break;
			case 71:
				GroupFileInfoReply groupFileInfoReplyEvent = (GroupFileInfoReply)event;
				sendMessage(43002, groupFileInfoReplyEvent.mResCode, UnsignedBitUtils.toUnsignedLong(groupFileInfoReplyEvent.rank), groupFileInfoReplyEvent.folderType, groupFileInfoReplyEvent.mFolderId,
						UnsignedBitUtils.toUnsignedLong(groupFileInfoReplyEvent.channelId), groupFileInfoReplyEvent.byteFlag);
				break;
			case 72:
				GroupKeyValueReply groupKeyValueReply = (GroupKeyValueReply)event;
				sendMessage(43014, groupKeyValueReply.mResCode, groupKeyValueReply.folderType, groupKeyValueReply.startIdx, groupKeyValueReply.endIdx, groupKeyValueReply.mKey, groupKeyValueReply.value);
				break;
			case 73:
				ChatStatusInfo chatStatusInfo = (ChatStatusInfo)event;
				sendMessage(41007, UnsignedBitUtils.toUnsignedLong(chatStatusInfo.seq), UnsignedBitUtils.toUnsignedLong(chatStatusInfo.senderUid), chatStatusInfo.flag, chatStatusInfo.mResCode, chatStatusInfo.text,
						UnsignedBitUtils.toUnsignedLong(chatStatusInfo.extra), UnsignedBitUtils.toUnsignedLong(chatStatusInfo.extension));
				break;
			case 74:
				ChatPairOnly chatPairOnly = (ChatPairOnly)event;
				sendMessage(41008, UnsignedBitUtils.toUnsignedLong(chatPairOnly.senderUid), UnsignedBitUtils.toUnsignedLong(chatPairOnly.receiverUid));
				break;
			case 75:
				ChatPairMap chatPairMap = (ChatPairMap)event;
				// Same three-slot layout as types 197 and 265. The receiver can tell these apart
				// only by their codes, so the codes must stay distinct.
				sendMessage(41009, UnsignedBitUtils.toUnsignedLong(chatPairMap.senderUid), UnsignedBitUtils.toUnsignedLong(chatPairMap.receiverUid), chatPairMap.pairMap);
				break;
			case 76:
				ChatIndexedMaps chatIndexedMaps = (ChatIndexedMaps)event;
				// Same four-slot layout as types 196, 210 and 211: two converted indices, then the
				// name map, then the value map. The what code is the only thing that tells them
				// apart.
				sendMessage(41010, UnsignedBitUtils.toUnsignedLong(chatIndexedMaps.fromIndex), UnsignedBitUtils.toUnsignedLong(chatIndexedMaps.toIndex), chatIndexedMaps.nameMap, chatIndexedMaps.valueMap);
				break;
			case 77:
				ChatGroupPair chatGroupPair = (ChatGroupPair)event;
				sendMessage(42031, UnsignedBitUtils.toUnsignedLong(chatGroupPair.groupUid), UnsignedBitUtils.toUnsignedLong(chatGroupPair.senderUid));
				break;
			case 79:
				OpRes opResEvent = (OpRes)event;
				sendMessage(42049, UnsignedBitUtils.toUnsignedLong(opResEvent.requestUid), opResEvent.mResCode);
				break;
			case 80:
				GroupPrivateInfoReply groupPrivateInfoReplyEvent = (GroupPrivateInfoReply)event;
				sendMessage(43009, groupPrivateInfoReplyEvent.mResCode, groupPrivateInfoReplyEvent.groupId, groupPrivateInfoReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupPrivateInfoReplyEvent.channelId), groupPrivateInfoReplyEvent.content, groupPrivateInfoReplyEvent.mIsPrivate,
						groupPrivateInfoReplyEvent.adminList, groupPrivateInfoReplyEvent.memberList, groupPrivateInfoReplyEvent.scoreMap);
				break;
			case 81:
				GroupChannelReply groupChannelReply = (GroupChannelReply)event;
				sendMessage(43010, groupChannelReply.mResCode, groupChannelReply.groupId, UnsignedBitUtils.toUnsignedLong(groupChannelReply.channelId), groupChannelReply.title, groupChannelReply.enabled);
				break;
			case 82:
				GroupCardReply groupCardReplyEvent = (GroupCardReply)event;
				sendMessage(43011, groupCardReplyEvent.groupId, groupCardReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupCardReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupCardReplyEvent.endIdx), groupCardReplyEvent.enabled,
						groupCardReplyEvent.flagByte);
				break;
			case 83:
				GroupRemarkReply groupRemarkReplyEvent = (GroupRemarkReply)event;
				sendMessage(43012, groupRemarkReplyEvent.mResCode, groupRemarkReplyEvent.groupId, groupRemarkReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupRemarkReplyEvent.channelId), groupRemarkReplyEvent.content);
				break;
			case 84:
				GroupBadgeReply groupBadgeReplyEvent = (GroupBadgeReply)event;
				sendMessage(43013, groupBadgeReplyEvent.mResCode, groupBadgeReplyEvent.groupId, groupBadgeReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupBadgeReplyEvent.channelId), groupBadgeReplyEvent.forced);
				break;
			case 85:
				GroupPermissionReply groupPermissionEvent = (GroupPermissionReply)event;
				sendMessage(43015, UnsignedBitUtils.toUnsignedLong(groupPermissionEvent.channelId), groupPermissionEvent.groupId, groupPermissionEvent.operatorUid, groupPermissionEvent.stateMap, groupPermissionEvent.stateList);
				break;
			case 86:
				GroupPermissionAck groupPermissionAck = (GroupPermissionAck)event;
				sendMessage(43016, UnsignedBitUtils.toUnsignedLong(groupPermissionAck.channelId), groupPermissionAck.groupId, groupPermissionAck.operatorUid);
				break;
			case 87:
				GroupTimerReply groupTimerReplyEvent = (GroupTimerReply)event;
				sendMessage(43023, groupTimerReplyEvent.mResCode, groupTimerReplyEvent.groupId, groupTimerReplyEvent.startTime, UnsignedBitUtils.toUnsignedLong(groupTimerReplyEvent.duration));
				break;
			case 88:
				GroupSignReply groupSignReplyEvent = (GroupSignReply)event;
				sendMessage(43024, groupSignReplyEvent.mResCode, groupSignReplyEvent.groupId, groupSignReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupSignReplyEvent.channelId));
				break;
			case 89:
				GroupGiftReply groupGiftReplyEvent = (GroupGiftReply)event;
				sendMessage(43025, groupGiftReplyEvent.groupId, groupGiftReplyEvent.gifts);
				break;
			case 90:
				GroupBanReply groupBanReplyEvent = (GroupBanReply)event;
				sendMessage(43026, groupBanReplyEvent.groupId, groupBanReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupBanReplyEvent.index), UnsignedBitUtils.toUnsignedLong(groupBanReplyEvent.code), groupBanReplyEvent.kind,
						groupBanReplyEvent.title, groupBanReplyEvent.text, groupBanReplyEvent.mType);
				break;
			case 91:
				GroupSwitchReply groupSwitchReplyEvent = (GroupSwitchReply)event;
				sendMessage(43027, groupSwitchReplyEvent.mResCode, groupSwitchReplyEvent.groupId, groupSwitchReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupSwitchReplyEvent.index), UnsignedBitUtils.toUnsignedLong(groupSwitchReplyEvent.code),
						groupSwitchReplyEvent.mType, groupSwitchReplyEvent.enabled);
				break;
			case 92:
				ChatNameListResponse chatNameListResponseEvent = (ChatNameListResponse)event;
				sendMessage(41019, chatNameListResponseEvent.lastId, chatNameListResponseEvent.nameMap);
				break;
			case 93:
				GroupFileReply groupFileReplyEvent = (GroupFileReply)event;
				// Same seven-slot layout as type 133, under a different code.
				sendMessage(43028, groupFileReplyEvent.mResCode, groupFileReplyEvent.enabled, groupFileReplyEvent.folderType, groupFileReplyEvent.mFolderId, UnsignedBitUtils.toUnsignedLong(groupFileReplyEvent.ruleId),
						UnsignedBitUtils.toUnsignedLong(groupFileReplyEvent.channelId), groupFileReplyEvent.byteFlag);
				break;
			case 94:
				GroupMuteReply groupMuteReplyEvent = (GroupMuteReply)event;
				sendMessage(43029, groupMuteReplyEvent.groupId, groupMuteReplyEvent.markMap);
				break;
			case 95:
				GroupAliasReply groupAliasReplyEvent = (GroupAliasReply)event;
				sendMessage(43030, groupAliasReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupAliasReplyEvent.targetUid), groupAliasReplyEvent.summary);
				break;
			case 96:
				GroupNoticeReply groupNoticeReply = (GroupNoticeReply)event;
				sendMessage(43031, groupNoticeReply.groupId, groupNoticeReply.operatorUid, UnsignedBitUtils.toUnsignedLong(groupNoticeReply.targetUid), groupNoticeReply.summary);
				break;
			case 97:
				GroupKickReply groupKickReplyEvent = (GroupKickReply)event;
				sendMessage(43032, groupKickReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupKickReplyEvent.category), UnsignedBitUtils.toUnsignedLong(groupKickReplyEvent.index), groupKickReplyEvent.kind, groupKickReplyEvent.title,
						groupKickReplyEvent.text);
				break;
			case 98:
				GroupBaseReply groupBaseReplyEvent = (GroupBaseReply)event;
				sendMessage(43033, groupBaseReplyEvent.mResCode, groupBaseReplyEvent.folderType, UnsignedBitUtils.toUnsignedLong(groupBaseReplyEvent.category), UnsignedBitUtils.toUnsignedLong(groupBaseReplyEvent.index));
				break;
			case 99:
				GroupTagReply groupTagReplyEvent = (GroupTagReply)event;
				sendMessage(43034, groupTagReplyEvent.mResCode, groupTagReplyEvent.folderType, groupTagReplyEvent.tagName);
				break;
			case 100:
				GroupTagListReply groupTagListReply = (GroupTagListReply)event;
				sendMessage(43035, groupTagListReply.mResCode, groupTagListReply.folderType, groupTagListReply.tags);
				break;
			case 101:
				GroupTagPush groupTagPush = (GroupTagPush)event;
				sendMessage(43036, groupTagPush.folderType, UnsignedBitUtils.toUnsignedLong(groupTagPush.requestSeq), groupTagPush.tags);
				break;
			case 103:
				GroupMemberCardReply groupMemberCardReply = (GroupMemberCardReply)event;
				sendMessage(43037, groupMemberCardReply.mResCode, groupMemberCardReply.groupId, UnsignedBitUtils.toUnsignedLong(groupMemberCardReply.targetUid), groupMemberCardReply.nickName, groupMemberCardReply.gender, groupMemberCardReply.birthday, groupMemberCardReply.area,
						groupMemberCardReply.mAddress, groupMemberCardReply.remark, groupMemberCardReply.signature);
				break;
			case 104:
				GroupMemberCardPush groupMemberCardPush = (GroupMemberCardPush)event;
				sendMessage(43038, groupMemberCardPush.groupId, UnsignedBitUtils.toUnsignedLong(groupMemberCardPush.targetUid), groupMemberCardPush.nickName, groupMemberCardPush.gender, groupMemberCardPush.birthday, groupMemberCardPush.area, groupMemberCardPush.mAddress, groupMemberCardPush.remark,
						groupMemberCardPush.signature);
				break;
			case 105:
				GroupRolesReply groupRolesReply = (GroupRolesReply)event;
				sendMessage(43039, groupRolesReply.groupId, groupRolesReply.roles);
				break;
			case 106:
				GroupHistoryReply groupHistoryReply = (GroupHistoryReply)event;
				sendMessage(43040, groupHistoryReply.mResCode, groupHistoryReply.groupId, groupHistoryReply.pageIndex, groupHistoryReply.count);
				break;
			case 107:
				GroupPeriodReply groupPeriodReply = (GroupPeriodReply)event;
				sendMessage(43041, groupPeriodReply.mResCode, groupPeriodReply.groupId, groupPeriodReply.startTime, groupPeriodReply.endTime);
				break;
			case 108:
				GroupAvatarReply groupAvatarReplyEvent = (GroupAvatarReply)event;
				sendMessage(43042, groupAvatarReplyEvent.mResCode, groupAvatarReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupAvatarReplyEvent.channelId));
				break;
			case 109:
				GroupProfileExtReply groupProfileExtReplyEvent = (GroupProfileExtReply)event;
				sendMessage(43043, groupProfileExtReplyEvent.mResCode, groupProfileExtReplyEvent.groupId, groupProfileExtReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupProfileExtReplyEvent.channelId), UnsignedBitUtils.toUnsignedLong(groupProfileExtReplyEvent.weight));
				break;
			case 110:
				GroupCounterReply groupCounterReplyEvent = (GroupCounterReply)event;
				sendMessage(43044, groupCounterReplyEvent.mResCode, groupCounterReplyEvent.groupId, groupCounterReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupCounterReplyEvent.channelId), UnsignedBitUtils.toUnsignedLong(groupCounterReplyEvent.weight));
				break;
			case 111:
				GroupReportReply groupReportReplyEvent = (GroupReportReply)event;
				sendMessage(43045, groupReportReplyEvent.mResCode, groupReportReplyEvent.groupId, groupReportReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupReportReplyEvent.channelId), UnsignedBitUtils.toUnsignedLong(groupReportReplyEvent.maxCount));
				break;
			case 112:
				GroupLevelReply groupLevelReplyEvent = (GroupLevelReply)event;
				sendMessage(43046, groupLevelReplyEvent.mResCode, groupLevelReplyEvent.groupId, groupLevelReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupLevelReplyEvent.channelId), UnsignedBitUtils.toUnsignedLong(groupLevelReplyEvent.maxCount));
				break;
			case 113:
				GroupStateReply groupStateReply = (GroupStateReply)event;
				sendMessage(43047, groupStateReply.groupId, groupStateReply.stateMap, groupStateReply.extraMap);
				break;
			case 114:
				GroupPrivateListReply groupPrivateListReplyEvent = (GroupPrivateListReply)event;
				// Nine slots in this order, matching type 139. Type 138 uses the same layout with
				// ownerId in the uin position. Keep the three in step if the layout changes.
				sendMessage(43048, groupPrivateListReplyEvent.mResCode, groupPrivateListReplyEvent.groupId, groupPrivateListReplyEvent.operatorUid, groupPrivateListReplyEvent.uin, groupPrivateListReplyEvent.content, groupPrivateListReplyEvent.mIsPrivate, groupPrivateListReplyEvent.adminList, groupPrivateListReplyEvent.memberList,
						groupPrivateListReplyEvent.scoreMap);
				break;
			case 115:
				GroupAppReply groupAppReplyEvent = (GroupAppReply)event;
				sendMessage(43049, groupAppReplyEvent.groupId, groupAppReplyEvent.subId, groupAppReplyEvent.mType, UnsignedBitUtils.toUnsignedLong(groupAppReplyEvent.mAppId));
				break;
			case 116:
				GroupHeartbeatReply groupHeartbeatReplyEvent = (GroupHeartbeatReply)event;
				sendMessage(43050, groupHeartbeatReplyEvent.status);
				break;
			case 117:
				GroupAdminReply groupAdminReplyEvent = (GroupAdminReply)event;
				sendMessage(43051, groupAdminReplyEvent.groupId, groupAdminReplyEvent.operatorUid, groupAdminReplyEvent.version, groupAdminReplyEvent.mResCode);
				break;
			case 118:
				GroupMemberCollectionReply groupMemberCollectionReplyEvent = (GroupMemberCollectionReply)event;
				sendMessage(43052, groupMemberCollectionReplyEvent.groupId, groupMemberCollectionReplyEvent.operatorUid, groupMemberCollectionReplyEvent.idList, groupMemberCollectionReplyEvent.mResCode);
				break;
			case 119:
				GroupIconMapReply groupIconMapReplyEvent = (GroupIconMapReply)event;
				sendMessage(43053, groupIconMapReplyEvent.groupId, groupIconMapReplyEvent.iconMap);
				break;
			case 120:
				GroupSetExtReply groupSetExtReplyEvent = (GroupSetExtReply)event;
				sendMessage(43054, groupSetExtReplyEvent.sourceGroupId, groupSetExtReplyEvent.targetGroupId, groupSetExtReplyEvent.subGroupId, UnsignedBitUtils.toUnsignedLong(groupSetExtReplyEvent.period), groupSetExtReplyEvent.nameMap, groupSetExtReplyEvent.adminSet, groupSetExtReplyEvent.memberSet);
				break;
			case 121:
				GroupSetReply groupSetReplyEvent = (GroupSetReply)event;
				sendMessage(43055, groupSetReplyEvent.sourceGroupId, groupSetReplyEvent.targetGroupId, groupSetReplyEvent.ownerId, UnsignedBitUtils.toUnsignedLong(groupSetReplyEvent.period), groupSetReplyEvent.nameMap, groupSetReplyEvent.adminSet, groupSetReplyEvent.memberSet);
				break;
			case 122:
				GroupPrefReply groupPrefReplyEvent = (GroupPrefReply)event;
				sendMessage(43056, groupPrefReplyEvent.sourceGroupId, groupPrefReplyEvent.targetGroupId, groupPrefReplyEvent.ownerId, groupPrefReplyEvent.preference, groupPrefReplyEvent.prefMap);
				break;
			case 123:
				GroupCertReply groupCertReplyEvent = (GroupCertReply)event;
				sendMessage(43057, groupCertReplyEvent.groupId, groupCertReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupCertReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupCertReplyEvent.endIdx));
				break;
			case 130:
				GroupSignExtReply groupSignExtReplyEvent = (GroupSignExtReply)event;
				sendMessage(43058, groupSignExtReplyEvent.mResCode, groupSignExtReplyEvent.groupId, groupSignExtReplyEvent.startTime, UnsignedBitUtils.toUnsignedLong(groupSignExtReplyEvent.duration));
				break;
			case 131:
				GroupNoticeBriefReply groupNoticeBriefReplyEvent = (GroupNoticeBriefReply)event;
				sendMessage(43059, groupNoticeBriefReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupNoticeBriefReplyEvent.targetUid), groupNoticeBriefReplyEvent.summary);
				break;
			case 132:
				GroupAlbumInfoReply groupAlbumInfoReplyEvent = (GroupAlbumInfoReply)event;
				// Same layout as type 71, including which slots are converted, but sent under its
				// own code.
				sendMessage(43060, groupAlbumInfoReplyEvent.mResCode, UnsignedBitUtils.toUnsignedLong(groupAlbumInfoReplyEvent.rank), groupAlbumInfoReplyEvent.folderType, groupAlbumInfoReplyEvent.mFolderId,
						UnsignedBitUtils.toUnsignedLong(groupAlbumInfoReplyEvent.channelId), groupAlbumInfoReplyEvent.byteFlag);
				break;
			case 133:
				GroupFolderListReply groupFoldeListReplyEvent = (GroupFolderListReply)event;
				sendMessage(43061, groupFoldeListReplyEvent.mResCode, groupFoldeListReplyEvent.enabled, groupFoldeListReplyEvent.folderType, groupFoldeListReplyEvent.mFolderId, UnsignedBitUtils.toUnsignedLong(groupFoldeListReplyEvent.ruleId),
						UnsignedBitUtils.toUnsignedLong(groupFoldeListReplyEvent.channelId), groupFoldeListReplyEvent.byteFlag);
				break;
			case 134:
				GroupCardListReply groupCardListReplyEvent = (GroupCardListReply)event;
				sendMessage(43062, groupCardListReplyEvent.groupId, groupCardListReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupCardListReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupCardListReplyEvent.endIdx));
				break;
			case 135:
				GroupDeviceExtReply groupDeviceExtReplyEvent = (GroupDeviceExtReply)event;
				sendMessage(43063, groupDeviceExtReplyEvent.groupId, groupDeviceExtReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupDeviceExtReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupDeviceExtReplyEvent.endIdx), groupDeviceExtReplyEvent.enabled,
						groupDeviceExtReplyEvent.flagByte);
				break;
			case 136:
				GroupRightsReply groupRightsReplyEvent = (GroupRightsReply)event;
				sendMessage(43064, groupRightsReplyEvent.mResCode, groupRightsReplyEvent.groupId, groupRightsReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupRightsReplyEvent.index), UnsignedBitUtils.toUnsignedLong(groupRightsReplyEvent.code),
						groupRightsReplyEvent.mType, groupRightsReplyEvent.enabled);
				break;
			case 137:
				GroupBaseAck groupBaseAck = (GroupBaseAck)event;
				sendMessage(43065, groupBaseAck.mResCode, groupBaseAck.folderType, UnsignedBitUtils.toUnsignedLong(groupBaseAck.category), UnsignedBitUtils.toUnsignedLong(groupBaseAck.index));
				break;
			case 138:
				GroupPrivateExtReply groupPrivateExtReplyEvent = (GroupPrivateExtReply)event;
				sendMessage(43066, groupPrivateExtReplyEvent.mResCode, groupPrivateExtReplyEvent.groupId, groupPrivateExtReplyEvent.operatorUid, groupPrivateExtReplyEvent.ownerId, groupPrivateExtReplyEvent.content, groupPrivateExtReplyEvent.mIsPrivate, groupPrivateExtReplyEvent.adminList, groupPrivateExtReplyEvent.memberList,
						groupPrivateExtReplyEvent.scoreMap);
				break;
			case 139:
				GroupMemberRosterReply groupMemberRosterReplyEvent = (GroupMemberRosterReply)event;
				sendMessage(43067, groupMemberRosterReplyEvent.mResCode, groupMemberRosterReplyEvent.groupId, groupMemberRosterReplyEvent.operatorUid, groupMemberRosterReplyEvent.uin, groupMemberRosterReplyEvent.content, groupMemberRosterReplyEvent.mIsPrivate, groupMemberRosterReplyEvent.adminList, groupMemberRosterReplyEvent.memberList,
						groupMemberRosterReplyEvent.scoreMap);
				break;
			case 140:
				GroupPrefAck groupPrefAck = (GroupPrefAck)event;
				sendMessage(43068, groupPrefAck.sourceGroupId, groupPrefAck.targetGroupId, groupPrefAck.ownerId, groupPrefAck.preference, groupPrefAck.prefMap);
				break;
			case 141:
				GroupRightsExtReply groupRightsExtReplyEvent = (GroupRightsExtReply)event;
				sendMessage(43069, groupRightsExtReplyEvent.groupId, groupRightsExtReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupRightsExtReplyEvent.index), UnsignedBitUtils.toUnsignedLong(groupRightsExtReplyEvent.code), groupRightsExtReplyEvent.kind,
						groupRightsExtReplyEvent.title, groupRightsExtReplyEvent.text, groupRightsExtReplyEvent.mType);
				break;
			case 142:
				GroupKickAck groupKickAck = (GroupKickAck)event;
				sendMessage(43070, groupKickAck.groupId, UnsignedBitUtils.toUnsignedLong(groupKickAck.category), UnsignedBitUtils.toUnsignedLong(groupKickAck.index), groupKickAck.kind, groupKickAck.title,
						groupKickAck.text);
				break;
			case 143:
				GroupBadgeAck groupBadgeAck = (GroupBadgeAck)event;
				sendMessage(43071, groupBadgeAck.mResCode, groupBadgeAck.groupId, groupBadgeAck.operatorUid, UnsignedBitUtils.toUnsignedLong(groupBadgeAck.channelId), groupBadgeAck.forced);
				break;
			case 144:
				GroupTopicListReply groupTopicListReplyEvent = (GroupTopicListReply)event;
				sendMessage(43072, groupTopicListReplyEvent.groupId, groupTopicListReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupTopicListReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupTopicListReplyEvent.endIdx), groupTopicListReplyEvent.enabled);
				break;
			case 145:
				GroupTopicReply groupTopicReplyEvent = (GroupTopicReply)event;
				sendMessage(43073, groupTopicReplyEvent.groupId, groupTopicReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupTopicReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupTopicReplyEvent.endIdx), groupTopicReplyEvent.enabled);
				break;
			case 146:
				GroupUrlReply groupUrlReplyEvent = (GroupUrlReply)event;
				sendMessage(43077, groupUrlReplyEvent.mResCode, groupUrlReplyEvent.groupId, groupUrlReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupUrlReplyEvent.channelId), groupUrlReplyEvent.title);
				break;
			case 147:
				GroupCountReply groupCountReplyEvent = (GroupCountReply)event;
				sendMessage(43078, groupCountReplyEvent.mResCode, groupCountReplyEvent.groupId, groupCountReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupCountReplyEvent.channelId), UnsignedBitUtils.toUnsignedLong(groupCountReplyEvent.weight));
				break;
			case 148:
				GroupRankReply groupRankReplyEvent = (GroupRankReply)event;
				sendMessage(43079, groupRankReplyEvent.mResCode, groupRankReplyEvent.groupId, groupRankReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupRankReplyEvent.channelId), UnsignedBitUtils.toUnsignedLong(groupRankReplyEvent.weight));
				break;
			case 149:
				GroupReportAck groupReportAck = (GroupReportAck)event;
				// Same layout as types 111, 112 and 150. Only the code identifies which reply it
				// was.
				sendMessage(43080, groupReportAck.mResCode, groupReportAck.groupId, groupReportAck.operatorUid, UnsignedBitUtils.toUnsignedLong(groupReportAck.channelId), UnsignedBitUtils.toUnsignedLong(groupReportAck.maxCount));
				break;
			case 150:
				GroupLevelAck groupLevelAck = (GroupLevelAck)event;
				sendMessage(43081, groupLevelAck.mResCode, groupLevelAck.groupId, groupLevelAck.operatorUid, UnsignedBitUtils.toUnsignedLong(groupLevelAck.channelId), UnsignedBitUtils.toUnsignedLong(groupLevelAck.maxCount));
				break;
			case 160:
				GroupEventReply groupEventResponseEvent = (GroupEventReply)event;
				sendMessage(43082, groupEventResponseEvent.groupId, groupEventResponseEvent.mResCode, groupEventResponseEvent.pageIndex, groupEventResponseEvent.status, groupEventResponseEvent.reason);
				break;
			case 161:
				GroupQuotaReply groupQuotaReplyEvent = (GroupQuotaReply)event;
				sendMessage(43083, groupQuotaReplyEvent.mResCode, groupQuotaReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupQuotaReplyEvent.limit));
				break;
			case 162:
				GroupStatsReply groupStatsReplyEvent = (GroupStatsReply)event;
				sendMessage(43084, groupStatsReplyEvent.groupId, groupStatsReplyEvent.mResCode, groupStatsReplyEvent.totalCount, groupStatsReplyEvent.memberIds, groupStatsReplyEvent.statsMap, groupStatsReplyEvent.activeCount);
				break;
			case 163:
				GroupRecordAck groupRecordAckEvent = (GroupRecordAck)event;
				sendMessage(43086, groupRecordAckEvent.mResCode, groupRecordAckEvent.groupId, groupRecordAckEvent.uin, groupRecordAckEvent.adminList, groupRecordAckEvent.scoreMap);
				break;
			case 180:
				GroupDetailPush groupDetailPush = (GroupDetailPush)event;
				// Forwards only the map, like types 60 and 183. The receiver separates them by
				// code alone.
				sendMessage(43074, groupDetailPush.groupMap);
				break;
			case 181:
				GroupListPush groupListPush = (GroupListPush)event;
				sendMessage(43075, groupListPush.groupList);
				break;
			case 182:
				GroupLinkReply groupLinkReplyEvent = (GroupLinkReply)event;
				sendMessage(43076, groupLinkReplyEvent.groupId, groupLinkReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupLinkReplyEvent.urlId), groupLinkReplyEvent.mUrl, groupLinkReplyEvent.mResCode);
				break;
			case 183:
				GroupDetailAck groupDetailAck = (GroupDetailAck)event;
				sendMessage(43085, groupDetailAck.groupMap);
				break;
			case 184:
				GroupFolderMapAck groupFolderMapAckEvent = (GroupFolderMapAck)event;
				sendMessage(43087, groupFolderMapAckEvent.mResCode, groupFolderMapAckEvent.menuMap, groupFolderMapAckEvent.subMenuMap);
				break;
			case 185:
				GroupInviteAck groupInviteAckEvent = (GroupInviteAck)event;
				sendMessage(43088, groupInviteAckEvent.mResCode, groupInviteAckEvent.uin, groupInviteAckEvent.groupId, groupInviteAckEvent.firstSeq, groupInviteAckEvent.lastSeq, groupInviteAckEvent.uinList);
				break;
			case 186:
				GroupUserIdsReply groupUserIdsReply = (GroupUserIdsReply)event;
				sendMessage(43089, groupUserIdsReply.mResCode, groupUserIdsReply.groupId, groupUserIdsReply.operatorUid, groupUserIdsReply.uin, groupUserIdsReply.userIds);
				break;
			case 187:
				GroupIdsReply groupIdsReply = (GroupIdsReply)event;
				sendMessage(43090, groupIdsReply.mResCode, groupIdsReply.groupId, groupIdsReply.operatorUid, groupIdsReply.uin, groupIdsReply.idList);
				break;
			case 188:
				GroupScoreMapReply groupScoreMapReply = (GroupScoreMapReply)event;
				sendMessage(43091, groupScoreMapReply.groupId, groupScoreMapReply.operatorUid, groupScoreMapReply.uin, groupScoreMapReply.level, groupScoreMapReply.tagMap);
				break;
			case 189:
				GroupAnnouncementReply groupAnnouncementReplyEvent = (GroupAnnouncementReply)event;
				sendMessage(43092, groupAnnouncementReplyEvent.groupId, groupAnnouncementReplyEvent.operatorUid, groupAnnouncementReplyEvent.uin, groupAnnouncementReplyEvent.timestamp, groupAnnouncementReplyEvent.name, groupAnnouncementReplyEvent.text, groupAnnouncementReplyEvent.level, groupAnnouncementReplyEvent.uidList);
				break;
			case 190:
				GroupTagMapReply groupTagDataReply = (GroupTagMapReply)event;
				sendMessage(43093, groupTagDataReply.groupId, groupTagDataReply.operatorUid, groupTagDataReply.orderMap, groupTagDataReply.timestamp, groupTagDataReply.name, groupTagDataReply.text, groupTagDataReply.level);
				break;
			case 191:
				GroupMemberListReply groupMemberListReply = (GroupMemberListReply)event;
				sendMessage(43094, groupMemberListReply.groupId, groupMemberListReply.operatorUid, groupMemberListReply.uin, groupMemberListReply.mResCode, groupMemberListReply.timestamp, groupMemberListReply.members, groupMemberListReply.level, groupMemberListReply.enabled);
				break;
			case 192:
				GroupSettingReply groupSettingReplyEvent = (GroupSettingReply)event;
				sendMessage(43095, groupSettingReplyEvent.groupId, groupSettingReplyEvent.operatorUid, UnsignedBitUtils.toUnsignedLong(groupSettingReplyEvent.channelId), groupSettingReplyEvent.mResCode, UnsignedBitUtils.toUnsignedLong(groupSettingReplyEvent.code));
				break;
			case 193:
				GroupTypedNotice groupTypedNotice = (GroupTypedNotice)event;
				sendMessage(43096, groupTypedNotice.groupId, groupTypedNotice.operatorUid, groupTypedNotice.mType, groupTypedNotice.timestamp, groupTypedNotice.content, groupTypedNotice.enabled, groupTypedNotice.members);
				break;
			case 194:
				GroupNoticeExtReply bcastReply = (GroupNoticeExtReply)event;
				sendMessage(43097, bcastReply.groupId, bcastReply.operatorUid, UnsignedBitUtils.toUnsignedLong(bcastReply.targetUid), bcastReply.summary);
				break;
			case 195:
				GroupSummaryReply groupSummaryReply = (GroupSummaryReply)event;
				sendMessage(43098, groupSummaryReply.mResCode, groupSummaryReply.groupId, groupSummaryReply.operatorUid, UnsignedBitUtils.toUnsignedLong(groupSummaryReply.channelId), groupSummaryReply.content);
				break;
			case 196:
				ChatIndexedMapsPush chatIndexedMapsPush = (ChatIndexedMapsPush)event;
				sendMessage(41022, UnsignedBitUtils.toUnsignedLong(chatIndexedMapsPush.fromIndex), UnsignedBitUtils.toUnsignedLong(chatIndexedMapsPush.toIndex), chatIndexedMapsPush.nameMap, chatIndexedMapsPush.valueMap);
				break;
			case 197:
				ChatPairMapPush chatPairMapPush = (ChatPairMapPush)event;
				sendMessage(41021, UnsignedBitUtils.toUnsignedLong(chatPairMapPush.senderUid), UnsignedBitUtils.toUnsignedLong(chatPairMapPush.receiverUid), chatPairMapPush.pairMap);
				break;
			case 202:
				NameMapRes nameMapResEvent = (NameMapRes)event;
				sendMessage(42032, nameMapResEvent.nameMap, nameMapResEvent.context);
				break;
			case 203:
				IconMapRes iconMapRes = (IconMapRes)event;
				sendMessage(42033, iconMapRes.iconMap, iconMapRes.context);
				break;
			case 204:
				TitleMapRes titleMapRes = (TitleMapRes)event;
				sendMessage(42034, titleMapRes.titleMap, titleMapRes.context);
				break;
			case 205:
				MarkMapRes markMapRes = (MarkMapRes)event;
				sendMessage(42035, markMapRes.markMap, markMapRes.context);
				break;
			case 210:
				ChatIndexedMapsAck chatIndexedMapsAck = (ChatIndexedMapsAck)event;
				sendMessage(41023, UnsignedBitUtils.toUnsignedLong(chatIndexedMapsAck.fromIndex), UnsignedBitUtils.toUnsignedLong(chatIndexedMapsAck.toIndex), chatIndexedMapsAck.nameMap, chatIndexedMapsAck.valueMap);
				break;
			case 211:
				ChatIndexedMapsRes chatIndexedMapsRes = (ChatIndexedMapsRes)event;
				sendMessage(41024, UnsignedBitUtils.toUnsignedLong(chatIndexedMapsRes.fromIndex), UnsignedBitUtils.toUnsignedLong(chatIndexedMapsRes.toIndex), chatIndexedMapsRes.nameMap, chatIndexedMapsRes.valueMap);
				break;
			case 212:
				ChatFolderInfo chatFolderInfo = (ChatFolderInfo)event;
				sendMessage(41025, chatFolderInfo.mResCode, chatFolderInfo.offset, chatFolderInfo.limit);
				break;
			case 250:
				SeqAck seqAckEvent = (SeqAck)event;
				sendMessage(42046, seqAckEvent.seqNo, seqAckEvent.mResCode);
				break;
			case 251:
				IdListRes idListResEvent = (IdListRes)event;
				sendMessage(42047, idListResEvent.mResCode, idListResEvent.seqNo, idListResEvent.ids);
				break;
			case 252:
				SeqRes seqResEvent = (SeqRes)event;
				sendMessage(42048, seqResEvent.mResCode, seqResEvent.seqNo);
				break;
			case 253:
				PagedItemListRes pagedItemListResEvent = (PagedItemListRes)event;
				sendMessage(42050, pagedItemListResEvent.mResCode, pagedItemListResEvent.seqNo, pagedItemListResEvent.pageNo, pagedItemListResEvent.items);
				break;
			case 254:
				SimpleRes simpleResEvent = (SimpleRes)event;
				sendMessage(42051, simpleResEvent.mResCode);
				break;
			case 255:
				EntryListRes entryListResEvent = (EntryListRes)event;
				sendMessage(42052, entryListResEvent.mResCode, entryListResEvent.startIndex, entryListResEvent.endIndex, entryListResEvent.entries);
				break;
			case 256:
				ItemListRes itemListResEvent = (ItemListRes)event;
				sendMessage(42053, itemListResEvent.mResCode, itemListResEvent.entries);
				break;
			case 257:
				SceneUidRes sceneUidRes = (SceneUidRes)event;
				sendMessage(42054, sceneUidRes.seqNo, sceneUidRes.uidList, sceneUidRes.scene);
				break;
			case 258:
				SceneUidPush sceneUidPush = (SceneUidPush)event;
				sendMessage(42055, sceneUidPush.uidList, sceneUidPush.scene);
				break;
			case 259:
				UserFlagsRes userFlagsResEvent = (UserFlagsRes)event;
				sendMessage(42056, userFlagsResEvent.seqNo, userFlagsResEvent.mUid, userFlagsResEvent.mResCode, userFlagsResEvent.flags);
				break;
			case 260:
				UserSeqRes userSeqRes = (UserSeqRes)event;
				sendMessage(42057, userSeqRes.seqNo, userSeqRes.mUid, userSeqRes.mResCode);
				break;
			case 261:
				ChatFolderDetail chatFolderDetail = (ChatFolderDetail)event;
				sendMessage(41026, chatFolderDetail.offset, chatFolderDetail.limit);
				break;
			case 262:
				ChatCollection chatCollection = (ChatCollection)event;
				sendMessage(41027, chatCollection.collection);
				break;
			case 263:
				ChatSeqNotify chatSeqNotify = (ChatSeqNotify)event;
				sendMessage(41028, chatSeqNotify.seqNo);
				break;
			case 264:
				ChatMessageInfo chatInfo = (ChatMessageInfo)event;
				sendMessage(41029, chatInfo.msgType, chatInfo.senderId, chatInfo.receiverId, chatInfo.sendTime, chatInfo.version, chatInfo.content, chatInfo.msgId, chatInfo.ackId);
				break;
			case 265:
				ChatPairMapRes chatPairMapRes = (ChatPairMapRes)event;
				sendMessage(41030, UnsignedBitUtils.toUnsignedLong(chatPairMapRes.senderUid), UnsignedBitUtils.toUnsignedLong(chatPairMapRes.receiverUid), chatPairMapRes.pairMap);
				break;
			case 267:
				ChatUserNameList chatUserNameList = (ChatUserNameList)event;
				sendMessage(41031, chatUserNameList.lastId, chatUserNameList.mResCode, chatUserNameList.nameMap);
				break;
			case 268:
				ChatItemMap chatItemMap = (ChatItemMap)event;
				break;
			case 269:
				UidListRes uidListResEvent = (UidListRes)event;
				sendMessage(42058, uidListResEvent.mResCode, uidListResEvent.seqNo, uidListResEvent.uids);
				break;
			case 270:
				ChatSceneInfo chatSceneInfo = (ChatSceneInfo)event;
				sendMessage(41033, chatSceneInfo.fromUid, chatSceneInfo.toUid, chatSceneInfo.scene);
				break;
			case 271:
				ChatUserNames chatUserNames = (ChatUserNames)event;
				sendMessage(41034, chatUserNames.seqId, chatUserNames.mUid, chatUserNames.scene, chatUserNames.nameMap);
				break;
			case 272:
				GroupStatusReply groupStatusReply = (GroupStatusReply)event;
				sendMessage(43099, groupStatusReply.status, groupStatusReply.groupMap);
				break;
			case 300:
				ResourceInfoPush resourceInfoPushEvent = (ResourceInfoPush)event;
				sendMessage(42037, UnsignedBitUtils.toUnsignedLong(resourceInfoPushEvent.typeId), resourceInfoPushEvent.title, resourceInfoPushEvent.url, resourceInfoPushEvent.icon);
				break;
			case 301:
				ResourceListRes resourceListRes = (ResourceListRes)event;
				sendMessage(42038, resourceListRes.mResCode, resourceListRes.resources);
				break;
			case 302:
				ResourceRes resourceResEvent = (ResourceRes)event;
				// -1 is kept as -1L instead of being converted, so the receiver can still tell
				// that marker apart from other type ids. Converted, a 32-bit -1 would arrive as
				// 4294967295 and look like an ordinary id. Any other value goes through
				// toUnsignedLong as usual.
				sendMessage(42039, UnsignedBitUtils.toUnsignedLong(resourceResEvent.requestUid), resourceResEvent.typeId == -1 ? -1L : UnsignedBitUtils.toUnsignedLong(resourceResEvent.typeId), resourceResEvent.title,
						resourceResEvent.url, resourceResEvent.icon);
				break;
			case 303:
				ResourceNameRes resourceNameRes = (ResourceNameRes)event;
				sendMessage(42040, resourceNameRes.names);
				break;
			case 304:
				NoticeRes noticeResEvent = (NoticeRes)event;
				sendMessage(42041, noticeResEvent.mResCode, UnsignedBitUtils.toUnsignedLong(noticeResEvent.subType), noticeResEvent.mType, noticeResEvent.remark);
				break;
			case 305:
				ResourceNamePush resourceNamePush = (ResourceNamePush)event;
				sendMessage(42042, resourceNamePush.names);
				break;
			case 306:
				ChannelInfoRes channelInfoRes = (ChannelInfoRes)event;
				sendMessage(42043, channelInfoRes.mResCode, channelInfoRes.channelKey, channelInfoRes.name, channelInfoRes.intro, channelInfoRes.description, channelInfoRes.isPublic);
				break;
			case 307:
				ChannelInfoPush channelInfoPush = (ChannelInfoPush)event;
				sendMessage(42044, channelInfoPush.mResCode, channelInfoPush.channelKey, channelInfoPush.name, channelInfoPush.intro, channelInfoPush.description, channelInfoPush.isPublic);
				break;
			case 401:
				SysMsgNotify sysMsgNotify = (SysMsgNotify)event;
				// mAppId is passed in its own type here, while type 115 converts its mAppId to
				// Long. The receiver for each code must expect the matching type.
				sendMessage(44001, sysMsgNotify.sysMsgType, sysMsgNotify.sysMsgSubType, sysMsgNotify.mAppId, sysMsgNotify.sysMsgFlag, sysMsgNotify.mMsg);
				break;
			case 501:
				AppEntryMap appEntryMap = (AppEntryMap) event;
				// The entries are forwarded by reference in whatever order they already have.
				// Nothing here re-sorts them.
				sendMessage(45001, appEntryMap.sortedEntries);
				break;
			case 601:
				CountRes countResEvent = (CountRes)event;
				// This branch sends a single converted count, so the receiver finds it as a Long
				// in obj[0].
				sendMessage(42045, UnsignedBitUtils.toUnsignedLong(countResEvent.count));
				break;
			default:
				break;
			}
		} else if(event.getFlags() == 3){
			// In this family only type 2 is handled, and it is only logged. Nothing is sent to the
			// handler for it, and every other type is ignored.
			switch (event.eventType()) {
			case 2:
				ReportMessage reportMessage = (ReportMessage)event;
				// The report's text is passed as the log message itself, not as an argument to a
				// format string.
				LogUtils.info(TAG, reportMessage.mMsg);
				break;
			default:
				break;
			}
		}
	}
}
