/*
 * Base type the dispatcher uses to find handler methods and the factory uses to build events.
 */
package com.yy.im;

public abstract class YYImEvent {
    /**
     * The dispatcher calls this on a probe instance built with null params, so the result must not
     * depend on constructor data; it is compared with Message.what.
     */
    public abstract int  getEventId();
}
