package com.im.protobase;

/**
 * A request named by moduleId() and commandId().
 */
public class RequestPacket extends ProtoRequest {

    public int moduleId() {
        return NO_MODULE;
    }

    public int commandId() {
        return getMessageType();
    }

    /** The command id under the name the message classes use. */
    public int getMessageType() {
        return -1;
    }

    @Override
    public int getFlags() {
        return moduleId();
    }

    @Override
    public int getType() {
        return commandId();
    }
}
