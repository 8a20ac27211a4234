/*
 * Times a mike sequence list load for a channel id pair through SidTimecostStat under the key
 * liveroom_mike_seq_list_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class LiveroomMikeSeqListLoadStat extends SidTimecostStat {
    public LiveroomMikeSeqListLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "liveroom_mike_seq_list_load_timecost";
    }
}
