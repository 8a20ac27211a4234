/*
 * Times an online viewer list load for a channel id pair through SidTimecostStat under the key
 * liveroom_online_viewer_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class LiveroomOnlineViewerLoadStat extends SidTimecostStat {
    public LiveroomOnlineViewerLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "liveroom_online_viewer_load_timecost";
    }
}
