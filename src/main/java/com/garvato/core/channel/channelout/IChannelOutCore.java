/*
 * Declares the channel-out core contract: start and stop hooks, methods that take ChannelSidInfo
 * lists or a timestamp, and enabled and visible toggles.
 */
package com.garvato.core.channel.channelout;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface IChannelOutCore extends CoreMarker {

    public void onChannelOutStart();
    public void onChannelOutStop();

    public void onChannelOutList(List<ChannelSidInfo> channelOutList);

    public void onChannelOutUpdate(List<ChannelSidInfo> channelOutList);

    public void onChannelOutTimeout(long ts);

    public void setChannelOutEnabled(boolean enabled);

    public void setChannelOutVisible(boolean visible);
}
