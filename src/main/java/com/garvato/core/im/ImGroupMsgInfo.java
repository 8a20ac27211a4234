package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A group chat message, one row of its folder's table (named from the folder id). The primary
 * key is the local sequence id, as for Im1v1MsgInfo; timeStamp is in microseconds and sendTime
 * in seconds.
 */
public class ImGroupMsgInfo extends ImMsgInfo<ImGroupMsgInfo> implements Serializable, Comparable<ImGroupMsgInfo> {

    @DatabaseField(columnName = SEND_UID_COLUMN_NAME)
    public long sendUid;

    @DatabaseField(columnName = LOCAL_SEQ_ID_COLUMN_NAME, id = true)
    public long seqId;

    @DatabaseField(columnName = MSG_SEND_TIMESTAMP)
    public long timeStamp;

    @DatabaseField
    public long sendTime;

    @DatabaseField
    public long groupId;

    @DatabaseField
    public long folderId;

    /** The server's id of the message, set once it is sent. */
    @DatabaseField
    public long id;

    @DatabaseField
    public int mParam;

    @DatabaseField
    public int bubbleType;

    /** The local file of an image message while it uploads. */
    @DatabaseField
    public String path;

    /** Why a send failed (sendType 32): 3 for an unknown group, 0 when banned. */
    public int sendingFailReason;

    public ImGroupMsgInfo() {
    }

    public ImGroupMsgInfo(long sendUid, long groupId, long folderId, long seqId, long sendTime, long timeStamp,
                          String msgText, String senderIcon) {
        this.sendUid = sendUid;
        this.groupId = groupId;
        this.folderId = folderId;
        this.seqId = seqId;
        this.sendTime = sendTime;
        this.timeStamp = timeStamp;
        this.msgText = msgText;
        this.senderIcon = senderIcon;
    }

    @Override
    public boolean isSendByMe(long myUid) {
        return sendUid == myUid;
    }

    @Override
    public long getSeqId() {
        return seqId;
    }

    @Override
    public long getSendUid() {
        return sendUid;
    }

    /** The send time in milliseconds, as the chat list reads it (timeStamp holds microseconds). */
    @Override
    public long getTimeStamp() {
        return timeStamp / 1000L;
    }

    /** Takes the server's stamp in microseconds, as the sent answer hands it (ChatAdapter.updateGroupMsgSent). */
    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void update(ImGroupMsgInfo that) {
        if (that != null) {
            super.update(that);
            this.sendUid = that.sendUid;
            this.seqId = that.seqId;
            this.timeStamp = that.timeStamp;
            this.sendTime = that.sendTime;
            this.groupId = that.groupId;
            this.folderId = that.folderId;
            this.id = that.id;
            this.mParam = that.mParam;
            this.bubbleType = that.bubbleType;
            this.path = that.path;
        }
    }

    /** Oldest first, by timeStamp. */
    @Override
    public int compareTo(ImGroupMsgInfo other) {
        return Long.compare(timeStamp, other.timeStamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImGroupMsgInfo that = (ImGroupMsgInfo) o;
        return seqId == that.seqId && sendUid == that.sendUid;
    }

    @Override
    public int hashCode() {
        return (int) (seqId ^ (seqId >>> 32));
    }

    @Override
    public String toString() {
        return "ImGroupMsgInfo{gid=" + groupId + ", fid=" + folderId + ", sendUid=" + sendUid + ", seqId=" + seqId
                + ", text=" + msgText + ", timeStamp=" + timeStamp + ", sendType=" + sendType + '}';
    }
}
