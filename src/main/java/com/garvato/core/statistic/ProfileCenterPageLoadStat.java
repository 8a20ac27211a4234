/*
 * Times a profile center page load with CommonTimecostStat and sends it under the key
 * profile_center_page_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class ProfileCenterPageLoadStat extends CommonTimecostStat{
    public ProfileCenterPageLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "profile_center_page_load_timecost";
    }
}
