package com.garvato.core.auth.bind;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IBindStateClient extends ICoreClient {

    default void onQueryBindState(int result, boolean isBind, String thirdSubSysName) {
    }
}
