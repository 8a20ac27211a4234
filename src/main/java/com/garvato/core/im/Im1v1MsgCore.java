/*
 * Declares the single-chat message operations of a core type (it extends CoreMarker), each keyed
 * by a long sid: creating, storing, querying, updating, resending and deleting messages, plus
 * per-conversation settings such as unread count, mute, pin and the sub and top sids.
 * ImVoicePlayCoreImpl looks this core up through CoreManager.getCore and forwards
 * completePlayVoice to it. The declarations themselves fix no order of calls.
 */
package com.garvato.core.im;

import com.garvato.core.CoreMarker;

import java.util.HashSet;
import java.util.List;

/**
 *
 * 单聊消息核心
 *
 */
public interface Im1v1MsgCore extends CoreMarker{

	/**
	 * ImMsgInfo defines raw type constants 256, 257 and 258 alongside read states, so rawType and
	 * isRead here line up with that type's fields.
	 */
	Im1v1MsgInfo createMsgInfo(long sid, String msgText, int rawType, boolean isRead);

	List<Im1v1MsgInfo> getMsgsByUids(long sid, List<String> fields, boolean m);

	/**
	 * seqId is an int here, while saveMsgRecord, updateSeqRange and clearMsgRange take long
	 * sequence values, so a caller holding a long seq must narrow it.
	 */
	void updateMsgState(long sid, int seqId, MsgState state);

	void saveMsgRecord(long sid, long seqId, int startTime, int endTime, long expireTime);

	/**
	 * Deprecated; addMsgWithText takes the same sid and message plus an attachText.
	 */
	@Deprecated
	void addMsg(long sid, Im1v1MsgInfo msg);

	void addMsgWithText(long sid, Im1v1MsgInfo msg, String attachText);

	boolean isInitialized();

	void loadLocalMsgs();

	void clearMsgCache();

	void syncMsgs();

    void resetUnread();

    void updateMsg(long sid, Im1v1MsgInfo msg);

    long countMsgs(long sid, long counter, int startTime, int endTime);

    void removeMsg(long sid, Im1v1MsgInfo msg);

    void cacheMineMsgs(List<MineMessageInfo> msgs);

    void completePlayVoice();

    List<Im1v1MsgInfo> queryMsgs(long sid, List<String> fields);

    void updateSeqRange(long sid, long startSeq, long endSeq, long expireTime);

    void deleteMsg(long sid, Im1v1MsgInfo msg);

    void resendMsg(long sid, Im1v1MsgInfo msg);

    void resendMsgs(long sid, List<Im1v1MsgInfo> msgs);

    void markMsgRead(long sid, Im1v1MsgInfo msg);

    Im1v1MsgInfo findMsgById(long sid);

    /**
     * Declared to return HashSet rather than Set, so every implementation must hand back that
     * concrete type.
     */
    HashSet<Long> getMsgIdSet(long sid);

    void clearUserMsgs(long sid);

    void clearGroupMsgs(long sid);

    void markAllRead(long sid);

    void markAllSent(long sid);

    Im1v1MsgInfo getLatestMsg(long sid);

    void deleteConversation(long sid);

    boolean hasUnread(long sid);

    void pinConversation(long sid);

    void unpinConversation(long sid);

    long getSubSid();

    long getTopSid();

    void setUnreadCount(long sid, int count);

    void setMuted(long sid, boolean muted);

    void setSubSid(long sid);

    void setTopSid(long sid);

    @Deprecated
    void updateSenderName(long sid, String name);

    @Deprecated
    Im1v1MsgInfo findMsgByText(long sid, String text);

    Im1v1MsgInfo findMsgByKey(long sid, String key);

    Im1v1MsgInfo findMsgByUid(long sid, String uid);

    void clearMsgRange(long sid, long startSeq, long endSeq);

}
