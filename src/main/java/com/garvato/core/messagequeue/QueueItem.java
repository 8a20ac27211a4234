package com.garvato.core.messagequeue;

import com.dodola.rocoo.Hack;

/**
 * 队列项目
 */
public class QueueItem {
    public boolean isPlaceholder;
    public int time; // how long (ms) this item holds the queue before the next one is sent

    public QueueItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
