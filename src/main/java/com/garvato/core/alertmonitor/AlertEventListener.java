package com.garvato.core.alertmonitor;

/**
 * Where AlertMonitor hands alert events (AlertEventManager): the manager's own calls, and the
 * monitor's names for them.
 */
public interface AlertEventListener {
    void queryReportEnable();

    void setReportEnable(boolean enable);

    boolean canReport();

    void addAlertEvent(AlertEvent alertEvent);

    void removeAlertEvent(AlertEvent alertEvent);

    void cleanAllAlertEvent();

    default void report(AlertEvent alertEvent) {
        addAlertEvent(alertEvent);
    }

    /** Asks again whether reports are switched on, once the service is ready. */
    default void flush() {
        queryReportEnable();
    }

    default boolean isAlertEnabled() {
        return canReport();
    }

    default void clearAll() {
        cleanAllAlertEvent();
    }

    default void remove(AlertEvent alertEvent) {
        removeAlertEvent(alertEvent);
    }

    default void setMonitorEnabled(boolean monitorEnabled) {
        setReportEnable(monitorEnabled);
    }
}
