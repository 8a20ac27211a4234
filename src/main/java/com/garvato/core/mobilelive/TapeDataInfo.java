/*
 * Holds one time-stamped package of replay interaction data: its key, begin time, duration, ballot
 * and fan counts, a dirty flag, a consumed flag, and danmaku lists keyed by second. TapeUtils
 * keeps a list of these packages and matches beginTime against the aligned playback time. It
 * dispatches only packages whose isDirty is 1.
 */
package com.garvato.core.mobilelive;

import java.util.List;
import java.util.Map;

/**
 * 实时互动数据
 */
public class TapeDataInfo {

    /**
     * 标签
     */
    public String tapeKey;
    /**
     * 时间戳开始时间
     */
    public int beginTime;
    /**
     * 静动标识：1-动态
     */
    public int isDirty;
    /**
     * 时间间隔
     */
    public int durationTime;
    /**
     * 票数
     */
    public int ballotCount;
    /**
     * 粉丝
     */
    public int fansCount;

    /**
     * 是否已经读取过数据了
     */
    public boolean consumed = false;

    /**
     * 弹幕列表
     */
    public Map<Integer, List<MobileLiveTanmuInfo>> discussMap;

    @Override
    public String toString() {
        return "TapeDataInfo{" +
                "tape_key='" + tapeKey + '\'' +
                ", is_dirty='" + isDirty + '\'' +
                ", begin_time='" + beginTime + '\'' +
                ", duration_time='" + durationTime + '\'' +
                ", ballot_count='" + ballotCount + '\'' +
                ", fans_count='" + fansCount + '\'' +
                ", discuss_map='" + discussMap + '\'' +
                '}';
    }
}
