/*
 * ChannelMessage subtype with an empty constructor and a copy constructor that leaves all copying
 * to ChannelMessage.
 */
package com.garvato.liveapi.message;

import com.garvato.core.channel.ChannelMessage;

public class LiveChannelMessage extends ChannelMessage {

    public LiveChannelMessage() {

    }

    public LiveChannelMessage(LiveChannelMessage msg) {
        super(msg);
    }
}
