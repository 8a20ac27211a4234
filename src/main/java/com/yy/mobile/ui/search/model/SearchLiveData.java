/*
 * Plain holder for one live search result. isFollowed is a boxed Boolean that starts as false, so
 * it is non-null unless set to null.
 */
package com.yy.mobile.ui.search.model;

public class SearchLiveData implements SearchDataModel {
    public long liveId;
    public String title;
    public String thumb;
    public int users;
    public int liveType;
    public long sid;
    public long ssid;
    public String subtitle;
    public long liveTime;
    public Boolean isFollowed = false;
    public long start;//开始时间

    public int nameStyle;

    public int specificRecommend;
}
