package com.bratevik.base;

/**
 * Receives the events of a channel session.
 */
public interface ProtoListener {
    void onEvent(ProtoEvent event);
}
