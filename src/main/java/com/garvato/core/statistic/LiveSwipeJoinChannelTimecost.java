/*
 * Names the time-cost statistic live_swipe_joinchannel_timecost; apart from getKey, its behaviour
 * comes from SidTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class LiveSwipeJoinChannelTimecost extends SidTimecostStat {
    @Override
    protected String getKey() {
        return "live_swipe_joinchannel_timecost";
    }

    public LiveSwipeJoinChannelTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
