/*
 * Times how long the app stays in the background during a channel and reports each span as
 * "channelbackground", together with the current VideoStatisticsData. Callers fill that object
 * through getVideoStatisticsData, then call startBackGroupStatistic before endBackGroupStatistic.
 */
package com.garvato.core.pcu;

import android.os.SystemClock;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.Map;

public class TerminalChannelReportImpl implements ITerminalChannelReportCore {

    /**
     * There is one instance for the core's whole life, and callers change its fields in place.
     * Each report reads the values it holds at that moment.
     */
    private final VideoStatisticsData videoStatisticsData = new VideoStatisticsData();
    private long backgroundStart;

    @Override
    public VideoStatisticsData getVideoStatisticsData() {
        return videoStatisticsData;
    }

    @Override
    public void startBackGroupStatistic() {
        backgroundStart = SystemClock.elapsedRealtime();
    }

    /** Reports the time since startBackGroupStatistic with the video's form; once per start. */
    @Override
    public void endBackGroupStatistic() {
        // Zero means no span is open. The start is reset before reporting even when no
        // StatisticApi core is present.
        if (backgroundStart == 0) return;
        long duration = SystemClock.elapsedRealtime() - backgroundStart;
        backgroundStart = 0;
        StatisticApi statistic = CoreManager.getCore(StatisticApi.class);
        if (statistic != null) {
            // toMap builds a new map on each call, so adding duration never changes the data
            // object.
            Map<String, Object> values = videoStatisticsData.toMap();
            values.put("duration", duration);
            statistic.reportMapStat(0, "channelbackground", "", values);
        }
    }
}
