/*
 * Names the time-cost statistic app_launch_timecost; apart from getKey, its behaviour comes from
 * CommonTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class AppLaunchTimecost extends CommonTimecostStat {
    @Override
    protected String getKey() {
        return "app_launch_timecost";
    }

    public AppLaunchTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
