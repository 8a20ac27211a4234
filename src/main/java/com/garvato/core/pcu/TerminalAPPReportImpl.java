/*
 * Times one app run with SystemClock.elapsedRealtime. startAppStatistic records the start, and
 * endAppStatistic reports the elapsed milliseconds as "appduration" to the StatisticApi core.
 */
package com.garvato.core.pcu;

import android.os.SystemClock;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.HashMap;
import java.util.Map;

public class TerminalAPPReportImpl implements ITerminalAPPReportCore {

    private long appStart;

    @Override
    public void startAppStatistic() {
        appStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void endAppStatistic() {
        // Zero means no run is open, so an end with no start, or a second end, reports nothing.
        if (appStart == 0) return;
        long duration = SystemClock.elapsedRealtime() - appStart;
        // The start is cleared before reporting, even when no StatisticApi core is present.
        appStart = 0;
        StatisticApi statistic = CoreManager.getCore(StatisticApi.class);
        if (statistic != null) {
            Map<String, Object> values = new HashMap<>();
            values.put("duration", duration);
            statistic.reportMapStat(0, "appduration", "", values);
        }
    }
}
