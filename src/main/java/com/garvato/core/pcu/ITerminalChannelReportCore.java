package com.garvato.core.pcu;

import com.garvato.core.CoreMarker;

/**
 * Reports how a channel is watched: its video's form and the time the app spends in the
 * background while in the channel.
 */
public interface ITerminalChannelReportCore extends CoreMarker {

    VideoStatisticsData getVideoStatisticsData();

    void startBackGroupStatistic();

    void endBackGroupStatistic();
}
