/*
 * Declares group-message operations keyed by a uid and group id: creating, saving, finding,
 * resending and range updates of group messages, plus per-group read and sent marks. The same
 * ImGroupMsgInfo type flows in and out, so a message from newGroupMsg or createGroupMsg fits
 * attachGroupText, saveGroupMsg and resendGroupMsg.
 */
package com.garvato.core.im;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 *
 * IM群消息核心
 *
 */
public interface ImGroupMsgCore extends CoreMarker{

    ImGroupMsgInfo createGroupMsg(long groupId, long arg1, String threadKey, String price, long timestamp);

    void markGroupRead(long uid, long groupId);

    void markGroupSent(long uid, long groupId);

    boolean hasGroupRead(long uid, long groupId);

    void removeGroupRead(long uid, long groupId);

    void fetchGroupMsgs(long uid, long groupId);

    void refreshGroupSeq(long uid, long groupId);

    ImGroupMsgInfo attachGroupText(ImGroupMsgInfo msgInfo, String threadKey);

    List<ImGroupMsgInfo> findGroupMsgs(long uid, long groupId, String key, List<String> fields);

    ImGroupMsgInfo findGroupMsg(long uid, long groupId, String key, String name);

    void saveGroupMsg(ImGroupMsgInfo msgInfo);

    ImGroupMsgInfo newGroupMsg(long uid, long groupId, String threadKey, String price);

    void saveGroupReadInfos(List<ImGroupMsgReadInfo> entries);

    /**
     * Deprecated; newGroupMsg has the same four parameters and return type.
     */
    @Deprecated
    ImGroupMsgInfo obtainGroupMsg(long uid, long groupId, String threadKey, String price);

    void updateGroupMsgRange(long gid, long seqId, long seq1, long seq2, long timestamp);

    ImGroupMsgInfo resendGroupMsg(ImGroupMsgInfo msgInfo);

    void deleteGroupMsgRange(long gid, long seqId, long seq1, long seq2, long timestamp);

    @Deprecated
    ImGroupMsgInfo cancelGroupMsg(ImGroupMsgInfo msgInfo);

}
