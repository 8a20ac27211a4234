/*
 * Times a community page load with CommonTimecostStat and sends it under the key
 * community_page_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class CommunityPageLoadStat extends CommonTimecostStat{
    public CommunityPageLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "community_page_load_timecost";
    }
}
