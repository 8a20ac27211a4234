package com.im.protobase;

/**
 * A decoded event from the IM service. getFlags() names the module family (0 login, 100 channel,
 * 3 report) and eventType() the event within it.
 */
public abstract class ProtoEvent extends Marshallable implements ProtoNotify {

    public abstract int eventType();

    public abstract int getFlags();
}
