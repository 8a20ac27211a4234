package com.bratevik.base;

/**
 * A channel packet: sent to the SDK as a request and handed to the session's listeners as an
 * event. getBaseType() is its module, getMessageType() its type.
 */
public class ProtoPacket extends ProtoRequest {
    public int getBaseType() {
        return 1;
    }

    public int getMessageType() {
        return 0;
    }

    @Override
    public int moduleType() {
        return getBaseType();
    }

    @Override
    public int eventType() {
        return getMessageType();
    }

    @Override
    public int getKind() {
        return getBaseType();
    }

    @Override
    public int getType() {
        return getMessageType();
    }
}
