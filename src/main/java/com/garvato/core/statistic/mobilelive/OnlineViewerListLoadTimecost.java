/*
 * A CommonTimecostStat whose whole job is returning its own fixed key from getKey.
 */
package com.garvato.core.statistic.mobilelive;

import com.garvato.core.statistic.CommonTimecostStat;

/**
 * 描述：手机直播：主播加载在线观众列表用时*/

public class OnlineViewerListLoadTimecost extends CommonTimecostStat {

    @Override
    protected String getKey() {
        return "online_viewer_list_load_timecost";
    }
}
