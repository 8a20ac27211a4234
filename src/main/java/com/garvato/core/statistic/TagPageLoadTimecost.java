/*
 * Names the time-cost statistic tag_page_load_timecost; apart from getKey, its behaviour comes
 * from SidTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class TagPageLoadTimecost extends SidTimecostStat {
    @Override
    protected String getKey() {
        return "tag_page_load_timecost";
    }

    public TagPageLoadTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
