/*
 * Plain holder for one anchor search result, with every field a public String. It implements the
 * SearchDataModel marker interface to mark it as search result data.
 */
package com.yy.mobile.ui.search.model;

public class SearchAnchorData implements SearchDataModel {
    public String name;
    public String uid;
    public String roomId;
    public String headurl;
    public String type;
    public String category;
    public String nickname;
    public String gender;
    public String level;
    public String tag;
    public String liveStatus;
    public String sign;
    public String description;
    public String fansCount;
    public String location;
    public String extra;
    public String region;
}
