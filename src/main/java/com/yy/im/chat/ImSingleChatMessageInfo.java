/*
 * One-to-one chat message model carrying the recipient, chat type, buddy flag, session and ack
 * flags, plus a two-part global sequence id. Messages are ordered by timestamp first and, on equal
 * timestamps, by the global sequence pair through SeqHelper. Identity for equals and for getKey is
 * the sender, the recipient and the local sequence id.
 */
package com.yy.im.chat;

import com.duowan.mobile.utils.FeedbackClassify;
import com.im.outlet.SeqHelper;

public class ImSingleChatMessageInfo extends ImMessageInfo implements Comparable {
	/**
	 * Together with globalSeqIdEx, this forms the pair handed to SeqHelper.compare to break
	 * timestamp ties.
	 */
	protected long globalSeqId;
	protected long globalSeqIdEx;
	public long toUid;
	public byte chatType;
	public boolean isBuddy;
	public int sessionType;
	public boolean needAck;
	public java.util.Map<Integer, String> extra1;
	public int extra2;
	public byte msgFlag;

	@Override
	public int compareWith(ImMessageInfo msg) {
		return compareMsg((ImSingleChatMessageInfo) msg);
	}

	@Override
	public int compareTo(Object another) {
		return compareMsg((ImSingleChatMessageInfo) another);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof ImSingleChatMessageInfo))
			return false;
		ImSingleChatMessageInfo temp = (ImSingleChatMessageInfo) o;
		return sendUid==temp.sendUid && toUid == temp.toUid && localSeqId == temp.localSeqId; 
	}
	
	/**
	 * A newer timestamp gives 1, an older one gives -1, and a null argument is logged and gives
	 * -1. Only equal timestamps consult the sequence pair.
	 */
	public int compareMsg(ImSingleChatMessageInfo another) {
		if (another == null) {
			FeedbackClassify.info(this, "another msg null");
			return -1;
		}
		
		int ret = -1;
		if (timeStamp > another.timeStamp) {
			ret = 1;
		}
		else if (timeStamp >= another.timeStamp) {
			ret = SeqHelper.compare(globalSeqId, globalSeqIdEx, another.globalSeqId, another.globalSeqIdEx);
			
		}			
		
		return ret;
	}

	@Override
	public String toString() {
		return "Im1v1MessageInfo{" +
			"globalSeqId=" + globalSeqId +
			", globalSeqIdEx=" + globalSeqIdEx +
			", localSeqId=" + localSeqId +
			", timeStamp=" + timeStamp +
			", sendUid=" + sendUid +
			", toUid=" + toUid +
			", chatType=" + chatType +
			", isBuddy=" + (isBuddy ? "true" : "false") +
			", msgText='" + msgText + '\'' +
			", conversationType='" + messageType + '\'' +
			'}';
	}
	
	/**
	 * Builds "sendUid:toUid:localSeqId" from the same fields equals compares; for example, 10, 20
	 * and 3 give "10:20:3".
	 */
	public String getKey() {
		return new StringBuilder(String.valueOf(sendUid)).append(":").append(String.valueOf(toUid)).append(":").append(String.valueOf(localSeqId)).toString();
	}
}
