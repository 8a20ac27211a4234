/*
 * Plain holder for one replay search result. Counts, times and duration are kept as Strings.
 */
package com.yy.mobile.ui.search.model;

public class SearchReplayData implements SearchDataModel {
    public String resid;
    public String name;
    public String uid;
    public String ownerId;
    public String publishTime;
    public String viewCount;
    public String coverUrl;
    public String owner_name;
    public String duration;
}
