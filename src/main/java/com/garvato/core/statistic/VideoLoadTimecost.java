/*
 * Names the time-cost statistic video_load_timecost; apart from getKey, its behaviour comes from
 * SidTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class VideoLoadTimecost extends SidTimecostStat {
    @Override
    protected String getKey() {
        return "video_load_timecost";
    }

    public VideoLoadTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
