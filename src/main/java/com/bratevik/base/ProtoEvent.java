package com.bratevik.base;

/**
 * An event the signal SDK reports: moduleType() names the module that raised it (0 login and
 * connection, 1 session, 3 report, 4 service), eventType() the event inside it.
 */
public class ProtoEvent extends Marshallable {
    public int moduleType() {
        return 0;
    }

    public int eventType() {
        return 0;
    }

    /** The module, under the name the state listeners ask for it. */
    public int modType() {
        return moduleType();
    }

    /** The module, as the event dispatchers group events. */
    public int groupId() {
        return modType();
    }
}
