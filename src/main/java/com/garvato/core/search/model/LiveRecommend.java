/*
 * Serializable data holder for one related live room. It has only public fields and no behaviour,
 * so the code that builds it fills every value.
 */
package com.garvato.core.search.model;

import java.io.Serializable;

/**
 * 相关直播
 */
public class LiveRecommend implements Serializable {

    /**
     * 直播间名称
     */
    public String liveName;
    public int specificRecommend;

    /**
     * 相关直播描述
     */
    public String recommendation;

    /**
     * 直播间频道号
     */
    public long sid;

    /**
     * 直播间子频道号
     */
    public long ssid;
    public long liveId;
    public int nameStyle;
    public String thumb;

    public int users;

    public long start;

    public long liveTime;
    public int liveType;
}
