/*
 * Process-wide singleton that forwards SDK log lines, prefixed with "smartdns: ", to one listener,
 * and drops them while none is set.
 */
package com.privonix.smartdns;

import com.dodola.rocoo.Hack;

public enum SmartDnsLogger {
    INSTANCE;
    public interface LogListener {
        void log(String log);
    }
    private SmartDnsLogger() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    private LogListener mLogger = null;
    /**
     * Only the first non-null listener is kept; later calls are ignored.
     */
    public synchronized void setLogger(LogListener logger) {
        if(mLogger == null) {
            mLogger = logger;
        }
    }

    public void log(String log){
        if(mLogger != null) {
            mLogger.log("smartdns: " + log);
        }
    }
}
