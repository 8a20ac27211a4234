/*
 * Names the time-cost statistic video_click_joinchannel_timecost; apart from getKey, its behaviour
 * comes from SidTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class VideoClickJoinChannelTimecost extends SidTimecostStat {
    @Override
    protected String getKey() {
        return "video_click_joinchannel_timecost";
    }

    public VideoClickJoinChannelTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
