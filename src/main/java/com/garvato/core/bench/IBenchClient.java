package com.garvato.core.bench;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IBenchClient extends ICoreClient {

    default void showNewLoginDialog() {
    }

    default void onBenchBroadcastOpen(long roadId, BenchProtocol.BenchUserInfo starInfo) {
    }

    default void onBenchBroadcastOpened(long roadId, long dur, BenchProtocol.BenchInfoList infoList) {
    }

    default void onBenchBroadcastClose(BenchProtocol.BenchUserInfo starInfo) {
    }
}
