/*
 * Contract for the chat message core. register and unregister connect it to core events, and
 * setReceiving switches intake on or off. Callers read or clear two queues: one of channel
 * messages and one of mine messages.
 */
package com.yy.mobilelive.ui.giftdatacore;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.ChannelMessage;

import java.util.LinkedList;

public interface IMobileLiveMessageCore extends CoreMarker {
    /**
     * 注册
     */
    void register();

    /**
     * 完全态下退出
     */
    void unregister();

    LinkedList<ChannelMessage> getMineMessages();
    LinkedList<ChannelMessage> getMessages();
    /**
     * 清除消息队列里的消息
     */
    void clearMessages();

    /**
     * 消息是否开始输出
     */
    boolean isReceiving();

    /**
     * 设置消息输出
     *
     * @param isReceiving
     */
    void setReceiving(boolean isReceiving);

    void addMineMessage(ChannelMessage message);
    void clearMineMessages();
}
