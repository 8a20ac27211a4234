package com.garvato.core.alertmonitor;

/**
 * Sink that AlertMonitor forwards to, installed through AlertMonitor.setListener.
 */
public interface AlertEventListener {
    void report(AlertEvent alertEvent);

    void flush();

    boolean isAlertEnabled();

    void clearAll();

    void remove(AlertEvent alertEvent);

    void setMonitorEnabled(boolean monitorEnabled);
}
