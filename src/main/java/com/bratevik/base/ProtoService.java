package com.bratevik.base;

/**
 * A module of the signal SDK that sends requests and broadcasts its events to listeners.
 */
public interface ProtoService {
    void addListener(EventListener listener);

    int sendRequest(ProtoRequest request);

    void removeListener(EventListener listener);
}
