/*
 * Read-only view of one statistic record: a URI, a high-priority flag and a duration.
 */
package com.im.statistic;

public interface StatisticItem {
    String getUri();

    boolean isHighPriority();

    long getDuration();
}
