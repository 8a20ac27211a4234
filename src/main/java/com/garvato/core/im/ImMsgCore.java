/*
 * Declares the storage-side message operations: bulk loads of mine, system, friend, group and
 * say-hello messages and unread counts, inserts and updates of group, friend, single-chat and mine
 * messages, sequence bookkeeping, and per-uid clear calls. Many calls take an untyped Object
 * condition or value, so these declarations fix no shape for it. The one default method,
 * removeSession, hands its uid to clearUnread.
 */
package com.garvato.core.im;

import com.garvato.core.CoreMarker;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * IM消息核心
 *
 */
public interface ImMsgCore extends CoreMarker{

    /**
     * Only deleteGroupMsg, insertSeqRecord, syncGroupSeqs, insertGroupMsg, updateGroupMeta and updateMsg1v1 declare SQLException,
     * and their callers must handle it. The other methods declare no checked exception.
     */
    void clearGroupRecords(long uid, long groupId, long limit);

    /**
     * cond is a plain Object, so the compiler checks nothing about what callers pass.
     */
    void addFriendEntry(ImFriendInfo entry, Object cond);

    void addGroupInfoEntry(ImGroupInfo entry, Object cond);

    void addGroupReadInfo(ImGroupMsgReadInfo info);

    void addSayHelloUser(ImSayHelloUserInfo entry);

    /**
     * MaxSeqInfo uses id as its table key, with 1 for the user row and 2 for the group row, so
     * saves target one row per kind.
     */
    void saveMaxSeq(MaxSeqInfo entry);

    void addSessionEntry(long uid, Object info);

    /**
     * SysMsgStatus is stored by constant name in SysMessageInfo's status column, so the value is
     * UNPASS or PASSED.
     */
    void updateSysMsgStatus(long msgId, SysMessageInfo.SysMsgStatus status);

    void setGroupRcvMode(long uid, long groupId, ImGroupInfo.GroupMsgRcvMode mode, Object info);

    void addGroupMsg(long uid, long groupId, ImGroupMsgInfo msg);

    void addGroupEntry(long uid, long groupId, Object info);

    /**
     * cond and sets are wildcard maps: values of any type can be read from them, but only null can
     * be put into them through these references.
     */
    void updateGroupExtras(long uid, long groupId, Map<String, ?> cond, Map<String, ?> sets);

    void clearAllSysMsgs();

    void clearAllGroupMsgs();

    void clearAllFriendMsgs();

    void clearAllSayHello();

    void loadMineMsgs();

    void loadSysMsgs();

    void loadFriendMsgs();

    void loadGroupMsgs();

    void loadSayHelloMsgs();

    void loadUnreadCounts();

    void removeSeqIds(List<Long> fields);

    void replaceMineMsgs(List<MineMessageInfo> entries);

    void updateGroupStatus(long uid, long groupId, long seq, int count);

    void deleteGroupMsg(ImGroupMsgInfo msgInfo) throws SQLException;

    void deleteByIds(List<Long> fields, Object info);

    void updateGroupInfos(List<ImGroupInfo> entries, Object info);

    void insertGroupMsgs(long uid, long groupId, List<ImGroupMsgInfo> entries);

    void updateGroupMeta(long uid, long groupId, long seq, long counter) throws SQLException;

    void saveGroupInfos(List<ImGroupInfo> entries, Object cond);

    /**
     * Takes the chat ImMessageInfo type from another package, written by its full name; it is a
     * different type from this package's ImMsgInfo.
     */
    void saveMessages(long uid, List<com.yy.im.chat.ImMessageInfo> entries);

    void updateGroupName(long uid, long groupId, String text);

    void deleteGroupRange(long uid, long groupId, long startSeq, long endSeq);

    void putEntry(Object entry);

    void setMaxSeqs(long pos, long limit);

    void updateEntry(Object entry);

    void setEntryState(Object entry);

    void setSeqRange(long expireTime, long timestamp);

    void insertSeqRecord(long uid, long seqId) throws SQLException;

    void refreshSeq(long uid, long seqId);

    void syncSeq(long uid, long seqId);

    void resetSeq(long uid, long seqId);

    /**
     * seq and counter are ints here, unlike the long sequence values in the other calls of this
     * interface.
     */
    void setCounter(int seq, int counter, Object arr);

    void updateGroupSeqs(long uid, long groupId, long seq1, long seq2, long seq3);

    void setGroupFlag(long uid, long groupId, long value, boolean success);

    void setEntryValue(long seqId2, Object expireTime);

    void setFriendEntry(ImFriendInfo entry, Object cond);

    void setGroupEntry(ImGroupInfo entry, Object cond);

    void setFriendEntries(List<ImFriendInfo> entries, Object reads);

    void insertGroupSeqs(long uid, long groupId, long seq1, long seq2, long seq3);

    void insertGroupMsg(ImGroupMsgInfo msgInfo) throws SQLException;

    void insertMineMsg(MineMessageInfo msgInfo);

    void insertFriendEntries(List<ImFriendInfo> entries, Object reads);

    void insertMineMsgs(List<MineMessageInfo> entries);

    void updateMineMsgs(List<MineMessageInfo> entries);

    void deleteMineMsgs(List<MineMessageInfo> entries);

    void saveSysMsgs(List<SysMessageInfo> entries);

    void saveGroupReads(List<ImGroupMsgReadInfo> entries);

    void saveSayHelloUsers(List<ImSayHelloUserInfo> entries);

    void setRetryCount(int count);

    void clearFriend(long uid);

    void clearGroup(long uid);

    void clearSysMsg(long uid);

    void clearSayHello(long uid);

    void clearMineMsg(long uid);

    void clearReadInfo(long uid);

    void clearSeq(long uid);

    void clearUnread(long uid);

    void clearPending(long uid);

    void clearDraft(long uid);

    void clearCache(long uid);

    void clearMsgs(long uid);

    void removeConversation(long uid);

    void updateIdList(List<Long> entries, Object expireTime);

    void removeIdSet(Set<Long> entries);

    void updateMsg1v1(long uid, Im1v1MsgInfo msg) throws SQLException;

    void saveMessageList(long uid, List<com.yy.im.chat.ImMessageInfo> entries);

    void syncGroupSeqs(long uid, long groupId, long flags, long maxSeq) throws SQLException;

    void setFriendList(List<ImFriendInfo> entries, Object cond);

    /**
     * Takes the same uid and message as updateMsg1v1 but declares no SQLException.
     */
    void setMsg1v1(long uid, Im1v1MsgInfo msg);

    void setMsgList1v1(long uid, List<Im1v1MsgInfo> entries);

    void setGroupState(long uid, long groupId, int flag);

    void setFriendMsg(long uid, Im1v1MsgInfo msg);

    void setFriendState(long uid, long friendId, int state);

	/**
	 * Takes a boxed Long, so a null id compiles here, unlike the primitive ids elsewhere.
	 */
	void removeById(Long id);

	void updateSeqTriple(long uid, long seq1, long seq2);

	void setGroupMemberRole(long uid, long seq1, long seq2);


    /** Im1v1CoreImpl's name for marking all of a peer's messages read. */
    default void removeSession(long uid) {
        // Delegates straight to clearUnread, so overriding clearUnread changes this too unless
        // removeSession is overridden as well.
        clearUnread(uid);
    }
}
