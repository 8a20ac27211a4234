/*
 * ORMLite row for one chat conversation with a user or a group: unread count, hidden flag, latest
 * message summary, draft and last-read sequence. Its string key is built on demand from type and
 * peerId.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 会话信息
 */
@DatabaseTable(tableName = "Im_ConversationInfo")
public class ConversationInfo implements Serializable {

    public final static String TYPE_FIELD = "type";
    public final static String PEER_ID_FIELD = "peerId";
    public final static String UNREAD_COUNT_FIELD = "unreadCount";

    public enum Type {
        User,
        Group,
    }

    /**
     * useGetSet makes ORMLite read and write the key through getId and setId, so a row saved
     * without an explicit id gets the derived key.
     */
    @DatabaseField(id = true, useGetSet = true)
    public String id;           // $type $peerId

    @DatabaseField(columnName = TYPE_FIELD)
    public Type type;           // 会话类型
    @DatabaseField(columnName = PEER_ID_FIELD)
    public long peerId;         // 会话对端Id, 用户的uid或者群聊的gid
    @DatabaseField
    public String name;         // 会话名称, 用户的昵称或者群名称
    @DatabaseField(columnName = UNREAD_COUNT_FIELD)
    public int unreadCount;     // 会话未读消息条数

    @DatabaseField
    public boolean hidden;      // 隐藏标志 默认不隐藏

    @DatabaseField
    public String latestMessage;    // 最新一条消息
    @DatabaseField
    public com.yy.im.chat.ImMessageInfo.Status latestMessageStatus;  // 最新消息的状态
    @DatabaseField
    public long latestSenderId;     // 最新消息的发送者id
    @DatabaseField
    public long latestMsgSeq;       // 最新消息的序号
    @DatabaseField
    public String draftMessage;     // 草稿

    @DatabaseField
    public long lastReadSeq;         // 会话最后已读消息序号

    @DatabaseField
    public String reserve1;         // 保留字段1
    @DatabaseField
    public String reserve2;         // 保留字段2
    @DatabaseField
    public String reserve3;

    public String getId() {
        // Computed once and then cached: changing type or peerId later keeps the old key. Example:
        // Group and 1001 give "Group 1001"; a null type gives "null 1001".
        if (id == null) {
            id = type + " " + peerId;
        }
        return id;
    }

    public void setId(String id){
        this.id = id;
    }
}
