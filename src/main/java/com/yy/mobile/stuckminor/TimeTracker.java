package com.yy.mobile.stuckminor;

import java.util.HashMap;

/**
 * Times named intervals in wall-clock milliseconds. The map is static, so all instances share the
 * same timers.
 */
public class TimeTracker {
	private static HashMap<String, TimerEntry> startTimes = new HashMap<String, TimerEntry>();
	
    public void startTiming(String identifier) {
        if (identifier == null || identifier.trim().length() == 0)
            return;

        TimerEntry record;
        synchronized (TimeTracker.class) {
            // A second start for a running identifier keeps the first start time.
            if (startTimes.get(identifier) != null)
                return;

            record = new TimerEntry();
            startTimes.put(identifier, record);
        }

        record.setStartTime(System.currentTimeMillis());
    }

    public long stopTiming(String identifier) {
        if (identifier == null || identifier.trim().length() == 0)
            return 0;

        TimerEntry record;
        synchronized (TimeTracker.class) {
            record = startTimes.get(identifier);
            // Unknown and blank identifiers both return 0, which looks the same as a zero-length
            // interval.
            if (record == null)
                return 0;

            // Removal makes each start pair with at most one stop.
            startTimes.remove(identifier);
        }

        return record.getElapsed();
    }
    
    private static class TimerEntry {
        private long mStartTime;

        public long getElapsed() {
            return System.currentTimeMillis() - mStartTime;
        }
        public void setStartTime(long startTime) {
            this.mStartTime = startTime;
        }

    }
}
