package com.im.protobase;

/**
 * Receives the events of a module; as a watcher it takes each notify that is an event.
 */
public interface ProtoListener extends ProtoWatcher {
    void onEvent(ProtoEvent event);

    @Override
    default void onNotify(ProtoNotify notify) {
        if (notify instanceof ProtoEvent) {
            onEvent((ProtoEvent) notify);
        }
    }
}
