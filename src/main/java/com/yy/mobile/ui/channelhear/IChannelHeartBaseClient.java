package com.yy.mobile.ui.channelhear;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IChannelHeartBaseClient extends ICoreClient {

    default void onQueryUserInfoSucceed(long targetId, int players, int gender, int euLevel, int nobleLevel, int curDBeanCounts, int preDBeanCounts) {
    }
}
