/*
 * Turns group-chat calls into outgoing packets and sends each through ImSdkRuntime's push manager.
 * Send methods first check the 32-bit sequence value and the 7168-char text limit, then narrow
 * longs with UnsignedBitUtils.toUint32. The read-info sync methods split large collections with
 * CollectionSplitter and send one packet per chunk.
 */
package com.im.outlet.imchat;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.CollectionSplitter;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.base.ProtocolStructs;
import com.im.protocol.channel.chat.OutgoingChatPackets.EmptyRequestPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.EntityListPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.CountEntityListPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.FolderMapPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.FolderStringPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.ObjectIdPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.PositionPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.PositionedPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.QuadIntPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.QuintIntPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.SixFieldPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.SingleIntPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Static builders for group-chat requests. Every method hands its packet to ImSdkRuntime's push manager
 * and returns nothing, so rejected input shows up only in the log.
 */
public class ImChatSender {

	/**
	 * The Boolean.FALSE check always fails, so constructing an instance does nothing beyond naming
	 * Hack.class; all other members are static.
	 */
	public ImChatSender() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static void sendGrpChatMsg(int sid, int clientId, long appseq,
											String tmpText, String extraMsg, int enumChatMsgType, String nickName) {
		// The range check must come before toUint32 so that only values from 0 up to maxUint32 are
		// narrowed; for example, appseq -1 or any value above that limit is logged and nothing is
		// sent.
		if (appseq < 0
				|| appseq > UnsignedBitUtils.maxUint32()) {
			Logger.warn("ImModule", "sendGrpChatMsg: seqId=%d invalid", appseq);
			return;
		}
		// A null text skips the length test and is passed on as null; a text of exactly 7168
		// UTF-16 chars is sent, while one of 7169 is rejected.
		if (tmpText != null) {
			if (7168 < tmpText.length()) {
				Logger.warn("ImModule", "sendGrpChatMsg: msg.lengh = %d", tmpText.length());
				return;
			}
		}
		int seqId = UnsignedBitUtils.toUint32(appseq);
		// The last argument is null here, which is the only difference from sendGrpChatMsgWithMap.
		FolderMapPacket req = new FolderMapPacket(sid, clientId, seqId, tmpText, extraMsg, enumChatMsgType, null);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	/**
	 * Same checks and warning text as sendGrpChatMsg, so log lines from both read
	 * "sendGrpChatMsg"; the caller's map goes into the packet unchanged.
	 */
	public static void sendGrpChatMsgWithMap(int sid, int clientId, long appseq,
												   String tmpText, String extraMsg, int enumChatMsgType, Map<Integer, String> map) {
		if (appseq < 0
				|| appseq > UnsignedBitUtils.maxUint32()) {
			Logger.warn("ImModule", "sendGrpChatMsg: seqId=%d invalid", appseq);
			return;
		}
		if (tmpText != null) {
			if (7168 < tmpText.length()) {
				Logger.warn("ImModule", "sendGrpChatMsg: msg.lengh = %d", tmpText.length());
				return;
			}
		}
		int seqId = UnsignedBitUtils.toUint32(appseq);
		FolderMapPacket req = new FolderMapPacket(sid, clientId, seqId, tmpText, extraMsg, enumChatMsgType, map);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	public static void requestGrpChatHistory(int sid) {
		ObjectIdPacket req = new ObjectIdPacket(sid);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	public static void requestAllGroupMsgReadCnt() {
		EmptyRequestPacket req = new EmptyRequestPacket();
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	public static void requestGrpChatMsgPopInfo(int sid, int clientId, int msgId, int tmpText) {
		QuadIntPacket req = new QuadIntPacket(sid, clientId, msgId, tmpText);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}


	public static void sendGrpChatMsgAuth(int sid, int clientId,
												int seqId, int msgid, int enumGrpMsgAttr) {
		QuintIntPacket req = new QuintIntPacket(sid, clientId, seqId, msgid, enumGrpMsgAttr);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	public static void sendMutalLoginSyncGChatReadInfo(final int sid,
															 final Collection<ProtocolStructs.ListItem> seqInfo) {
		// When the splitter returns null, the whole collection goes out in one packet; otherwise
		// each chunk is sent as its own packet with the same sid, in the order the splitter lists
		// them.
		ArrayList<ArrayList<ProtocolStructs.ListItem>> listmap = CollectionSplitter
				.splitCollectionDefault(seqInfo);
		if (null == listmap) {
			CountEntityListPacket req = new CountEntityListPacket(sid, seqInfo);
			ImSdkRuntime.getInstance().getPushManager().send(req);
		} else {
			for (ArrayList<ProtocolStructs.ListItem> list : listmap) {
				CountEntityListPacket req = new CountEntityListPacket(sid, list);
				ImSdkRuntime.getInstance().getPushManager().send(req);
			}
		}
	}

	public static void sendGrpChatReadInfoSync(final int sid,
													 final Collection<ProtocolStructs.ListItem> seqInfo) {
		// Same split-and-send flow as sendMutalLoginSyncGChatReadInfo, but builds EntityListPacket
		// instead of CountEntityListPacket.
		ArrayList<ArrayList<ProtocolStructs.ListItem>> listmap = CollectionSplitter
				.splitCollectionDefault(seqInfo);
		if (null == listmap) {
			EntityListPacket req = new EntityListPacket(sid, seqInfo);
			ImSdkRuntime.getInstance().getPushManager().send(req);
		} else {
			for (ArrayList<ProtocolStructs.ListItem> list : listmap) {
				EntityListPacket req = new EntityListPacket(sid, list);
				ImSdkRuntime.getInstance().getPushManager().send(req);
			}
		}
	}

	// ******************************************
	// ************* 获取离线数据 *****************
	// ******************************************
	public static void requestGrpChatUnreadCnt(int lasttime) {
		SingleIntPacket req = new SingleIntPacket(lasttime);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	public static void requestGrpChatMsgCntByTimestamp(int sid, int lasttime) {
		PositionPacket req = new PositionPacket(sid, lasttime);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}
	
	public static void requestGrpChatMsgByTimestamp(int sid, int lastseq, long lastmsg,
														  long timestamp, int direction,int requesttype) {
		// All six values go into the packet unchecked, with lastmsg and timestamp kept as long.
		SixFieldPacket req = new SixFieldPacket(sid, lastseq, lastmsg, timestamp,
				direction,requesttype);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}
	
	public static void sendGrpChatMsgToMembers(int sid, int clientId,
													   long msgId, String msgText, String chatExtraMsg, int enumGChAttr,
													   String reserve,final Collection<Long> members) {
		// Both checks run before anything is built, so a rejected call sends no packet; the
		// checked msgId becomes the packet's appseq.
		if (msgId < 0|| msgId > UnsignedBitUtils.maxUint32()) {
			Logger.warn("ImModule","sendGrpChatMsg: SeqId=%d invalid", msgId);
			return;
		}
		if (msgText != null) {
			if (7168 < msgText.length()) {
				Logger.warn("ImModule", "sendGrpChatMsg: msg.lengh = %d",msgText.length());
				return;
			}
		}
		int appseq = UnsignedBitUtils.toUint32(msgId);
		ArrayList<Integer> uids = new ArrayList<Integer>();
		// Member ids are narrowed with no range check and keep their input order; members must not
		// be null, since the loop would throw NullPointerException.
		for (long uid : members) {
			uids.add(UnsignedBitUtils.toUint32(uid));
		}
		FolderStringPacket req = new FolderStringPacket(sid, clientId, appseq,
				msgText, chatExtraMsg, enumGChAttr, reserve, uids);
		ImSdkRuntime.getInstance().getPushManager().send(req);
	}

	public static void requestGrpChatPosition(long msgId, int seqNo, int posId,long toSeqNo){
		// Neither msgId nor toSeqNo is range-checked before narrowing, while seqNo and posId pass
		// through as given.
		int uiMsgId = UnsignedBitUtils.toUint32(msgId);
		int uiToSeqNo = UnsignedBitUtils.toUint32(toSeqNo);
		PositionedPacket meta = new PositionedPacket(uiMsgId, seqNo, posId, uiToSeqNo);
		ImSdkRuntime.getInstance().getPushManager().send(meta);
	}
}
