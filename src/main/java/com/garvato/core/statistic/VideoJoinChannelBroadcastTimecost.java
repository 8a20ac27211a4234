/*
 * Names the time-cost statistic video_joinchannel_broadcast_timecost; apart from getKey, its
 * behaviour comes from SidTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class VideoJoinChannelBroadcastTimecost extends SidTimecostStat {
    @Override
    protected String getKey() {
        return "video_joinchannel_broadcast_timecost";
    }

    public VideoJoinChannelBroadcastTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
