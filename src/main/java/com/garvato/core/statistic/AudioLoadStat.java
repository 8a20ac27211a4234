/*
 * Times an audio load for the channel id pair handled by SidTimecostStat and sends it under the
 * key audio_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class AudioLoadStat extends SidTimecostStat {
    public AudioLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "audio_load_timecost";
    }
}
