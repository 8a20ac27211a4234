/*
 * A CommonTimecostStat subclass that supplies a single fixed key string through getKey.
 */
package com.garvato.core.statistic.mobilelive;

import com.garvato.core.statistic.CommonTimecostStat;

/**
 * 描述：手机直播：请求编码配置用时（准备编码）*/

public class CodecConfigReqTimecost extends CommonTimecostStat {

    @Override
    protected String getKey() {
        return "codec_config_req_timecost";
    }
}
