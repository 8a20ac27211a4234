package com.garvato.core.verification;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager3.notifyClients). A client
 * implements the ones it handles.
 */
public interface IVerificationClient extends ICoreClient {
}
