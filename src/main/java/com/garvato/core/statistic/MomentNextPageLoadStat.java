/*
 * Times a moment next-page load with CommonTimecostStat and sends it under the key
 * moment_next_page_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class MomentNextPageLoadStat extends CommonTimecostStat{
    public MomentNextPageLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "moment_next_page_load_timecost";
    }
}
