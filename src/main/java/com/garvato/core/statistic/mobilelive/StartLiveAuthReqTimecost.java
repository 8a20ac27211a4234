/*
 * Overrides only getKey of CommonTimecostStat, returning a constant key for this measurement.
 */
package com.garvato.core.statistic.mobilelive;

import com.garvato.core.statistic.CommonTimecostStat;

/**
 * 描述：手机直播：开启直播前检查权限用时。发送上麦请求到收到校验结果*/

public class StartLiveAuthReqTimecost extends CommonTimecostStat {

    @Override
    protected String getKey() {
        return "start_live_auth_req_timecost";
    }
}
