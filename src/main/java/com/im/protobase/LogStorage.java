package com.im.protobase;

/**
 * Base of the events of one module: its family flag is the module id, given by moduleId() or
 * getModuleId().
 */
public abstract class LogStorage extends ProtoEvent {

    public int getModuleId() {
        return ProtoRequest.NO_MODULE;
    }

    public int moduleId() {
        return getModuleId();
    }

    @Override
    public int getFlags() {
        return moduleId();
    }
}
