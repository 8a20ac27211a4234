/*
 * Names the time-cost statistic template_component_load_timecost; apart from getKey, its behaviour
 * comes from SidTimecostStat.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class TemplateComponentLoadTimecost extends SidTimecostStat {
    @Override
    protected String getKey() {
        return "template_component_load_timecost";
    }

    public TemplateComponentLoadTimecost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
