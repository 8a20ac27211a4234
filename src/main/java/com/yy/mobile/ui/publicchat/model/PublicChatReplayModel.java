/*
 * Public-chat model for replay playback. Messages for the current replay position go through the
 * base model's dispatchMessage in list order. A seekbar change empties every queue, so messages
 * from the old position do not remain on screen.
 */
package com.yy.mobile.ui.publicchat.model;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreEvent;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;

import java.util.List;

/**
 * 公聊区回放：加入seekbar响应
 */
public class PublicChatReplayModel extends PublicChatBaseModel {
    public PublicChatReplayModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void updateReplayCurrentMessage(int id, List<ChannelMessage> messageList) {
        for (ChannelMessage o : messageList) {
            dispatchMessage(o);
        }
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void onReplaySeekbarChanged(int type) {
        // seekbar 变化时清空所有消息
        clearAllMessages();

    }

    /**
     * Clears all four queues held by the base model, then hands the now-empty publicMessages to
     * the listener so the view drops what it shows. With no listener set, only the data is
     * cleared.
     */
    protected void clearAllMessages() {
        publicMessages.clear();
        pendingMessages.clear();
        giftDelayQueue.clear();
        throttledMessages.clear();

        if (viewListener != null) {
            viewListener.onMessagesUpdated(publicMessages);
        }
    }
}
