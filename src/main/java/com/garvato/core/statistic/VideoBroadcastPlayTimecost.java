/*
 * Names the time-cost statistic video_broadcast_play_timecost; apart from getKey, its behaviour
 * comes from SidTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class VideoBroadcastPlayTimecost extends SidTimecostStat {
    @Override
    protected String getKey() {
        return "video_broadcast_play_timecost";
    }

    public VideoBroadcastPlayTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
