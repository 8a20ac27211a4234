package com.bratevik.base;

/**
 * A request to the signal SDK: getKind() names the module that takes it (modType() in the login
 * packets), getType() the request inside it (reqType() there), marshall() its fields. A request
 * is also an event, so a session can echo what it sends to its listeners.
 */
public class ProtoRequest extends ProtoEvent {
    public int reqType() {
        return 0;
    }

    public int getKind() {
        return modType();
    }

    public int getType() {
        return reqType();
    }
}
