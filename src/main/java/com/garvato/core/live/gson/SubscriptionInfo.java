/*
 * Plain public-field record of live-stream ids, names, times and type. Unlike the Parcelable
 * models here, it has no methods, so it carries no parcelling, equality or validation.
 */
package com.garvato.core.live.gson;

import com.yy.mobile.util.DontProguardClass;

/**
 * 预约列表
 */
@DontProguardClass
public class SubscriptionInfo {
    public long liveId;
    public int liveTime;
    public long start;
    public String liveName;
    public String liveDesc;
    public String stageName;
    public int users;
    public int trueLoveLv;
    public int specificRecommend;
    public int liveSource;
    public long sid;
    public long ssid;
    public String thumb;
    public int liveType;
    public int nameStyle;
}
