/*
 * Receives stall records through onEvent and timeout notices carrying a millisecond value.
 */
package com.yy.mobile.stuckminor.base;

public interface MonitorListener {
    void onEvent(StuckRecord record);

    void onTimeout(long timeMs);
}
