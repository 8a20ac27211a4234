/*
 * Holds one statistic record: a URI, a priority flag and a duration, set once by the
 * package-private constructor and read through StatisticItem. StatisticReporter builds these from
 * media items and hands them to a StatisticListener.
 */
package com.im.statistic;

import com.dodola.rocoo.Hack;

public class StatisticEntry implements StatisticItem {
    private String uri;
    private boolean highPriority;
    private long duration;

    StatisticEntry(String uri, boolean highPriority, long duration) {
        this.uri = uri;
        this.highPriority = highPriority;
        this.duration = duration;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public boolean isHighPriority() {
        return highPriority;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
