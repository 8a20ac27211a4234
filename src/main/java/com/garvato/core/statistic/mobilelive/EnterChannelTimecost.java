/*
 * A time-cost statistic that differs from its parent only in the constant key getKey returns.
 */
package com.garvato.core.statistic.mobilelive;

import com.garvato.core.statistic.CommonTimecostStat;

/**
 * 描述：手机直播：观众进频道用时*/

public class EnterChannelTimecost extends CommonTimecostStat {

    @Override
    protected String getKey() {
        return "enter_channel_timecost";
    }
}
