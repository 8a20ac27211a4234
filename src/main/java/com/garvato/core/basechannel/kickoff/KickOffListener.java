package com.garvato.core.basechannel.kickoff;

/**
 * Chosen per template type through ChannelLinkUserKickOffManager.getHandler. Unregistered types
 * get BaseKickOffHandler.
 */
public interface KickOffListener {
    /**
     * 处理踢出事件
     *
     * @param data its body data
     * @param kickOffType kickoff type
     */
    void onKickOff(byte[] data, int kickOffType);
}
