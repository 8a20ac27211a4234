/*
 * Schedules periodic timers per link in a TreeMap whose key puts the link id in the high 32 bits
 * and the timer id in the low bits. All timers of one link therefore sit next to each other in key
 * order. addTimer registers a timer and records its start time. fireExpired is polled and calls
 * the dispatcher's onTimer for each timer whose interval has passed. The remove methods drop one
 * timer or every timer of a link.
 */
package com.privonix.smartdns.nio;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class NetTimerMgr {

    private NetManager dispatcher = null;
    private TreeMap<Long, NetTimer> timers = new TreeMap<Long, NetTimer>();

    public NetTimerMgr(NetManager dispatcher) {
        this.dispatcher = dispatcher;
    }

    private Long makeKey(int linkid, int timerid) {
        // Example: linkid 3 and timerid 7 give the key 0x0000000300000007.
        return ((long) linkid << 32) | timerid;
    }

    public void addTimer(int linkid, int timerid, int interval) {
        Long key = makeKey(linkid, timerid);

        NetTimer timer = timers.get(key);
        // A duplicate add keeps the existing timer unchanged, including its old interval and
        // lastFired, and only logs.
        if (timer != null) {
            NetLog.log("NetTimerMgr.addTimer, timer exist for linkid/id=" + linkid
                    + "," + timerid);
        } else {
            timer = new NetTimer();
            timer.linkId = linkid;
            timer.id = timerid;
            timer.interval = interval;
            // Starting from now means the first firing comes one full interval after the add.
            timer.lastFired = System.currentTimeMillis();
            timers.put(key, timer);
        }
    }

    public void removeTimersForLink(int linkid) {
        // Keys from makeKey(linkid, 0) up to, but not including, makeKey(linkid + 1, 0) cover the
        // non-negative timer ids of linkid. Since keys iterate in ascending order, the loop stops
        // at the first key at or past end. For linkid 2, the range is 0x200000000 to 0x300000000.
        Long start = makeKey(linkid == 0 ? 0 : linkid, 0);
        Long end = makeKey(linkid + 1, 0);
        Iterator<Long> iterator = timers.keySet().iterator();
        while (iterator.hasNext()) {
            Long key = iterator.next();
            if (key >= start && key < end) {
                iterator.remove();
            } else if (key >= end) {
                break;
            }
        }
    }

    public void removeTimer(int linkid, int timerid) {
        Long key = makeKey(linkid, timerid);
        timers.remove(key);
    }

    public void fireExpired() {

        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Long, NetTimer>> iter = timers.entrySet()
                .iterator();

        while (iter.hasNext()) {
            Map.Entry<Long, NetTimer> entry = iter.next();
            NetTimer timer = entry.getValue();
            // A timer fires once at least interval ms have passed. For example, lastFired 1000 and
            // interval 500 fire at any now of 1500 or later. Each timer fires at most once per
            // call, and lastFired is reset to now rather than advanced by interval, so a late
            // check pushes the next firing later.
            if (timer.lastFired + timer.interval <= now) {
                dispatcher.onTimer(timer.linkId, timer.id);
                timer.lastFired = now;
            }
        }
    }
}
