/*
 * Declares local chat storage: saving messages, updating their state and text, and keeping per-id
 * summaries of total and unread counts.
 */
package com.yy.im.chat;

import com.dodola.rocoo.Hack;
import com.yy.im.ImEventCallback;

import java.util.Map;

/**
 * 存储器情况,可以根据映射情况获取到本地存储器
 */
public interface ChatStore extends ImEventCallback {
    // 存储器汇总, 用于获取未读消息总数与总消息数
    class ChatSummary {
        public long id;
        /**
         * BuddyImpl's offline pull reads totalCount and unreadCount from the current user's
         * summary and sends them with the request.
         */
        public long totalCount;
        public long unreadCount;

        public ChatSummary() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    // 获取总未读消息数
    int getUnreadCount();

    // 所有消息数
    int getTotalCount();

    // 更新汇总消息
    int updateSummary(Long longs, ChatSummary summary);

    // 保存消息
    ImSingleChatMessageInfo saveMessage(final ImSingleChatMessageInfo msg);

    // 更新消息的状态
    int updateMessageState(long load, long load2, long id, int state);

    // 获取文本消息
    int updateMessageText(long seqId, String text, Map<Integer, String> extras);
}
