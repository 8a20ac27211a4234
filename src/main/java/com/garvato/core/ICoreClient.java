package com.garvato.core;

/**
 * Marks a client interface whose methods receive core events through CoreManager.notifyClients.
 */
public interface ICoreClient {
}
