package com.garvato.core;

/**
 * Marks a client interface whose methods receive core events through CoreManager3.notifyClients.
 */
public interface ICoreClient {
}
