package com.garvato.core.werewolf;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IWereWolfClient extends ICoreClient {

    default void onLRSStatusRsp(int status) {
    }
}
