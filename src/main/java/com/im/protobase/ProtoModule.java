package com.im.protobase;

/**
 * A protocol module: sends requests and hands what it decodes to its watchers.
 */
public interface ProtoModule {
    int sendRequest(ProtoRequest req);

    void addWatcher(ProtoWatcher watcher);

    void removeWatcher(ProtoWatcher watcher);
}
