package com.im.protobase;

/**
 * A request to the IM service. getFlags() is the module id and getType() the command id; a request
 * that sets neither keeps NO_MODULE and -1, which the proto manager refuses to send.
 */
public class ProtoRequest extends Marshallable {

    public static final int NO_MODULE = 10001;

    public int getFlags() {
        return NO_MODULE;
    }

    public int getType() {
        return -1;
    }

    public int getModuleId() {
        return getFlags();
    }

    public int getCommandId() {
        return getType();
    }

    public int getModType() {
        return getFlags();
    }

    public int getReqType() {
        return getType();
    }
}
