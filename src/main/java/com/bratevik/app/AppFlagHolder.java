/*
 * Holds one Boolean flag, starting false, read and written under the instance lock so that threads
 * see each other's updates.
 */
package com.bratevik.app;

public class AppFlagHolder {
    AppSession session;
    Boolean flag;

    public AppFlagHolder(AppSession session) {
        this.session = session;
        this.flag = false;
    }

    public synchronized Boolean getFlag() {
        return this.flag;
    }

    public synchronized void setFlag(Boolean status) {
        this.flag = status;
    }
}
