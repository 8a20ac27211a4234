package com.garvato.core.noble;

import com.garvato.core.channel.ChannelMessage;

/**
 * A noble's chat message from the noble chat broadcast, shown in the channel's public chat and
 * over the video. The channel filters keep it apart from ordinary chat.
 */
public class NobleChannelMessage extends ChannelMessage {
}
