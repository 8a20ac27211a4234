package com.garvato.core.utils;

import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;

/**
 * The ClientNotifier core: hands each event to the clients registered in the core registry.
 */
public class ClientNotifierImpl implements ClientNotifier {

    @Override
    public void notifyClients(Class<? extends ICoreClient> clientCls, String methodName, Object... args) {
        CoreManager.notifyClients(clientCls, methodName, args);
    }
}
