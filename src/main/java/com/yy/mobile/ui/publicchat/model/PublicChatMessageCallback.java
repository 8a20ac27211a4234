/*
 * Callback through which the public-chat message model reports a changed message queue, a merged
 * message, or a gift message whose drawable needs updating.
 */
package com.yy.mobile.ui.publicchat.model;

import com.yy.mobile.ui.publicchat.MergeChannelMessage;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.gift.GiftChannelMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 公聊区消息管理返回接口
 */
public interface PublicChatMessageCallback {
    void onMessagesUpdated(ConcurrentLinkedQueue<ChannelMessage> msgs);

    void updateMergeMessage(MergeChannelMessage mergeMessage);

    void updateGiftDrawable(GiftChannelMessage msg);
}
