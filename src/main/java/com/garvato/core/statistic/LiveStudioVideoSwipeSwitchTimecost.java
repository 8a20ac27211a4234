/*
 * Names the time-cost statistic live_studio_video_swipe_switch_timecost; apart from getKey, its
 * behaviour comes from SidTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class LiveStudioVideoSwipeSwitchTimecost extends SidTimecostStat {
    @Override
    protected String getKey() {
        return "live_studio_video_swipe_switch_timecost";
    }

    public LiveStudioVideoSwipeSwitchTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
