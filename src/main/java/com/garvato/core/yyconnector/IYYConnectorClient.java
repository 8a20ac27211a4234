package com.garvato.core.yyconnector;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IYYConnectorClient extends ICoreClient {

    default void onScreenCapStartRsp(int result) {
    }

    default void onScreenCapGetUid(long uid) {
    }

    default void onScreenCapGameSelected() {
    }

    default void onClosePhoneCamera(boolean isClose) {
    }

    default void onScreenCapStopConnect() {
    }
}
