/*
 * Contract for requesting users' link state, keeping a set of watched user IDs, and starting or
 * stopping a periodic subscription.
 */
package com.garvato.core.foundation;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 * 查看用户是否存在直接开播房间
 *
 *
 */
public interface DirectSeedingRoomStatus extends CoreMarker {
    /**
     * 开始请求
     */
    void startSubscription();

    /**
     * 停止调用
     */
    void stopSubscription();

    void requestUserLinkState(List<Long> uids);

    void addWatchedUids(List<Long> uids);
    void removeWatchedUids(List<Long> uids);
}
