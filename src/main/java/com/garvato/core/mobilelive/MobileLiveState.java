package com.garvato.core.mobilelive;

/**
 * 直播状态查询数据
 */
public class MobileLiveState {

    /**
     * 直播状态
     */
    public String state;
    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 结束时间
     */
    public long endTime;

}
