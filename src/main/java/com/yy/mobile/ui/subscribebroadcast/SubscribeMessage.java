/*
 * Chat message type used for subscribe notices in the channel; it only adds a copy constructor and
 * a toString that lists inherited fields for logging.
 */
package com.yy.mobile.ui.subscribebroadcast;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class SubscribeMessage extends ChannelMessage {
    public SubscribeMessage() {

    }

    /**
     * Copies through ChannelMessage's copy constructor; this class adds no fields of its own.
     */
    public SubscribeMessage(SubscribeMessage SubscribeMessage) {
        super(SubscribeMessage);
    }

    @Override
    public String toString() {
        return "SubscribeMessage{" + "nickname='" + nickname + '\'' + ", text='" + text + '\'' + ", uid=" + uid
                + ", sid=" + sid + ", nobleLevel=" + nobleLevel + ", channel_message_type=" + channel_message_type
                + ", gifUri=" + gifUri + ", avatarUrl = " + avatarUrl + ", spannable = " + spannable + '}';
    }
}
