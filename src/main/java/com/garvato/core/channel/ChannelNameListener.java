/*
 * Callback receiving a channel name string through onChannelNameChanged.
 */
package com.garvato.core.channel;

import com.garvato.core.CoreMarker;

public interface ChannelNameListener extends CoreMarker {
    void onChannelNameChanged(String channelName);
}
