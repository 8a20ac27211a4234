package com.garvato.core.account;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IBindYYAccountClient extends ICoreClient {

    default void onBindYYAccount(long yyUid, boolean binding) {
    }
}
