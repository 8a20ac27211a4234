package com.garvato.core.messagequeue;

import com.garvato.core.ICoreClient;

/**
 * 消息队列服务Client
 */
public interface IMessageQueueClient extends ICoreClient {
    /**
     * 有消息需要显示给用户
     * QueueItem里有isPlaceholder字段，true说明没有正式消息通知，只是占位用的，用以影响其他view的显示
     */
    void onBroadCastNotify(QueueItem item);
}
