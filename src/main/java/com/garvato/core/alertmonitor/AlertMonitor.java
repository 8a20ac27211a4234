/*
 * Forwards report, flush and enable calls to one static listener shared by every AlertMonitor
 * instance. Until setListener is called, every call is dropped silently.
 */
package com.garvato.core.alertmonitor;

public class AlertMonitor {
    /**
     * Static, so the most recent setListener call wins for all instances.
     */
    private static AlertEventListener listener;

    public AlertMonitor() {
    }

    public static void setListener(AlertEventListener listener) {
        AlertMonitor.listener = listener;
    }

    public void report(AlertEvent event) {
        if (listener != null) {
            listener.report(event);
        }
    }

    public void flush() {
        if (listener != null) {
            listener.flush();
        }
    }

    public void setMonitorEnabled(boolean enabled) {
        if (listener != null) {
            listener.setMonitorEnabled(enabled);
        }
    }
}
