/*
 * A time-cost statistic whose only code is the fixed key it returns from getKey.
 */
package com.garvato.core.statistic.mobilelive;

import com.garvato.core.statistic.CommonTimecostStat;

/**
 * 描述：手机直播：主播获取观众排麦列表用时*/

public class AnchorMikeSeqListLoadTimecost extends CommonTimecostStat {

    @Override
    protected String getKey() {
        return "anchor_mike_seq_list_load_timecost";
    }
}
