package com.garvato.core.basechannel.accoutchanged;

/**
 * Implementations are chosen per template type through
 * ChannelLinkAccountChangedManager.getHandler.
 */
public interface AccountChangedListener {
    /**
     * 当登录的yy号变化之后，
     * 检查当前的频道是否需要进行重新加频道
     *
     * @param prev 之前的yy号
     * @param current 当前的登录yy号
     */
    void onLoginAccountChanged(long prev, long current);
}
