/*
 * Inherits everything from CommonTimecostStat except getKey, which returns one constant key.
 */
package com.garvato.core.statistic.mobilelive;

import com.garvato.core.statistic.CommonTimecostStat;

/**
 * 描述：手机直播：编码第一帧*/

public class EncodeFirstFrameTimecost extends CommonTimecostStat {

    @Override
    protected String getKey() {
        return "encode_first_frame_timecost";
    }
}
