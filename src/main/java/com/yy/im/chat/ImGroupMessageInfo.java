/*
 * Group chat message model that adds folder, group, sender nickname and extra text to the shared
 * message fields, and orders messages by timestamp alone. compareWith and compareTo both cast
 * their argument to this type and delegate to compareMsg, so passing any other message type throws
 * ClassCastException. Identity is the tuple sendUid, groupId, folderId and localSeqId, which
 * equals and hashCode both use, so instances work as hash keys.
 */
package com.yy.im.chat;

import com.duowan.mobile.utils.FeedbackClassify;

public class ImGroupMessageInfo extends ImMessageInfo implements Comparable{
    public long folderId;
    public long groupId;
    public String fromNickName;
    public String extInfo;

    @Override
    public int compareWith(ImMessageInfo msg) {
        return compareMsg((ImGroupMessageInfo) msg);
    }

    @Override
    public int compareTo(Object another) {
        return compareMsg((ImGroupMessageInfo) another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof ImGroupMessageInfo))
            return false;
        ImGroupMessageInfo temp = (ImGroupMessageInfo) o;
        return sendUid==temp.sendUid && groupId == temp.groupId && folderId==temp.folderId && localSeqId == temp.localSeqId;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{sendUid, groupId, folderId, localSeqId});
    }

    /**
     * Returns 1 when this message is newer, 0 when the timestamps are equal and -1 otherwise; for
     * example, timestamps 5 against 7 give -1. A null argument is logged and also yields -1.
     */
    public int compareMsg(ImGroupMessageInfo another) {
        if (another == null) {
            FeedbackClassify.info(this, "another msg null");
            return -1;
        }

        int ret = -1;
        if (timeStamp > another.timeStamp) {
            ret = 1;
        }
        else if (timeStamp >= another.timeStamp) {
            ret = 0;

        }

        return ret;
    }

    @Override
    public String toString() {
        return "ImGroupMessageInfo{" +
                ", localSeqId=" + localSeqId +
                ", timeStamp=" + timeStamp +
                ", sendUid=" + sendUid +
                ", groupId=" + groupId +
                ", folderId=" + folderId +
                ", fromNickName=" + fromNickName +
                ", msgText='" + msgText + '\'' +
                '}';
    }
}
