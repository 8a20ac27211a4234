package com.garvato.core.utils;

import com.garvato.core.ICoreClient;

/**
 * Told by the connectivity core when the network state changes.
 */
public interface IConnectivityClient extends ICoreClient {

    void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState);
}
