/*
 * Times a moment list load with CommonTimecostStat and sends it under the key
 * moment_list_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class MomentListLoadStat extends CommonTimecostStat{
    public MomentListLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "moment_list_load_timecost";
    }
}
