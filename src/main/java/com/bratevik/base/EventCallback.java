package com.bratevik.base;

/**
 * A dispatcher of numbered events. It hears the SDK's events as an EventListener and hands each,
 * under its event id, to the handlers that take it.
 */
public interface EventCallback extends EventListener {
    boolean dispatchEvent(int eventID, Object... objs);
}
