/*
 * Times the first main page load with CommonTimecostStat and sends it under the key
 * main_page_first_load_timecost.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class MainPageFirstLoadStat extends CommonTimecostStat{
    public MainPageFirstLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getKey() {
        return "main_page_first_load_timecost";
    }
}
