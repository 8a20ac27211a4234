package com.im.protobase;

/**
 * Registered with a module to receive what it decodes.
 */
public interface ProtoWatcher {
    void onNotify(ProtoNotify notify);
}
