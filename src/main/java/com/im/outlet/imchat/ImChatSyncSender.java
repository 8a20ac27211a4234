/*
 * Turns one-to-one chat calls into outgoing packets sent through ImSdkRuntime's push manager. Most
 * methods check sequence values against 0..maxUint32, narrow them with UnsignedBitUtils.toUint32
 * and send one packet. The uid-list and read-map methods split their input with CollectionSplitter
 * and send one packet per chunk, repeating the fixed fields in each. Which arguments are checked
 * differs per method, so unchecked ones reach toUint32 as given.
 */
package com.im.outlet.imchat;

import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.CollectionSplitter;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.base.ProtocolStructs;
import com.im.protocol.channel.chat.OutgoingChatPackets.FolderFlagsMapPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.FiveFieldPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.FlagsPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.IdListPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.IntPairPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.LongMapPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.LongStringMapPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.MapEntryPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.MixedLongPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.PairFieldPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.PairIntPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.TripleIntListPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.TripleIntPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.EmptyPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static builders for one-to-one chat requests. Each one sends through ImSdkRuntime's push manager, and
 * input rejected by a range check is only logged.
 */
public class ImChatSyncSender {

	/**
	 * The branch never runs because Boolean.FALSE unboxes to false; every method is static.
	 */
	public ImChatSyncSender() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public static void sendImChatMsgExtras(long uid, long seqid, Map<Integer, String> extramap){
		// uid, seqid and the map go into the packet with no range check or conversion.
		LongMapPacket ack = new LongMapPacket(uid, seqid, extramap);
		ImSdkRuntime.getInstance().getPushManager().send(ack);
	}
	/**
	 * 登录拉取im消息
	 */
	public static void pullLoginImMsg(long myUid, long ncookie, long push2Seq, Collection<Long> vtPeeruids) {
		// Both ncookie and push2Seq must lie in 0..maxUint32 before narrowing; myUid is narrowed
		// without a check.
		if (ncookie < 0 || ncookie > UnsignedBitUtils.maxUint32()
				||push2Seq < 0 || push2Seq > UnsignedBitUtils.maxUint32()) {
			Logger.warn("ImModule","loginPullImMsg: SeqId=%d SeqIdEx=%d invalid", ncookie, push2Seq);
			return;
		}
		int uiMsgId = UnsignedBitUtils.toUint32(ncookie);
		int uiPush2Seq = UnsignedBitUtils.toUint32(push2Seq);
		int uimyUid = UnsignedBitUtils.toUint32(myUid);
		ArrayList<ArrayList<Integer>>  listvt = CollectionSplitter.splitUidCollection(vtPeeruids);
		// A null split result sends one packet with an empty uid list rather than the input
		// collection, unlike the group read-info senders in ImChatSender, which send the input
		// whole.
		if (null == listvt) {
			TripleIntListPacket req = new TripleIntListPacket(uimyUid, uiMsgId, uiPush2Seq, new ArrayList<Integer>());
			ImSdkRuntime.getInstance().getPushManager().send(req);
			return;
		}
		// Each chunk becomes its own packet carrying the same uid, cookie and push2Seq; for
		// example, three chunks produce three packets that differ only in their uid list.
		for(ArrayList<Integer> vpart:listvt){
			TripleIntListPacket req = new TripleIntListPacket(uimyUid, uiMsgId, uiPush2Seq, vpart);
			ImSdkRuntime.getInstance().getPushManager().send(req);
		}
	}
	/**
	 * Same checks, split and send flow as pullLoginImMsg, with ntasktype appended to every packet,
	 * including the empty-list one.
	 */
	public static void pullLoginImMsgV2(long myUid, long ncookie, long push2Seq, Collection<Long> vtPeeruids, int ntasktype) {
		if (ncookie < 0 || ncookie > UnsignedBitUtils.maxUint32()
				||push2Seq < 0 || push2Seq > UnsignedBitUtils.maxUint32()) {
			Logger.warn("ImModule","loginPullImMsgV2: SeqId=%d SeqIdEx=%d invalid", ncookie, push2Seq);
			return;
		}
		int uiMsgId = UnsignedBitUtils.toUint32(ncookie);
		int uiPush2Seq = UnsignedBitUtils.toUint32(push2Seq);
		int uimyUid = UnsignedBitUtils.toUint32(myUid);
		ArrayList<ArrayList<Integer>>  listvt = CollectionSplitter.splitUidCollection(vtPeeruids);
		if (null == listvt) {
			FiveFieldPacket req = new FiveFieldPacket(uimyUid, uiMsgId, uiPush2Seq, new ArrayList<Integer>(), ntasktype);
			ImSdkRuntime.getInstance().getPushManager().send(req);
			return;
		}
		for(ArrayList<Integer> vpart:listvt){
			FiveFieldPacket req = new FiveFieldPacket(uimyUid, uiMsgId, uiPush2Seq, vpart, ntasktype);
			ImSdkRuntime.getInstance().getPushManager().send(req);
		}
	}
	/**
	 * 拉取im消息
	 */
	public static void pullImMsg(long ncookie, long push2Seq) {
		if (ncookie < 0 || ncookie > UnsignedBitUtils.maxUint32()
				|| push2Seq < 0 || push2Seq > UnsignedBitUtils.maxUint32()) {
			Logger.warn("ImModule","PullImMsg: SeqId=%d SeqIdEx=%d invalid", ncookie, push2Seq);
			return;
		}
		int uiMsgId = UnsignedBitUtils.toUint32(ncookie);
		int uiPush2Seq = UnsignedBitUtils.toUint32(push2Seq);
		IntPairPacket req = new IntPairPacket(uiMsgId, uiPush2Seq);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	public static void uploadSeqReadCli(Map<Long, Pair<Long, Long>> mapUidSeqTs){
		// A null map is forwarded as a single packet holding null, skipping every check.
		if (null == mapUidSeqTs) {
			MapEntryPacket req = new MapEntryPacket(null);
			ImSdkRuntime.getInstance().getPushManager().send(req);
		} else {
			// TreeMap keys are the narrowed uids, so entries follow Integer natural order, and two
			// uids that narrow to the same int leave only the later entry.
			Map<Integer, ProtocolStructs.MapValue> mapreq = new TreeMap<Integer, ProtocolStructs.MapValue>();
			for (Map.Entry<Long, Pair<Long, Long>> entry : mapUidSeqTs.entrySet()) {
				// Each entry is checked on its own: an entry whose seq or ack value is negative or
				// above maxUint32 is logged and dropped while the rest are kept. For example,
				// {uid1: (5, 9), uid2: (-1, 3)} sends only uid1. A null Pair value would throw
				// NullPointerException here.
				if ((entry.getValue().first < 0 || entry.getValue().first > UnsignedBitUtils.maxUint32())
					|| (entry.getValue().second < 0 || entry.getValue().second > UnsignedBitUtils.maxUint32())){
					Logger.warn("ImModule","UploadSeqReadCli: SeqId=%d SeqIdEx=%d invalid", entry.getValue().first,entry.getValue().second);
					continue;
				}
				ProtocolStructs.MapValue rinfo = new ProtocolStructs.MapValue();
				rinfo.seqId = UnsignedBitUtils.toUint32(entry.getValue().first);
				rinfo.ackId = UnsignedBitUtils.toUint32(entry.getValue().second);
				mapreq.put(UnsignedBitUtils.toUint32(entry.getKey()), rinfo);
			}
			// The built map, even if every entry was dropped, goes through the same split: null
			// means one packet for the whole map, otherwise one packet per sub-map.
			ArrayList<TreeMap<Integer, ProtocolStructs.MapValue>> listmap = CollectionSplitter.splitMapDefault(mapreq);
			if (null == listmap) {
				MapEntryPacket req = new MapEntryPacket(mapreq);
				ImSdkRuntime.getInstance().getPushManager().send(req);
			} else {
				for (TreeMap<Integer, ProtocolStructs.MapValue> map : listmap) {
					MapEntryPacket req = new MapEntryPacket(map);
					ImSdkRuntime.getInstance().getPushManager().send(req);
				}
			}
		}
	}

	public static void mutualLoginSyncReadInfo(long msgId, long push2Seq){
		// Only push2Seq is range-checked; msgId is narrowed as given.
		if (push2Seq < 0 || push2Seq > UnsignedBitUtils.maxUint32()) {
			Logger.warn("ImModule","MutualLoginSyncReadInfo: localSeqId=%d invalid", push2Seq);
			return;
		}
		int uiMsgId = UnsignedBitUtils.toUint32(msgId);
		int uiPush2Seq = UnsignedBitUtils.toUint32(push2Seq);
		PairFieldPacket req = new PairFieldPacket(uiMsgId, uiPush2Seq);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	
	public static void pullHistoryImMsg(long myUid, long ncookie, long push2Seq, int msgCount) {
		// Only ncookie is checked and narrowed; push2Seq stays a long and msgCount an int in the
		// packet.
		if (ncookie < 0 || ncookie > UnsignedBitUtils.maxUint32()) {
			Logger.warn("ImModule","pullHistoryImMsg: localSeqId=%d invalid", ncookie);
			return;
		}
		int uiMsgId = UnsignedBitUtils.toUint32(ncookie);
		int imyUid = UnsignedBitUtils.toUint32(myUid);
		MixedLongPacket req = new MixedLongPacket(imyUid, uiMsgId, push2Seq, msgCount);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	public static void sendGroupPrivateChatMsg(long targetUid, long ncookie, long push2Seq, 
			int sendSystemType, String SystemVersion, boolean bOffline, byte appId, byte userType, byte friendFrom) {
		if (push2Seq > UnsignedBitUtils.maxUint32() || push2Seq < 0) {
			Logger.warn("ImModule","sendGroupPrivateChatMsg: SeqId=%d invalid", push2Seq);
			return;
		}
		// The double negation reads as: reject only when SystemVersion is non-null and longer than
		// 7168 chars; a null SystemVersion is sent as null. The warning reports its length as the
		// message length.
		if (!(null == SystemVersion || !(SystemVersion.length() > 7168))) {
			Logger.warn("ImModule","sendGroupPrivateChatMsg: msg.lengh = %d", SystemVersion.length());
			return;
		}
		int uipush2Seq = UnsignedBitUtils.toUint32(push2Seq);
		// targetUid and ncookie are narrowed without a range check.
		int uiTargetId = UnsignedBitUtils.toUint32(targetUid);
		int uiMsgId = UnsignedBitUtils.toUint32(ncookie);
		FlagsPacket req = new FlagsPacket(uiTargetId, uiMsgId, uipush2Seq, sendSystemType, SystemVersion,
																bOffline, appId, userType, friendFrom);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}
	
	/**
	 * Same checks and conversions as sendGroupPrivateChatMsg, plus extramap passed unchanged into
	 * a FolderFlagsMapPacket; its warnings log under "sendChatMsg".
	 */
	public static void sendChatMsgWithExtras(long targetUid, long ncookie, long push2Seq, 
			int sendSystemType, String SystemVersion, boolean bOffline, byte appId, byte userType,
			byte friendFrom, Map<Integer, String> extramap){
		if (push2Seq > UnsignedBitUtils.maxUint32() || push2Seq < 0) {
			Logger.warn("ImModule","sendChatMsg: SeqId=%d invalid", push2Seq);
			return;
		}
		if (!(null == SystemVersion || !(SystemVersion.length() > 7168))) {
			Logger.warn("ImModule","sendChatMsg: msg.lengh = %d", SystemVersion.length());
			return;
		}
		int uipush2Seq = UnsignedBitUtils.toUint32(push2Seq);
		int uiTargetId = UnsignedBitUtils.toUint32(targetUid);
		int uiMsgId = UnsignedBitUtils.toUint32(ncookie);
		
		FolderFlagsMapPacket req = new FolderFlagsMapPacket(uiTargetId, uiMsgId, uipush2Seq, 
												sendSystemType, SystemVersion,
																bOffline, appId, userType, friendFrom, extramap);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}
	
	public static void sendMutualLoginSyncReadList(final Collection<Long> seqInfo) {
			ArrayList<ArrayList<Integer>> listvt = CollectionSplitter
					.splitUidCollection(seqInfo);
			// As in pullLoginImMsg, a null split result sends one packet with an empty list, not
			// the input.
			if (null == listvt) {
				IdListPacket req = new IdListPacket(new ArrayList<Integer>());
				ImSdkRuntime.getInstance().getPushManager().send(req);
			} else {
				for (ArrayList<Integer> list : listvt) {
					IdListPacket req = new IdListPacket(list);
					ImSdkRuntime.getInstance().getPushManager().send(req);
				}
			}
		}
	
	
	public static void requestImChatHistoryCount(int imSid, long friendUid) {
		// Only friendUid is narrowed; imSid is already an int and goes in as given.
		int bizSid = UnsignedBitUtils.toUint32(friendUid);
		PairIntPacket req = new PairIntPacket(imSid, bizSid);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}
	
	public static void requestUnreadImMsgCount() {
		EmptyPacket req = new EmptyPacket();
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}
	
	public static void sendImChatTextMsg(long targetId, String msgExt, Map<Integer, String> extrasParam) {
		LongStringMapPacket req = new LongStringMapPacket(targetId, msgExt, extrasParam);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}
	
	public static void requestImMsgAck(long msgId, long push2Seq,long targetUid) {
		// The locals' names swap roles: uid holds the narrowed msgId and uiMsgId holds the
		// narrowed targetUid. The packet fields are therefore msgId, push2Seq and targetUid in
		// that order, none of them range-checked.
		int uid = UnsignedBitUtils.toUint32(msgId);
		int uiMsgId = UnsignedBitUtils.toUint32(targetUid);
		int uiPush2Seq = UnsignedBitUtils.toUint32(push2Seq);
		TripleIntPacket req = new TripleIntPacket(uid, uiPush2Seq, uiMsgId);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}
	
}
