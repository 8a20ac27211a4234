/*
 * Holds one periodic timer of a link. Equality and hash use only linkId and id, so two timers with
 * different interval or lastFired still count as the same timer.
 */
package com.privonix.smartdns.nio;

public class NetTimer {

    public int linkId = 0;
    public int id = 0;
    public int interval = 0;
    /**
     * Time in milliseconds at which the timer was created or last fired, as set by NetTimerMgr.
     */
    public long lastFired = 0;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;
        NetTimer other = (NetTimer) obj;
        if (linkId != other.linkId || id != other.id)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * linkId + id;
    }
}
