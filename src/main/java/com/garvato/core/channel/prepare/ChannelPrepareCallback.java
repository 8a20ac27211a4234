package com.garvato.core.channel.prepare;

/**
 * Channel准备回调
 */
public interface ChannelPrepareCallback {

    /**
     * 准备好了~~~
     * @param channelPrepareInfo
     */
    void onChannelPrepared(ChannelPrepareInfo channelPrepareInfo);

}
