package com.bratevik.base;

/**
 * Receives the events that the login, report and service modules broadcast.
 */
public interface EventListener {
    void onEvent(ProtoEvent event);
}
