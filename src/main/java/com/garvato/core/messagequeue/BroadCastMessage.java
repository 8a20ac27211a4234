/*
 * Minimal queue entry that carries a sender nickname and text, and inherits the display time and
 * placeholder flag from QueueItem.
 */
package com.garvato.core.messagequeue;

import com.dodola.rocoo.Hack;

/**
 *
 * queue item.
 */
public class BroadCastMessage extends QueueItem {
    public String senderNick;
    public String text;

    public BroadCastMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
