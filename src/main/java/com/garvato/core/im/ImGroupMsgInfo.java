package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 群聊天消息
 */
public class ImGroupMsgInfo extends ImMsgInfo<ImGroupMsgInfo> implements Serializable, Comparable<ImGroupMsgInfo> {

    @DatabaseField(columnName = "send_uid")
    public long sendUid;

    @DatabaseField(columnName = "local_seq_id", id = true)
    public long seqId;

    @DatabaseField(columnName = "msg_send_timestamp")
    public long timeStamp;

    @DatabaseField
    public long groupId;

    @DatabaseField
    public long folderId;

    @DatabaseField
    public long sendTimeStampUs;

    @DatabaseField
    public int mParam;

    @DatabaseField(columnName = "id")
    public String id;                       // 服务器返回的消息id

    @DatabaseField
    public long sendTime;                   // 发送时间(秒)

    @DatabaseField
    public int bubbleType;

    public String path;                     // 图片消息的本地路径

    public int sendingFailReason;

    public ImGroupMsgInfo() {
    }

    public ImGroupMsgInfo(long sendUid, long groupId, long folderId, long seqId, long timeStamp, long sendTimeStampUs,
                          String msgText, String senderIcon) {
        this.sendUid = sendUid;
        this.groupId = groupId;
        this.folderId = folderId;
        this.seqId = seqId;
        this.timeStamp = timeStamp;
        this.sendTimeStampUs = sendTimeStampUs;
        this.msgText = msgText;
        this.senderIcon = senderIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImGroupMsgInfo that = (ImGroupMsgInfo) o;
        return seqId == that.seqId && groupId == that.groupId && folderId == that.folderId;
    }

    @Override
    public int hashCode() {
        return (int) (seqId ^ (seqId >>> 32));
    }

    /** Orders by send time, then by local sequence. */
    @Override
    public int compareTo(ImGroupMsgInfo that) {
        if (timeStamp != that.timeStamp) {
            return timeStamp < that.timeStamp ? -1 : 1;
        }
        return seqId < that.seqId ? -1 : (seqId == that.seqId ? 0 : 1);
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

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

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
            this.groupId = that.groupId;
            this.folderId = that.folderId;
            this.sendTimeStampUs = that.sendTimeStampUs;
            this.mParam = that.mParam;
            this.id = that.id;
            this.sendTime = that.sendTime;
            this.bubbleType = that.bubbleType;
        }
    }
}
