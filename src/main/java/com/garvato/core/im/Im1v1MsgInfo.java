/*
 * ORMLite-mapped one-to-one chat message built on ImMsgInfo and keyed by its local seqId. Equality
 * and hashing rest on seqId alone. update copies every field of this class from another instance,
 * after ImMsgInfo's own update.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 好友聊天消息
 */
public class Im1v1MsgInfo extends ImMsgInfo<Im1v1MsgInfo> implements Serializable {

    public final static String SEQ_ID_COLUMN_NAME = "seq_id";
    public final static String SEQ_ID_EX_COLUMN_NAME = "seq_id_ex";

    @DatabaseField(columnName = "send_uid")
    public long sendUid;

    /**
     * Primary key supplied by the code, not generated, so each saved message needs a unique value.
     */
    @DatabaseField(columnName = "local_seq_id", id = true)        // 本地序号, 消息表的主键
    public long seqId;

    @DatabaseField(columnName = "msg_send_timestamp")          //消息发送时间戳
    public long timeStamp;  // 消息接受或发送的时间

    @DatabaseField
    public boolean isSend;                  // 是否是我发送的消息

    @DatabaseField
    public long clientGuid;                 // 消息客户端guid

    @DatabaseField(columnName = SEQ_ID_COLUMN_NAME)
    public long globSeqid;

    @DatabaseField(columnName = SEQ_ID_EX_COLUMN_NAME)
    public long globSeqIdEx;                // 扩展序号

    @DatabaseField
    public int mParam;

    public long peerUid;                    // 保存会话对端uid

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals an Im1v1MsgInfo.
        // Other fields such as text and timestamp are ignored.
        if (o == null || getClass() != o.getClass()) return false;

        Im1v1MsgInfo that = (Im1v1MsgInfo) o;

        if (seqId != that.seqId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit seqId into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (seqId ^ (seqId >>> 32));
    }

    @Override
    public boolean isSendByMe(long myUid) {
        // myUid is ignored; only the stored isSend flag decides.
        return isSend;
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
    public void update(Im1v1MsgInfo that) {
        // A null argument leaves this message untouched.
        if (that != null) {
            super.update(that);
            this.sendUid = that.sendUid;
            // Copying seqId changes equals and hashCode. An instance held in a hash set or as a
            // map key should only be updated from a message with the same seqId.
            this.seqId = that.seqId;
            this.timeStamp = that.timeStamp;
            this.isSend = that.isSend;
            this.clientGuid = that.clientGuid;
            this.globSeqid = that.globSeqid;
            this.globSeqIdEx = that.globSeqIdEx;
            this.mParam = that.mParam;
            this.peerUid = that.peerUid;
        }
    }

    @Override
    public String toString() {
        return "Im1v1MsgInfo{" +
                "sendUid=" + sendUid +
                ", seqId=" + seqId +
                ", text=" + msgText +
                ", timeStamp=" + timeStamp +
                ", globSeqid=" + globSeqid +
                ", globSeqIdEx=" + globSeqIdEx +
                '}';
    }
}
