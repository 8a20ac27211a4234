/*
 * Turns protocol events from a single listener into Android Handler messages. onEvent reads an
 * event's flags and eventType, casts the event to the matching packet class, and posts a message.
 * The message's what is a numeric code and its obj is an Object[] of selected packet fields. Every
 * post goes through sendMessage, which needs a handler installed by setHandler; with none
 * installed, the post is logged and dropped. That handler reference is the only shared mutable
 * state, and clearHandler removes it only when given the same instance. A few event types are
 * logged or handed to StatisticReporter instead of posted.
 */
package com.yy.im;

import android.os.Message;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.LogUtils;
import com.im.base.ImLog;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.ProtoEvent;
import com.im.protobase.ProtoListener;
import com.im.protocol.base.GroupProtocols.GroupProfilePacket;
import com.im.protocol.channel.appchannel.AppChannel;
import com.im.protocol.channel.chat.ChatPackets;
import com.im.protocol.channel.ChannelPackets;
import com.im.protocol.channel.group.GroupPackets;
import com.im.protocol.channel.sysmsg.SysMsgChannel;
import com.im.protocol.channel.uinfo.UinfoProtocols;
import com.im.protocol.login.LoginMessages;
import com.im.protocol.report.ReportMessages;
import com.im.statistic.StatisticReporter;
import com.yy.mobile.YYHandler;

import java.util.Map;

/**
 * Registered with the protocol layer as a ProtoListener, so incoming packets arrive through
 * onEvent. Callers reach the one instance through getInstance.
 */
public class YYImHandlerMgr implements ProtoListener {
	/**
	 * Tag for every LogUtils call in this class, so its info and error lines can be filtered
	 * together.
	 */
	private static final String TAG = "YYImHandlerMgr";
	
	/**
	 * Lazily created by the first getInstance call and never reset anywhere in this class.
	 */
	private static YYImHandlerMgr sInstance;
	
	/**
	 * Private, so instances come only from getInstance. The guarded println never runs, because
	 * Boolean.FALSE unboxes to false; its only effect is that the constructor refers to the Hack
	 * class.
	 */
	private YYImHandlerMgr() {if (Boolean.FALSE) {System.out.println(Hack.class);}
	}
	
	/**
	 * Returns the shared instance, creating it on the first call. Every later call returns that
	 * same object, so a handler installed through one caller is the one all senders post to.
	 */
	protected static YYImHandlerMgr getInstance() {
		if (null == sInstance) {
			sInstance = new YYImHandlerMgr();
		}
		return sInstance;
	}
	
	/**
	 * Destination of every posted message. It is null until setHandler accepts a handler, and null
	 * again after a matching clearHandler; while null, sendMessage only logs. sendMessage and
	 * clearHandler read and write it under the instance lock.
	 */
	private YYHandler yyHandler = null;
	/**
	 * 设置handler，这里修改下，只能设置YYIMHandler实例
	 * @param handler
	 */
	protected void setHandler(YYHandler handler) {
		// A null argument fails this test, and so does any YYHandler that is not a YYIMHandler.
		// Either way the current handler stays as it was, so this method cannot clear it;
		// clearHandler is the way to do that.
		if(handler instanceof YYIMHandler){
			yyHandler = handler;
		}
	}
	
	/**
	 * 清除handler，仅当传入的是当前handler时
	 * @param handler
	 */
	protected synchronized void clearHandler(YYHandler handler) {
		// Compared by reference. A caller that releases an older handler after a newer one was
		// installed leaves the newer one in place. Passing null while the field is already null
		// changes nothing.
		if (yyHandler == handler) {
			yyHandler = null;
		}
	}
	
	/**
	 * Posts a bare code with no arguments and returns the same boolean as sendMessage.
	 */
	public boolean sendWhat(int message){
		// The cast makes the null the varargs array itself. msg.obj therefore ends up null rather
		// than an empty Object[], so receivers of codes sent this way must not index into obj.
		return sendMessage(message, (Object[])null);
	}

	/**
	 * Posts one message to the installed handler. what carries the code and obj carries the whole
	 * varargs array, so the receiver reads arguments by position, obj[0] being the first value
	 * after the code. Primitive arguments are autoboxed into the array. The method is synchronized
	 * on the instance, as clearHandler is, so the handler cannot be cleared between the null check
	 * and the post. The return only says whether a handler was installed at that moment.
	 */
	public synchronized boolean sendMessage(int message,Object ...	obj) {
		if (yyHandler != null) {        
	    	LogUtils.info(TAG, "message=%d", message);    
			// obtainMessage takes a Message from Android's shared pool, already targeted at this
			// handler, instead of allocating one per event.
			Message msg = yyHandler.obtainMessage();  
			msg.what = message;
			// The varargs array is stored as it is. For example, sendMessage(30002, flag) leaves
			// obj = {flag}, an array of length 1, and the receiver reads ((Object[]) msg.obj)[0].
			msg.obj = obj;
			// This only enqueues the message. The handler processes it later on its own Looper
			// thread, not inside onEvent, so onEvent returns before any receiver has run.
			yyHandler.sendMessage(msg); 
			return true;
		} else {
			// With no handler, the event's data is discarded; nothing holds it for a handler
			// installed later.
			LogUtils.info(TAG, "YYIMHandler NULL,message=%d", message);
			return false;
		}
	}
	
