/*
 * Times a nearby page load with CommonTimecostStat and sends it under the key
 * nearby_page_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class NearbyPageLoadStat extends CommonTimecostStat{
    public NearbyPageLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "nearby_page_load_timecost";
    }
}
