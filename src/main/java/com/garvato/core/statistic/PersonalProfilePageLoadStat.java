/*
 * Times a personal profile page load for a channel id pair through SidTimecostStat under the key
 * personal_profile_page_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class PersonalProfilePageLoadStat extends SidTimecostStat {
    public PersonalProfilePageLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "personal_profile_page_load_timecost";
    }
}