	/**
	 * Entry point from the protocol layer. Dispatch has two levels: getFlags picks a group (0, 100
	 * or 3) and eventType picks the packet within it. Both are needed because one eventType number
	 * means different packets in different groups; eventType 100 is a RetCodeResponse under flags
	 * 0 but a GroupPropertyMapReply under flags 100. Any other flags value, or an eventType
	 * without a case, is ignored without logging. Most cases cast to a fixed class, so an event
	 * whose class does not match its flags and type throws ClassCastException out of this method.
	 */
	@Override
	public void onEvent(ProtoEvent event) {
		// A null event is logged as an error and dropped, so the getFlags and eventType calls
		// below never see null.
		if(event == null){
			LogUtils.error(TAG, "onEvent ProtoEvent = null");
			return;
		}
		// Group 0 posts codes from 30001 to 30007. The flags-100 group uses codes from 41001 to
		// 45001, so the two ranges never overlap.
		if(event.getFlags() == 0){
			switch (event.eventType()) {
			case 1:
				LoginMessages.CodeResponse1 loginCodeResponse = (LoginMessages.CodeResponse1)event;
				// Posts 30001 with obj = {code}.
				sendMessage(30001, loginCodeResponse.code);
				break;
			case 2:
				// Posts 30004 through sendWhat, so the receiver gets a null obj.
				sendWhat(30004);
				break;
			case 3:
				LoginMessages.SessionKeysResponse sessionKeysRsponse = (LoginMessages.SessionKeysResponse)event;
				String sessionKey = new String(sessionKeysRsponse.sessionKey);
				String sessionPassWord = new String(sessionKeysRsponse.mPasswd);
				break;
			case 8:
				LoginMessages.FlagResponse flagEvent = (LoginMessages.FlagResponse)event;
				// Posts 30002 with obj = {flag}.
				sendMessage(30002, flagEvent.flag);
				break;
			case 9:
				LoginMessages.TagSizeResponse tagSizeEvent = (LoginMessages.TagSizeResponse)event;
				// Posts 30005 with obj = {mTag, size}; mTag comes first, unlike case 11, where it
				// sits second to last.
				sendMessage(30005, tagSizeEvent.mTag, tagSizeEvent.size);
				break;
			case 11:
				LoginMessages.FileInfoResponse fileInfoEvent = (LoginMessages.FileInfoResponse)event;
				// Posts 30007 with eight values. The receiver finds title at obj[0], width at
				// obj[3], height at obj[4], mFilename at obj[5], mTag at obj[6] and size at
				// obj[7]; inserting a field anywhere shifts every later index.
				sendMessage(30007, fileInfoEvent.title, fileInfoEvent.desc, fileInfoEvent.thumbUrl, fileInfoEvent.width, fileInfoEvent.height, fileInfoEvent.mFilename, fileInfoEvent.mTag, fileInfoEvent.size);
				break;
			case 12:
				LoginMessages.RecentListResponse recentListEvent = (LoginMessages.RecentListResponse)event;
				// No message is posted for this type. The items go straight to
				// StatisticReporter.submitQosRecords on the calling thread, so they are processed
				// even when no handler is installed.
				StatisticReporter.submitQosRecords(recentListEvent.items);
				break;
			case 100:
				LoginMessages.RetCodeResponse retEvent = (LoginMessages.RetCodeResponse)event;
				// retCode reaches obj[0] of code 30003 as returned by
				// UnsignedBitUtils.toUnsignedLong, not as the raw field.
				sendMessage(30003, UnsignedBitUtils.toUnsignedLong(retEvent.retCode));
				break;
			case 101:
				// Posts 30006 with a null obj, the same way as 30004 above.
				sendWhat(30006);
				break;
			default:
				break;
			}
		} else if(event.getFlags() == 100){
			// Event types in this group map to codes by no arithmetic rule. Case 146 posts 43077
			// while case 180 posts 43074, and case 77, a ChatPackets type, posts 42031 in the
			// UinfoProtocols range. The code for a type can be found only in its own case.
			switch (event.eventType()) {
			case 0:
				ChannelPackets.ChannelTextMessage channelTextMessageEvent = (ChannelPackets.ChannelTextMessage) event;
				// Posts 41001 with obj = {uid, text}. Here uid is boxed as declared, without the
				// unsigned conversion that other uid fields below go through.
				sendMessage(41001, channelTextMessageEvent.uid, channelTextMessageEvent.text);
				break;
			case 1:
				ChannelPackets.ChannelJoinReply channelJoinReplyEvent = (ChannelPackets.ChannelJoinReply) event;
				// Posts 41002 with obj = {mId, channelName}.
				sendMessage(41002, channelJoinReplyEvent.mId, channelJoinReplyEvent.channelName);
				break;
			case 3:
				UinfoProtocols.ObjectAck uinfoResultRes = (UinfoProtocols.ObjectAck) event;
				// Posts 42001 with obj = {mResCode, payload}; the payload field is placed in the
				// array as it is.
				sendMessage(42001, uinfoResultRes.mResCode, uinfoResultRes.payload);
				break;
			case 4:
				UinfoProtocols.MapRes uinfoRes = (UinfoProtocols.MapRes) event;
				// Posts 42003 with obj = {mResCode, infos, names}, both collections forwarded
				// whole.
				sendMessage(42003, uinfoRes.mResCode, uinfoRes.infos, uinfoRes.names);
				break;
			case 5:
				UinfoProtocols.TripleStringRes briefResEvent = (UinfoProtocols.TripleStringRes) event;
				// Only seqNo is converted, landing at obj[0]; text, desc and name follow unchanged
				// at obj[1] to obj[3].
				sendMessage(42007, UnsignedBitUtils.toUnsignedLong(briefResEvent.seqNo), briefResEvent.text, briefResEvent.desc, briefResEvent.name);
				break;
			case 7:
				UinfoProtocols.FlagAck uinfoQueryRes = (UinfoProtocols.FlagAck) event;
				// Handling is mixed here. seq goes raw to obj[0], while uid is converted and goes
				// to obj[1]. A receiver should cast each position by how it was produced, not
				// assume both went through toUnsignedLong.
				sendMessage(42005, uinfoQueryRes.seq, UnsignedBitUtils.toUnsignedLong(uinfoQueryRes.uid), uinfoQueryRes.mResCode, uinfoQueryRes.flag);
				break;
			case 8:
				UinfoProtocols.ByteStringRes settingPushEvent = (UinfoProtocols.ByteStringRes) event;
				// seqNo is converted at obj[0], followed by flag and text as they are.
				sendMessage(42009, UnsignedBitUtils.toUnsignedLong(settingPushEvent.seqNo), settingPushEvent.flag, settingPushEvent.text);
				break;
			case 9:
				UinfoProtocols.MemberInfoRes memberDetailRes = (UinfoProtocols.MemberInfoRes) event;
				// Posts 42011 with the converted uid first, then rank, level, name, nick and
				// alias. Case 13 posts 42008 with the same first four positions and stops after
				// name.
				sendMessage(42011, UnsignedBitUtils.toUnsignedLong(memberDetailRes.uid), memberDetailRes.rank, memberDetailRes.level, memberDetailRes.name, memberDetailRes.nick, memberDetailRes.alias);
				break;
			case 10:
				UinfoProtocols.DetailRes detailResEvent = (UinfoProtocols.DetailRes) event;
				// Posts 42027 with seven values. op is the only converted one and sits at obj[1],
				// after mResCode.
				sendMessage(42027, detailResEvent.mResCode, UnsignedBitUtils.toUnsignedLong(detailResEvent.op), detailResEvent.kind, detailResEvent.name, detailResEvent.nick, detailResEvent.alias, detailResEvent.mSize);
				break;
			case 11:
				UinfoProtocols.NamePairRes namePairEvent = (UinfoProtocols.NamePairRes) event;
				// Posts 42016. Its layout matches case 10 except that seqNo takes op's place at
				// obj[1] and there is no name field, so nick is at obj[3] rather than obj[4].
				sendMessage(42016, namePairEvent.mResCode, UnsignedBitUtils.toUnsignedLong(namePairEvent.seqNo), namePairEvent.kind, namePairEvent.nick, namePairEvent.alias, namePairEvent.mSize);
				break;
			case 13:
				UinfoProtocols.BriefRes memberBriefRes = (UinfoProtocols.BriefRes) event;
				// Same first four positions as 42011 from case 9, so a receiver can share the
				// parsing of uid, rank, level and name between the two codes.
				sendMessage(42008, UnsignedBitUtils.toUnsignedLong(memberBriefRes.uid), memberBriefRes.rank, memberBriefRes.level, memberBriefRes.name);
				break;
			case 14:
				UinfoProtocols.SettingRes flagDescRes = (UinfoProtocols.SettingRes) event;
				// value is converted at obj[0], followed by enabled and mode. Cases 18 and 20 post
				// the same three-position layout under codes 42013 and 42015.
				sendMessage(42030, UnsignedBitUtils.toUnsignedLong(flagDescRes.value), flagDescRes.enabled, flagDescRes.mode);
				break;
			case 15:
				UinfoProtocols.OpFlagRes flagResEvent = (UinfoProtocols.OpFlagRes) event;
				// op is converted at obj[0], with enabled at obj[1]. Case 21 posts the same
				// two-position shape under 42017, using value instead of op.
				sendMessage(42012, UnsignedBitUtils.toUnsignedLong(flagResEvent.op), flagResEvent.enabled);
				break;
			case 16:
				UinfoProtocols.ChannelSettingRes channelBriefResEvent = (UinfoProtocols.ChannelSettingRes) event;
				// Posts 42029 with five values. value, enabled and mode take the same first three
				// positions as 42030, and name and desc follow at obj[3] and obj[4].
				sendMessage(42029, UnsignedBitUtils.toUnsignedLong(channelBriefResEvent.value), channelBriefResEvent.enabled, channelBriefResEvent.mode, channelBriefResEvent.name, channelBriefResEvent.desc);
				break;
			case 17:
				UinfoProtocols.MultiListRes pagedListRes = (UinfoProtocols.MultiListRes) event;
				// Four collections are forwarded whole in one message, in the order ids, otherIds,
				// details, names.
				sendMessage(42006, pagedListRes.ids, pagedListRes.otherIds, pagedListRes.details, pagedListRes.names);
				break;
			case 18:
				UinfoProtocols.SettingPush flagDescAck = (UinfoProtocols.SettingPush) event;
				// Same layout as 42030 from case 14: converted value, then enabled, then mode.
				sendMessage(42013, UnsignedBitUtils.toUnsignedLong(flagDescAck.value), flagDescAck.enabled, flagDescAck.mode);
				break;
			case 19:
				UinfoProtocols.NameRes peerNameRes = (UinfoProtocols.NameRes) event;
				// role is converted at obj[1], between mResCode and the two name fields.
				sendMessage(42014, peerNameRes.mResCode, UnsignedBitUtils.toUnsignedLong(peerNameRes.role), peerNameRes.name, peerNameRes.alias);
				break;
			case 20:
				UinfoProtocols.SettingAck flagDescPush = (UinfoProtocols.SettingAck) event;
				// Same three-position layout as cases 14 and 18, posted under 42015.
				sendMessage(42015, UnsignedBitUtils.toUnsignedLong(flagDescPush.value), flagDescPush.enabled, flagDescPush.mode);
				break;
			case 21:
				UinfoProtocols.FlagRes flagAck = (UinfoProtocols.FlagRes) event;
				// Two positions: converted value, then enabled.
				sendMessage(42017, UnsignedBitUtils.toUnsignedLong(flagAck.value), flagAck.enabled);
				break;
			case 22:
				UinfoProtocols.ChannelBriefRes sourceBriefRes = (UinfoProtocols.ChannelBriefRes) event;
				// code is converted at obj[0]; flag, level, name and desc follow unchanged.
				sendMessage(42028, UnsignedBitUtils.toUnsignedLong(sourceBriefRes.code), sourceBriefRes.flag, sourceBriefRes.level, sourceBriefRes.name, sourceBriefRes.desc);
				break;
			case 23:
				ChatPackets.ChatTimeInfo chatStateNotify = (ChatPackets.ChatTimeInfo) event;
				// code is converted, while timestamp and state are passed raw at obj[1] and
				// obj[2].
				sendMessage(41018, UnsignedBitUtils.toUnsignedLong(chatStateNotify.code), chatStateNotify.timestamp, chatStateNotify.state);
				break;
			case 24:
				ChatPackets.ChatRangeInfo chatRangeInfo = (ChatPackets.ChatRangeInfo) event;
				// All four fields are converted and placed at obj[0] to obj[3] in the order
				// channelId, subChannelId, memberCount, maxCount.
				sendMessage(41020, UnsignedBitUtils.toUnsignedLong(chatRangeInfo.channelId), UnsignedBitUtils.toUnsignedLong(chatRangeInfo.subChannelId), UnsignedBitUtils.toUnsignedLong(chatRangeInfo.memberCount),
						UnsignedBitUtils.toUnsignedLong(chatRangeInfo.maxCount));
				break;
			case 28:
				UinfoProtocols.ItemsRes channelListResEvent = (UinfoProtocols.ItemsRes) event;
				// The collection is forwarded as obj[0] without inspection; an empty or null
				// collection is still posted.
				sendMessage(42021, channelListResEvent.items);
				break;
			case 29:
				UinfoProtocols.ChannelListRes idListAckEvent = (UinfoProtocols.ChannelListRes) event;
				// The channel collection is forwarded as obj[0] without inspection, as in case 28.
				sendMessage(42020, idListAckEvent.channels);
				break;
			case 30:
				UinfoProtocols.ScoreTextRes operatorRankRes = (UinfoProtocols.ScoreTextRes) event;
				// Posts 42022 with obj = {mResCode, score, text}; case 31 posts the same first two
				// positions under 42023.
				sendMessage(42022, operatorRankRes.mResCode, operatorRankRes.score, operatorRankRes.text);
				break;
			case 31:
				UinfoProtocols.ScoreRes operatorRes = (UinfoProtocols.ScoreRes) event;
				// Two positions: mResCode and score.
				sendMessage(42023, operatorRes.mResCode, operatorRes.score);
				break;
			case 33:
				UinfoProtocols.FolderRes folderResEvent = (UinfoProtocols.FolderRes) event;
				// op is converted at obj[1]; mFolderId is passed raw at obj[2].
				sendMessage(42024, folderResEvent.mResCode, UnsignedBitUtils.toUnsignedLong(folderResEvent.op), folderResEvent.mFolderId);
				break;
			case 34:
				UinfoProtocols.ByteFlagRes userScoreRes = (UinfoProtocols.ByteFlagRes) event;
				// seqNo is converted at obj[0], with flag at obj[1].
				sendMessage(42010, UnsignedBitUtils.toUnsignedLong(userScoreRes.seqNo), userScoreRes.flag);
				break;
			case 35:
				UinfoProtocols.RankRes rankResEvent = (UinfoProtocols.RankRes) event;
				// Five positions: info, score, mRank, total, text, none of them converted.
				sendMessage(42018, rankResEvent.info, rankResEvent.score, rankResEvent.mRank, rankResEvent.total, rankResEvent.text);
				break;
			case 36:
				UinfoProtocols.ObjectRes itemsResEvent = (UinfoProtocols.ObjectRes) event;
				// The payload is forwarded alone as obj[0].
				sendMessage(42025, itemsResEvent.payload);
				break;
			case 38:
				UinfoProtocols.IdListAck objectResEvent = (UinfoProtocols.IdListAck) event;
				// The id collection is forwarded alone as obj[0].
				sendMessage(42019, objectResEvent.ids);
				break;
			case 44:
				UinfoProtocols.OpAck opAckEvent = (UinfoProtocols.OpAck) event;
				// op is converted at obj[0], with mResCode at obj[1]. Case 79 posts the same
				// layout under 42049.
				sendMessage(42036, UnsignedBitUtils.toUnsignedLong(opAckEvent.op), opAckEvent.mResCode);
				break;
			case 45:
				ChatPackets.ChatSparseMap chatFlagMap = (ChatPackets.ChatSparseMap) event;
				// The map is forwarded as obj[0] without inspection.
				sendMessage(41015, chatFlagMap.infoMap);
				break;
			case 46:
				GroupPackets.GroupEventReply groupProfileReplyEvent = (GroupPackets.GroupEventReply) event;
				// pageSize is the only converted field, at obj[3]. mResCode, groupId and pageIndex
				// precede it, and count and reason follow.
				sendMessage(43008, groupProfileReplyEvent.mResCode, groupProfileReplyEvent.groupId, groupProfileReplyEvent.pageIndex, UnsignedBitUtils.toUnsignedLong(groupProfileReplyEvent.pageSize), groupProfileReplyEvent.count, groupProfileReplyEvent.reason);
				break;
			case 47:
				ChatPackets.ChatSingleValue chatSparseMap = (ChatPackets.ChatSingleValue) event;
				// A single state value as obj[0].
				sendMessage(41014, chatSparseMap.state);
				break;
			case 48:
				ChatPackets.ChatCountList chatCountList = (ChatPackets.ChatCountList) event;
				// Posts 41011 starting with scope, queryId and offset. Case 52 (41012) shares
				// those first three positions, and case 56 (41013) shares the first two.
				sendMessage(41011, chatCountList.scope, chatCountList.queryId, chatCountList.offset, chatCountList.total, chatCountList.count);
				break;
			case 50:
				ChatPackets.ChatFolderTime chatFolderTime = (ChatPackets.ChatFolderTime) event;
				// Order is ownerId, mFolderId, channelId, version, msgId, with channelId converted
				// at obj[2]. Case 51 uses a different order and leaves channelId raw, so the two
				// codes cannot share parsing.
				sendMessage(41004, chatFolderTime.ownerId, chatFolderTime.mFolderId, UnsignedBitUtils.toUnsignedLong(chatFolderTime.channelId), chatFolderTime.version, chatFolderTime.msgId);
				break;
			case 51:
				ChatPackets.ChatFolderWithTime chatFolderWithTime = (ChatPackets.ChatFolderWithTime) event;
				// Here version comes before channelId, and channelId is passed raw at obj[3],
				// unlike 41004 from case 50.
				sendMessage(41003, chatFolderWithTime.ownerId, chatFolderWithTime.mFolderId, chatFolderWithTime.version, chatFolderWithTime.channelId, chatFolderWithTime.msgId);
				break;
			case 52:
				ChatPackets.ChatListB chatEntryList = (ChatPackets.ChatListB) event;
				// The first three positions match 41011; msgRecords replaces total and count at
				// obj[3].
				sendMessage(41012, chatEntryList.scope, chatEntryList.queryId, chatEntryList.offset, chatEntryList.msgRecords);
				break;
			case 53:
				ChatPackets.ChatFolderRequest chatFolderRequest = (ChatPackets.ChatFolderRequest) event;
				// This case reads three fields of extra, so a packet whose extra is null throws
				// NullPointerException here and nothing is posted. result is converted at obj[0],
				// the folder fields follow at obj[1] to obj[5], and extra's text, timeMs and type
				// sit at obj[6] to obj[8].
				sendMessage(41006, UnsignedBitUtils.toUnsignedLong(chatFolderRequest.result), chatFolderRequest.ownerId, chatFolderRequest.mFolderId, chatFolderRequest.channelId, chatFolderRequest.version, chatFolderRequest.msgId, chatFolderRequest.extra.text,
						chatFolderRequest.extra.timeMs, chatFolderRequest.extra.type);
				break;
			case 54:
				ChatPackets.ChatFolderOnly chatFolderOnly = (ChatPackets.ChatFolderOnly) event;
				// Three positions: ownerId, mFolderId, and channelId converted at obj[2].
				sendMessage(41005, chatFolderOnly.ownerId, chatFolderOnly.mFolderId, UnsignedBitUtils.toUnsignedLong(chatFolderOnly.channelId));
				break;
			case 56:
				ChatPackets.ChatCountInfo chatCountInfo = (ChatPackets.ChatCountInfo) event;
				// scope and queryId lead, as in 41011, followed by mSumMsgNum and mUpdateTime.
				sendMessage(41013, chatCountInfo.scope, chatCountInfo.queryId, chatCountInfo.mSumMsgNum, chatCountInfo.mUpdateTime);
				break;
			case 57:
				ChatPackets.ChatFolderDetail chatMemberMap = (ChatPackets.ChatFolderDetail) event;
				// Posts 41016 with obj = {queryId, limit, offset, channelId}, channelId raw.
				sendMessage(41016, chatMemberMap.queryId, chatMemberMap.limit, chatMemberMap.offset, chatMemberMap.channelId);
				break;
			case 58:
				ChatPackets.ChatFolderInfo chatGroupNameMap = (ChatPackets.ChatFolderInfo) event;
				// Three positions: limit, offset, total.
				sendMessage(41017, chatGroupNameMap.limit, chatGroupNameMap.offset, chatGroupNameMap.total);
				break;
			case 59:
				GroupPackets.GroupHeartbeatReply groupListReply = (GroupPackets.GroupHeartbeatReply) event;
				// Only status is posted. Case 181 posts the same single field under 43075.
				sendMessage(43017, groupListReply.status);
				break;
			case 60:
				GroupPackets.GroupSubscribeMapReply groupDetailReplyEvent = (GroupPackets.GroupSubscribeMapReply) event;
				// The memberMap goes alone as obj[0]. Cases 180 and 183 post the same field under
				// 43074 and 43085.
				sendMessage(43004, groupDetailReplyEvent.memberMap);
				break;
			case 61:
				GroupPackets.GroupLockReply groupIdReply = (GroupPackets.GroupLockReply) event;
				sendMessage(43018, groupIdReply.groupId);
				break;
			case 62:
				GroupPackets.GroupTitleMapReply groupInfoReply = (GroupPackets.GroupTitleMapReply) event;
				// The titleMap goes alone as obj[0].
				sendMessage(43019, groupInfoReply.titleMap);
				break;
			case 63:
				GroupPackets.GroupAlbumReply groupFolderReply = (GroupPackets.GroupAlbumReply) event;
				// Four raw positions: mResCode, mode, mFolderId, sequence.
				sendMessage(43003, groupFolderReply.mResCode, groupFolderReply.mode, groupFolderReply.mFolderId, groupFolderReply.sequence);
				break;
			case 64:
				GroupPackets.GroupRoleMapReply groupMapReply = (GroupPackets.GroupRoleMapReply) event;
				sendMessage(43006, groupMapReply.stateMap);
				break;
			case 65:
				GroupPackets.GroupOwnerMapReply groupOwnerMap = (GroupPackets.GroupOwnerMapReply) event;
				// Logging runs only for a non-null map. The post below still happens when the map
				// is null, and obj[0] is then null.
				if (groupOwnerMap.ownerMap != null) {
					// Raw Map.Entry: each value is cast to GroupProfilePacket only to read
					// logoName for the log line. A value of another class throws
					// ClassCastException before anything is posted.
					for (Map.Entry entry : groupOwnerMap.ownerMap.entrySet()) {
						ImLog.info("gid=%d, name=%s", entry.getKey(), ((GroupProfilePacket) entry.getValue()).logoName);
					}
				}
				// Posted after the logging loop, carrying the same map reference that was
				// iterated.
				sendMessage(43001, groupOwnerMap.ownerMap);
				break;
			case 66:
				GroupPackets.GroupNameMapReply groupMembersReply = (GroupPackets.GroupNameMapReply) event;
				// The nameMap goes alone as obj[0].
				sendMessage(43020, groupMembersReply.nameMap);
				break;
			case 67:
				GroupPackets.GroupIconMapReply groupMemberMapReplyEvent = (GroupPackets.GroupIconMapReply) event;
				// groupId, then the iconMap. Case 68 posts the same two-position shape with
				// emojiMap under 43005.
				sendMessage(43007, groupMemberMapReplyEvent.groupId, groupMemberMapReplyEvent.iconMap);
				break;
			case 68:
				GroupPackets.GroupEmojiMapReply groupMemberMapPush = (GroupPackets.GroupEmojiMapReply) event;
				sendMessage(43005, groupMemberMapPush.groupId, groupMemberMapPush.emojiMap);
				break;
			case 69:
				GroupPackets.GroupSkinReply groupSubscribeReply = (GroupPackets.GroupSkinReply) event;
				// The info field goes alone as obj[0].
				sendMessage(43021, groupSubscribeReply.info);
				break;
			case 70:
				GroupPackets.GroupBadgeInfoReply groupConfigReply = (GroupPackets.GroupBadgeInfoReply) event;
				// groupId at obj[0], folderBrief at obj[1].
				sendMessage(43022, groupConfigReply.groupId, groupConfigReply.folderBrief);
				break;
			case 71:
				GroupPackets.GroupAlbumInfoReply groupFileInfoReplyEvent = (GroupPackets.GroupAlbumInfoReply) event;
				// rank is converted at obj[1] and channel at obj[4]; mode, mFolderId and byteFlag
				// are raw. Case 132 posts the same six-position layout under 43060.
				sendMessage(43002, groupFileInfoReplyEvent.mResCode, UnsignedBitUtils.toUnsignedLong(groupFileInfoReplyEvent.rank), groupFileInfoReplyEvent.mode, groupFileInfoReplyEvent.mFolderId,
						UnsignedBitUtils.toUnsignedLong(groupFileInfoReplyEvent.channel), groupFileInfoReplyEvent.byteFlag);
				break;
			case 72:
				GroupPackets.GroupKeyReply groupKeyValueReply = (GroupPackets.GroupKeyReply) event;
				// Six raw positions: mResCode, mode, pageNo, timeTag, mKey, description.
				sendMessage(43014, groupKeyValueReply.mResCode, groupKeyValueReply.mode, groupKeyValueReply.pageNo, groupKeyValueReply.timeTag, groupKeyValueReply.mKey, groupKeyValueReply.description);
				break;
			case 73:
				ChatPackets.ChatStatusInfo chatStatusInfo = (ChatPackets.ChatStatusInfo) event;
				// Seven positions, four of them converted: requestId and channelId at obj[0] and
				// obj[1], senderId and sendTime at obj[5] and obj[6]. msgType, mResCode and text
				// between them are raw.
				sendMessage(41007, UnsignedBitUtils.toUnsignedLong(chatStatusInfo.requestId), UnsignedBitUtils.toUnsignedLong(chatStatusInfo.channelId), chatStatusInfo.msgType, chatStatusInfo.mResCode, chatStatusInfo.text,
						UnsignedBitUtils.toUnsignedLong(chatStatusInfo.senderId), UnsignedBitUtils.toUnsignedLong(chatStatusInfo.sendTime));
				break;
			case 74:
				ChatPackets.ChatPairOnly chatPairOnly = (ChatPackets.ChatPairOnly) event;
				// Both ids are converted. Case 75 adds the memberMap as a third position under
				// 41009.
				sendMessage(41008, UnsignedBitUtils.toUnsignedLong(chatPairOnly.channelId), UnsignedBitUtils.toUnsignedLong(chatPairOnly.subChannelId));
				break;
			case 75:
				ChatPackets.ChatGroupMapC chatPairMap = (ChatPackets.ChatGroupMapC) event;
				// Same layout as case 197 (41021) and case 265 (41030): two converted ids, then
				// the map.
				sendMessage(41009, UnsignedBitUtils.toUnsignedLong(chatPairMap.channelId), UnsignedBitUtils.toUnsignedLong(chatPairMap.subChannelId), chatPairMap.memberMap);
				break;
			case 76:
				ChatPackets.ChatPairMapB chatIndexedMaps = (ChatPackets.ChatPairMapB) event;
				// from and to are converted, and the two collections follow. Case 196 posts this
				// layout under 41022.
				sendMessage(41010, UnsignedBitUtils.toUnsignedLong(chatIndexedMaps.from), UnsignedBitUtils.toUnsignedLong(chatIndexedMaps.to), chatIndexedMaps.memberInfos, chatIndexedMaps.memberRanges);
				break;
			case 77:
				ChatPackets.ChatTripleInfo chatGroupPair = (ChatPackets.ChatTripleInfo) event;
				// Both fields are converted. This ChatPackets type posts into the 42000 range,
				// unlike the other chat cases.
				sendMessage(42031, UnsignedBitUtils.toUnsignedLong(chatGroupPair.type), UnsignedBitUtils.toUnsignedLong(chatGroupPair.state));
				break;
			case 79:
				UinfoProtocols.OpRes opResEvent = (UinfoProtocols.OpRes) event;
				// Same layout as 42036 from case 44: converted op, then mResCode.
				sendMessage(42049, UnsignedBitUtils.toUnsignedLong(opResEvent.op), opResEvent.mResCode);
				break;
			case 80:
				GroupPackets.GroupMemberRosterReply groupPrivateInfoReplyEvent = (GroupPackets.GroupMemberRosterReply) event;
				// Nine positions, with only channel converted at obj[3]. Case 139 (43067) looks
				// similar but puts a raw uin at obj[3], so the two cannot share parsing.
				sendMessage(43009, groupPrivateInfoReplyEvent.mResCode, groupPrivateInfoReplyEvent.groupId, groupPrivateInfoReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupPrivateInfoReplyEvent.channel), groupPrivateInfoReplyEvent.content, groupPrivateInfoReplyEvent.mIsPrivate,
						groupPrivateInfoReplyEvent.idListA, groupPrivateInfoReplyEvent.idListB, groupPrivateInfoReplyEvent.scoreMap);
				break;
			case 81:
				GroupPackets.GroupBulletinReply groupChannelReply = (GroupPackets.GroupBulletinReply) event;
				// mResCode, groupId, converted channel at obj[2], then title and remark.
				sendMessage(43010, groupChannelReply.mResCode, groupChannelReply.groupId, UnsignedBitUtils.toUnsignedLong(groupChannelReply.channel), groupChannelReply.title, groupChannelReply.remark);
				break;
			case 82:
				GroupPackets.GroupDeviceExtReply groupCardReplyEvent = (GroupPackets.GroupDeviceExtReply) event;
				// startIdx and endIdx are converted at obj[2] and obj[3]; groupId and operatorId
				// lead, with no result code. Case 135 posts this layout under 43063.
				sendMessage(43011, groupCardReplyEvent.groupId, groupCardReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupCardReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupCardReplyEvent.endIdx), groupCardReplyEvent.remark,
						groupCardReplyEvent.flagByte);
				break;
			case 83:
				GroupPackets.GroupRemarkReply groupRemarkReplyEvent = (GroupPackets.GroupRemarkReply) event;
				// mResCode, groupId, operatorId, converted channel, content. Case 195 posts the
				// same five positions under 43098.
				sendMessage(43012, groupRemarkReplyEvent.mResCode, groupRemarkReplyEvent.groupId, groupRemarkReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupRemarkReplyEvent.channel), groupRemarkReplyEvent.content);
				break;
			case 84:
				GroupPackets.GroupDeviceReply groupBadgeReplyEvent = (GroupPackets.GroupDeviceReply) event;
				// Same first four positions as 43012, with forced last. Case 143 posts this layout
				// under 43071.
				sendMessage(43013, groupBadgeReplyEvent.mResCode, groupBadgeReplyEvent.groupId, groupBadgeReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupBadgeReplyEvent.channel), groupBadgeReplyEvent.forced);
				break;
			case 85:
				GroupPackets.GroupTransferExtReply groupPermissionEvent = (GroupPackets.GroupTransferExtReply) event;
				// Unlike most group cases, the converted channel comes first, followed by groupId
				// and operatorId. Case 86 keeps that same opening order under 43016.
				sendMessage(43015, UnsignedBitUtils.toUnsignedLong(groupPermissionEvent.channel), groupPermissionEvent.groupId, groupPermissionEvent.operatorId, groupPermissionEvent.numeric, groupPermissionEvent.note);
				break;
			case 86:
				GroupPackets.GroupTransferReply groupPermissionAck = (GroupPackets.GroupTransferReply) event;
				// Three positions: converted channel, groupId, operatorId.
				sendMessage(43016, UnsignedBitUtils.toUnsignedLong(groupPermissionAck.channel), groupPermissionAck.groupId, groupPermissionAck.operatorId);
				break;
			case 87:
				GroupPackets.GroupSignExtReply groupTimerReplyEvent = (GroupPackets.GroupSignExtReply) event;
				// fieldTimeA is raw and fieldTimeB converted at obj[3]. Case 130 posts the same
				// layout under 43058.
				sendMessage(43023, groupTimerReplyEvent.mResCode, groupTimerReplyEvent.groupId, groupTimerReplyEvent.fieldTimeA, UnsignedBitUtils.toUnsignedLong(groupTimerReplyEvent.fieldTimeB));
				break;
			case 88:
				GroupPackets.GroupSignReply groupSignReplyEvent = (GroupPackets.GroupSignReply) event;
				// channel is converted at obj[3], after mResCode, groupId and operatorId.
				sendMessage(43024, groupSignReplyEvent.mResCode, groupSignReplyEvent.groupId, groupSignReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupSignReplyEvent.channel));
				break;
			case 89:
				GroupPackets.GroupGiftReply groupGiftReplyEvent = (GroupPackets.GroupGiftReply) event;
				// groupId, then folderInfo.
				sendMessage(43025, groupGiftReplyEvent.groupId, groupGiftReplyEvent.folderInfo);
				break;
			case 90:
				GroupPackets.GroupRightsExtReply groupBanReplyEvent = (GroupPackets.GroupRightsExtReply) event;
				// index and code are converted at obj[2] and obj[3]; typeC, textA, textB and mType
				// follow raw. Case 141 posts this layout under 43069.
				sendMessage(43026, groupBanReplyEvent.groupId, groupBanReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupBanReplyEvent.index), UnsignedBitUtils.toUnsignedLong(groupBanReplyEvent.code), groupBanReplyEvent.typeC,
						groupBanReplyEvent.textA, groupBanReplyEvent.textB, groupBanReplyEvent.mType);
				break;
			case 91:
				GroupPackets.GroupRightsReply groupSwitchReplyEvent = (GroupPackets.GroupRightsReply) event;
				// index and code are converted at obj[3] and obj[4], after the result code and the
				// two ids. Case 136 posts this layout under 43064.
				sendMessage(43027, groupSwitchReplyEvent.mResCode, groupSwitchReplyEvent.groupId, groupSwitchReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupSwitchReplyEvent.index), UnsignedBitUtils.toUnsignedLong(groupSwitchReplyEvent.code),
						groupSwitchReplyEvent.mType, groupSwitchReplyEvent.enabled);
				break;
			case 92:
				ChatPackets.ChatItemList chatNameListResponseEvent = (ChatPackets.ChatItemList) event;
				// total at obj[0], items at obj[1].
				sendMessage(41019, chatNameListResponseEvent.total, chatNameListResponseEvent.items);
				break;
			case 93:
				GroupPackets.GroupFolderListReply groupFileReplyEvent = (GroupPackets.GroupFolderListReply) event;
				// ruleId and channel are converted at obj[4] and obj[5]. Case 133 posts the same
				// seven positions under 43061.
				sendMessage(43028, groupFileReplyEvent.mResCode, groupFileReplyEvent.enabled, groupFileReplyEvent.mode, groupFileReplyEvent.mFolderId, UnsignedBitUtils.toUnsignedLong(groupFileReplyEvent.ruleId),
						UnsignedBitUtils.toUnsignedLong(groupFileReplyEvent.channel), groupFileReplyEvent.byteFlag);
				break;
			case 94:
				GroupPackets.GroupPartnerReply groupMuteReplyEvent = (GroupPackets.GroupPartnerReply) event;
				// groupId, then fieldMap.
				sendMessage(43029, groupMuteReplyEvent.groupId, groupMuteReplyEvent.fieldMap);
				break;
			case 95:
				GroupPackets.GroupNoticeBriefReply groupAliasReplyEvent = (GroupPackets.GroupNoticeBriefReply) event;
				// sourceId is converted at obj[1]. Case 131 posts this layout under 43059.
				sendMessage(43030, groupAliasReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupAliasReplyEvent.sourceId), groupAliasReplyEvent.summary);
				break;
			case 96:
				GroupPackets.GroupNoticeExtReply groupNoticeReply = (GroupPackets.GroupNoticeExtReply) event;
				// Same as 43030 with operatorId inserted at obj[1], which shifts sourceId to
				// obj[2]. Case 194 posts this layout under 43097.
				sendMessage(43031, groupNoticeReply.groupId, groupNoticeReply.operatorId, UnsignedBitUtils.toUnsignedLong(groupNoticeReply.sourceId), groupNoticeReply.summary);
				break;
			case 97:
				GroupPackets.GroupStatusReply groupKickReplyEvent = (GroupPackets.GroupStatusReply) event;
				// typeC and index are converted at obj[1] and obj[2]. Case 142 posts the same six
				// positions under 43070.
				sendMessage(43032, groupKickReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupKickReplyEvent.typeC), UnsignedBitUtils.toUnsignedLong(groupKickReplyEvent.index), groupKickReplyEvent.kind, groupKickReplyEvent.textA,
						groupKickReplyEvent.textB);
				break;
			case 98:
				GroupPackets.GroupSubscribeReply groupBaseReplyEvent = (GroupPackets.GroupSubscribeReply) event;
				// kind and index are converted at obj[2] and obj[3]. Case 137 posts this layout
				// under 43065.
				sendMessage(43033, groupBaseReplyEvent.mResCode, groupBaseReplyEvent.mode, UnsignedBitUtils.toUnsignedLong(groupBaseReplyEvent.kind), UnsignedBitUtils.toUnsignedLong(groupBaseReplyEvent.index));
				break;
			case 99:
				GroupPackets.GroupTagReply groupTagReplyEvent = (GroupPackets.GroupTagReply) event;
				// Three raw positions: mResCode, mode, tagName.
				sendMessage(43034, groupTagReplyEvent.mResCode, groupTagReplyEvent.mode, groupTagReplyEvent.tagName);
				break;
			case 100:
				GroupPackets.GroupPropertyMapReply groupTagListReply = (GroupPackets.GroupPropertyMapReply) event;
				// This is eventType 100 of the flags-100 group, distinct from the RetCodeResponse
				// handled under flags 0.
				sendMessage(43035, groupTagListReply.mResCode, groupTagListReply.mode, groupTagListReply.propertyMap);
				break;
			case 101:
				GroupPackets.GroupPropertyReply groupTagPush = (GroupPackets.GroupPropertyReply) event;
				// No result code here: mode, converted state at obj[1], then propertyMap.
				sendMessage(43036, groupTagPush.mode, UnsignedBitUtils.toUnsignedLong(groupTagPush.state), groupTagPush.propertyMap);
				break;
			case 103:
				GroupPackets.GroupContactExtReply groupMemberCardReply = (GroupPackets.GroupContactExtReply) event;
				// Ten positions, with sourceId converted at obj[2]. Case 104 drops mResCode, so
				// each of its fields sits one index lower than here.
				sendMessage(43037, groupMemberCardReply.mResCode, groupMemberCardReply.groupId, UnsignedBitUtils.toUnsignedLong(groupMemberCardReply.sourceId), groupMemberCardReply.nickname, groupMemberCardReply.cityCode, groupMemberCardReply.phone, groupMemberCardReply.email,
						groupMemberCardReply.mAddress, groupMemberCardReply.website, groupMemberCardReply.verified);
				break;
			case 104:
				GroupPackets.GroupContactReply groupMemberCardPush = (GroupPackets.GroupContactReply) event;
				// Nine positions, with groupId at obj[0] and sourceId converted at obj[1].
				sendMessage(43038, groupMemberCardPush.groupId, UnsignedBitUtils.toUnsignedLong(groupMemberCardPush.sourceId), groupMemberCardPush.nickname, groupMemberCardPush.cityCode, groupMemberCardPush.phone, groupMemberCardPush.email, groupMemberCardPush.mAddress, groupMemberCardPush.website,
						groupMemberCardPush.verified);
				break;
			case 105:
				GroupPackets.GroupAddonReply groupRolesReply = (GroupPackets.GroupAddonReply) event;
				// groupId, then groupItems.
				sendMessage(43039, groupRolesReply.groupId, groupRolesReply.groupItems);
				break;
			case 106:
				GroupPackets.GroupMemberIdReply groupHistoryReply = (GroupPackets.GroupMemberIdReply) event;
				// mResCode, groupId, fromUin, idListE, all raw.
				sendMessage(43040, groupHistoryReply.mResCode, groupHistoryReply.groupId, groupHistoryReply.fromUin, groupHistoryReply.idListE);
				break;
			case 107:
				GroupPackets.GroupInviteListReply groupPeriodReply = (GroupPackets.GroupInviteListReply) event;
				// mResCode, groupId, timeA, idListC, all raw.
				sendMessage(43041, groupPeriodReply.mResCode, groupPeriodReply.groupId, groupPeriodReply.timeA, groupPeriodReply.idListC);
				break;
			case 108:
				GroupPackets.GroupAvatarReply groupAvatarReplyEvent = (GroupPackets.GroupAvatarReply) event;
				// channel is converted at obj[2].
				sendMessage(43042, groupAvatarReplyEvent.mResCode, groupAvatarReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupAvatarReplyEvent.channel));
				break;
			case 109:
				GroupPackets.GroupProfileExtReply groupProfileExtReplyEvent = (GroupPackets.GroupProfileExtReply) event;
				// channel and weight are converted at obj[3] and obj[4]. Cases 110, 147 and 148
				// post this same layout under 43044, 43078 and 43079.
				sendMessage(43043, groupProfileExtReplyEvent.mResCode, groupProfileExtReplyEvent.groupId, groupProfileExtReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupProfileExtReplyEvent.channel), UnsignedBitUtils.toUnsignedLong(groupProfileExtReplyEvent.weight));
				break;
			case 110:
				GroupPackets.GroupProfileReply groupCounterReplyEvent = (GroupPackets.GroupProfileReply) event;
				sendMessage(43044, groupCounterReplyEvent.mResCode, groupCounterReplyEvent.groupId, groupCounterReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupCounterReplyEvent.channel), UnsignedBitUtils.toUnsignedLong(groupCounterReplyEvent.weight));
				break;
			case 111:
				GroupPackets.GroupVoteReply groupReportReplyEvent = (GroupPackets.GroupVoteReply) event;
				// Like case 109, but maxCount replaces weight at obj[4]. Cases 112, 149 and 150
				// share this layout.
				sendMessage(43045, groupReportReplyEvent.mResCode, groupReportReplyEvent.groupId, groupReportReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupReportReplyEvent.channel), UnsignedBitUtils.toUnsignedLong(groupReportReplyEvent.maxCount));
				break;
			case 112:
				GroupPackets.GroupReportReply groupLevelReplyEvent = (GroupPackets.GroupReportReply) event;
				sendMessage(43046, groupLevelReplyEvent.mResCode, groupLevelReplyEvent.groupId, groupLevelReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupLevelReplyEvent.channel), UnsignedBitUtils.toUnsignedLong(groupLevelReplyEvent.maxCount));
				break;
			case 113:
				GroupPackets.GroupPermissionReply groupStateReply = (GroupPackets.GroupPermissionReply) event;
				// groupId, then two state maps.
				sendMessage(43047, groupStateReply.groupId, groupStateReply.stateMapA, groupStateReply.stateMapB);
				break;
			case 114:
				GroupPackets.GroupPrivateInfoReply groupPrivateListReplyEvent = (GroupPackets.GroupPrivateInfoReply) event;
				// Nine positions, with uin raw at obj[3]. Case 138 (43066) has the same layout
				// with bigId at obj[3].
				sendMessage(43048, groupPrivateListReplyEvent.mResCode, groupPrivateListReplyEvent.groupId, groupPrivateListReplyEvent.operatorId, groupPrivateListReplyEvent.uin, groupPrivateListReplyEvent.content, groupPrivateListReplyEvent.mIsPrivate, groupPrivateListReplyEvent.typeByte, groupPrivateListReplyEvent.idListA,
						groupPrivateListReplyEvent.scoreMap);
				break;
			case 115:
				GroupPackets.GroupAppReply groupAppReplyEvent = (GroupPackets.GroupAppReply) event;
				// mAppId is converted at obj[3].
				sendMessage(43049, groupAppReplyEvent.groupId, groupAppReplyEvent.subId, groupAppReplyEvent.mType, UnsignedBitUtils.toUnsignedLong(groupAppReplyEvent.mAppId));
				break;
			case 116:
				GroupPackets.GroupPluginListReply groupHeartbeatReplyEvent = (GroupPackets.GroupPluginListReply) event;
				// The items collection goes alone as obj[0].
				sendMessage(43050, groupHeartbeatReplyEvent.items);
				break;
			case 117:
				GroupPackets.GroupAdminReply groupAdminReplyEvent = (GroupPackets.GroupAdminReply) event;
				// mResCode comes last here, at obj[3].
				sendMessage(43051, groupAdminReplyEvent.groupId, groupAdminReplyEvent.operatorId, groupAdminReplyEvent.version, groupAdminReplyEvent.mResCode);
				break;
			case 118:
				GroupPackets.GroupMemberCollectionReply groupMemberCollectionReplyEvent = (GroupPackets.GroupMemberCollectionReply) event;
				// mResCode comes last here, at obj[3], after idList.
				sendMessage(43052, groupMemberCollectionReplyEvent.groupId, groupMemberCollectionReplyEvent.operatorId, groupMemberCollectionReplyEvent.idList, groupMemberCollectionReplyEvent.mResCode);
				break;
			case 119:
				GroupPackets.GroupMuteReply groupIconMapReplyEvent = (GroupPackets.GroupMuteReply) event;
				// groupId, then mark.
				sendMessage(43053, groupIconMapReplyEvent.groupId, groupIconMapReplyEvent.mark);
				break;
			case 120:
				GroupPackets.GroupSetExtReply groupSetExtReplyEvent = (GroupPackets.GroupSetExtReply) event;
				// fieldC is converted at obj[3]. Case 121 has the same layout with bigId instead
				// of fieldD at obj[2].
				sendMessage(43054, groupSetExtReplyEvent.fieldA, groupSetExtReplyEvent.fieldB, groupSetExtReplyEvent.fieldD, UnsignedBitUtils.toUnsignedLong(groupSetExtReplyEvent.fieldC), groupSetExtReplyEvent.mapK, groupSetExtReplyEvent.setA, groupSetExtReplyEvent.setB);
				break;
			case 121:
				GroupPackets.GroupSetReply groupSetReplyEvent = (GroupPackets.GroupSetReply) event;
				sendMessage(43055, groupSetReplyEvent.fieldA, groupSetReplyEvent.fieldB, groupSetReplyEvent.bigId, UnsignedBitUtils.toUnsignedLong(groupSetReplyEvent.fieldC), groupSetReplyEvent.mapK, groupSetReplyEvent.setA, groupSetReplyEvent.setB);
				break;
			case 122:
				GroupPackets.GroupPrefReply groupPrefReplyEvent = (GroupPackets.GroupPrefReply) event;
				// Five raw positions. Case 140 posts the same layout under 43068.
				sendMessage(43056, groupPrefReplyEvent.fieldA, groupPrefReplyEvent.fieldB, groupPrefReplyEvent.bigId, groupPrefReplyEvent.fieldE, groupPrefReplyEvent.mapL);
				break;
			case 123:
				GroupPackets.GroupCertReply groupCertReplyEvent = (GroupPackets.GroupCertReply) event;
				// startIdx and endIdx are converted at obj[2] and obj[3]. Case 134 posts this
				// layout under 43062.
				sendMessage(43057, groupCertReplyEvent.groupId, groupCertReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupCertReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupCertReplyEvent.endIdx));
				break;
			case 130:
				GroupPackets.GroupTimerReply groupSignExtReplyEvent = (GroupPackets.GroupTimerReply) event;
				sendMessage(43058, groupSignExtReplyEvent.mResCode, groupSignExtReplyEvent.groupId, groupSignExtReplyEvent.fieldTimeA, UnsignedBitUtils.toUnsignedLong(groupSignExtReplyEvent.fieldTimeB));
				break;
			case 131:
				GroupPackets.GroupAliasReply groupNoticeBriefReplyEvent = (GroupPackets.GroupAliasReply) event;
				sendMessage(43059, groupNoticeBriefReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupNoticeBriefReplyEvent.sourceId), groupNoticeBriefReplyEvent.summary);
				break;
			case 132:
				GroupPackets.GroupFileInfoReply groupAlbumInfoReplyEvent = (GroupPackets.GroupFileInfoReply) event;
				sendMessage(43060, groupAlbumInfoReplyEvent.mResCode, UnsignedBitUtils.toUnsignedLong(groupAlbumInfoReplyEvent.rank), groupAlbumInfoReplyEvent.mode, groupAlbumInfoReplyEvent.mFolderId,
						UnsignedBitUtils.toUnsignedLong(groupAlbumInfoReplyEvent.channel), groupAlbumInfoReplyEvent.byteFlag);
				break;
			case 133:
				GroupPackets.GroupFileReply groupFoldeListReplyEvent = (GroupPackets.GroupFileReply) event;
				sendMessage(43061, groupFoldeListReplyEvent.mResCode, groupFoldeListReplyEvent.enabled, groupFoldeListReplyEvent.mode, groupFoldeListReplyEvent.mFolderId, UnsignedBitUtils.toUnsignedLong(groupFoldeListReplyEvent.ruleId),
						UnsignedBitUtils.toUnsignedLong(groupFoldeListReplyEvent.channel), groupFoldeListReplyEvent.byteFlag);
				break;
			case 134:
				GroupPackets.GroupCardListReply groupCardListReplyEvent = (GroupPackets.GroupCardListReply) event;
				sendMessage(43062, groupCardListReplyEvent.groupId, groupCardListReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupCardListReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupCardListReplyEvent.endIdx));
				break;
			case 135:
				GroupPackets.GroupCardReply groupDeviceExtReplyEvent = (GroupPackets.GroupCardReply) event;
				// Same six positions as 43011 from case 82.
				sendMessage(43063, groupDeviceExtReplyEvent.groupId, groupDeviceExtReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupDeviceExtReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupDeviceExtReplyEvent.endIdx), groupDeviceExtReplyEvent.remark,
						groupDeviceExtReplyEvent.flagByte);
				break;
			case 136:
				GroupPackets.GroupSwitchReply groupRightsReplyEvent = (GroupPackets.GroupSwitchReply) event;
				sendMessage(43064, groupRightsReplyEvent.mResCode, groupRightsReplyEvent.groupId, groupRightsReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupRightsReplyEvent.index), UnsignedBitUtils.toUnsignedLong(groupRightsReplyEvent.code),
						groupRightsReplyEvent.mType, groupRightsReplyEvent.enabled);
				break;
			case 137:
				GroupPackets.GroupBaseReply groupBaseAck = (GroupPackets.GroupBaseReply) event;
				sendMessage(43065, groupBaseAck.mResCode, groupBaseAck.mode, UnsignedBitUtils.toUnsignedLong(groupBaseAck.kind), UnsignedBitUtils.toUnsignedLong(groupBaseAck.index));
				break;
			case 138:
				GroupPackets.GroupPrivateExtReply groupPrivateExtReplyEvent = (GroupPackets.GroupPrivateExtReply) event;
				sendMessage(43066, groupPrivateExtReplyEvent.mResCode, groupPrivateExtReplyEvent.groupId, groupPrivateExtReplyEvent.operatorId, groupPrivateExtReplyEvent.bigId, groupPrivateExtReplyEvent.content, groupPrivateExtReplyEvent.mIsPrivate, groupPrivateExtReplyEvent.typeByte, groupPrivateExtReplyEvent.idListA,
						groupPrivateExtReplyEvent.scoreMap);
				break;
			case 139:
				GroupPackets.GroupPrivateListReply groupMemberRosterReplyEvent = (GroupPackets.GroupPrivateListReply) event;
				// Nine positions, with uin raw at obj[3], where case 80 puts a converted channel.
				sendMessage(43067, groupMemberRosterReplyEvent.mResCode, groupMemberRosterReplyEvent.groupId, groupMemberRosterReplyEvent.operatorId, groupMemberRosterReplyEvent.uin, groupMemberRosterReplyEvent.content, groupMemberRosterReplyEvent.mIsPrivate, groupMemberRosterReplyEvent.idListA, groupMemberRosterReplyEvent.idListB,
						groupMemberRosterReplyEvent.scoreMap);
				break;
			case 140:
				GroupPackets.GroupMemberMapReply groupPrefAck = (GroupPackets.GroupMemberMapReply) event;
				sendMessage(43068, groupPrefAck.fieldA, groupPrefAck.fieldB, groupPrefAck.bigId, groupPrefAck.fieldE, groupPrefAck.mapL);
				break;
			case 141:
				GroupPackets.GroupBanReply groupRightsExtReplyEvent = (GroupPackets.GroupBanReply) event;
				sendMessage(43069, groupRightsExtReplyEvent.groupId, groupRightsExtReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupRightsExtReplyEvent.index), UnsignedBitUtils.toUnsignedLong(groupRightsExtReplyEvent.code), groupRightsExtReplyEvent.typeC,
						groupRightsExtReplyEvent.textA, groupRightsExtReplyEvent.textB, groupRightsExtReplyEvent.mType);
				break;
			case 142:
				GroupPackets.GroupKickReply groupKickAck = (GroupPackets.GroupKickReply) event;
				sendMessage(43070, groupKickAck.groupId, UnsignedBitUtils.toUnsignedLong(groupKickAck.typeC), UnsignedBitUtils.toUnsignedLong(groupKickAck.index), groupKickAck.kind, groupKickAck.textA,
						groupKickAck.textB);
				break;
			case 143:
				GroupPackets.GroupBadgeReply groupBadgeAck = (GroupPackets.GroupBadgeReply) event;
				sendMessage(43071, groupBadgeAck.mResCode, groupBadgeAck.groupId, groupBadgeAck.operatorId, UnsignedBitUtils.toUnsignedLong(groupBadgeAck.channel), groupBadgeAck.forced);
				break;
			case 144:
				GroupPackets.GroupTopicListReply groupTopicListReplyEvent = (GroupPackets.GroupTopicListReply) event;
				// startIdx and endIdx are converted, with remark at obj[4]. Case 145 posts the
				// same layout under 43073.
				sendMessage(43072, groupTopicListReplyEvent.groupId, groupTopicListReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupTopicListReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupTopicListReplyEvent.endIdx), groupTopicListReplyEvent.remark);
				break;
			case 145:
				GroupPackets.GroupTopicReply groupTopicReplyEvent = (GroupPackets.GroupTopicReply) event;
				sendMessage(43073, groupTopicReplyEvent.groupId, groupTopicReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupTopicReplyEvent.startIdx), UnsignedBitUtils.toUnsignedLong(groupTopicReplyEvent.endIdx), groupTopicReplyEvent.remark);
				break;
			case 146:
				GroupPackets.GroupUrlReply groupUrlReplyEvent = (GroupPackets.GroupUrlReply) event;
				// channel is converted at obj[3]; title comes last.
				sendMessage(43077, groupUrlReplyEvent.mResCode, groupUrlReplyEvent.groupId, groupUrlReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupUrlReplyEvent.channel), groupUrlReplyEvent.title);
				break;
			case 147:
				GroupPackets.GroupCounterReply groupCountReplyEvent = (GroupPackets.GroupCounterReply) event;
				sendMessage(43078, groupCountReplyEvent.mResCode, groupCountReplyEvent.groupId, groupCountReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupCountReplyEvent.channel), UnsignedBitUtils.toUnsignedLong(groupCountReplyEvent.weight));
				break;
			case 148:
				GroupPackets.GroupCountReply groupRankReplyEvent = (GroupPackets.GroupCountReply) event;
				sendMessage(43079, groupRankReplyEvent.mResCode, groupRankReplyEvent.groupId, groupRankReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupRankReplyEvent.channel), UnsignedBitUtils.toUnsignedLong(groupRankReplyEvent.weight));
				break;
			case 149:
				GroupPackets.GroupRankReply groupReportAck = (GroupPackets.GroupRankReply) event;
				sendMessage(43080, groupReportAck.mResCode, groupReportAck.groupId, groupReportAck.operatorId, UnsignedBitUtils.toUnsignedLong(groupReportAck.channel), UnsignedBitUtils.toUnsignedLong(groupReportAck.maxCount));
				break;
			case 150:
				GroupPackets.GroupLevelReply groupLevelAck = (GroupPackets.GroupLevelReply) event;
				sendMessage(43081, groupLevelAck.mResCode, groupLevelAck.groupId, groupLevelAck.operatorId, UnsignedBitUtils.toUnsignedLong(groupLevelAck.channel), UnsignedBitUtils.toUnsignedLong(groupLevelAck.maxCount));
				break;
			case 160:
				GroupPackets.GroupRoleReply groupEventResponseEvent = (GroupPackets.GroupRoleReply) event;
				// groupId comes before mResCode here, followed by fromUin, position and idList.
				sendMessage(43082, groupEventResponseEvent.groupId, groupEventResponseEvent.mResCode, groupEventResponseEvent.fromUin, groupEventResponseEvent.position, groupEventResponseEvent.idList);
				break;
			case 161:
				GroupPackets.GroupQuotaReply groupQuotaReplyEvent = (GroupPackets.GroupQuotaReply) event;
				// limit is converted at obj[2].
				sendMessage(43083, groupQuotaReplyEvent.mResCode, groupQuotaReplyEvent.groupId, UnsignedBitUtils.toUnsignedLong(groupQuotaReplyEvent.limit));
				break;
			case 162:
				GroupPackets.GroupStatsReply groupStatsReplyEvent = (GroupPackets.GroupStatsReply) event;
				// Six raw positions, with groupId first and mResCode second.
				sendMessage(43084, groupStatsReplyEvent.groupId, groupStatsReplyEvent.mResCode, groupStatsReplyEvent.longA, groupStatsReplyEvent.idListD, groupStatsReplyEvent.mapM, groupStatsReplyEvent.intA);
				break;
			case 163:
				GroupPackets.GroupRecordReply groupRecordAckEvent = (GroupPackets.GroupRecordReply) event;
				// mResCode, groupId, uin, idListA, scoreMap.
				sendMessage(43086, groupRecordAckEvent.mResCode, groupRecordAckEvent.groupId, groupRecordAckEvent.uin, groupRecordAckEvent.idListA, groupRecordAckEvent.scoreMap);
				break;
			case 180:
				GroupPackets.GroupDetailReply groupDetailPush = (GroupPackets.GroupDetailReply) event;
				sendMessage(43074, groupDetailPush.memberMap);
				break;
			case 181:
				GroupPackets.GroupFlagReply groupListPush = (GroupPackets.GroupFlagReply) event;
				sendMessage(43075, groupListPush.status);
				break;
			case 182:
				GroupPackets.GroupLinkReply groupLinkReplyEvent = (GroupPackets.GroupLinkReply) event;
				// urlId is converted at obj[2], and mResCode is last at obj[4].
				sendMessage(43076, groupLinkReplyEvent.groupId, groupLinkReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupLinkReplyEvent.urlId), groupLinkReplyEvent.mUrl, groupLinkReplyEvent.mResCode);
				break;
			case 183:
				GroupPackets.GroupDetailMapReply groupDetailAck = (GroupPackets.GroupDetailMapReply) event;
				sendMessage(43085, groupDetailAck.memberMap);
				break;
			case 184:
				GroupPackets.GroupFolderMapReply groupFolderMapAckEvent = (GroupPackets.GroupFolderMapReply) event;
				// mResCode, then two menu maps.
				sendMessage(43087, groupFolderMapAckEvent.mResCode, groupFolderMapAckEvent.menuMapA, groupFolderMapAckEvent.menuMapB);
				break;
			case 185:
				GroupPackets.GroupInviteReply groupInviteAckEvent = (GroupPackets.GroupInviteReply) event;
				// Six raw positions, with uin before groupId.
				sendMessage(43088, groupInviteAckEvent.mResCode, groupInviteAckEvent.uin, groupInviteAckEvent.groupId, groupInviteAckEvent.seqA, groupInviteAckEvent.seqB, groupInviteAckEvent.uinList);
				break;
			case 186:
				GroupPackets.GroupUserIdsReply groupUserIdsReply = (GroupPackets.GroupUserIdsReply) event;
				// mResCode, groupId, operatorId, uin, idList. Case 187 posts the same layout under
				// 43090.
				sendMessage(43089, groupUserIdsReply.mResCode, groupUserIdsReply.groupId, groupUserIdsReply.operatorId, groupUserIdsReply.uin, groupUserIdsReply.idList);
				break;
			case 187:
				GroupPackets.GroupIdListReply groupIdsReply = (GroupPackets.GroupIdListReply) event;
				sendMessage(43090, groupIdsReply.mResCode, groupIdsReply.groupId, groupIdsReply.operatorId, groupIdsReply.uin, groupIdsReply.idList);
				break;
			case 188:
				GroupPackets.GroupScoreMapReply groupScoreMapReply = (GroupPackets.GroupScoreMapReply) event;
				// Five raw positions ending in tagMap.
				sendMessage(43091, groupScoreMapReply.groupId, groupScoreMapReply.operatorId, groupScoreMapReply.uin, groupScoreMapReply.level, groupScoreMapReply.tagMap);
				break;
			case 189:
				GroupPackets.GroupAnnouncementReply groupAnnouncementReplyEvent = (GroupPackets.GroupAnnouncementReply) event;
				// Eight raw positions, with idList last at obj[7].
				sendMessage(43092, groupAnnouncementReplyEvent.groupId, groupAnnouncementReplyEvent.operatorId, groupAnnouncementReplyEvent.uin, groupAnnouncementReplyEvent.timestamp, groupAnnouncementReplyEvent.nameA, groupAnnouncementReplyEvent.textB, groupAnnouncementReplyEvent.level, groupAnnouncementReplyEvent.idList);
				break;
			case 190:
				GroupPackets.GroupTagMapReply groupTagDataReply = (GroupPackets.GroupTagMapReply) event;
				// orderMap sits at obj[2], where case 189 has uin.
				sendMessage(43093, groupTagDataReply.groupId, groupTagDataReply.operatorId, groupTagDataReply.orderMap, groupTagDataReply.timestamp, groupTagDataReply.nameA, groupTagDataReply.textB, groupTagDataReply.level);
				break;
			case 191:
				GroupPackets.GroupMemberListReply groupMemberListReply = (GroupPackets.GroupMemberListReply) event;
				// Eight raw positions; mResCode sits at obj[3] rather than first.
				sendMessage(43094, groupMemberListReply.groupId, groupMemberListReply.operatorId, groupMemberListReply.uin, groupMemberListReply.mResCode, groupMemberListReply.timestamp, groupMemberListReply.idList, groupMemberListReply.level, groupMemberListReply.enabled);
				break;
			case 192:
				GroupPackets.GroupSettingReply groupSettingReplyEvent = (GroupPackets.GroupSettingReply) event;
				// channel and code are converted at obj[2] and obj[4], around mResCode.
				sendMessage(43095, groupSettingReplyEvent.groupId, groupSettingReplyEvent.operatorId, UnsignedBitUtils.toUnsignedLong(groupSettingReplyEvent.channel), groupSettingReplyEvent.mResCode, UnsignedBitUtils.toUnsignedLong(groupSettingReplyEvent.code));
				break;
			case 193:
				GroupPackets.GroupMemberStatusReply groupTypedNotice = (GroupPackets.GroupMemberStatusReply) event;
				// Seven raw positions ending in idList.
				sendMessage(43096, groupTypedNotice.groupId, groupTypedNotice.operatorId, groupTypedNotice.mType, groupTypedNotice.timestamp, groupTypedNotice.lastTime, groupTypedNotice.remark, groupTypedNotice.idList);
				break;
			case 194:
				GroupPackets.GroupNoticeReply bcastReply = (GroupPackets.GroupNoticeReply) event;
				sendMessage(43097, bcastReply.groupId, bcastReply.operatorId, UnsignedBitUtils.toUnsignedLong(bcastReply.sourceId), bcastReply.summary);
				break;
			case 195:
				GroupPackets.GroupSummaryReply groupSummaryReply = (GroupPackets.GroupSummaryReply) event;
				sendMessage(43098, groupSummaryReply.mResCode, groupSummaryReply.groupId, groupSummaryReply.operatorId, UnsignedBitUtils.toUnsignedLong(groupSummaryReply.channel), groupSummaryReply.content);
				break;
			case 196:
				ChatPackets.ChatPairMap chatIndexedMapsPush = (ChatPackets.ChatPairMap) event;
				// Same layout as 41010 from case 76.
				sendMessage(41022, UnsignedBitUtils.toUnsignedLong(chatIndexedMapsPush.from), UnsignedBitUtils.toUnsignedLong(chatIndexedMapsPush.to), chatIndexedMapsPush.memberInfos, chatIndexedMapsPush.memberRanges);
				break;
			case 197:
				ChatPackets.ChatGroupMapB chatPairMapPush = (ChatPackets.ChatGroupMapB) event;
				sendMessage(41021, UnsignedBitUtils.toUnsignedLong(chatPairMapPush.channelId), UnsignedBitUtils.toUnsignedLong(chatPairMapPush.subChannelId), chatPairMapPush.memberMap);
				break;
			case 202:
				UinfoProtocols.LongMapRes nameMapResEvent = (UinfoProtocols.LongMapRes) event;
				// Two maps in one message. Cases 203 to 205 follow the same two-position pattern.
				sendMessage(42032, nameMapResEvent.idMap, nameMapResEvent.names);
				break;
			case 203:
				UinfoProtocols.DetailMapRes iconMapRes = (UinfoProtocols.DetailMapRes) event;
				sendMessage(42033, iconMapRes.details, iconMapRes.names);
				break;
			case 204:
				UinfoProtocols.NameInfoRes titleMapRes = (UinfoProtocols.NameInfoRes) event;
				sendMessage(42034, titleMapRes.infos, titleMapRes.names);
				break;
			case 205:
				UinfoProtocols.MultiMapRes markMapRes = (UinfoProtocols.MultiMapRes) event;
				sendMessage(42035, markMapRes.flags, markMapRes.counts);
				break;
			case 210:
				ChatPackets.ChatDoubleMapB chatIndexedMapsAck = (ChatPackets.ChatDoubleMapB) event;
				// from and to are converted, then memberInfos and memberStates. Case 211 posts
				// this layout under 41024.
				sendMessage(41023, UnsignedBitUtils.toUnsignedLong(chatIndexedMapsAck.from), UnsignedBitUtils.toUnsignedLong(chatIndexedMapsAck.to), chatIndexedMapsAck.memberInfos, chatIndexedMapsAck.memberStates);
				break;
			case 211:
				ChatPackets.ChatDoubleMapA chatIndexedMapsRes = (ChatPackets.ChatDoubleMapA) event;
				sendMessage(41024, UnsignedBitUtils.toUnsignedLong(chatIndexedMapsRes.from), UnsignedBitUtils.toUnsignedLong(chatIndexedMapsRes.to), chatIndexedMapsRes.memberInfos, chatIndexedMapsRes.memberStates);
				break;
			case 212:
				ChatPackets.ChatCollectionB chatFolderInfo = (ChatPackets.ChatCollectionB) event;
				// mResCode, uid, cInfo. Case 261 drops mResCode, so uid moves to obj[0].
				sendMessage(41025, chatFolderInfo.mResCode, chatFolderInfo.uid, chatFolderInfo.cInfo);
				break;
			case 250:
				UinfoProtocols.SeqAck seqAckEvent = (UinfoProtocols.SeqAck) event;
				// seqNo is passed raw here, unlike the converted seqNo fields in cases 5, 8 and
				// 34.
				sendMessage(42046, seqAckEvent.seqNo, seqAckEvent.mResCode);
				break;
			case 251:
				UinfoProtocols.IdListRes idListResEvent = (UinfoProtocols.IdListRes) event;
				// mResCode comes before seqNo, the reverse of 42046.
				sendMessage(42047, idListResEvent.mResCode, idListResEvent.seqNo, idListResEvent.ids);
				break;
			case 252:
				UinfoProtocols.SeqRes seqResEvent = (UinfoProtocols.SeqRes) event;
				sendMessage(42048, seqResEvent.mResCode, seqResEvent.seqNo);
				break;
			case 253:
				UinfoProtocols.UidBoolRes pagedItemListResEvent = (UinfoProtocols.UidBoolRes) event;
				// Four raw positions: mResCode, seqNo, targetUid, enabled.
				sendMessage(42050, pagedItemListResEvent.mResCode, pagedItemListResEvent.seqNo, pagedItemListResEvent.targetUid, pagedItemListResEvent.enabled);
				break;
			case 254:
				UinfoProtocols.SimpleRes simpleResEvent = (UinfoProtocols.SimpleRes) event;
				// Only the result code is posted, as obj[0].
				sendMessage(42051, simpleResEvent.mResCode);
				break;
			case 255:
				UinfoProtocols.PagedItemListRes entryListResEvent = (UinfoProtocols.PagedItemListRes) event;
				// mResCode, pageNo, pageSize, items.
				sendMessage(42052, entryListResEvent.mResCode, entryListResEvent.pageNo, entryListResEvent.pageSize, entryListResEvent.items);
				break;
			case 256:
				UinfoProtocols.ItemListRes itemListResEvent = (UinfoProtocols.ItemListRes) event;
				sendMessage(42053, itemListResEvent.mResCode, itemListResEvent.items);
				break;
			case 257:
				UinfoProtocols.ChannelInfoSyncRes sceneUidRes = (UinfoProtocols.ChannelInfoSyncRes) event;
				// seqNo, channelInfos, extra. Case 258 drops extra and posts under 42055.
				sendMessage(42054, sceneUidRes.seqNo, sceneUidRes.channelInfos, sceneUidRes.extra);
				break;
			case 258:
				UinfoProtocols.ChannelInfoListRes sceneUidPush = (UinfoProtocols.ChannelInfoListRes) event;
				sendMessage(42055, sceneUidPush.seqNo, sceneUidPush.channelInfos);
				break;
			case 259:
				UinfoProtocols.UserFlagsRes userFlagsResEvent = (UinfoProtocols.UserFlagsRes) event;
				// seqNo, mUid, mResCode, flags. Case 260 stops after mResCode and posts under
				// 42057.
				sendMessage(42056, userFlagsResEvent.seqNo, userFlagsResEvent.mUid, userFlagsResEvent.mResCode, userFlagsResEvent.flags);
				break;
			case 260:
				UinfoProtocols.UidInfoRes userSeqRes = (UinfoProtocols.UidInfoRes) event;
				sendMessage(42057, userSeqRes.seqNo, userSeqRes.mUid, userSeqRes.mResCode);
				break;
			case 261:
				ChatPackets.ChatCollectionA chatFolderDetail = (ChatPackets.ChatCollectionA) event;
				sendMessage(41026, chatFolderDetail.uid, chatFolderDetail.cInfo);
				break;
			case 262:
				ChatPackets.ChatFlagMap chatCollection = (ChatPackets.ChatFlagMap) event;
				// The statusMap goes alone as obj[0].
				sendMessage(41027, chatCollection.statusMap);
				break;
			case 263:
				ChatPackets.ChatIdOnly chatSeqNotify = (ChatPackets.ChatIdOnly) event;
				sendMessage(41028, chatSeqNotify.code);
				break;
			case 264:
				ChatPackets.ChatMessageInfo chatInfo = (ChatPackets.ChatMessageInfo) event;
				// Eight raw positions, from type at obj[0] to ackId at obj[7].
				sendMessage(41029, chatInfo.type, chatInfo.senderUid, chatInfo.receiverUid, chatInfo.sendTime, chatInfo.version, chatInfo.content, chatInfo.originAckId, chatInfo.ackId);
				break;
			case 265:
				ChatPackets.ChatGroupMap chatPairMapRes = (ChatPackets.ChatGroupMap) event;
				sendMessage(41030, UnsignedBitUtils.toUnsignedLong(chatPairMapRes.channelId), UnsignedBitUtils.toUnsignedLong(chatPairMapRes.subChannelId), chatPairMapRes.memberMap);
				break;
			case 267:
				ChatPackets.ChatNameListResponse chatUserNameList = (ChatPackets.ChatNameListResponse) event;
				// nextId comes before mResCode, then userNames.
				sendMessage(41031, chatUserNameList.nextId, chatUserNameList.mResCode, chatUserNameList.userNames);
				break;
			case 268:
				ChatPackets.ChatItemMap chatItemMap = (ChatPackets.ChatItemMap) event;
				break;
			case 269:
				UinfoProtocols.UidListRes uidListResEvent = (UinfoProtocols.UidListRes) event;
				// mResCode, total, uids.
				sendMessage(42058, uidListResEvent.mResCode, uidListResEvent.total, uidListResEvent.uids);
				break;
			case 270:
				ChatPackets.ChatQueryResult chatSceneInfo = (ChatPackets.ChatQueryResult) event;
				// relationFlags, peerUid, state.
				sendMessage(41033, chatSceneInfo.relationFlags, chatSceneInfo.peerUid, chatSceneInfo.state);
				break;
			case 271:
				ChatPackets.ChatUserNames chatUserNames = (ChatPackets.ChatUserNames) event;
				// fromId, mUid, nameType, userNames.
				sendMessage(41034, chatUserNames.fromId, chatUserNames.mUid, chatUserNames.nameType, chatUserNames.userNames);
				break;
			case 272:
				GroupPackets.GroupMemberDetailReply groupStatusReply = (GroupPackets.GroupMemberDetailReply) event;
				// position, then memberMap.
				sendMessage(43099, groupStatusReply.position, groupStatusReply.memberMap);
				break;
			case 300:
				UinfoProtocols.ResourceInfoPush resourceInfoPushEvent = (UinfoProtocols.ResourceInfoPush) event;
				// typeId is converted at obj[0], followed by title, url and icon.
				sendMessage(42037, UnsignedBitUtils.toUnsignedLong(resourceInfoPushEvent.typeId), resourceInfoPushEvent.title, resourceInfoPushEvent.url, resourceInfoPushEvent.icon);
				break;
			case 301:
				UinfoProtocols.EntryListRes resourceListRes = (UinfoProtocols.EntryListRes) event;
				sendMessage(42038, resourceListRes.mResCode, resourceListRes.entries);
				break;
			case 302:
				UinfoProtocols.ResourceRes resourceResEvent = (UinfoProtocols.ResourceRes) event;
				// A typeId of -1 is posted as -1L and bypasses toUnsignedLong; every other value
				// is converted. For example, typeId -1 yields obj[1] = -1L, and typeId 7 yields
				// whatever toUnsignedLong returns for 7.
				sendMessage(42039, UnsignedBitUtils.toUnsignedLong(resourceResEvent.op), resourceResEvent.typeId == -1 ? -1L : UnsignedBitUtils.toUnsignedLong(resourceResEvent.typeId), resourceResEvent.title,
						resourceResEvent.url, resourceResEvent.icon);
				break;
			case 303:
				UinfoProtocols.NameMapPush resourceNameRes = (UinfoProtocols.NameMapPush) event;
				// The names field goes alone as obj[0]. Case 305 posts the same shape under 42042.
				sendMessage(42040, resourceNameRes.names);
				break;
			case 304:
				UinfoProtocols.NoticeRes noticeResEvent = (UinfoProtocols.NoticeRes) event;
				// subType is converted at obj[1], with mType and text after it.
				sendMessage(42041, noticeResEvent.mResCode, UnsignedBitUtils.toUnsignedLong(noticeResEvent.subType), noticeResEvent.mType, noticeResEvent.text);
				break;
			case 305:
				UinfoProtocols.NameMapRes resourceNamePush = (UinfoProtocols.NameMapRes) event;
				sendMessage(42042, resourceNamePush.names);
				break;
			case 306:
				UinfoProtocols.ChannelDetailPush channelInfoRes = (UinfoProtocols.ChannelDetailPush) event;
				// Six raw positions. Case 307 posts the same layout under 42044.
				sendMessage(42043, channelInfoRes.mResCode, channelInfoRes.channelId, channelInfoRes.channelName, channelInfoRes.channelDesc, channelInfoRes.channelType, channelInfoRes.isPublic);
				break;
			case 307:
				UinfoProtocols.ChannelDetailRes channelInfoPush = (UinfoProtocols.ChannelDetailRes) event;
				sendMessage(42044, channelInfoPush.mResCode, channelInfoPush.channelId, channelInfoPush.channelName, channelInfoPush.channelDesc, channelInfoPush.channelType, channelInfoPush.isPublic);
				break;
			case 401:
				SysMsgChannel.SysMsgNotify sysMsgNotify = (SysMsgChannel.SysMsgNotify) event;
				// Five raw positions: type, subtype, mAppId, flag, message.
				sendMessage(44001, sysMsgNotify.sysMsgType, sysMsgNotify.sysMsgSubType, sysMsgNotify.mAppId, sysMsgNotify.sysMsgFlag, sysMsgNotify.mMsg);
				break;
			case 501:
				AppChannel.AppEntryMap appEntryMap = (AppChannel.AppEntryMap) event;
				// The sortedEntries field goes alone as obj[0].
				sendMessage(45001, appEntryMap.sortedEntries);
				break;
			case 601:
				UinfoProtocols.CountRes countResEvent = (UinfoProtocols.CountRes) event;
				// count is converted and posted alone as obj[0].
				sendMessage(42045, UnsignedBitUtils.toUnsignedLong(countResEvent.count));
				break;
			default:
				break;
			}
		} else if(event.getFlags() == 3){
			// Only eventType 2 is handled in this group, and it posts nothing.
			switch (event.eventType()) {
			case 2:
				ReportMessages.ReportMessage reportMessage = (ReportMessages.ReportMessage) event;
				// The report text is only logged, so it appears in the log even when no handler is
				// installed.
				LogUtils.info(TAG, reportMessage.mMsg);
				break;
			default:
				break;
			}
		}
	}
}
