/*
 * Declares the chat operations, each returning an int status, that a chat implementation provides
 * on top of ImEventCallback.
 */
package com.yy.im.chat;

import com.im.protocol.base.ProtocolStructs;
import com.yy.im.ImEventCallback;

import java.util.Collection;

/**
 * 聊天接口
 */
public interface ChatService extends ImEventCallback {
    /**
     * 发送消息
     */
    int sendMessage(ImGroupMessageInfo info);

    // 删除消息
    int deleteMessage(int seqId);

    /**
     * 发送群组消息
     */
    int sendGroupMessage(int id, int seqId, int utcTimestamp, int repeats);

    /**
     * 请求具体的甚东西
     */
    int requestMessages(int someId, int seqId, int count);

    int markMessagesRead(Collection<ProtocolStructs.ListItem> sessions);

    int getUnreadTotal();
}
