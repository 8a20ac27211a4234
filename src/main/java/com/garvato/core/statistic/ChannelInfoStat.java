/*
 * Reports one start/finish operation through CommonOptionStat under the action name chn_info, with
 * its success flag, error code and duration.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class ChannelInfoStat extends CommonOptionStat {
    public ChannelInfoStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getActionName() {
        return "chn_info";
    }
}
